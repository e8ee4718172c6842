package viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenor.BF365Shop.media.MediaInfo
import com.norlenor.BF365Shop.media.MediaPlayerAdapter
import com.norlenor.BF365Shop.media.MediaRecorderAdapter
import com.norlenor.BF365Shop.media.PlayerCallback
import com.norlenor.BF365Shop.media.PlayerHandlerImpl
import com.norlenor.BF365Shop.media.RecordState
import com.norlenor.BF365Shop.media.RecordStateListener
import com.norlenor.BF365Shop.media.VoiceRecorder
import event.Event
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.Executors

/**
 * Voice messages of a chat: records a take (its state, elapsed seconds and the saved file with its
 * length in seconds) and plays one message at a time (what is loaded and the position in ms).
 */
class ChatViewModel : ViewModel() {

    // Player calls run one after another on their own thread, off the main thread.
    private val playerExecutor = Executors.newSingleThreadExecutor()
    private val playerDispatcher = playerExecutor.asCoroutineDispatcher()
    private val playerHandler = PlayerHandlerImpl(MediaPlayerAdapter())
    private val voiceRecorder = VoiceRecorder(MediaRecorderAdapter())

    // Seconds of the current take, as last reported by the recorder.
    private var lastDuration = 0L

    private val _recordRequest = MutableLiveData<Event<Boolean>>()
    val recordRequest: LiveData<Event<Boolean>> get() = _recordRequest

    private val _recordDuration = MutableLiveData<Long>()
    val recordDuration: LiveData<Long> get() = _recordDuration

    private val _recordedFile = MutableLiveData<Event<Pair<File, Int>>>()
    val recordedFile: LiveData<Event<Pair<File, Int>>> get() = _recordedFile

    private val _mediaInfo = MutableLiveData(MediaInfo())
    val mediaInfo: LiveData<MediaInfo> get() = _mediaInfo

    private val _playProgress = MutableLiveData(0)
    val playProgress: LiveData<Int> get() = _playProgress

    private val _recordState = MutableLiveData(RecordState.IDLE)
    val recordState: LiveData<RecordState> get() = _recordState

    init {
        voiceRecorder.setRecordListener(object : RecordStateListener {
            override fun onRecordStart() {
                // Called when a take is thrown away as too long: the time shown starts again.
                lastDuration = 0
                _recordDuration.value = 0L
            }

            override fun onStateChanged(state: RecordState) {
                _recordState.value = state
            }

            override fun onFileSaved(audioFile: File) {
                _recordedFile.value = Event(Pair(audioFile, lastDuration.toInt()))
            }

            override fun onDurationChanged(duration: Long) {
                lastDuration = duration
                _recordDuration.value = duration
            }
        })
        playerHandler.setMediaListener(object : PlayerCallback {
            override fun setPlayer(message: MediaInfo) {
                _mediaInfo.postValue(message)
            }

            override fun onPlayerState(state: Int) {
                _playProgress.postValue(state)
            }
        })
    }

    /**
     * Asks the screen to start a take; the screen checks the microphone permission first.
     */
    fun requestRecord() {
        _recordRequest.value = Event(true)
    }

    /**
     * Records into a new file in the activity's cache folder.
     */
    fun startRecording(activity: Activity) {
        lastDuration = 0
        _recordDuration.value = 0L
        val file = File(activity.cacheDir, "voice_" + System.currentTimeMillis() + ".m4a")
        voiceRecorder.startRecording(file.absolutePath)
    }

    /**
     * Marks how the take ends: PREPARE_TO_SEND keeps it, PREPARE_TO_CANCEL drops it.
     */
    fun setRecordState(state: RecordState) {
        voiceRecorder.updateState(state)
    }

    /**
     * Ends the take the way setRecordState marked it. Does nothing while no take runs.
     */
    fun stopRecording() {
        voiceRecorder.updateState()
    }

    /**
     * Plays the audio at url; the one already playing is stopped instead.
     */
    fun playAudio(url: String) {
        viewModelScope.launch(playerDispatcher) {
            if (_mediaInfo.value?.path == url) {
                playerHandler.stopPlayback()
            } else {
                playerHandler.play(url)
            }
        }
    }

    fun stopPlayback() {
        viewModelScope.launch(playerDispatcher) {
            playerHandler.stopPlayback()
        }
    }

    override fun onCleared() {
        super.onCleared()
        voiceRecorder.updateState(RecordState.PREPARE_TO_CANCEL)
        voiceRecorder.updateState()
        playerExecutor.execute { kotlinx.coroutines.runBlocking { playerHandler.stopPlayback() } }
        playerExecutor.shutdown()
    }
}
