package decorators;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;

import java.util.List;
import java.util.Locale;

/**
 * Marks the days of a list of yyyy-MM-dd dates. The selected day is left out: DayStateDecorator
 * draws it, so marks stay readable on the selection.
 */
public abstract class DateDecorator implements DayViewDecorator {
    private final List<String> dates;
    private String selectedDate;

    protected DateDecorator(List<String> dates, String selectedDate) {
        this.dates = dates;
        this.selectedDate = selectedDate;
    }

    public void updateSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        String date = dayText(day);
        return !date.equals(selectedDate) && dates.contains(date);
    }

    /**
     * The zero-padded yyyy-MM-dd form CalendarController keeps its lists in.
     */
    static String dayText(CalendarDay day) {
        return String.format(Locale.US, "%04d-%02d-%02d", day.getYear(), day.getMonth() + 1, day.getDay());
    }

    /**
     * An unfilled rounded frame; the day view stretches it over the day.
     */
    static GradientDrawable frame(int color, int strokeWidth, int cornerRadius) {
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(strokeWidth, color);
        frame.setCornerRadius(cornerRadius);
        return frame;
    }

    static int dp(float value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }
}
