/*
 * Runs a one-to-one chat screen with a single friend, whose id, name and avatar come from the
 * launching intent and are later replaced by the server's header. onCreate binds views, reads the
 * extras, wires ChatViewModel observers and fires three requests for messages, header and orders.
 * Each request reports back through a static callback class that reaches the activity via
 * getActivity and skips its work when that returns null. Text, photos and voice recordings are all
 * built by sendMessage, shown at the top of the list at once and then posted, and SendCallback
 * later stamps a server id or an error id on that same Message object. chatAdapter and pageIndex
 * are shared state that initChatObservers resets, and a local broadcast for this friend triggers a
 * refresh of the newest page.
 */
package com.norlenor.BF365Shop.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.MessageAdapter2;
import app.chat.OrderAdapter;
import common.ExtraBundle;
import camera.CameraCapture;
import imageloader.DefaultImageLoader;
import app.inbox.BanUserRequest;
import app.inbox.ConfidentialMessagesRequest;
import app.inbox.PersonInboxRequest;
import app.inbox.SendMessageRequest;
import app.inbox.UnbanUserRequest;
import app.notification.NotificationHelper;
import order.GetOrdersRequest;
import permission.ActivityPermissionHelper;
import permission.PermissionHelper;
import res.R;
import viewer.ImageViewer;
import viewmodel.ChatViewModel;
import event.Event;

import com.norlenor.BF365Shop.fragment.OrderListFragment;
import com.norlenor.BF365Shop.media.MediaInfo;
import com.norlenor.BF365Shop.media.RecordState;
import com.norlenor.BF365Shop.model.inbox.HeaderInbox;
import com.norlenor.BF365Shop.model.inbox.Message;
import com.norlenor.BF365Shop.model.inbox.SendMessageResponse;
import com.norlenor.BF365Shop.net.response.CommonResponse;
import com.norlenor.BF365Shop.net.response.order.GetOrdersResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.DateUtils;
import com.norlenor.BF365Shop.utils.ImageCompressTask;
import com.norlenor.BF365Shop.utils.Logger2;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kotlin.Pair;

public class InboxChatActivity extends BaseActivity {
    
    /**
     * Held so anonymous listeners and helpers can receive the activity as a Context without
     * writing InboxChatActivity.this.
     */
    private final Context context = this;
    
    private EditText inputField;
    private TextView headerView, nameText;
    private TextView followButton, profileButton;
    private RecyclerView messageList, orderList;
    private LinearLayout orderContainer;
    private ImageView avatarImage;
    private ImageView sendButton, photoButton, moreButton, attachButton;
    
    private View recordingView, idleView, recordButton, cancelButton;
    private TextView durationText;
    /**
     * Both are read from the "userDetails" preferences in onCreate and default to "0"; tokenKey is
     * passed only to the ban and unban requests.
     */
    private String currentUserId, tokenKey;
    private MessageAdapter2 chatAdapter;
    /**
     * Zero-based page of older messages; initChatObservers sets it to 0 and only loadNextPage
     * raises it.
     */
    private int pageIndex;
    
    /**
     * Mirrors the ban flag for this friend; while it is true, onSendClick opens the unblock dialog
     * instead of sending text.
     */
    private boolean isBanned;
    /**
     * Empty unless the ref_pid extra supplies a value; it is sent with every SendMessageRequest.
     */
    private String refPid = "";
    private String friendAvatar;
    private String friendName = "";
    /**
     * Stays 0 when the intent has no extras; its string form goes into every request, and it is
     * matched against incoming broadcasts.
     */
    private int friendId;
    /**
     * Null when the owner extra is absent; when set, messages and header are loaded for this id
     * instead of the signed-in user (see getTargetUserId).
     */
    private String ownerId;
    private PermissionHelper permissionHelper;
    
    private ChatViewModel viewModel;
    /**
     * Lives as long as the activity so onActivityResult can read the path of the photo it started.
     */
    private final CameraCapture cameraCapture = new CameraCapture();
    
    /**
     * Registered in onCreate and unregistered in onDestroy through the local broadcast manager. A
     * broadcast naming another friend is ignored, and so is one without the friend extra (read as
     * 0) while friendId is non-zero.
     */
    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("com.bookfun.member.FRIEND_ID_EXTRA", 0) == friendId) {
                // Fetches page 0 and merges only unseen messages at the top instead of rebuilding
                // the list.
                loadMessages(InboxChatActivity.RequestType.GET_NEWEST);
            }
        }
    };
    /**
     * One listener shared by five views, told apart by identity: more opens the gallery, photo
     * opens the camera, attach asks the view model to start recording, and cancel or record set a
     * record state and then stop recording.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == moreButton) {
                InboxChatActivity.this.openGallery();
            } else if (v == photoButton) {
                InboxChatActivity.this.openCamera();
            } else if (v == attachButton) {
                InboxChatActivity.this.viewModel.requestRecord();
            } else if (v == cancelButton) {
                // The state is set first, so it is already in place when stopRecording runs.
                InboxChatActivity.this.viewModel.setRecordState(RecordState.PREPARE_TO_CANCEL);
                InboxChatActivity.this.viewModel.stopRecording();
            } else if (v == recordButton) {
                InboxChatActivity.this.viewModel.setRecordState(RecordState.PREPARE_TO_SEND);
                InboxChatActivity.this.viewModel.stopRecording();
            }
        }
    };
    /**
     * Receives the compressed images from ImageCompressTask for both camera shots and gallery
     * picks.
     */
    private final ImageCompressTask.ImageCompressListener compressListener = new ImageCompressTask.ImageCompressListener() {
        @Override
        public void onCompressStart() {
        }
        
        @Override
        public void onImagesReady(List results) {
            // Only the first compressed file is sent; an empty result sends nothing, and any
            // further files are dropped.
            if (results.size() > 0) {
                InboxChatActivity.this.sendMessage((File) results.get(0), null, null);
            }
        }
    };
    private final MessageAdapter2.MessageActionListener messageActionListener = new MessageAdapter2.MessageActionListener() {
        @Override
        public void onPhotoClick(Message message) {
            // A link that does not start with http is treated as a local file path, such as the
            // absolute path sendMessage stores for a photo sent from this device.
            final String link = message.getPhotoAttachment();
            final Uri uri = !link.startsWith("http") && !link.startsWith("https") ? Uri.fromFile(new File(link)) : Uri.parse(link);
            // The sender label is "You" whenever the sender id differs from the friend id, so
            // every message not from the friend shows as the user's own.
            ImageViewer.with(InboxChatActivity.this).setImageLoader(new DefaultImageLoader())
                    .show(new Uri[]{uri}, 0,
                    !TextUtils.equals(String.valueOf(InboxChatActivity.this.friendId), message.getSenderId()) ?
                            "You" :
                            InboxChatActivity.this.friendName, message.getDate() + " " + message.getTime(),
                    new ArrayList(), false);
        }
        
        @Override
        public void onAudioClick(Message message) {
            InboxChatActivity.this.viewModel.playAudio(message.getAudioAttachment());
        }
        
        // Retries a failed send with the same Message object: the error id is cleared and the list
        // redrawn before postMessage sends it again, and SendCallback then stamps the new id or
        // error on that object.
        @Override
        public void onErrorClick(Message message) {
            message.setMessageId(null);
            InboxChatActivity.this.chatAdapter.notifyDataSetChanged();
            InboxChatActivity.this.postMessage(message);
        }
    };
    /**
     * Kotlin function type expected by OrderAdapter; openOrderDetail returns kotlin.Unit to match
     * it.
     */
    private final kotlin.jvm.functions.Function1 orderClickListener = orderid -> InboxChatActivity.this.openOrderDetail((String) orderid);
    
    private void followUser() {
        Logger2.log("follow", "followed user");
    }
    
    // region networking
    private void loadMessages(InboxChatActivity.RequestType requestType) {
        // GET_NEWEST always asks for page 0, while INIT and APPEND ask for pageIndex. The page
        // also goes to MessagesCallback, which uses it to choose between replacing and appending
        // and to pick the failure path. Example: after two scrolls pageIndex is 2, so APPEND asks
        // for page 2 but a broadcast refresh still asks for page 0.
        final int targetPage;
        if (requestType == InboxChatActivity.RequestType.GET_NEWEST) {
            targetPage = 0;
        } else {
            targetPage = this.pageIndex;
        }
        // Messages are loaded for getTargetUserId, which may be the owner instead of the signed-in
        // user.
        new ConfidentialMessagesRequest(this.stringProvider, this.getTargetUserId(),
                String.valueOf(this.friendId), targetPage)
                .run(new InboxChatActivity.MessagesCallback(this, targetPage, requestType));
    }
    
    private void loadHeader() {
        new PersonInboxRequest(this.stringProvider, this.getTargetUserId(),
                String.valueOf(this.friendId))
                .run(new InboxChatActivity.HeaderCallback(this));
    }
    
    private void loadBlockStatus() {
        // Requests the friend's orders for showOrders; the ban flag arrives with the header in
        // applyHeader.
        new GetOrdersRequest(this.stringProvider, String.valueOf(this.friendId))
                .run(new InboxChatActivity.OrdersCallback(this));
    }
    // endregion networking
    
    // region hide
    private void readIntentExtras2() {
        // Without extras, friendId becomes 0 and the avatar empty, while friendName, refPid and
        // ownerId keep whatever values they already had.
        final Intent intent = this.getIntent();
        final Bundle bundle = intent.getExtras();
        int id = 0;
        String avatar = "";
        if (bundle != null) {
            id = bundle.getInt("com.bookfun.member.FRIEND_ID_EXTRA", 0);
            avatar = bundle.getString("com.bookfun.member.FRIEND_AVATAR_EXTRA", "");
            this.friendName = bundle.getString("com.bookfun.member.FRIEND_NAME_EXTRA", "");
            this.refPid = bundle.getString("ref_pid", "");
            String owner;
            // A missing owner extra leaves ownerId null, which getTargetUserId treats the same as
            // empty.
            if (bundle.containsKey("com.bookfun.member.OWNER_ID_EXTRA")) {
                owner = bundle.getString("com.bookfun.member.OWNER_ID_EXTRA");
            } else {
                owner = null;
            }
            this.ownerId = owner;
            // Clears notifications stored under this friend's id as the chat opens.
            NotificationHelper.getInstance(this.context).cancelStoredNotifications(String.valueOf(id));
        }
        
        this.friendId = id;
        this.friendAvatar = avatar;
        // Shows the intent's name and avatar at once; applyHeader replaces both when the header
        // arrives.
        this.showName();
        this.loadAvatar();
    }
    
    private String getTargetUserId() {
        // Example: with ownerId null or "" the signed-in uid is used; with ownerId "57" requests
        // go out for "57".
        return TextUtils.isEmpty(this.ownerId) ? this.currentUserId : this.ownerId;
    }
    
    private void openProfile() {
        // Opens OrderListFragment with the friend's id and name as arguments.
        ExtraBundle extras = new ExtraBundle();
        extras.putString("USER_ID_EXTRA_KEY", String.valueOf(this.friendId));
        extras.putString("USER_NAME", this.friendName);
        this.openFragmentWithArgs(OrderListFragment.class, extras, Boolean.TRUE, 0, null);
    }
    
    private void handleMessages(int page, Message[] messages, InboxChatActivity.RequestType requestType) {
        // Copied into a LinkedList because the list from Arrays.asList does not support the
        // iterator removal done below.
        final LinkedList<Message> newMessages = new LinkedList<>(Arrays.asList(messages));
        if (requestType == RequestType.GET_NEWEST) {
            // Each incoming message is compared by id against every shown row; one matching any
            // row, including a sent message whose id SendCallback has stamped, is removed.
            final Iterator<Message> newIterator = newMessages.iterator();
            
            // drop messages that are already shown
            while (newIterator.hasNext()) {
                final Message newMessage = newIterator.next();
                for (Object item : this.chatAdapter.getData()) {
                    final Message oldMessage = (Message) item;
                    if (TextUtils.equals(newMessage.getMessageId(), oldMessage.getMessageId())) {
                        newIterator.remove();
                        break;
                    }
                }
            }
            
            // The survivors go above the existing rows and the list scrolls to the top; pageIndex
            // is left unchanged.
            this.chatAdapter.addData(0, newMessages);
            this.chatAdapter.notifyItemChanged(newMessages.size());
            this.messageList.scrollToPosition(0);
            return;
        }
        
        // Page 0 replaces the list, so INIT after onResultOk or onNewIntent never keeps stale rows.
        // Later pages append below.
        if (page == 0) {
            this.chatAdapter.setNewData(newMessages);
        } else {
            this.chatAdapter.addData(newMessages);
        }
        
        // A page of 20 keeps loading more open; a page of 13 is shorter than 20, so loadMoreEnd is
        // called.
        this.chatAdapter.loadMoreComplete();
        if (newMessages.size() < 20) {
            this.chatAdapter.loadMoreEnd(true);
        }
    }
    
    private void showOrders(GetOrdersResponse response) {
        // At most three orders are shown: five orders show the first three, two show both, and
        // none hides the container. The container is made visible first, so only the empty case
        // ends hidden.
        final List<GetOrdersResponse.Order> orders = response.getResult().getOrders();
        final int count = orders.size();
        this.orderContainer.setVisibility(View.VISIBLE);
        OrderAdapter adapter;
        if (count > 3) {
            adapter = new OrderAdapter(orders.subList(0, 3));
            adapter.setOnItemClick(this.orderClickListener);
            this.orderList.setAdapter(adapter);
        } else if (count > 0) {
            adapter = new OrderAdapter(orders);
            adapter.setOnItemClick(this.orderClickListener);
            this.orderList.setAdapter(adapter);
        } else {
            this.orderContainer.setVisibility(View.GONE);
        }
    }
    
    private void applyHeader(HeaderInbox headerInbox) {
        // Server values overwrite the intent's name and avatar; any non-zero isBanned counts as
        // banned.
        this.friendAvatar = headerInbox.getAvatar();
        this.friendName = headerInbox.getUserName();
        this.loadAvatar();
        this.showName();
        this.applyBanState(headerInbox.isBanned() != 0);
    }
    
    private void refreshAdapter() {
        // Full redraw used by SendCallback after it changes a message id in place.
        this.chatAdapter.notifyDataSetChanged();
    }
    
    private void updateCount(Integer integer) {
        // Forwards the view model's playback progress to the adapter.
        this.chatAdapter.setPlayProgress(integer);
    }
    /**
     * Wires followButton to onBlockClick and profileButton to onFollowClick, so the first toggles
     * blocking and the second only logs.
     */
    private void bindHeaderViews() {
        this.followButton = (TextView) this.findViewById(R.id.button_follow);
        this.profileButton = (TextView) this.findViewById(R.id.button_profile);
        this.followButton.setOnClickListener((View.OnClickListener) (v -> InboxChatActivity.this.onBlockClick(v)));
        this.profileButton.setOnClickListener((View.OnClickListener) (v -> InboxChatActivity.this.onFollowClick(v)));
    }
    // endregion hide
    
    // region override
    @Override
    protected void onResultOk() {
        // INIT asks for pageIndex, which is 0 unless older pages have been loaded since the last
        // initChatObservers.
        super.onResultOk();
        this.loadMessages(InboxChatActivity.RequestType.INIT);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 128 is handled, as a camera capture whose file path
        // cameraCapture kept.
        if (resultCode == RESULT_OK && requestCode == 128) {
            List images = new ArrayList();
            // The captured file goes through ImageCompressTask with 1024 and 1024 as size
            // arguments, and compressListener sends the first result.
            images.add(new File(this.cameraCapture.getCapturedPath()));
            (new ImageCompressTask(this.context, this.compressListener, 1024, 1024)).execute(images);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(this.newMessageReceiver, new IntentFilter("com.bookfun.member.NEW_MESSAGE_ACTION"));
        // Record-permission answers for this helper come back through onRequestPermissionsResult
        // with code 10.
        this.permissionHelper = new ActivityPermissionHelper(this, android.Manifest.permission.RECORD_AUDIO);
        this.registerPicker(1);
        // The view model survives configuration changes and holds the recording and playback state
        // observed below.
        this.viewModel = (ChatViewModel) new ViewModelProvider(this).get(ChatViewModel.class);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar_broadcasts);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        SharedPreferences preferences = this.getSharedPreferences("userDetails", 0);
        this.currentUserId = preferences.getString("uid", "0");
        this.tokenKey = preferences.getString("tokenKey", "0");
        // Must run before loadHeader, whose callback restyles followButton through applyBanState.
        this.bindHeaderViews();
        this.nameText = (TextView) this.findViewById(R.id.user_name);
        // The name opens the profile through onAvatarClick and the avatar through onNameClick;
        // both end in openProfile.
        this.nameText.setOnClickListener((View.OnClickListener) (v -> InboxChatActivity.this.onAvatarClick(v)));
        this.avatarImage = (ImageView) this.findViewById(R.id.user_avatar);
        this.avatarImage.setOnClickListener((View.OnClickListener) (v -> InboxChatActivity.this.onNameClick(v)));
        this.sendButton = (ImageView) this.findViewById(R.id.button_send);
        this.inputField = (EditText) this.findViewById(R.id.edittext_message);
        this.orderContainer = (LinearLayout) this.findViewById(R.id.layout_orders);
        this.orderList = (RecyclerView) this.findViewById(R.id.list_orders);
        this.headerView = (TextView) this.findViewById(R.id.quick_name);
        this.messageList = (RecyclerView) this.findViewById(R.id.list_messages);
        this.photoButton = (ImageView) this.findViewById(R.id.button_photo);
        this.moreButton = (ImageView) this.findViewById(R.id.button_more);
        this.attachButton = (ImageView) this.findViewById(R.id.button_attach);
        this.photoButton.setOnClickListener(this.clickListener);
        this.moreButton.setOnClickListener(this.clickListener);
        this.recordingView = this.findViewById(R.id.voice_back);
        this.durationText = (TextView) this.findViewById(R.id.duration_voice);
        this.recordButton = this.findViewById(R.id.button_record);
        this.cancelButton = this.findViewById(R.id.button_cancel);
        this.idleView = this.findViewById(R.id.box_voice);
        this.attachButton.setOnClickListener(this.clickListener);
        this.recordButton.setOnClickListener(this.clickListener);
        this.cancelButton.setOnClickListener(this.clickListener);
        this.messageList.setLayoutManager(new LinearLayoutManager(this));
        // Send shows only while the field has text, and empty text brings back photo and more.
        // Spaces alone count as text here, though onSendClick trims them and sends nothing.
        this.inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (InboxChatActivity.this.inputField.getText().toString().equals("")) {
                    InboxChatActivity.this.sendButton.setVisibility(View.GONE);
                    InboxChatActivity.this.photoButton.setVisibility(View.VISIBLE);
                    InboxChatActivity.this.moreButton.setVisibility(View.VISIBLE);
                } else {
                    InboxChatActivity.this.sendButton.setVisibility(View.VISIBLE);
                    InboxChatActivity.this.photoButton.setVisibility(View.GONE);
                    InboxChatActivity.this.moreButton.setVisibility(View.GONE);
                }
            }
        });
        ImageButton backButton = (ImageButton) this.findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InboxChatActivity.this.onBackPressed();
            }
        });
        this.sendButton.setOnClickListener((View.OnClickListener) (v -> InboxChatActivity.this.onSendClick(v)));
        this.headerView.setOnClickListener((View.OnClickListener) (v -> InboxChatActivity.this.onHeaderClick(v)));
        
        // Extras are read before initChatObservers, which builds the adapter from friendId and
        // friendAvatar, and before the requests that use friendId.
        this.readIntentExtras2();
        this.initChatObservers();
        this.loadHeader();
        this.loadBlockStatus();
        
        // Runs after initChatObservers, which clears the input, so the default availability text
        // is not wiped.
        this.showBookingDefault();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(this.newMessageReceiver);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so readIntentExtras2 and showBookingDefault read
        // the current extras. The message list is rebuilt from page 0, and the header and orders
        // are reloaded.
        this.setIntent(intent);
        this.readIntentExtras2();
        // initChatObservers builds a fresh adapter, so responses still pending for the old one
        // fail MessagesCallback's adapter check and are ignored.
        this.initChatObservers();
        this.loadHeader();
        this.loadBlockStatus();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the record-permission request code is forwarded to the helper.
        if (requestCode == 10) {
            this.permissionHelper.onResult(grantResults);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback and discards any recording in progress: the cancel
        // state is set before stopping, as the cancel button does.
        this.viewModel.stopPlayback();
        this.viewModel.setRecordState(RecordState.PREPARE_TO_CANCEL);
        this.viewModel.stopRecording();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_inbox_chat;
    }
    
    /**
     * Gallery picks take the same compression path as camera shots; a new list copied from the
     * selection is passed to the task.
     */
    @Override
    protected void onImagesSelected(List selected) {
        (new ImageCompressTask(this.context, this.compressListener, 1024, 1024)).execute(new ArrayList(selected));
    }
    // endregion override
    
    // region listeners
    private kotlin.Unit openOrderDetail(String orderid) {
        // The order id travels inside a nested Bundle under the "bundle" extra, not as a top-level
        // extra.
        final Intent intent = new Intent(this, OrderDetailActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("orderid", orderid);
        intent.putExtra("bundle", bundle);
        this.startActivity(intent);
        return kotlin.Unit.INSTANCE;
    }
    
    private void onAvatarClick(View v) {
        this.openProfile();
    }
    
    private void onNameClick(View v) {
        this.openProfile();
    }
    
    private void onSendClick(View v) {
        // Trimmed text is sent and the field cleared; input of only spaces is ignored and left in
        // the field. While banned, nothing is sent and the unblock dialog opens.
        if (!this.isBanned) {
            final String body = this.inputField.getText().toString().trim();
            if (!TextUtils.isEmpty(body)) {
                this.sendMessage(null, body, null);
                this.inputField.getText().clear();
            }
        } else {
            this.showBlockDialog(false);
        }
    }
    
    private void onHeaderClick(View v) {
        this.openProfile();
    }
    
    private void onBlockClick(View v) {
        // Offers to block when not banned and to unblock when banned.
        this.showBlockDialog(!this.isBanned);
    }
    
    private void onFollowClick(View v) {
        this.followUser();
    }
    
    private void onBlockDialogChoice(boolean blockRequest, DialogInterface dialogInterface, int which) {
        // The mode fixed when the dialog opened decides the request, not isBanned at the time of
        // the tap.
        if (blockRequest) {
            this.blockUser();
        } else {
            this.unblockUser();
        }
    }
    
    private void onRecordStateChanged(RecordState state) {
        // Only IDLE is handled here; the recording panel is shown by onRecordPermission, not by a
        // state change.
        if (state == RecordState.IDLE) {
            this.idleView.setVisibility(View.VISIBLE);
            this.recordingView.setVisibility(View.INVISIBLE);
        }
    }
    
    private void loadNextPage() {
        // pageIndex is raised before the request and is not lowered if the request fails.
        ++this.pageIndex;
        this.loadMessages(RequestType.APPEND);
    }
    
    private void onRecordPermission(Event event) {
        // An event already acted on, delivered again to an observer added later, starts nothing.
        if (event.getContentIfNotHandled() == null) {
            return;
        }
        // When granted, recording starts and the idle panel is swapped for the recording panel;
        // otherwise a permission request with code 10 is made.
        if (this.permissionHelper.isGranted()) {
            this.viewModel.startRecording(this);
            this.idleView.setVisibility(View.INVISIBLE);
            this.recordingView.setVisibility(View.VISIBLE);
        } else {
            this.permissionHelper.request(10, true, 0L, null);
        }
        
    }
    
    private void showRecordTime(Long seconds) {
        // Converts whole seconds to milliseconds for the formatter; 75 seconds become 75000 ms.
        this.durationText.setText(DateUtils.formatMinutesSeconds(seconds.longValue() * DateUtils.MILLIS_PER_SECOND));
    }
    
    private void sendRecording(Event event) {
        final Pair pair = (Pair) event.getContentIfNotHandled();
        // A recording already sent is not sent again when an observer added later receives it.
        if (pair == null) {
            return;
        }
        // The pair carries the recorded file first and its duration second, cast to File and
        // Integer.
        this.sendMessage(null, null, new AttachmentInfo((File) pair.getFirst(), (Integer) pair.getSecond()));
    }
    
    private void updateRecordLevel(MediaInfo mediaInfo) {
        // Passes the view model's media info to the adapter's audio player.
        this.chatAdapter.setAudioPlayer(mediaInfo);
    }
    // endregion listeners
    
    // region initialization
    private void initChatObservers() {
        // Resets paging and replaces the adapter, dropping every earlier row; send is hidden and
        // the input cleared.
        this.pageIndex = 0;
        this.chatAdapter = new MessageAdapter2(this.messageActionListener, String.valueOf(this.friendId), this.friendAvatar);
        // The adapter calls loadNextPage when it needs older messages for this list.
        this.chatAdapter.setOnLoadMoreListener(this::loadNextPage, this.messageList);
        this.messageList.setAdapter(this.chatAdapter);
        this.sendButton.setVisibility(View.GONE);
        this.inputField.setText("");
        // Observers are added with this activity as owner on every call, so a second call adds a
        // second set; the Event wrappers stop one-off actions from repeating.
        this.viewModel.getRecordRequest().observe(this, event -> this.onRecordPermission((Event) event));
        this.viewModel.getRecordDuration().observe(this, duration -> this.showRecordTime((Long) duration));
        this.viewModel.getRecordedFile().observe(this, event -> this.sendRecording((Event) event));
        this.viewModel.getMediaInfo().observe(this, mediaInfo -> this.updateRecordLevel((MediaInfo) mediaInfo));
        this.viewModel.getPlayProgress().observe(this, percent -> this.updateCount((Integer) percent));
        this.viewModel.getRecordState().observe(this, state -> this.onRecordStateChanged((RecordState) state));
        // pageIndex was just reset, so this first request is for page 0 and replaces the list.
        this.loadMessages(RequestType.INIT);
    }
    
    private void showBookingDefault() {
        BaseBundle extras = this.getIntent().getExtras();
        // The availability text is filled only when the boolean extra is present and true.
        if (extras != null && extras.getBoolean("com.bookfun.member.FRIEND_BOOKING_DEFAULT", false)) {
            this.inputField.setText(this.getString(R.string.str_menu_availability));
        }
    }
    // endregion initialization
    
    // region messages
    private void postMessage(Message message) {
        // ownerId is sent as it stands and may be null; refPid is empty unless the intent gave
        // one.
        new SendMessageRequest(this.stringProvider, String.valueOf(this.friendId), this.ownerId, message, this.refPid)
                .run(new InboxChatActivity.SendCallback(this, message));
    }
    
    private void sendMessage(File image, String body, InboxChatActivity.AttachmentInfo audio) {
        // One Message can carry any mix of a photo path, an audio path with duration, and text,
        // each only when given; empty text is left unset. Example: a voice note with pair (file,
        // 12) gives an audio path and duration 12, with no text or photo.
        final Message message = new Message();
        if (image != null) {
            message.setPhotoAttachment(image.getAbsolutePath());
        }
        
        if (audio != null) {
            message.setAudioAttachment(audio.file.getAbsolutePath());
            message.setDuration(audio.duration);
        }
        
        if (!TextUtils.isEmpty(body)) {
            message.setMessage(body);
        }
        
        // Date and time come from the device clock, and the message has no id until SendCallback
        // sets one.
        message.setDate(DateUtils.getTodayDate());
        message.setTime(DateUtils.getCurrentTime());
        // Inserted at index 0, the top of the list, before the network call so it shows at once.
        this.chatAdapter.addData(0, message);
        this.chatAdapter.notifyDataSetChanged();
        this.postMessage(message);
    }
    // endregion messages
    
    // region ui
    private void loadAvatar() {
        // A null or empty avatar shows the default drawable; otherwise Picasso loads the link with
        // that drawable as placeholder.
        if (!TextUtils.isEmpty(this.friendAvatar)) {
            Picasso.get().load(this.friendAvatar)
                    .placeholder(R.drawable.avatar)
                    .into(this.avatarImage);
        } else {
            this.avatarImage.setImageResource(R.drawable.avatar);
        }
        
    }
    
    private void showName() {
        this.nameText.setText(this.friendName);
    }
    
    private void unblockUser() {
        // Uses the stored token key; BlockCallback with false clears the ban state on success.
        new UnbanUserRequest(String.valueOf(this.friendId), this.tokenKey, this.stringProvider)
                .run(new InboxChatActivity.BlockCallback(this, false));
    }
    
    private void applyBanState(boolean banned) {
        // The only place isBanned changes; it also restyles followButton with unban text and plain
        // style when banned, block text and follow style otherwise.
        this.isBanned = banned;
        this.followButton.setText(this.isBanned ? R.string.button_unban_user : R.string.button_block_user);
        this.followButton.setBackgroundResource(this.isBanned ? R.drawable.button_raised_plain : R.drawable.button_follow);
        this.followButton.setTextColor(this.getResources().getColor(this.isBanned ? R.color.color_primary : R.color.white));
    }
    
    private void blockUser() {
        // BlockCallback with true sets the ban state on success.
        new BanUserRequest(String.valueOf(this.friendId), this.tokenKey, this.stringProvider)
                .run(new InboxChatActivity.BlockCallback(this, true));
    }
    
    private void showBlockDialog(boolean isBlock) {
        // Title and message both insert friendName through String.format; the positive button
        // passes isBlock to onBlockDialogChoice, and cancel only dismisses.
        new AlertDialog.Builder(this)
                .setTitle(String.format(this.getString(isBlock ? R.string.dialog_block_title :
                                R.string.dialog_unblock_title),
                        this.friendName))
                .setMessage(isBlock ? R.string.dialog_block_message :
                        R.string.dialog_unblock_message)
                .setMessage(String.format(this.getString(isBlock ? R.string.dialog_block_message :
                                R.string.dialog_unblock_message),
                        this.friendName))
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(isBlock ? R.string.button_block_user : R.string.button_unban_user,
                        (dialog, which) -> this.onBlockDialogChoice(isBlock, dialog, which))
                .create()
                .show();
    }
    // endregion ui
    
    // region attachments
    private void openGallery() {
        // Opens the base activity's image picker.
        this.pickImage();
    }
    
    private void openCamera() {
        // Captures go to a "captured" folder in the app cache, created if it is missing.
        final File captureFolder = new File(this.getCacheDir().getAbsolutePath(), "captured");
        captureFolder.mkdirs();
        this.cameraCapture.capture(this, captureFolder.getAbsolutePath());
    }
    // endregion attachments
    
    // region callbacks
    private enum RequestType {
        /**
         * INIT loads pageIndex with base start handling, APPEND loads the next older page quietly,
         * and GET_NEWEST reloads page 0 and merges at the top.
         */
        INIT,
        APPEND,
        GET_NEWEST
    }
    
    /**
     * Casts the response to GetOrdersResponse and hands it to showOrders; failures get only the
     * base handling.
     */
    private static class OrdersCallback extends BaseCallback {
        protected OrdersCallback(InboxChatActivity activity) {
            super(activity);
        }
        
        public void onOrdersSuccess(GetOrdersResponse response, boolean isFirstTime) {
            final InboxChatActivity activity = (InboxChatActivity) this.getActivity();
            if (activity != null) {
                activity.showOrders(response);
            }
            
        }
        
        @Override
        public void onData(Object response, boolean isFirstTime) {
            this.onOrdersSuccess((GetOrdersResponse) response, isFirstTime);
        }
        
        @Override
        public void onFailure(int statusCode, String errorMessage) {
            super.onFailure(statusCode, errorMessage);
        }
    }
    
    /**
     * Empty start, failure and finish overrides replace the base handling, so a failed header load
     * keeps the intent's name, avatar and the current ban state.
     */
    private static class HeaderCallback extends BaseCallback {
        protected HeaderCallback(InboxChatActivity activity) {
            super(activity);
        }
        
        public void onHeaderSuccess(HeaderInbox headerInbox, boolean isFirstTime) {
            final InboxChatActivity activity = (InboxChatActivity) this.getActivity();
            if (activity != null) {
                activity.applyHeader(headerInbox);
            }
            
        }
        
        @Override
        public void onStart() {
        }
        
        @Override
        public void onData(Object response, boolean isFirstTime) {
            this.onHeaderSuccess((HeaderInbox) response, isFirstTime);
        }
        
        @Override
        public void onFailure(int statusCode, String errorMessage) {
        }
        
        @Override
        public void onFinish() {
        }
    }
    
    private static class MessagesCallback extends BaseCallback {
        private final int page;
        private final InboxChatActivity.RequestType requestType;
        /**
         * The adapter in use when the request began; responses are applied only while it is still
         * the activity's adapter.
         */
        private final MessageAdapter2 adapter;
        
        protected MessagesCallback(InboxChatActivity activity, int page, InboxChatActivity.RequestType requestType) {
            super(activity);
            this.page = page;
            this.requestType = requestType;
            this.adapter = activity.chatAdapter;
        }
        
        public void onMessagesSuccess(Message[] messages, boolean isFirstTime) {
            final InboxChatActivity activity = (InboxChatActivity) this.getActivity();
            if (activity != null && activity.chatAdapter == this.adapter) {
                activity.handleMessages(this.page, messages, this.requestType);
                if (isFirstTime) {
                    AppUiUtils.handleErrorCode(activity, "0");
                }
            }
            
        }
        
        @Override
        public void onStart() {
            // Only INIT runs the base start handling; APPEND and GET_NEWEST load without it.
            if (this.requestType == InboxChatActivity.RequestType.INIT) {
                super.onStart();
            }
            
        }
        
        @Override
        public void onData(Object response, boolean isFirstTime) {
            this.onMessagesSuccess((Message[]) response, isFirstTime);
        }
        
        @Override
        public void onFailure(int statusCode, String errorMessage) {
            InboxChatActivity activity = (InboxChatActivity) this.getActivity();
            if (activity != null && activity.chatAdapter == this.adapter) {
                // GET_NEWEST also uses page 0, so a failed refresh opens the network error screen
                // as INIT does. onResultOk then reloads from INIT.
                if (this.page == 0) {
                    activity.openNetworkError();
                } else {
                    // A failed older page gets base failure handling and ends load-more, while
                    // pageIndex stays advanced.
                    super.onFailure(statusCode, errorMessage);
                    activity.chatAdapter.loadMoreEnd(true);
                }
            }
            
        }
        
    }
    
    private static class SendCallback extends BaseCallback {
        /**
         * The same Message that sendMessage put in the list, edited in place so its row changes
         * without a lookup.
         */
        private final Message message;
        
        SendCallback(InboxChatActivity activity, Message message) {
            super(activity);
            this.message = message;
        }
        
        public void onSendSuccess(SendMessageResponse response, boolean isFirstTime) {
            // A negative error field counts as failure even though the call succeeded; otherwise
            // the server's msgid becomes the id, which later lets GET_NEWEST drop the server's
            // copy.
            if (response.error < 0) {
                this.message.setMessageId(Message.MESSAGE_ERROR_ID);
            } else {
                this.message.setMessageId(response.msgid);
            }
            
            InboxChatActivity activity = (InboxChatActivity) this.getActivity();
            if (activity != null) {
                activity.refreshAdapter();
            }
            
        }
        
        @Override
        public void onStart() {
        }
        
        @Override
        public void onData(Object response, boolean isFirstTime) {
            this.onSendSuccess((SendMessageResponse) response, isFirstTime);
        }
        
        @Override
        public void onFailure(int statusCode, String errorMessage) {
            super.onFailure(statusCode, errorMessage);
            // A network failure marks the row with the error id, the same as a negative error
            // field.
            this.message.setMessageId(Message.MESSAGE_ERROR_ID);
            InboxChatActivity activity = (InboxChatActivity) this.getActivity();
            if (activity != null) {
                activity.refreshAdapter();
            }
            
        }
        
        @Override
        public void onFinish() {
        }
    }
    
    private static class BlockCallback extends BaseCallback {
        /**
         * The requested state, applied on success instead of a value read from the response; only
         * unblocking shows a toast. Failures fall to BaseCallback and leave the ban state
         * unchanged.
         */
        private final boolean blockRequest;
        
        BlockCallback(InboxChatActivity activity, boolean blockRequest) {
            super(activity);
            this.blockRequest = blockRequest;
        }
        
        public void onCommonSuccess(CommonResponse commonResponse, boolean isFirstTime) {
            InboxChatActivity activity = (InboxChatActivity) this.getActivity();
            if (activity != null) {
                activity.applyBanState(blockRequest);
                if (!this.blockRequest) {
                    activity.showToast(activity.getString(R.string.s_unblock_user_success));
                }
            }
            
        }
        
        @Override
        public void onData(Object response, boolean isFirstTime) {
            this.onCommonSuccess((CommonResponse) response, isFirstTime);
        }
    }
    
    /**
     * Pairs a recorded file with its duration; equality and hashing both use the same two-element
     * array, so instances with equal File and duration are equal and hash alike.
     */
    static final class AttachmentInfo {
        private final File file;
        private final int duration;
        
        AttachmentInfo(File file, int duration) {
            this.file = file;
            this.duration = duration;
        }
        
        private boolean isSameAttachment(Object o) {
            if (o == null) {
                return false;
            } else {
                Class otherClass = o.getClass();
                // Exact class match instead of instanceof; the class is final, so both give the
                // same answer.
                if (InboxChatActivity.AttachmentInfo.class != otherClass) {
                    return false;
                } else {
                    InboxChatActivity.AttachmentInfo other = (InboxChatActivity.AttachmentInfo) o;
                    return Arrays.equals(this.fields(), other.fields());
                }
            }
        }
        
        private Object[] fields() {
            return new Object[]{this.file, this.duration};
        }
        
        @Override
        public final boolean equals(Object o) {
            return this.isSameAttachment(o);
        }
        
        @Override
        public final int hashCode() {
            return Arrays.hashCode(this.fields());
        }
        
        @Override
        public final String toString() {
            return "AttachmentInfo[file=" + this.file + ", duration=" + this.duration + "]";
        }
    }
    // endregion callbacks
}
