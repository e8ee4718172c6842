/*
 * Callback that receives the media item to play and integer player state updates.
 */
package com.norlenor.BF365Shop.media;

public interface PlayerCallback {
    void setPlayer(MediaInfo message);

    void onPlayerState(int state);
}
