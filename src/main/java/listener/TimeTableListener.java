package listener;

/**
 * Events from the timetable rows (TimeTableTimeAdapter, TimeTableOrderAdapter) to the screen that
 * shows them.
 */
public interface TimeTableListener {

    /** An enabled order in the timetable was tapped. */
    void onOrderSelected(String orderId, boolean isBF);

    /** A time row has been measured (width and height in px). */
    void onHeaderHeightChanged(int width, int height);

    /** A time row's checkbox changed; checked means the time is closed. */
    void onTimeSelected(boolean isChecked, String time, int level);

    /** The first room's counter of a time row changed; action is "add" or "sub". */
    void onFirstRoomSlot(String time, int level, String action);

    /** The second room's counter of a time row changed; action is "add" or "sub". */
    void onSecondRoomSlot(String time, int level, String action);
}
