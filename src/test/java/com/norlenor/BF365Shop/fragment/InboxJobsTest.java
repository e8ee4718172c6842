package com.norlenor.BF365Shop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.R;
import com.norlenor.BF365Shop.activity.InboxChatActivity;
import com.norlenor.BF365Shop.model.inbox.Message;
import com.squareup.picasso.PicassoProvider;

import app.chat.MessageAdapter2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import testing.AppDriver;

/** Inbox and chat: browse, search, archive, read and reply, block and unblock. */
@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        AppDriver.startServer();
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        // The system installs the manifest's providers; Picasso's one gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** What the server holds, read as Amy. */
    private static String server(String path) throws Exception {
        URL url = new URL(server.Server.base() + "/" + path + (path.contains("?") ? "&" : "?") + "token=seed-token-amy");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    private static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static List<String> texts(Activity activity) {
        return AppDriver.visibleTexts(activity);
    }

    private Activity inbox() throws Exception {
        return driver.launch(6000);
    }

    /** Taps the row of the given name in a list and returns the activity then on top. */
    private Activity tapRow(RecyclerView list, String name) {
        for (int i = 0; i < 20 && !hasText(list, name); i++) driver.run(500);
        RecyclerView.ViewHolder row = rowOf(list, name);
        row.itemView.performClick();
        return driver.run(3000);
    }

    private static RecyclerView.ViewHolder rowOf(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (hasText(child, name)) return list.getChildViewHolder(child);
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    private Activity chatWith(String name) throws Exception {
        Activity main = inbox();
        Activity chat = tapRow(main.findViewById(R.id.defaultRecyclerView), name);
        assertTrue(String.valueOf(chat), chat instanceof InboxChatActivity);
        return chat;
    }

    /** The texts of the chat's messages, newest first. */
    private static List<String> messages(Activity chat) {
        List<String> out = new java.util.ArrayList<>();
        RecyclerView list = chat.findViewById(R.id.list_messages);
        for (Object m : ((MessageAdapter2) list.getAdapter()).getData()) out.add(((Message) m).getMessage());
        return out;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.edittext_message)).setText(text);
        chat.findViewById(R.id.button_send).performClick();
    }

    private static void confirmDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void browseListsTheConversationsAndTheUnreadFilterKeepsTheUnreadOnes() throws Exception {
        Activity main = inbox();
        List<String> all = texts(main);
        assertTrue(all.toString(), all.contains("Grace Ng") && all.contains("Chloe Wong") && all.contains("Henry Cheung"));
        assertFalse("archived", all.contains("Frank Lam"));
        main.findViewById(R.id.unreadRadioButton).performClick();
        driver.run(500);
        List<String> unread = texts(main);
        assertTrue(unread.toString(), unread.contains("Grace Ng") && unread.contains("Emma Ho"));
        assertFalse(unread.toString(), unread.contains("David Lee") || unread.contains("Support Team"));
    }

    @Test
    public void searchByNameAndAnEmptyKeywordBringsBackTheList() throws Exception {
        Activity main = inbox();
        main.findViewById(R.id.searchIcon).performClick();
        ((EditText) main.findViewById(R.id.searchEditText)).setText("chloe");
        driver.run(2000);
        List<String> found = texts(main);
        assertTrue(found.toString(), found.contains("Chloe Wong"));
        assertFalse(found.toString(), found.contains("Grace Ng"));
        ((EditText) main.findViewById(R.id.searchEditText)).setText("");
        driver.run(2000);
        assertTrue(texts(main).toString(), texts(main).contains("Grace Ng") && texts(main).contains("Chloe Wong"));
    }

    @Test
    public void swipingArchivesAConversationAndTheArchiveUnarchivesIt() throws Exception {
        Activity main = inbox();
        InboxFragment inbox = (InboxFragment) shown(main);
        RecyclerView list = main.findViewById(R.id.defaultRecyclerView);
        inbox.new SwipeDeleteCallback("default").onSwiped(rowOf(list, "David Lee"), ItemTouchHelper.LEFT);
        driver.run(2000);
        assertFalse(texts(main).toString(), texts(main).contains("David Lee"));
        assertTrue(server("api_v1/android/2.0/4/achived/message").contains("David Lee"));

        main.findViewById(R.id.archiveIcon).performClick();
        driver.run(2500);
        InboxArchiveFragment archive = (InboxArchiveFragment) shown(main);
        List<String> archived = texts(main);
        assertTrue(archived.toString(), archived.contains("David Lee") && archived.contains("Frank Lam"));
        RecyclerView archivedList = archive.getView().findViewById(app.res.ResourceIds.recyclerView);
        archive.new SwipeCallback().onSwiped(rowOf(archivedList, "Frank Lam"), ItemTouchHelper.LEFT);
        driver.run(2000);
        assertFalse(texts(main).toString(), texts(main).contains("Frank Lam"));
        assertTrue(server("api_v1/android/2.1/owner/4/primes").contains("Frank Lam"));
    }

    @Test
    public void openingAChatShowsTheCustomerAndTheMessages() throws Exception {
        Activity chat = chatWith("Chloe Wong");
        List<String> texts = texts(chat);
        assertTrue(texts.toString(), texts.contains("Chloe Wong"));
        List<String> messages = messages(chat);
        assertEquals(messages.toString(), "See you on Wednesday!", messages.get(0));
        assertTrue(messages.toString(), messages.contains("Yes, Wednesday 11:00 is free."));
    }

    @Test
    public void aTextReplyReachesTheServerAndShowsInTheChat() throws Exception {
        Activity chat = chatWith("Grace Ng");
        send(chat, "  Yes, it helps recovery.  ");
        driver.run(2000);
        assertTrue(server("api_v1/ios/2.0/confidential?urself=2005&page=0").contains("\"Yes, it helps recovery.\""));
        assertEquals("Yes, it helps recovery.", messages(chat).get(0));
        assertEquals("", ((EditText) chat.findViewById(R.id.edittext_message)).getText().toString());
    }

    @Test
    public void blockingAndUnblockingTheCustomer() throws Exception {
        Activity chat = chatWith("Grace Ng");
        chat.findViewById(R.id.button_follow).performClick();
        confirmDialog();
        driver.run(3500);
        String inbox = server("api_v1/android/2.1/owner/4/primes");
        assertTrue(inbox, inbox.matches("(?s).*\"username\":\"Grace Ng\"[^}]*\"isban\":1.*"));

        // While blocked, sending asks to unblock instead; unblocking lets the message through.
        send(chat, "Hello again");
        confirmDialog();
        driver.run(3500);
        assertFalse(server("api_v1/ios/2.0/confidential?urself=2005&page=0").contains("Hello again"));
        send(chat, "Hello again");
        driver.run(3500);
        assertTrue(server("api_v1/ios/2.0/confidential?urself=2005&page=0").contains("Hello again"));
    }

    @Test
    public void theSendButtonFollowsTheFieldAndABlankMessageIsRefusedByTheServer() throws Exception {
        Activity chat = chatWith("Grace Ng");
        View sendButton = chat.findViewById(R.id.button_send);
        assertEquals(View.GONE, sendButton.getVisibility());
        ((EditText) chat.findViewById(R.id.edittext_message)).setText("   ");
        assertEquals(View.VISIBLE, sendButton.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.button_photo).getVisibility());
        int before = server("api_v1/ios/2.0/confidential?urself=2005&page=0").split("message_id").length;
        sendButton.performClick();
        driver.run(2000);
        // Sent without a text, the message is refused and marked as failed for a retry.
        RecyclerView list = chat.findViewById(R.id.list_messages);
        assertEquals(Message.MESSAGE_ERROR_ID, ((Message) ((MessageAdapter2) list.getAdapter()).getData().get(0)).getMessageId());
        assertEquals(before, server("api_v1/ios/2.0/confidential?urself=2005&page=0").split("message_id").length);
        assertEquals(View.GONE, sendButton.getVisibility());
    }
}
