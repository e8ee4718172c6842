package app.res;

/**
 * The app's anim resource ids, read through the class name. Each field takes the value of the R field
 * of the same name.
 */
public abstract class AttrIds {
    // Anim files take lowercase names (aapt refuses capitals in file names), so these fields name
    // the snake_case form of their own name.
    public static int slideRightToLeftEnter = com.norlenor.BF365Shop.R.anim.slide_right_to_left_enter;
    public static int slideRightToLeftExit = com.norlenor.BF365Shop.R.anim.slide_right_to_left_exit;
    public static int slideRightToLeftPopEnter = com.norlenor.BF365Shop.R.anim.slide_right_to_left_pop_enter;
    public static int slideRightToLeftPopExit = com.norlenor.BF365Shop.R.anim.slide_right_to_left_pop_exit;
    public static int pushBottomToTopEnter = com.norlenor.BF365Shop.R.anim.push_bottom_to_top_enter;
    public static int pushBottomToTopPopExit = com.norlenor.BF365Shop.R.anim.push_bottom_to_top_pop_exit;
}
