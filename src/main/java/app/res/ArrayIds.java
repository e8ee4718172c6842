package app.res;

/**
 * The app's array resource ids, read through the class name. Each field takes the value of the R field
 * of the same name.
 */
public abstract class ArrayIds {
    public static int monthTitles = com.norlenor.BF365Shop.R.array.monthTitles;
    public static int weekDayLabels = com.norlenor.BF365Shop.R.array.weekDayLabels;
    public static int avatarSourceOptions = com.norlenor.BF365Shop.R.array.avatarSourceOptions;
    public static int imageSourceOptions = com.norlenor.BF365Shop.R.array.imageSourceOptions;
    public static int cancellationLabels = com.norlenor.BF365Shop.R.array.cancellationLabels;
    public static int preparationLabels = com.norlenor.BF365Shop.R.array.preparationLabels;
    public static int payment_methods = com.norlenor.BF365Shop.R.array.payment_methods;
    public static int day_of_weeks = com.norlenor.BF365Shop.R.array.day_of_weeks;
    public static int options = com.norlenor.BF365Shop.R.array.options;
    public static int codes = com.norlenor.BF365Shop.R.array.codes;
    public static int cancel_reasons = com.norlenor.BF365Shop.R.array.cancel_reasons;
}
