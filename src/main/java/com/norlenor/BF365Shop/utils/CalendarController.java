/*
 * Drives a MaterialCalendarView. It keeps one selected date as zero-padded year, month and day
 * strings, and paints days through decorators built over eight lists of "yyyy-MM-dd" strings.
 * initialize sets everything up. addDateByState then fills the lists, and refreshDayStates
 * recomputes the selected day's flags from them. refreshDecorators empties every list and rebuilds
 * the decorators. Taps and page swipes arrive at onDateSelected and onMonthChanged, which move the
 * selection through setSelectedDate and forward the event to dateListener.
 */
package com.norlenor.BF365Shop.utils;

import android.app.Activity;
import android.content.Context;

import calendarformat.MonthTitleFormatter;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import decorators.AvailabilityDecorator;
import decorators.BlockedDateDecorator;
import decorators.CalendarStyleDecorator;
import decorators.DateDecorator;
import decorators.DayStateDecorator;
import decorators.EventDateDecorator;
import decorators.MarkedDateDecorator;
import decorators.PendingDateDecorator;

import app.res.AppConfig;
import app.res.ArrayIds;
import app.res.ColorIds;
import app.res.DimenIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarController implements OnDateSelectedListener, OnMonthChangedListener {

    private String tag;
    /**
     * Set only by initialize. When false, onMonthChanged does nothing and page swipes leave the
     * selection alone.
     */
    private boolean multiSelect;

    private Context context;
    /**
     * The eight date lists are final, so they are never replaced. refreshDecorators empties them
     * together, and addDateByState fills them without duplicates.
     */
    public final List eventDates = new ArrayList<>();
    public final List selectableDates = new ArrayList<>();
    public final List blockedDates = new ArrayList<>();
    public final List pendingDates = new ArrayList<>();
    public final List availableDates = new ArrayList<>();
    public final List soldOutDates = new ArrayList<>();
    public final List partialDates = new ArrayList<>();
    public final List unavailableDates = new ArrayList<>();
    private int decoratorWidth;
    private int decoratorHeight;

    public String year;
    public String month;
    public String day;

    public Date selectedDate;
    public String selectedDateText;
    public SimpleDateFormat dateFormat;

    private MaterialCalendarView calendarView;
    private DateDecorator highlightDecorator;
    private DateDecorator todayDecorator;
    private DateDecorator rangeDecorator;
    private DateDecorator blockedDecorator;
    private DateDecorator selectedDecorator;
    private DateDecorator availableDecorator;
    private DateDecorator partialDecorator;
    private DayStateDecorator dayStateDecorator;
    private String initialMonth;
    public DateSelectionListener dateListener;
    /**
     * When true, onMonthChanged returns at once and dateListener hears nothing, so page changes
     * made while it is set leave the selection untouched.
     */
    public boolean suppressEvents;

    /**
     * Each add...Decorator method builds one decorator over a single list using the current
     * selectedDateText, keeps it in a field so setSelectedDate can push later selections, and adds
     * it to the view. Field and list names do not line up: selectedDecorator covers blockedDates
     * and todayDecorator covers pendingDates.
     */
    private void addSelectedDecorator() {
        selectedDecorator = new BlockedDateDecorator(context.getResources().getColor(ColorIds.calendarAccent), context.getResources().getColor(ColorIds.calendarPrimary), blockedDates, selectedDateText, decoratorWidth, decoratorHeight);
        calendarView.addDecorator((BlockedDateDecorator) selectedDecorator);
    }

    private void addTodayDecorator() {
        todayDecorator = new PendingDateDecorator(context.getResources().getColor(ColorIds.calendarPending), context.getResources().getColor(ColorIds.calendarAccent), pendingDates, selectedDateText, decoratorWidth, decoratorHeight);
        calendarView.addDecorator((PendingDateDecorator) todayDecorator);
    }

    private void addBlockedDecorator() {
        blockedDecorator = new MarkedDateDecorator(context.getResources().getColor(ColorIds.calendarPrimary), 0, soldOutDates, selectedDateText);
        calendarView.addDecorator((MarkedDateDecorator) blockedDecorator);
    }

    private void addRangeDecorator() {
        rangeDecorator = new MarkedDateDecorator(context.getResources().getColor(ColorIds.calendarPrimary), context.getResources().getColor(ColorIds.calendarAccent), unavailableDates, selectedDateText);
        calendarView.addDecorator((MarkedDateDecorator) rangeDecorator);
    }

    private void addEventDecorator() {
        highlightDecorator = new EventDateDecorator(context.getResources().getColor(ColorIds.calendarAccent), eventDates, selectedDateText);
        calendarView.addDecorator((EventDateDecorator) highlightDecorator);
    }

    private void addPartialDecorator() {
        partialDecorator = new AvailabilityDecorator(context.getResources().getColor(ColorIds.calendarPrimary), context.getResources().getColor(ColorIds.calendarAccent), partialDates, selectedDateText);
        calendarView.addDecorator((AvailabilityDecorator) partialDecorator);
    }

    private void addAvailableDecorator() {
        availableDecorator = new AvailabilityDecorator(context.getResources().getColor(ColorIds.calendarPrimary), 0, availableDates, selectedDateText);
        calendarView.addDecorator((AvailabilityDecorator) availableDecorator);
    }

    /**
     * Logs "name=value" under the context's class name only when AppConfig.DEBUG is set; otherwise
     * the string is never built.
     */
    private void logDebugValue(String name, String value) {
        if (AppConfig.DEBUG) {
            String debugLine = name + "=" + value;
            Logger2.debug(tag, debugLine);
        }
    }

    /**
     * Accepts the tapped day only if isDateSelectable approves it. The selection then moves, and
     * dateListener, which must be set by then, receives the same arguments.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        if (isDateSelectable(date.getDate())) {
            setSelectedDate(date.getDate());
            dateListener.onDateSelected(widget, date, selected);
        } else {
            // For a rejected tap, the tapped day is unselected and the held date reselected, so
            // the view keeps showing selectedDate.
            widget.setDateSelected(date, false);
            widget.setDateSelected(selectedDate, true);
        }
    }

    /**
     * Acts only in multiSelect mode. A held selection in the shown month is kept. Otherwise the
     * selection moves to the date passed in, or to today when the resulting month text equals
     * initialMonth, the year and month first shown. Calendar.MONTH counts from 0, with January as 0.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        if (suppressEvents) {
            return;
        }
        if (multiSelect) {
            widget.clearSelection();
            if (selectedDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);
                // Example: selectedDate is 15 March 2024 and the view shows the March 2024 page.
                // Year and month both match, so 15 March stays selected and no new date is chosen.
                if (calendar.get(Calendar.YEAR) == date.getYear() && calendar.get(Calendar.MONTH) == date.getMonth()) {
                    widget.setDateSelected(selectedDate, true);
                    dateListener.onMonthChanged(widget, date);
                    return;
                }
            }

            setSelectedDate(date.getDate());
            // setSelectedDate has just rewritten year and month from the shown page. Coming back
            // to the page matching initialMonth "2024-03" therefore picks today rather than the
            // date the view passed.
            if (initialMonth.equals(year + "-" + month)) {
                setSelectedDate(new Date());
            }

            widget.setDateSelected(selectedDate, true);
            dateListener.onMonthChanged(widget, date);
        }
    }

    public CalendarController init(MaterialCalendarView widget, Context ctx) {
        return initialize(widget, ctx, true);
    }

    /**
     * Order matters. Context and decorator sizes come first because later steps read resources,
     * and setupCalendar must run before refreshDecorators so selectedDateText exists when the
     * decorators are built. Returns this for chaining.
     */
    public CalendarController initialize(MaterialCalendarView que, Context ctx, boolean multiSelect) {
        context = ctx;
        decoratorWidth = context.getResources().getDimensionPixelOffset(DimenIds.calendarDecoratorWidth);
        decoratorHeight = context.getResources().getDimensionPixelOffset(DimenIds.calendarDecoratorHeight);

        tag = context.getClass().getSimpleName();

        calendarView = que;
        this.multiSelect = multiSelect;

        que.setTitleFormatter(new MonthTitleFormatter(context.getResources().getStringArray(ArrayIds.monthTitles)));
        calendarView.setWeekDayLabels(ArrayIds.weekDayLabels);

        // Built before setupCalendar because setSelectedDate calls updateDayState on it
        // unconditionally. refreshDecorators re-adds it to the view without rebuilding it.
        dayStateDecorator = new DayStateDecorator(
                context.getResources().getColor(ColorIds.calendarPrimary),
                context.getResources().getColor(ColorIds.calendarPrimary),
                -1, decoratorWidth, decoratorHeight);

        setupCalendar();

        refreshDecorators();

        return this;
    }

    public void refreshDecorators() {
        calendarView.removeDecorators();

        eventDates.clear();
        selectableDates.clear();
        blockedDates.clear();
        pendingDates.clear();
        availableDates.clear();
        soldOutDates.clear();
        partialDates.clear();
        unavailableDates.clear();

        // The cast requires the context given to initialize to be an Activity; any other Context
        // throws ClassCastException here.
        calendarView.addDecorators(new CalendarStyleDecorator((Activity) context));
        calendarView.addDecorator(dayStateDecorator);

        addTodayDecorator();

        addAvailableDecorator();
        addBlockedDecorator();
        addSelectedDecorator();

        addEventDecorator();
        addPartialDecorator();
        addRangeDecorator();
    }

    public void addUniqueDate(List<String> list, String date) {
        if (!list.contains(date)) {
            list.add(date);
        }
    }

    /**
     * The highlight bit (0x10) is tested first, then the selected bit (1), then the partial bits
     * (8 or 4). With eventState false: 0x10 goes to pendingDates, 0x18 to blockedDates, 1 to
     * eventDates, 5 to unavailableDates, 8 to soldOutDates, and 0 to no list. Membership is later
     * tested by exact string equality with selectedDateText, so dates must be in "yyyy-MM-dd"
     * form, for example from normalizeDate.
     */
    public void addDateByState(int state, String date, boolean eventState) {
        if (CalendarDayFlags.isHighlightState(state)) {
            if (CalendarDayFlags.isPartialState(state) || (eventState && CalendarDayFlags.isPendingState(state))) {
                addUniqueDate(blockedDates, date);
            } else {
                addUniqueDate(pendingDates, date);
            }
        } else if (CalendarDayFlags.isSelectedState(state)) {
            if (CalendarDayFlags.isPendingState(state) && eventState) {
                addUniqueDate(partialDates, date);
            } else if (CalendarDayFlags.isPartialState(state)) {
                addUniqueDate(unavailableDates, date);
            } else {
                addUniqueDate(eventDates, date);
            }
        } else if (CalendarDayFlags.isPendingState(state) && eventState) {
            addUniqueDate(availableDates, date);
        } else if (CalendarDayFlags.isPartialState(state)) {
            addUniqueDate(soldOutDates, date);
        }
    }

    /**
     * Creates dateFormat, which setSelectedDate and normalizeDate both need, and registers this
     * object for date and month events. It needs calendarView, so it works only after initialize
     * has assigned it.
     */
    public void setupCalendar() {
        // date format
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // set listener
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);

        calendarView.setDynamicHeightEnabled(true);

        // set selected date
        if (selectedDate == null) {
            setSelectedDate(new Date());
        } else {
            setSelectedDate(selectedDate);
        }
        // Year and two-digit month text, such as "2024-03", that onMonthChanged compares against.
        initialMonth = year + "-" + month;
        calendarView.setDateSelected(selectedDate, true);
    }

    /**
     * Round-trips the text through dateFormat so differently padded input equals stored entries.
     * Parsing is lenient by default: "2024-3-5" gives "2024-03-05", "2024-02-30" rolls to
     * "2024-03-01", and trailing text such as "T10:00" is ignored. Text that does not parse is
     * logged and becomes "".
     */
    public String normalizeDate(String dateText) {
        // simple date format: yyyy-MM-dd
        // to ensure updated date text always match
        try {
            Date normalized = dateFormat.parse(dateText);
            return dateFormat.format(normalized);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setSelectedDate(Date date) {
        selectedDate = date;

        String fullDate = dateFormat.format(date);

        // Splits at the first and last '-', so "2024-03-05" yields "2024", "03" and "05", and
        // selectedDateText is rebuilt to the same text. A null date throws in format.
        year = fullDate.substring(0, fullDate.indexOf("-"));
        month = fullDate.substring(fullDate.indexOf("-") + 1, fullDate.lastIndexOf("-"));
        day = fullDate.substring(fullDate.lastIndexOf("-") + 1, fullDate.length());

        selectedDateText = year + "-" + month + "-" + day;

        // The null checks allow the first call, which setupCalendar makes inside initialize before
        // refreshDecorators has built these decorators.
        if (highlightDecorator != null) {
            highlightDecorator.updateSelectedDate(selectedDateText);
        }
        if (todayDecorator != null) {
            todayDecorator.updateSelectedDate(selectedDateText);
        }
        if (selectedDecorator != null) {
            selectedDecorator.updateSelectedDate(selectedDateText);
        }
        if (availableDecorator != null) {
            availableDecorator.updateSelectedDate(selectedDateText);
        }
        if (partialDecorator != null) {
            partialDecorator.updateSelectedDate(selectedDateText);
        }
        if (partialDecorator != null) {
            rangeDecorator.updateSelectedDate(selectedDateText);
        }
        if (blockedDecorator != null) {
            blockedDecorator.updateSelectedDate(selectedDateText);
        }

        // The flags come only from list membership of the new text. A date in blockedDates counts
        // as both blocked and pending.
        boolean dateBlocked = blockedDates.contains(selectedDateText) || selectableDates.contains(selectedDateText) || pendingDates.contains(selectedDateText);
        boolean datePending = soldOutDates.contains(selectedDateText) || unavailableDates.contains(selectedDateText) || blockedDates.contains(selectedDateText);
        boolean dateAvailable = availableDates.contains(selectedDateText) || selectableDates.contains(selectedDateText) || partialDates.contains(selectedDateText);
        dayStateDecorator.updateDayState(selectedDateText, datePending, dateBlocked, dateAvailable);

        logDebugValue("YEAR", year);
        logDebugValue("MONTH", month);
        logDebugValue("DAY", day);

        calendarView.invalidateDecorators();
    }

    public boolean isDateSelectable(Date date) {
        return true;
    }

    /**
     * Same flag computation as setSelectedDate, but without moving the selection. Run it after
     * changing the lists so the day-state decorator matches the current date. It pushes no text to
     * the other decorators.
     */
    public void refreshDayStates() {
        boolean dateBlocked = blockedDates.contains(selectedDateText) || selectableDates.contains(selectedDateText) || pendingDates.contains(selectedDateText);
        boolean datePending = soldOutDates.contains(selectedDateText) || unavailableDates.contains(selectedDateText) || blockedDates.contains(selectedDateText);
        boolean dateAvailable = availableDates.contains(selectedDateText) || selectableDates.contains(selectedDateText) || partialDates.contains(selectedDateText);
        dayStateDecorator.updateDayState(selectedDateText, datePending, dateBlocked, dateAvailable);
        calendarView.invalidateDecorators();
    }

    /**
     * Receives accepted taps and, in multiSelect mode, month changes that are not suppressed,
     * always after the selection has been updated.
     */
    public interface DateSelectionListener {

        void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
        void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
    }
}
