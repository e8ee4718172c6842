/*
 * Exposes media player state to the UI as two LiveData fields fed by player callbacks. Play and
 * stop commands reach PlayerHandlerImpl through coroutines on one dedicated thread, so they run in
 * the order they were issued. playPauseClick compares the requested URL with the current media
 * path to choose between stopping and playing. onCleared closes the dispatcher's thread.
 */
package com.norlenor.member567.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norlenor.BF365Shop.media.MediaInfo
import com.norlenor.BF365Shop.media.MediaPlayerAdapter
import com.norlenor.BF365Shop.media.PlayerCallback
import com.norlenor.BF365Shop.media.PlayerHandlerImpl

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class MediaPlayerViewModel() : ViewModel() {


    // All player calls run one after another on a single dedicated thread
    private val dispatcher: CoroutineDispatcher = newSingleThreadContext("SingleContext")


    private val playerHandler = PlayerHandlerImpl(MediaPlayerAdapter())

    private val mediaInfoState: MutableLiveData<MediaInfo> = MutableLiveData()
    val mediaInfo: LiveData<MediaInfo> get() = mediaInfoState

    private val positionState: MutableLiveData<Int> = MutableLiveData()
    val position: LiveData<Int> get() = positionState


    init {
        // Each callback overwrites the LiveData value, so observers see only the latest media info
        // and state reported by the handler.
        playerHandler.setMediaListener(object : PlayerCallback {
            override fun setPlayer(mediaInfo: MediaInfo) {
                mediaInfoState.value = mediaInfo

            }

            override fun onPlayerState(state: Int) {
                positionState.value = state
            }

        })

        // Both fields are seeded so observers and playPauseClick have a value before the first
        // callback arrives.
        mediaInfoState.value = MediaInfo()
        positionState.value = 0
    }



    fun playPauseClick(url: String) {
        viewModelScope.launch(dispatcher) {
            // Example: with path "a.mp3" current, a click for "a.mp3" stops playback and a click
            // for "b.mp3" plays it; a null mediaInfo never matches, so it plays.
            if (mediaInfo.value?.path == url) {
                playerHandler.stopPlayback()
            } else {
                playerHandler.play(url)
            }
        }
    }


    fun releasePlayer() {
        viewModelScope.launch(dispatcher) {
            playerHandler.stopPlayback()
        }
    }

    override fun onCleared() {
        super.onCleared()
        (dispatcher as? ExecutorCoroutineDispatcher)?.close()
    }
}
