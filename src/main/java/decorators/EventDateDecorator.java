/*
 * Puts a dot of the given color, sized from 2.5 dp at the device density, under each listed day
 * except the selected one.
 */
package decorators;

import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

import app.span.CircleSpan;

/**
 * Days with orders: a dot under the day.
 */
public class EventDateDecorator extends DateDecorator {
    private final int color;

    public EventDateDecorator(int color, List<String> dates, String selectedDate) {
        super(dates, selectedDate);
        this.color = color;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new CircleSpan(dp(2.5f), color));
    }
}
