/*
 * Abstract event holding a nullable integer code, a payload and a datatransport Priority; each
 * factory returns an EventValue with no code, and a null payload makes construction throw.
 */
package transport;

import com.google.android.datatransport.Priority;

public abstract class Event {
    public abstract Integer getCode();

    public abstract Object getPayload();

    public abstract Priority getPriority();

    public static Event ofDefault(Object payload) {
        return new EventValue(null, payload, Priority.DEFAULT);
    }

    public static Event ofVeryLow(Object payload) {
        return new EventValue(null, payload, Priority.VERY_LOW);
    }

    public static Event ofHighest(Object payload) {
        return new EventValue(null, payload, Priority.HIGHEST);
    }
}
