/*
 * Recorder contract: set sample rate, bit rate, maximum duration and output path, prepare, which
 * may throw IOException, then start and stop.
 */
package com.norlenor.BF365Shop.media;

import java.io.IOException;

public interface AudioRecorder {

    void release();

    void prepare() throws IOException;

    void cancel();

    void setMaxDuration(int duration);

    void reset();

    void setSampleRate(int sampleRate);

    void setBitRate(int audioBitRate);

    void setOutputPath(String filePath);

    void start();

    void stop();

}
