package app.player

import androidx.lifecycle.Lifecycle
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

/**
 * Plays only when the lifecycle is RESUMED. In any other state the video is only cued at seekTime.
 */
fun YouTubePlayer.loadForLifecycle(
    lifecycle: Lifecycle,
    videoId: String, seekTime: Float
) {
    loadOrCue(
        lifecycle.currentState === Lifecycle.State.RESUMED,
        videoId, seekTime
    )
}

fun YouTubePlayer.loadOrCue(
    shouldPlay: Boolean, videoId: String,
    seekTime: Float
) {
    // g starts the video, h only cues it
    if (shouldPlay) g(videoId, seekTime) else h(
        videoId,
        seekTime
    )
}
