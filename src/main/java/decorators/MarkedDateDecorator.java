package decorators;

import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

import app.span.CircleSpan;
import app.span.LineSpan;

/**
 * Closed days: a line through the day in lineColor, and when dotColor is not 0 also the orders dot.
 */
public class MarkedDateDecorator extends DateDecorator {
    private final int lineColor;
    private final int dotColor;

    public MarkedDateDecorator(int lineColor, int dotColor, List<String> dates, String selectedDate) {
        super(dates, selectedDate);
        this.lineColor = lineColor;
        this.dotColor = dotColor;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new LineSpan(dp(24), dp(2), lineColor));
        if (dotColor != 0) {
            view.addSpan(new CircleSpan(dp(2.5f), dotColor));
        }
    }
}
