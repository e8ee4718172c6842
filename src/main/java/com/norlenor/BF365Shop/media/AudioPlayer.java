package com.norlenor.BF365Shop.media;

import java.io.IOException;

/**
 * Playback contract. prepare and setDataSource may throw IOException, and the listener reports
 * seek completion and playback completion.
 */
public interface AudioPlayer {

    public static interface PlayerListener {
        void onSeekComplete(AudioPlayer player);
        void onCompletion(AudioPlayer player);
    }

    void prepare() throws IOException;

    void setDataSource(String sourcePath) throws IOException;

    boolean isPlaying();

    void start();

    void stop();

    void release();

    int getDuration();

    int getCurrentPosition();

    void setPlayerListener(PlayerListener listener);

}
