package decorators;

import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

import app.span.LineSpan;

/**
 * Closed days that also have orders waiting for the shop: the pending frame in frameColor and the
 * closed line in lineColor.
 */
public class BlockedDateDecorator extends DateDecorator {
    private final int frameColor;
    private final int lineColor;
    private final int strokeWidth;
    private final int cornerRadius;

    public BlockedDateDecorator(int frameColor, int lineColor, List<String> dates, String selectedDate,
                                int strokeWidth, int cornerRadius) {
        super(dates, selectedDate);
        this.frameColor = frameColor;
        this.lineColor = lineColor;
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(frame(frameColor, strokeWidth, cornerRadius));
        view.addSpan(new LineSpan(dp(24), dp(2), lineColor));
    }
}
