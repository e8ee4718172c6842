package com.norlenor.BF365Shop.media;

import java.io.IOException;

/**
 * Playback contract. prepare and setDataSource2 may throw IOException, and the listener reports
 * preparation and completion.
 */
public interface AudioPlayer {

    public static interface PlayerListener {
        void onPrepared(AudioPlayer player);
        void onCompletion(AudioPlayer player);
    }

    void prepare() throws IOException;

    void setDataSource2(String sourcePath) throws IOException;

    boolean isPlaying();

    void start();

    void stop();

    void release();

    int getDuration();

    int getCurrentPosition();

    void setPlayerListener(PlayerListener listener);

}
