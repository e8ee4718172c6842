/*
 * Gives callers that need a TranscoderFactory a Matcher that rejects everything, and create hands
 * back the one shared object on every call instead of allocating a new one.
 */
package app.transcode;

import com.bumptech.glide.load.DataSource;

/**
 * A matcher that never matches; its factory always hands out the shared instance.
 */
public class NoOpMatcher implements Matcher {

    private static final TranscoderFactory FACTORY = new NoOpFactory();
    static final NoOpMatcher INSTANCE = new NoOpMatcher();

    public static TranscoderFactory getFactory() {
        return FACTORY;
    }

    @Override
    public boolean matches(Object object, Matcher.MatchListener listener) {
        // The listener is never called, because the method returns at once.
        return false;
    }

    public static class NoOpFactory implements TranscoderFactory {
        @Override public Matcher create(DataSource dataSource, boolean isTranscodeFirst) {
            return INSTANCE;
        }
    }
}
