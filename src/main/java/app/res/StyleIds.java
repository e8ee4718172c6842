package app.res;

/**
 * styleA and styleB are consecutive values; styleC is not adjacent.
 */
public abstract class StyleIds {
    public static int styleA = 2131951625;
    public static int styleB = 2131951626;
    public static int styleC = 2131951917;
}
