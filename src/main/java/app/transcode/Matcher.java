package app.transcode;

/**
 * Decides whether an object, given with a listener, matches; made by a {@link TranscoderFactory}.
 */
public interface Matcher {

    boolean matches(Object object, MatchListener listener);

    /**
     * Receiver handed to {@link #matches}.
     */
    interface MatchListener {
    }
}
