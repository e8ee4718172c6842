/*
 * Holds public static int arrays of ids that are filled once when the class loads, plus a public
 * static index that starts at 0 and is not assigned here.
 */
package app.styleable;

public abstract class Styleable {

    public static int index;
    public static int[] colorAttrs;
    public static int[] layoutAttrs;
    public static int[] sizeAttrs;
    public static int[] textAttrs;
    public static int[] iconAttrs;
    public static int[] paddingAttrs;

    static {
        // Each array lists its values in ascending order, and iconAttrs repeats the first value of
        // colorAttrs.
        Styleable.colorAttrs = new int[]{16843173, 16843551, 16844359, 2130968630, 2130969274};
        Styleable.layoutAttrs = new int[]{2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174};
        Styleable.sizeAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969165, 2130969176, 2130969177, 2130969178, 2130970065};
        Styleable.textAttrs = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        Styleable.iconAttrs = new int[]{16843173, 16844052};
        Styleable.paddingAttrs = new int[]{2130969889};
    }

    public Styleable() {
        super();
    }
}
