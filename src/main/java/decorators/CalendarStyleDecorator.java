/*
 * Applies the app's selection drawable to every calendar day, loading it from resources on each
 * decorate call.
 */
package decorators;

import android.app.Activity;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import app.res.DrawableIds;

/**
 * The app's look for every day: its selection drawable. Decorators added later override it.
 */
public class CalendarStyleDecorator implements DayViewDecorator {
    private final Activity activity;

    public CalendarStyleDecorator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // No day is excluded, so the drawable applies across the whole calendar.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(activity.getResources().getDrawable(DrawableIds.calendar_selection));
    }
}
