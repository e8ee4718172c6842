/*
 * Plays one path at a time through an AudioPlayer and reports to a PlayerCallback on the main
 * thread. setPlayer gets a MediaInfo on start and an empty one on stop or completion, and
 * onPlayerState gets the position each second from a Timer. play first stops and releases the
 * current track, then sets the source, prepares, starts and schedules the timer.
 */
package com.norlenor.BF365Shop.media

import android.os.Handler
import android.os.Looper
import com.norlenor.BF365Shop.utils.DateUtils
import java.util.Timer
import java.util.TimerTask

class PlayerHandlerImpl(private val player: AudioPlayer) {

    private val handler: Handler = Handler(Looper.getMainLooper())
    private var mediaListener: PlayerCallback? = null
    private var currentPath: String? = null
    private var progressTimer: Timer? = null


    init {
        player.setPlayerListener(object : AudioPlayer.PlayerListener {
            override fun onSeekComplete(player: AudioPlayer) {}


            // Reports the full duration as the final position, stops the progress timer, and
            // clears the callback with an empty MediaInfo.
            override fun onCompletion(player: AudioPlayer) {
                mediaListener?.onPlayerState(player.getDuration())
                progressTimer?.cancel()
                mediaListener?.setPlayer(MediaInfo())
            }
        })
    }

        fun setMediaListener(mediaListener: PlayerCallback) {
        this.mediaListener = mediaListener
    }


    suspend fun play(path: String) {
        // The same path while playing just calls start again instead of reloading it.
        if (player.isPlaying() && path == currentPath) {
            player.start()
            return
        }
        try {
            // If stopping throws, play gives up without loading the new path.
            stopPlayback()
        } catch (e: Exception) {
            return
        }
        try {
            val task = ProgressTask()
            player.setDataSource(path)
            player.prepare()
            val duration = player.getDuration()
            // The duration is read after prepare and handed to the callback on the main thread.
            handler.post { mediaListener?.setPlayer(MediaInfo(path, duration)) }
            player.start()
            currentPath = path
            // Timer to progress
            val timer = Timer()
            // The first tick runs at once, then one tick each DateUtils.MILLIS_PER_SECOND at a
            // fixed rate.
            timer.scheduleAtFixedRate(task, 0, DateUtils.MILLIS_PER_SECOND)
            progressTimer = timer
        } catch (e: Exception) {
        }
    }


    suspend fun stopPlayback() {
        // Cancels progress ticks before the player is stopped and released.
        progressTimer?.cancel()
        player.stop()
        player.release()
        currentPath = null
        handler.post { mediaListener?.setPlayer(MediaInfo()) }
    }

    private inner class ProgressTask : TimerTask() {
        override fun run() {
            try {
                // Runs on the Timer thread, and the position is handed to the main thread for the
                // callback.
                val position = player.getCurrentPosition()
                handler.post {
                    mediaListener?.onPlayerState(position)
                }
            } catch (e: Exception) {
            }
        }
    }
}
