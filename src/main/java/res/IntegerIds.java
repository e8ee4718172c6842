package res;

/**
 * The app's integer resource ids, read through the class name. Each field takes the value of the R
 * field of the same name.
 */
public abstract class IntegerIds {
    public static int friendId = com.norlenor.BF365Shop.R.integer.friendId;
}
