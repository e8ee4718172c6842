package decorators;

import android.graphics.drawable.GradientDrawable;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import app.span.CircleSpan;
import app.span.LineSpan;

/**
 * Draws the selected day, which the date-list decorators leave out: a rounded selection in
 * openColor, or closedColor when the day is closed, with the day's marks in markColor on it (line:
 * closed, frame: orders waiting, dot: open for booking).
 */
public class DayStateDecorator implements DayViewDecorator {
    private final int openColor;
    private final int closedColor;
    private final int markColor;
    private final int strokeWidth;
    private final int cornerRadius;
    private String date;
    private boolean closed;
    private boolean pendingOrders;
    private boolean available;

    public DayStateDecorator(int openColor, int closedColor, int markColor, int strokeWidth, int cornerRadius) {
        this.openColor = openColor;
        this.closedColor = closedColor;
        this.markColor = markColor;
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
    }

    /**
     * pending is the closed state (CalendarController's soldOut, unavailable and blocked lists) and
     * blocked the waiting-orders state (its blocked and pending lists).
     */
    public void updateDayState(String date, boolean pending, boolean blocked, boolean available) {
        this.date = date;
        this.closed = pending;
        this.pendingOrders = blocked;
        this.available = available;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return DateDecorator.dayText(day).equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        GradientDrawable selection = new GradientDrawable();
        selection.setColor(closed ? closedColor : openColor);
        selection.setCornerRadius(cornerRadius);
        if (pendingOrders) {
            selection.setStroke(strokeWidth, markColor);
        }
        view.setSelectionDrawable(selection);
        view.addSpan(new ForegroundColorSpan(markColor));
        if (closed) {
            view.addSpan(new LineSpan(DateDecorator.dp(24), DateDecorator.dp(2), markColor));
        }
        if (available) {
            view.addSpan(new CircleSpan(DateDecorator.dp(2.5f), markColor));
        }
    }
}
