package app.player

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

/**
 * Remembers the current video and position so that [loadPendingVideo] can restore them after an
 * HTML5 player error.
 *
 * Whether a video that was playing starts playing again or is only cued is controlled using the
 * [activate] and [deactivate] functions.
 */
class VideoResumeListener : AbstractYouTubePlayerListener() {
    private var seekTime = 0f
    private var videoId: String? = null
    private var playing = false
    private var error: PlayerError? = null
    private var active = false

    /**
     * Keeps the latest reported seconds so a restore resumes from that point.
     */
    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        seekTime = second
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
        this.videoId = videoId
    }

    /**
     * Only PLAYING, PAUSED and ENDED change playing. Buffering and other states keep the last
     * value.
     */
    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        when (state) {
            PlayerState.PLAYING -> playing = true
            PlayerState.PAUSED, PlayerState.ENDED -> playing = false
            else -> {
            }
        }
    }

    /**
     * Only HTML5 player errors are kept. Other errors leave the stored value unchanged, so they
     * never trigger a restore.
     */
    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
        if (PlayerError.HTML_5_PLAYER == error) {
            this.error = error
        }
    }

    /** Lets [loadPendingVideo] play a video that was playing, instead of only cueing it.  */
    fun activate() {
        active = true
    }

    /** Makes [loadPendingVideo] only cue the video.  */
    fun deactivate() {
        active = false
    }

    /**
     * Does nothing unless an HTML5 error was recorded and a video id is known. A video that was
     * playing is loaded or cued according to active. A paused or ended one is only cued.
     */
    fun loadPendingVideo(youTubePlayer: YouTubePlayer) {
        videoId?.let {
            if (playing && PlayerError.HTML_5_PLAYER == error) {
                youTubePlayer.loadOrCue(active, it, seekTime)
            } else if (!playing && PlayerError.HTML_5_PLAYER == error) {
                youTubePlayer.cueVideo(it, seekTime)
            }
        }
        // Cleared even when nothing was restored, so one error allows at most one restore.
        error = null
    }
}
