package app.res;

/**
 * The app's layout resource ids, read through the class name. Each field takes the value of the R field
 * of the same name.
 */
public abstract class LayoutIds {
    public static int dialog_loading = com.norlenor.BF365Shop.R.layout.dialog_loading;
}
