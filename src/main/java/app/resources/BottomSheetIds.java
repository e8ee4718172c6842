package app.resources;

/**
 * View ids read by the bottom sheets, read through the class name. Each field takes the value of
 * the R field of the same name.
 */
public abstract class BottomSheetIds {
    public static int snackbar_text = com.norlenor.BF365Shop.R.id.snackbar_text;
    public static int bottomSheet = com.norlenor.BF365Shop.R.id.design_bottom_sheet;
}
