/*
 * Holds Android style resource IDs as static ints. The first three are fixed numeric IDs; the rest
 * are copied from the app's generated R class when this class initializes.
 */
package app.res;

public abstract class StyleIds {
    public static int styleA = 2131951625;
    public static int styleB = 2131951626;
    public static int styleC = 2131951917;
    /**
     * The fields are not final, so later assignments change what every reader sees.
     */
    public static int alertDialogTheme = com.norlenor.BF365Shop.R.style.alertDialogTheme;
    public static int bottomSheetDialog = com.norlenor.BF365Shop.R.style.BookingBottomSheetDialog;
    public static int bottomSheetStyle = com.norlenor.BF365Shop.R.style.BookingBottomSheetStyle;
    public static int bottomSheetTheme = com.norlenor.BF365Shop.R.style.bottomSheetTheme;
    public static int toggleTextViewStyle = com.norlenor.BF365Shop.R.style.toggleTextViewStyle;
}
