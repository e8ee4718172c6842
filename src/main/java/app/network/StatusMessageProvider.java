/*
 * Maps a numeric status code to a message string.
 */
package app.network;

public interface StatusMessageProvider {
    String messageFor(int code);
}
