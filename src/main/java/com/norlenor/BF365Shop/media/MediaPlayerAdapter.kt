/*
 * Adapts an Android MediaPlayer to AudioPlayer. setDataSource creates the player and release drops
 * it, so calls outside that window do nothing and the getters return 0. The playing flag is kept
 * here, not read from the player: start sets it, and stop, completion and release clear it.
 */
package com.norlenor.BF365Shop.media

import android.media.MediaPlayer

class MediaPlayerAdapter : AudioPlayer {

    private var mediaPlayer: MediaPlayer? = null

    private var playing: Boolean = false

    private var listener: AudioPlayer.PlayerListener? = null

    override fun release() {
        mediaPlayer?.release()
        playing = false
        mediaPlayer = null
    }

    override fun prepare() {
        mediaPlayer?.prepare()
    }

    override fun setDataSource(path: String) {
        // A new MediaPlayer is created on every call.
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setDataSource(path)
    }

    override fun isPlaying(): Boolean {
        return playing
    }

    override fun getCurrentPosition(): Int {
        return mediaPlayer?.currentPosition ?: 0
    }

    override fun getDuration(): Int {
        return mediaPlayer?.duration ?: 0
    }

    override fun setPlayerListener(onPlayerListener: AudioPlayer.PlayerListener) {
        listener = onPlayerListener
    }

    override fun start() {
        mediaPlayer?.start()
        // The flag is true only if a player exists to start.
        playing = mediaPlayer != null
        // On completion the flag is cleared before the listener is told, so the listener sees
        // isPlaying false.
        mediaPlayer?.setOnCompletionListener {
            playing = false
            listener?.onCompletion(this)
        }
        mediaPlayer?.setOnSeekCompleteListener { listener?.onSeekComplete(this) }
    }

    /**
     * Stops only a player that is playing; one that never started (or has finished) just waits for
     * release.
     */
    override fun stop() {
        if (playing) mediaPlayer?.stop()
        playing = false
    }
}
