package inbox

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.inbox.ArchivedMessagesRequest
import app.inbox.UnarchiveMessageRequest
import app.network.RequestCallback
import app.network.Result2
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.net.response.inbox.InboxItemResponse
import com.norlenor.BF365Shop.utils.ARCHIVE_PAGE_SIZE

/**
 * Archived conversations: loads them a page at a time and takes a conversation out of the
 * archive. Each request reports Loading, then Success or Error, on its own stream.
 */
class InboxViewModel : ViewModel() {

    private val _messages = MutableLiveData<Result2<Array<InboxItemResponse>>>()
    val messages: LiveData<Result2<Array<InboxItemResponse>>> get() = _messages

    private val _deleteResult = MutableLiveData<Result2<Any>>()
    val deleteResult: LiveData<Result2<Any>> get() = _deleteResult

    /**
     * Pages count from 0, ARCHIVE_PAGE_SIZE rows each.
     */
    fun loadMessages(stringGenerator: StatusMessageProvider, token: String, page: Int) {
        _messages.value = Result2.Loading
        ArchivedMessagesRequest(stringGenerator, token, page, ARCHIVE_PAGE_SIZE).run(object : RequestCallback {
            override fun onStart() {
            }

            override fun onData(response: Any?, fromCache: Boolean) {
                @Suppress("UNCHECKED_CAST")
                _messages.value = Result2.Success(response as Array<InboxItemResponse>)
            }

            override fun onFailure(code: Int, errorMessage: String?) {
                _messages.value = Result2.Error(code, errorMessage ?: "")
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * Takes the conversation of messageId out of the archive, so it is listed in the inbox again.
     */
    fun deleteMessage(stringGenerator: StatusMessageProvider, messageId: String) {
        _deleteResult.value = Result2.Loading
        UnarchiveMessageRequest(stringGenerator, messageId).run(object : RequestCallback {
            override fun onStart() {
            }

            override fun onData(response: Any?, fromCache: Boolean) {
                _deleteResult.value = Result2.Success(response ?: Unit)
            }

            override fun onFailure(code: Int, errorMessage: String?) {
                _deleteResult.value = Result2.Error(code, errorMessage ?: "")
            }

            override fun onFinish() {
            }
        })
    }
}
