package decorators;

import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

import app.span.CircleSpan;

/**
 * Days with orders waiting for the shop: a frame of frameColor around the day (strokeWidth wide,
 * corners of cornerRadius) and the orders dot in dotColor.
 */
public class PendingDateDecorator extends DateDecorator {
    private final int frameColor;
    private final int dotColor;
    private final int strokeWidth;
    private final int cornerRadius;

    public PendingDateDecorator(int frameColor, int dotColor, List<String> dates, String selectedDate,
                                int strokeWidth, int cornerRadius) {
        super(dates, selectedDate);
        this.frameColor = frameColor;
        this.dotColor = dotColor;
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(frame(frameColor, strokeWidth, cornerRadius));
        view.addSpan(new CircleSpan(dp(2.5f), dotColor));
    }
}
