/*
 * Runs one voice recording as a state machine over an AudioRecorder. startRecording configures and
 * starts the recorder, enters RECORDING and starts a timer whose ticks are posted to the main
 * thread. updateState changes the state and, on reaching CANCELING or SENDING, calls
 * stopRecording, which stops and releases the recorder, keeps or deletes the output file and
 * advances the state again. The listener receives state changes, duration ticks and the saved
 * file.
 */
package com.norlenor.BF365Shop.media

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.norlenor.BF365Shop.utils.DateUtils
import com.norlenor.BF365Shop.utils.Logger2
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class VoiceRecorder(private val recorder: AudioRecorder) : VoiceRecordController {

    companion object {
        private val TAG = VoiceRecorder::class.java.simpleName
    }

    private var state = RecordState.IDLE
    private var outputFile: File? = null
    private var timer: Timer? = null
    /**
     * Timer ticks counted since startRecording.
     */
    private var duration: Long = 0

    private var listener: RecordStateListener? = null
    /**
     * Bound to the main looper so that ticks from the Timer thread reach the listener on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun stopRecording() {
        timer?.cancel()
        try {
            recorder.stop()
            recorder.cancel()
            recorder.release()
        } catch (ex: Exception) {
            Logger2.error(TAG, "stop record error:" + ex.message)
            state = RecordState.CANCELING
        }
        when {
            // For example, a stop before the first posted tick has run leaves duration at 0, so
            // the clip is dropped.
            duration < 1 -> {
                state = RecordState.CANCELING
            }
            state == RecordState.SENDING && duration > 3000L -> {
                state = RecordState.ERROR
                listener?.onRecordStart()
            }
        }

        if (state == RecordState.CANCELING || state == RecordState.ERROR) {
            outputFile?.delete()
        } else {
            outputFile?.let { listener?.onFileSaved(it) }
        }
        // Advances once more from the final state; with a null argument, CANCELING, SENDING or
        // ERROR go to IDLE.
        updateState()
    }

    override fun updateState(state: RecordState?) {
        var newState = state
        // While IDLE only a RECORDING request is accepted; anything else, including null, is
        // ignored.
        if (this.state == RecordState.IDLE && newState != RecordState.RECORDING) {
            return
        }
        // With no explicit target the state advances one step: RECORDING to PREPARE_TO_SEND to
        // SENDING, PREPARE_TO_CANCEL to CANCELING, and CANCELING, SENDING or ERROR to IDLE.
        if (newState == null) {
            when (this.state) {
                RecordState.RECORDING -> newState = RecordState.PREPARE_TO_SEND
                RecordState.PREPARE_TO_SEND -> newState = RecordState.SENDING
                RecordState.PREPARE_TO_CANCEL -> newState = RecordState.CANCELING
                RecordState.CANCELING, RecordState.SENDING, RecordState.ERROR -> newState =
                    RecordState.IDLE
                else -> {}
            }
        }
        if (newState != null) {
            this.state = newState
            listener?.onStateChanged(newState)
            when (this.state) {
                RecordState.RECORDING -> updateState()
                RecordState.CANCELING, RecordState.SENDING -> stopRecording()
                else -> {}
            }
        }
    }

    fun setRecordListener(recordListener: RecordStateListener) {
        listener = recordListener
    }

    fun startRecording(path: String) {
        duration = 0
        outputFile = File(path)
        val task = object : TimerTask() {
            override fun run() {
                handler.post { tick() }
            }

            fun tick() {
                listener?.onDurationChanged(duration)
                duration++
            }
        }

        with(recorder) {
            reset()
            setBitRate(MediaRecorder.AudioSource.MIC)
            setSampleRate(MediaRecorder.OutputFormat.MPEG_4)
            setOutputPath(path)
            setMaxDuration(MediaRecorder.AudioEncoder.AAC)
        }

        try {
            recorder.prepare()
            recorder.start()
            // The timer is created only after prepare and start succeed, so a failed start leaves
            // no timer to cancel.
            updateState(RecordState.RECORDING)
            val timer = Timer()
            timer.scheduleAtFixedRate(task, 0, DateUtils.MILLIS_PER_SECOND)
            this.timer = timer
        } catch (ex: IOException) {
            // Recorder could not be prepared; recording is not started.
            Logger2.error(TAG, "start record error:" + ex.message)
            recorder.release()
            // Reported to the listener only; the internal state is not changed here.
            listener?.onStateChanged(RecordState.ERROR)
        }
    }
}
