package app.transcode;

import com.bumptech.glide.load.DataSource;

/**
 * Creates {@link Matcher} objects.
 */
public interface TranscoderFactory {
    Matcher create(DataSource dataSource, boolean isTranscodeFirst);
}
