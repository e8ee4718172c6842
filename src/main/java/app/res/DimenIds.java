/*
 * Holds the app's dimen resource ids as static fields read through the class name; each field is
 * copied from the R.dimen field of the same name when the class is first initialized.
 */
package app.res;

/**
 * The app's dimen resource ids, read through the class name. Each field takes the value of the R field
 * of the same name.
 */
public abstract class DimenIds {
    /**
     * These fields are not final, so each is a plain copy set at class initialization, and a write
     * to one changes the id that every later reader gets, not the resource itself.
     */
    public static int dimen10 = com.norlenor.BF365Shop.R.dimen.dimen10;
    public static int swipeMargin = com.norlenor.BF365Shop.R.dimen.swipeMargin;
    public static int calendarDecoratorWidth = com.norlenor.BF365Shop.R.dimen.calendarDecoratorWidth;
    public static int calendarDecoratorHeight = com.norlenor.BF365Shop.R.dimen.calendarDecoratorHeight;
    public static int timeTableIndent = com.norlenor.BF365Shop.R.dimen.timeTableIndent;
    public static int imageCornerRadius = com.norlenor.BF365Shop.R.dimen.imageCornerRadius;
    public static int cornerRadius = com.norlenor.BF365Shop.R.dimen.cornerRadius;
    public static int dimen13 = com.norlenor.BF365Shop.R.dimen.dimen13;
    public static int dragElevation = com.norlenor.BF365Shop.R.dimen.dragElevation;
    public static int pageMargin = com.norlenor.BF365Shop.R.dimen.pageMargin;
    public static int photoCornerRadius = com.norlenor.BF365Shop.R.dimen.photoCornerRadius;
    public static int introPhotoSize = com.norlenor.BF365Shop.R.dimen.introPhotoSize;
    public static int uriPhotoCornerRadius = com.norlenor.BF365Shop.R.dimen.uriPhotoCornerRadius;
    public static int quick_button_offset = com.norlenor.BF365Shop.R.dimen.quick_button_offset;
}
