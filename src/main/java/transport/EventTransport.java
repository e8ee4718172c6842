package transport;

import com.google.android.datatransport.TransportScheduleCallback;

/**
 * sendWithCallback takes a TransportScheduleCallback alongside the event; send takes the event alone.
 */
public interface EventTransport {
    void send(Event event);

    void sendWithCallback(Event event, TransportScheduleCallback callback);
}
