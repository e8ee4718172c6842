package transport;

/**
 * sendWithCallback takes a SendCallback alongside the event; send takes the event alone.
 */
public interface EventTransport {
    void send(Event event);

    void sendWithCallback(Event event, SendCallback callback);
}
