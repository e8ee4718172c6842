/*
 * Holds styleable data as static fields: int arrays of attribute resource IDs and plain int
 * values. The literal arrays and numbers are set here; the later fields are copied from the app's
 * generated R class when this class initializes. None of the fields is final, so any of them can
 * be reassigned at runtime.
 */
package app.res;

public abstract class StyleableIds {
    /**
     * Int fields with no initializer default to zero.
     */
    public static int styleableB;
    public static int styleableb;
    public static int styleablec = 1;
    public static int styleabled = 2;
    public static int styleablef;
    public static int styleableh;
    public static int styleablej;
    public static int styleablel;
    public static int styleablen;
    public static int styleableo = 1;
    public static int styleableq;
    public static int styleabler = 1;
    public static int styleables = 2;
    public static int styleablet = 3;
    public static int styleableu = 4;
    public static int styleablev = 5;
    public static int styleablew = 6;
    public static int styleablex = 7;
    public static int styleabley = 8;
    public static int styleablez = 9;
    /**
     * Each literal array keeps its IDs in the order written, so a value read by position depends
     * on this order.
     */
    public static int[] styleablea = {2130969000, 2130969478, 2130969512};
    public static int[] styleablee = {2130969481};
    public static int[] styleableg = {2130969189};
    public static int[] styleablei = {2130968879};
    public static int[] styleablek = {2130969202};
    public static int[] styleablem = {2130969383, 2130969634};
    /**
     * This array has ten entries, so valid positions run from 0 to 9.
     */
    public static int[] styleablep = {2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718,
            2130969719, 2130969720, 2130969721};
    public static int[] styleableA = {2130969560};
    /**
     * By Android's R convention, an R.styleable name on its own is an attribute-ID array, and a
     * name with an attribute suffix is that attribute's position within the array. Each array
     * field below is followed by such a position.
     */
    public static int[] CLEAR_ICON_ATTRS = com.norlenor.BF365Shop.R.styleable.BaseEditText;
    public static int CLEAR_ICON_ENABLED = com.norlenor.BF365Shop.R.styleable.BaseEditText_clearIconEnabled;
    public static int[] ToggleGroupView = com.norlenor.BF365Shop.R.styleable.ToggleGroupView;
    public static int ToggleGroupView_multiChoice = com.norlenor.BF365Shop.R.styleable.ToggleGroupView_multiChoice;
    public static int[] NumberInputText = com.norlenor.BF365Shop.R.styleable.NumberInputText;
    public static int NumberInputText_hint = com.norlenor.BF365Shop.R.styleable.NumberInputText_hint;
    public static int[] AdvancedNestedScrollView = com.norlenor.BF365Shop.R.styleable.AdvancedNestedScrollView;
    public static int AdvancedNestedScrollView_maxHeight = com.norlenor.BF365Shop.R.styleable.AdvancedNestedScrollView_maxHeight;
    /**
     * These two generic names hold the array and the swipe-color position from the swipe-refresh
     * styleable.
     */
    public static int[] attrs = com.norlenor.BF365Shop.R.styleable.CustomSwipeRefreshLayout;
    public static int swipeColorAttr = com.norlenor.BF365Shop.R.styleable.CustomSwipeRefreshLayout_swipeColor;
}
