/*
 * Shows a paged list of archived inbox conversations. It reloads from the first page whenever the
 * message badge turns visible, opens a chat when a row is tapped and deletes a conversation when a
 * row is swiped left. restartLoading resets the paging state and calls loadPage, which asks the
 * view model for one page. Results arrive through the messages LiveData in handleMessagesResult,
 * which replaces or extends dataArchived, the list the adapter reads from. A swipe stores the row
 * in swipedPosition and requests deletion, and handleDeleteResult then removes or restores that
 * row.
 */
package com.norlenor.BF365Shop.fragment

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import inbox.InboxViewModel
import app.network.Result2
import app.notification.NotificationHelper
import prefs.PreferenceStore
import app.res.DimenIds
import app.res.DrawableIds
import app.res.ResourceIds
import app.res.StringIds
import app.ui.adapter.LoadMoreFooter
import app.databinding.InboxArchiveBinding
import com.norlenor.BF365Shop.activity.InboxChatActivity
import com.norlenor.BF365Shop.adapter.MessageAdapter
import com.norlenor.BF365Shop.net.response.inbox.InboxItemResponse
import com.norlenor.BF365Shop.utils.isDuplicateResult
import com.norlenor.BF365Shop.utils.isFullPage
import com.chad.library.adapter.base.BaseViewHolder

class InboxArchiveFragment : BaseFragment2() {

    /**
     * Created on first access and scoped to this fragment, so it survives view recreation.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(InboxViewModel::class.java) }
    private var binding: InboxArchiveBinding? = null
    private lateinit var notificationProvider: NotificationHelper

    // Furthest distance a row may be swiped to the left.
    private var swipeThreshold = 0
    /**
     * Page of the request in flight; the handlers compare it with 0 to choose between full-screen
     * handling and the load-more footer.
     */
    private var requestedPage = 0
    /**
     * Last page that came back full; the load-more listener asks for this plus one.
     */
    private var lastLoadedPage = 0
    /**
     * Set in loadPage and cleared on Success or Error, so only one page request is in flight at a
     * time.
     */
    private var loading = false
    /**
     * message_id of the first item in the last accepted page, passed to isDuplicateResult to spot
     * a repeated answer.
     */
    private var lastMessageId: String? = null
    private var token = ""

    /**
     * The adapter holds this same list, so every change here must be followed by a notify call.
     */
    private val dataArchived = ArrayList<InboxItemResponse>()
    private val adapter = MessageAdapter(dataArchived, MessageAdapter.TypeMessage.TYPE_UNARCHIVE)
    /**
     * -1 means no delete is pending; any other value is the adapter position waiting for the
     * delete result.
     */
    private var swipedPosition = -1

    private val notificationListener = object : NotificationHelper.BadgeListener {
        override fun onNotificationCountChanged(count: Int, visible: Boolean) = Unit

        // The count is ignored; only a visible badge triggers a full reload from page 0.
        override fun onMessageCountChanged(count: Int, visible: Boolean) {
            if (visible) restartLoading()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so it outlives the view; restartLoading guards
        // against a missing binding.
        notificationProvider = NotificationHelper.getInstance(requireActivity())
        notificationProvider.addListener(notificationListener)
        AppStartup.onFragmentCreated()

        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        // For example, a width of 1080 px and a margin of 120 px give a threshold of 960 px.
        swipeThreshold = metrics.widthPixels - resources.getDimensionPixelSize(DimenIds.swipeMargin)
    }

    override fun onViewsReady() {
        super.onViewsReady()
        // loadPage refuses to request anything until this token is set.
        token = PreferenceStore.getInstance().getString(requireContext(), "userDetails", "tokenKey")
        // Bound to viewLifecycleOwner, so the handlers stop receiving results once the view is
        // destroyed.
        viewModel.messages.observe(viewLifecycleOwner, Observer(::handleMessagesResult))
        viewModel.deleteResult.observe(viewLifecycleOwner, Observer(::handleDeleteResult))
        restartLoading()
    }

    override fun bindViews() {
        super.bindViews()
        setTitleRes(StringIds.inboxArchiveTitle)
        requireBinding().recyclerView.adapter = adapter
        adapter.setLoadMoreView(LoadMoreFooter())
        ItemTouchHelper(SwipeCallback()).attachToRecyclerView(requireBinding().recyclerView)
        adapter.setOnItemClickListener { _, _, position ->
            val inbox = dataArchived[position]
            if (inbox.newinbox > 0) {
                adapter.updateUnreadCount(position, 0)
                // Takes this row's unread count off the shared badge and passes false, the value
                // for which this fragment's listener does not reload.
                notificationProvider.setMessageCount(notificationProvider.getMessageCount() - inbox.newinbox, false)
            }
            startActivity(Intent(context, InboxChatActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putString("com.bookfun.member.FRIEND_AVATAR_EXTRA", inbox.avatar)
                    putInt("com.bookfun.member.FRIEND_ID_EXTRA", inbox.opponent)
                    putString("com.bookfun.member.FRIEND_NAME_EXTRA", inbox.username)
                })
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the addListener call in onCreate.
        notificationProvider.removeListener(notificationListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any requireBinding call after this point throws.
        binding = null
    }

    override fun retryLoad() = restartLoading()

    private fun handleMessagesResult(result: Result2<Array<InboxItemResponse>>) {
        when (result) {
            is Result2.Loading -> if (requestedPage == 0) setLoadingVisible(true)
            is Result2.Success -> {
                loading = false
                setLoadingVisible(false)
                val data = result.data
                val firstMessageId = data.firstOrNull()?.message_id
                // A duplicate is neither stored nor counted as a loaded page, and it ends paging
                // below.
                val duplicate = isDuplicateResult(requestedPage, firstMessageId, lastMessageId)
                if (!duplicate) {
                    // Page 0 replaces the list; later pages are appended.
                    if (requestedPage == 0) dataArchived.clear()
                    dataArchived.addAll(data)
                    adapter.notifyDataSetChanged()
                    lastMessageId = firstMessageId
                }
                showEmptyState(dataArchived.isEmpty())
                // A short or duplicate page ends load-more. Otherwise the page is recorded, so
                // after a full page 2 the next request asks for page 3.
                if (duplicate || !isFullPage(data.size)) adapter.loadMoreEnd(true)
                else {
                    lastLoadedPage = requestedPage
                    adapter.loadMoreComplete()
                }
            }
            is Result2.Error -> {
                loading = false
                setLoadingVisible(false)
                // A first-page failure goes to handleError; a later page only marks the footer as
                // failed so the user can retry it.
                if (requestedPage == 0) handleError(result) else adapter.loadMoreFail()
            }
        }
    }

    private fun handleDeleteResult(result: Result2<*>) {
        when (result) {
            is Result2.Loading -> setLoadingVisible(true)
            is Result2.Success -> {
                setLoadingVisible(false)
                // Without a pending position a Success only hides the spinner.
                if (swipedPosition != -1) {
                    adapter.remove(swipedPosition)
                    swipedPosition = -1
                    if (adapter.itemCount == 0) showEmptyState(true)
                }
            }
            is Result2.Error -> {
                setLoadingVisible(false)
                if (swipedPosition != -1) {
                    // Rebinding the row draws it back in place after it was swiped away.
                    adapter.notifyItemChanged(swipedPosition)
                    swipedPosition = -1
                }
                handleError(result)
            }
        }
    }

    private fun restartLoading() {
        // This returns without loading while there is no binding, which includes badge callbacks
        // that arrive after onDestroyView clears it.
        val recyclerView = binding?.recyclerView ?: return
        // The load-more lambda reads lastLoadedPage each time it fires, so resetting it here
        // restarts paging from page 1.
        lastLoadedPage = 0
        lastMessageId = null
        adapter.setOnLoadMoreListener({ loadPage(lastLoadedPage + 1) }, recyclerView)
        loadPage(0)
    }

    private fun loadPage(page: Int) {
        if (token.isEmpty() || loading) return
        loading = true
        requestedPage = page
        // The result is delivered to handleMessagesResult through the messages observer.
        viewModel.loadMessages(stringProvider, token, page)
    }

    private fun handleError(error: Result2.Error) {
        // Codes 998 and 999 switch to the full error view instead of a toast.
        if (error.errorCode == 999 || error.errorCode == 998) {
            // The error view offers a retry, which calls retryLoad.
            showErrorView()
        } else {
            showToast(error.errorMessage)
        }
    }

    private fun showEmptyState(empty: Boolean) {
        when {
            empty -> {
                // Empty: only the empty view is shown.
                requireBinding().emptyView.visibility = View.VISIBLE
                requireBinding().recyclerView.visibility = View.GONE
                requireBinding().loadingIndicator.visibility = View.GONE
            }
            else -> {
                requireBinding().emptyView.visibility = View.GONE
                requireBinding().recyclerView.visibility = View.VISIBLE
                requireBinding().loadingIndicator.visibility = View.VISIBLE
            }
        }
    }

    /**
     * This throws if it is called while binding is null, before createContentView or after onDestroyView.
     */
    private fun requireBinding(): InboxArchiveBinding = binding!!
    private fun requireViewModel(): InboxViewModel = viewModel

    inner class SwipeCallback : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Kept until handleDeleteResult removes or restores this row.
            swipedPosition = viewHolder.absoluteAdapterPosition
            (adapter.getItem(swipedPosition) as InboxItemResponse?)?.message_id?.let { requireViewModel().deleteMessage(stringProvider, it) }
        }

        override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // The cast requires the adapter's holders to be BaseViewHolder.
            val base = (viewHolder as BaseViewHolder)
            val view = base.getView<View>(ResourceIds.itemContent)
            val delete = base.getView<View>(ResourceIds.itemSwipeAction)
            // A left swipe stops at swipeThreshold.
            val translatedX = if (dX < 0) {
                // A left drag reveals the delete view behind the row content.
                delete.visibility = View.VISIBLE
                view.setBackgroundResource(DrawableIds.swipeItemBackground)
                // With a threshold of 960, dX -1000 becomes -960 and dX -500 stays -500.
                if (kotlin.math.abs(dX) > swipeThreshold) -swipeThreshold.toFloat() else dX
            } else {
                view.setBackgroundColor(Color.WHITE)
                dX
            }
            // Only the content view is translated, so the delete view beneath stays still and is
            // uncovered.
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(canvas, recyclerView, view, translatedX, dY, actionState, isCurrentlyActive)
        }

        /**
         * Runs after a swipe ends or is cancelled and restores the white background and the
         * content view's position.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            val view = (viewHolder as BaseViewHolder)
                .getView<View>(ResourceIds.itemContent)
            view.setBackgroundColor(Color.WHITE)
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(view)
        }
    }

    override fun createContentView(
        inflater: android.view.LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root itself.
        binding = InboxArchiveBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

}
