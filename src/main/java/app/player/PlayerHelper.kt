/*
 * Chooses between playing and only cueing a YouTube video: loadForLifecycle plays only when the
 * lifecycle is RESUMED, and otherwise cues the video at the same seek time.
 */
package app.player

import androidx.lifecycle.Lifecycle
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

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
    // loadVideo starts the video, cueVideo only cues it
    if (shouldPlay) loadVideo(videoId, seekTime) else cueVideo(
        videoId,
        seekTime
    )
}
