package calendarformat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

/**
 * Titles a calendar page as "<month title> <year>", with the month title taken from monthTitles
 * (January first).
 */
public class MonthTitleFormatter implements TitleFormatter {
    private final String[] monthTitles;

    public MonthTitleFormatter(String[] monthTitles) {
        this.monthTitles = monthTitles;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        return monthTitles[day.getMonth()] + " " + day.getYear();
    }
}
