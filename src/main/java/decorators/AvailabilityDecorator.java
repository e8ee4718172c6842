package decorators;

import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

import app.span.CircleSpan;

/**
 * Days open for booking: the day number in textColor, and when dotColor is not 0 also the orders
 * dot.
 */
public class AvailabilityDecorator extends DateDecorator {
    private final int textColor;
    private final int dotColor;

    public AvailabilityDecorator(int textColor, int dotColor, List<String> dates, String selectedDate) {
        super(dates, selectedDate);
        this.textColor = textColor;
        this.dotColor = dotColor;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(textColor));
        if (dotColor != 0) {
            view.addSpan(new CircleSpan(dp(2.5f), dotColor));
        }
    }
}
