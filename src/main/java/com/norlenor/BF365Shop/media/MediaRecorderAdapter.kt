/*
 * Adapts an Android MediaRecorder to the AudioRecorder interface by forwarding each call to a held
 * instance. reset must run first because it creates that instance; before it and after release
 * every call does nothing through the safe call.
 */
package com.norlenor.BF365Shop.media

import android.media.MediaRecorder
import java.io.IOException

class MediaRecorderAdapter : AudioRecorder {
    private var recorder: MediaRecorder? = null

    override fun release() {
        recorder?.release()
        recorder = null
    }

    @Throws(IOException::class)
    override fun prepare() {
        recorder?.prepare()
    }

    override fun cancel() {
        recorder?.reset()
    }

    /**
     * The value goes to setAudioEncoder; the next two setters forward to setOutputFormat and
     * setAudioSource.
     */
    override fun setMaxDuration(encoder: Int) {
        recorder?.setAudioEncoder(encoder)
    }

    override fun reset() {
        recorder = MediaRecorder()
    }

    override fun setSampleRate(format: Int) {
        recorder?.setOutputFormat(format)
    }

    override fun setBitRate(source: Int) {
        recorder?.setAudioSource(source)
    }

    override fun setOutputPath(path: String) {
        recorder?.setOutputFile(path)
    }

    override fun start() {
        recorder?.start()
    }

    override fun stop() {
        recorder?.stop()
    }
}
