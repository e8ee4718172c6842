/*
 * Robolectric tests drive the shop owner's inbox and chat screens against a local server that is
 * started and seeded before each test, with the app logged in as Amy (user 1001). Each test
 * launches or reaches a screen through AppDriver, clicks real views, lets time pass with
 * driver.run, and then checks two things: what the screen shows, and what the server holds as read
 * back through server(). The helpers find list rows by their exact text and force a RecyclerView
 * to lay out tall so that off-screen rows are bound. They also post as other users to create
 * incoming messages, and they read private fields by reflection to reach the refresh listener and
 * the voice recorder's file. JUnit builds a new instance for every test, so the driver field is
 * never shared between tests.
 */
package com.norlenor.BF365Shop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.norlenor.BF365Shop.R;
import com.norlenor.BF365Shop.activity.InboxChatActivity;
import com.norlenor.BF365Shop.model.inbox.Message;
import com.squareup.picasso.PicassoProvider;

import app.chat.MessageAdapter2;
import viewmodel.ChatViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import testing.AppDriver;

/** Inbox and chat: browse, page, refresh, search, archive, read and reply (text, photo, voice), block, orders, support chats. */
@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest {

    /**
     * A fresh driver for each test, because JUnit 4 creates a new test-class instance per test
     * method.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Runs before every test, so each test starts from the seeded conversations, and earlier
     * sends, archives or bans do not carry over through the seed.
     */
    @Before
    public void seed() {
        AppDriver.startServer();
        // The token given here is the same one server() reads with, so the checks on the server
        // see the same inbox as the app.
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        // The system installs the manifest's providers; Picasso's one gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** What the server holds, read as Amy. */
    private static String server(String path) throws Exception {
        // Returns the raw response body as one string; the tests check it with contains, indexOf
        // or regexes rather than parsing the JSON.
        return AppDriver.serverGet(path, "seed-token-amy");
    }

    private static Fragment shown(Activity activity) {
        // Whatever fragment currently fills the main container; the cast assumes the activity is a
        // FragmentActivity and throws ClassCastException otherwise.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static List<String> texts(Activity activity) {
        // Tests compare both membership and position in this list, for example that "Ben Lau"
        // comes before "Grace Ng".
        return AppDriver.visibleTexts(activity);
    }

    private Activity inbox() throws Exception {
        // Every test that starts at the inbox goes through this launch, after seed() has logged
        // Amy in.
        return driver.launch(6000);
    }

    /** Taps the row of the given name in a list and returns the activity then on top. */
    private Activity tapRow(RecyclerView list, String name) {
        // Polls up to 20 times, 500 ms apart, until the name appears among the list's currently
        // bound views; if it never appears, the loop simply ends and rowOf below fails with "no
        // row".
        for (int i = 0; i < 20 && !hasText(list, name); i++) driver.run(500);
        // rowOf lays the list out tall first, so a row below the screen can still be found and
        // clicked.
        RecyclerView.ViewHolder row = rowOf(list, name);
        row.itemView.performClick();
        return driver.run(3000);
    }

    private static RecyclerView.ViewHolder rowOf(RecyclerView list, String name) {
        // Without this tall layout, only rows on the first screen would exist as children, and a
        // name further down would be reported missing.
        showAll(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The first child in layout order whose subtree holds the exact text wins, so a name
            // that appears in two rows resolves to the upper one.
            if (hasText(child, name)) return list.getChildViewHolder(child);
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean hasText(View view, String text) {
        // Only a full, case-sensitive match counts: a row whose text is "Chloe Wong: hi" does not
        // match "Chloe Wong".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            // Depth-first search through nested layouts, stopping at the first match.
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    private Activity chatWith(String name) throws Exception {
        Activity main = inbox();
        // Opens the chat by tapping the customer's row in the main conversation list.
        Activity chat = tapRow(main.findViewById(R.id.defaultRecyclerView), name);
        assertTrue(String.valueOf(chat), chat instanceof InboxChatActivity);
        // Waits up to 40 × 250 ms for the first messages to bind; if none arrive it returns
        // anyway, and the caller's assertions then fail.
        for (int i = 0; i < 40 && AppDriver.chatTexts(chat).isEmpty(); i++) driver.run(250);
        return chat;
    }

    /** The side that the row of the given text stands on, with its time: "customer 10:05". */
    private static String sideOf(Activity chat, String text) {
        // Each chat row is read as side, text and time; the text must match exactly, and the first
        // matching row is used.
        for (String[] row : AppDriver.chatRows(chat)) if (row[1].equals(text)) return row[0] + " " + row[2];
        throw new AssertionError("not shown: " + text);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.edittext_message)).setText(text);
        // Setting the text first matters, because the send button's visibility follows the field's
        // content (see the blank-message test).
        chat.findViewById(R.id.button_send).performClick();
    }

    private static void confirmDialog() {
        // Fails the test if no dialog was opened or it has already closed, then accepts it with
        // the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Posts to the server with the given user's token, as that user's app would. */
    private static String post(String path, String token, String type, String form) throws Exception {
        // The token travels as a query parameter; the path is appended unencoded to the server's
        // base address.
        HttpURLConnection c = (HttpURLConnection) new URL(server.Server.base() + "/" + path + "?token=" + token).openConnection();
        // With output enabled, HttpURLConnection switches the request method to POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        // The body is written as UTF-8; the request is actually sent when the response stream is
        // opened below.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\A" delimiter makes the whole body one token, so the full response comes back
            // as one string, or "" when the body is empty; an error status makes getInputStream
            // throw, which fails the test.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    private static void sendAs(String token, String to, String text) throws Exception {
        // The message is form-encoded, so "Are you open on Friday?" goes out as
        // "Are+you+open+on+Friday%3F"; the server's reply is ignored.
        post("api_v1/android/2.0/4.1/send_private_message", token, "application/x-www-form-urlencoded",
                "receiver_id=" + to + "&message=" + java.net.URLEncoder.encode(text, "UTF-8"));
    }

    /** The unread count on the inbox tab, or "" when none shows. */
    private static String badge(Activity main) {
        // The badge is looked up through app.res.ResourceIds rather than R.
        TextView badge = main.findViewById(app.res.ResourceIds.badgeText);
        // A badge that is missing, GONE or INVISIBLE reads as "", so assertEquals("3", …) fails
        // both when no badge shows and when the count is wrong.
        return badge == null || badge.getVisibility() != View.VISIBLE ? "" : badge.getText().toString();
    }

    /** Lays the list out tall enough to bind every row, as scrolling to its end would. */
    private static void showAll(RecyclerView list) {
        // An exact 1080 × 20000 px measure makes the RecyclerView bind every row that fits in that
        // height, which can reach the end of the list and trigger its next-page load.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // Layout must follow measure for the children to be placed and bound.
        list.layout(0, 0, 1080, 20000);
    }

    private static File png(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // A 40 × 30 image filled with solid red, so every generated file is a valid, decodable
        // PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void browseListsTheConversationsAndTheUnreadFilterKeepsTheUnreadOnes() throws Exception {
        // Frank Lam's conversation is archived in the seed, so it must not appear in the default
        // list.
        Activity main = inbox();
        List<String> all = texts(main);
        assertTrue(all.toString(), all.contains("Grace Ng") && all.contains("Chloe Wong") && all.contains("Henry Cheung"));
        assertFalse("archived", all.contains("Frank Lam"));
        // The unread filter keeps Grace Ng and Emma Ho and drops David Lee and Support Team, which
        // the seed holds as read.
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
        // The name is typed on while the search for its first letter is still running.
        ((EditText) main.findViewById(R.id.searchEditText)).setText("c");
        ((EditText) main.findViewById(R.id.searchEditText)).setText("chloe");
        // Grace Ng matches the first search for "c", so if that slower result landed after the one
        // for "chloe", Grace Ng would show and the assertFalse below would fail.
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
        // Calls the swipe callback directly with the "default" tab, in place of a touch gesture,
        // on the bound holder of David Lee's row.
        inbox.new SwipeDeleteCallback("default").onSwiped(rowOf(list, "David Lee"), ItemTouchHelper.LEFT);
        driver.run(2000);
        assertFalse(texts(main).toString(), texts(main).contains("David Lee"));
        // The archive is checked on the server as well, so a row that is only removed from the
        // screen does not pass.
        assertTrue(server("api_v1/android/2.0/4/achived/message").contains("David Lee"));

        main.findViewById(R.id.archiveIcon).performClick();
        driver.run(2500);
        // The archive icon replaces the shown fragment with the archive screen, which lists the
        // new archive entry and the seeded one.
        InboxArchiveFragment archive = (InboxArchiveFragment) shown(main);
        List<String> archived = texts(main);
        assertTrue(archived.toString(), archived.contains("David Lee") && archived.contains("Frank Lam"));
        RecyclerView archivedList = archive.getView().findViewById(app.res.ResourceIds.recyclerView);
        // Swiping in the archive unarchives the row: it leaves this list and returns to the
        // server's inbox list.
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
        List<String> messages = AppDriver.chatTexts(chat);
        // The newest message comes first in the chat's data.
        assertEquals(messages.toString(), "See you on Wednesday!", messages.get(0));
        // The customer's messages stand on her side, the shop's on its own, each with its time.
        String[][] expected = {{"See you on Wednesday!", "customer"}, {"[photo]", "customer"}, {"Yes, Wednesday 11:00 is free.", "shop"}};
        for (String[] message : expected) {
            String side = sideOf(chat, message[0]);
            // Each side must be followed by a space and a non-empty time, for example "customer
            // 10:05".
            assertTrue(side, side.matches(message[1] + " \\S+.*"));
        }
    }

    @Test
    public void aTextReplyReachesTheServerAndShowsInTheChat() throws Exception {
        Activity chat = chatWith("Grace Ng");
        // The surrounding spaces are trimmed before sending: the server holds the text inside
        // quotes, the first chat row equals it, and the field is cleared afterwards.
        send(chat, "  Yes, it helps recovery.  ");
        driver.run(2000);
        assertTrue(server("api_v1/ios/2.0/confidential?urself=2005&page=0").contains("\"Yes, it helps recovery.\""));
        assertEquals("Yes, it helps recovery.", AppDriver.chatTexts(chat).get(0));
        // A refused send would show "Not sent", so its absence means the server accepted the
        // message.
        assertFalse(AppDriver.visibleTexts(chat).contains("Not sent"));
        String side = sideOf(chat, "Yes, it helps recovery.");
        assertTrue(side, side.startsWith("shop "));
        assertEquals("", ((EditText) chat.findViewById(R.id.edittext_message)).getText().toString());
    }

    @Test
    public void aMessageTheServerRefusesIsMarkedNotSent() throws Exception {
        JsonObject ban = new JsonObject();
        ban.addProperty("owner", "2005");
        ban.addProperty("user", "1001");
        // A ban row for shop owner 2005 and user 1001 is added before the chat opens, so the
        // server refuses Amy's messages in this conversation.
        AppDriver.table("bans").add(ban);
        Activity chat = chatWith("Grace Ng");
        send(chat, "Are you there?");
        driver.run(2000);
        // The refused message still shows at the top of the chat, marked "Not sent" instead of
        // being dropped.
        assertEquals("Are you there?", AppDriver.chatTexts(chat).get(0));
        assertTrue(AppDriver.visibleTexts(chat).toString(), AppDriver.visibleTexts(chat).contains("Not sent"));
    }

    @Test
    public void blockingAndUnblockingTheCustomer() throws Exception {
        Activity chat = chatWith("Grace Ng");
        // The follow button blocks once the confirmation is accepted.
        chat.findViewById(R.id.button_follow).performClick();
        confirmDialog();
        driver.run(3500);
        String inbox = server("api_v1/android/2.1/owner/4/primes");
        // The regex needs "isban":1 inside the same JSON object as Grace Ng's username ([^}]*
        // cannot cross a closing brace); (?s) lets the dots span newlines.
        assertTrue(inbox, inbox.matches("(?s).*\"username\":\"Grace Ng\"[^}]*\"isban\":1.*"));

        // While blocked, sending asks to unblock instead; unblocking lets the message through.
        send(chat, "Hello again");
        // Accepting this dialog unblocks the customer but does not send the pending text, which
        // the server check just below confirms.
        confirmDialog();
        driver.run(3500);
        assertFalse(server("api_v1/ios/2.0/confidential?urself=2005&page=0").contains("Hello again"));
        // Once unblocked, the same text goes straight through with no dialog.
        send(chat, "Hello again");
        driver.run(3500);
        assertTrue(server("api_v1/ios/2.0/confidential?urself=2005&page=0").contains("Hello again"));
    }

    @Test
    public void theSendButtonFollowsTheFieldAndABlankMessageIsNotSent() throws Exception {
        Activity chat = chatWith("Grace Ng");
        View sendButton = chat.findViewById(R.id.button_send);
        // The send button is hidden while the field is empty.
        assertEquals(View.GONE, sendButton.getVisibility());
        ((EditText) chat.findViewById(R.id.edittext_message)).setText("   ");
        // Three spaces already count as content for the buttons: send shows and the photo button
        // hides, even though the text would be blank once trimmed.
        assertEquals(View.VISIBLE, sendButton.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.button_photo).getVisibility());
        // Counts the pieces left by splitting on "message_id", which tracks how many messages the
        // server holds; two occurrences give three pieces.
        int before = server("api_v1/ios/2.0/confidential?urself=2005&page=0").split("message_id").length;
        List<String> rows = AppDriver.chatTexts(chat);
        sendButton.performClick();
        driver.run(2000);
        // Only spaces: no message is added or sent.
        assertEquals(rows, AppDriver.chatTexts(chat));
        assertEquals(before, server("api_v1/ios/2.0/confidential?urself=2005&page=0").split("message_id").length);
    }

    @Test
    public void theUnreadCountShowsOnTheInboxTabAndDropsWhenAChatIsRead() throws Exception {
        Activity main = inbox();
        // Three unread conversations in the seed.
        assertEquals("3", badge(main));
        Activity chat = tapRow(main.findViewById(R.id.defaultRecyclerView), "Grace Ng");
        // Going back from the chat, then pulling to refresh, reloads the count after the read.
        chat.findViewById(R.id.button_back).performClick();
        pull(main);
        assertEquals("2", badge(main));
        main.findViewById(R.id.unreadRadioButton).performClick();
        driver.run(500);
        assertFalse(texts(main).toString(), texts(main).contains("Grace Ng"));
        // The server's own unread count has dropped to 2 as well.
        assertTrue(server("api_v1/android/1.0/4/primes").contains("\"result\":2"));
    }

    @Test
    public void pullToRefreshBringsInANewConversation() throws Exception {
        Activity main = inbox();
        assertFalse(texts(main).contains("Ben Lau"));
        // Ben sends to Amy's user 1001 through the server, as his own app would.
        sendAs("seed-token-ben", "1001", "Are you open on Friday?");
        pull(main);
        List<String> texts = texts(main);
        // The new conversation must sit above Grace Ng, the top row in the seed, and show its
        // message preview.
        assertTrue(texts.toString(), texts.indexOf("Ben Lau") >= 0 && texts.indexOf("Ben Lau") < texts.indexOf("Grace Ng"));
        assertTrue(texts.toString(), texts.contains("Are you open on Friday?"));
        // Ben's unread conversation raises the badge from 3 to 4.
        assertEquals("4", badge(main));
    }

    @Test
    public void aLongChatIsReadPageByPage() throws Exception {
        // Twenty-five notes from Amy to Grace's user 2005, so together with the seeded question
        // her chat holds 26 messages.
        for (int i = 1; i <= 25; i++) sendAs("seed-token-amy", "2005", "Note " + i);
        Activity chat = chatWith("Grace Ng");
        List<String> first = AppDriver.chatTexts(chat);
        // The first page holds 20 messages, newest first, so "Note 25" leads.
        assertEquals(first.toString(), 20, first.size());
        assertEquals("Note 25", first.get(0));
        // Scrolling to the end of the first page asks for the next one.
        showAll(chat.findViewById(R.id.list_messages));
        driver.run(2500);
        List<String> all = AppDriver.chatTexts(chat);
        // 20 + 6 = 26: the second page brings Note 1 to Note 5 and the oldest message, which ends
        // the list.
        assertEquals(all.toString(), 26, all.size());
        assertEquals("Is the back massage suitable after sport?", all.get(25));
    }

    @Test
    public void photoRepliesFromTheGalleryAndTheCameraReachTheServer() throws Exception {
        Activity chat = chatWith("Chloe Wong");
        // The more button starts a picker for a result; the test answers it with the Uri of a PNG
        // written to the cache.
        chat.findViewById(R.id.button_more).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        Uri picked = Uri.fromFile(png(chat.getCacheDir(), "picked.png"));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        driver.run(3000);

        // The camera permission is granted first, so the photo button launches the capture intent.
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        chat.findViewById(R.id.button_photo).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera app writes the photo where it was asked to.
        Uri output = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The photo is written under cache/captured, using the name from the output Uri's last
        // path segment.
        png(new File(chat.getCacheDir(), "captured"), output.getLastPathSegment());
        // The result carries no data because the photo is already at the output Uri.
        shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK, null);
        driver.run(3000);

        String held = server("api_v1/ios/2.0/confidential?urself=2001&page=0");
        // Counts objects sent by user 1001 whose photo_attachment is an http URL; [^{}]* keeps the
        // sender and the attachment within the same object.
        java.util.regex.Matcher photos = java.util.regex.Pattern.compile("\"sender_id\":\"1001\"[^{}]*\"photo_attachment\":\"http[^\"]+\"").matcher(held);
        int count = 0;
        while (photos.find()) count++;
        // Exactly two: one from the gallery and one from the camera.
        assertEquals(held, 2, count);
        // Both show as photos on the shop's side; neither is marked as failed.
        List<String[]> rows = AppDriver.chatRows(chat);
        for (String[] row : rows.subList(0, 2)) assertEquals(String.join(" ", row), "shop [photo]", row[0] + " " + row[1]);
        for (Object m : ((MessageAdapter2) ((RecyclerView) chat.findViewById(R.id.list_messages)).getAdapter()).getData().subList(0, 2)) {
            // Neither of the two newest adapter items carries the error id that marks a failed
            // send.
            assertFalse(Message.MESSAGE_ERROR_ID.equals(((Message) m).getMessageId()));
        }
    }

    @Test
    public void aVoiceMessageIsRecordedSentAndPlayedBack() throws Exception {
        Activity chat = chatWith("Chloe Wong");
        // The record-audio permission is granted first, so the attach button opens the voice
        // panel.
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.button_attach).performClick();
        driver.run(2500);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_back).getVisibility());
        // The microphone fills the file the recorder was given.
        Object recorder = field(new ViewModelProvider((FragmentActivity) chat).get(ChatViewModel.class), "voiceRecorder");
        File take = (File) field(recorder, "outputFile");
        try (FileOutputStream out = new FileOutputStream(take)) {
            // Robolectric has no microphone, so 2048 zero bytes stand in the file the recorder
            // would fill.
            out.write(new byte[2048]);
        }
        // The record button ends the recording and sends the file.
        chat.findViewById(R.id.button_record).performClick();
        driver.run(3000);
        String held = server("api_v1/ios/2.0/confidential?urself=2001&page=0");
        // The body must start with an object that holds a nested object and then an
        // audio_attachment URL under /files/voice-.
        assertTrue(held, held.matches("(?s)^\\[\\{[^{]*\\{[^}]*\\}[^}]*\"audio_attachment\":\"http[^\"]*/files/voice-.*"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.box_voice).getVisibility());

        // Playing it back loads it into the player and the row follows the playback.
        Message sent = (Message) ((MessageAdapter2) ((RecyclerView) chat.findViewById(R.id.list_messages)).getAdapter()).getData().get(0);
        // Registers a 60000 ms duration with no preparation delay for the sent URL, so the shadow
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sent.getAudioAttachment()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        RecyclerView list = chat.findViewById(R.id.list_messages);
        showAll(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The play button is the visible ImageView whose tag is the very Message object (identity,
        // not equals).
        find(row, v -> v instanceof android.widget.ImageView && v.getTag() == sent).performClick();
        driver.run(1500);
        // Laid out again so the row rebinds with the player's state.
        showAll(list);
        row = list.findViewHolderForAdapterPosition(0).itemView;
        // A progress bar whose maximum equals the 60000 ms duration shows that the row follows the
        // playback.
        assertTrue(find(row, v -> v instanceof android.widget.ProgressBar && ((android.widget.ProgressBar) v).getMax() == 60000) != null);
    }

    @Test
    public void aFirstPageFailureOpensTheNetworkErrorScreenAndTryAgainReloads() throws Exception {
        Activity main = inbox();
        RecyclerView list = main.findViewById(R.id.defaultRecyclerView);
        // The row is found while the server is still up, before it is stopped.
        RecyclerView.ViewHolder row = rowOf(list, "Chloe Wong");
        server.Server.stop();
        row.itemView.performClick();
        // run(0) returns the chat just started; the longer run then reaches the error screen once
        // the first page fails.
        Activity chat = driver.run(0);
        Activity error = driver.run(2500);
        assertTrue(String.valueOf(error), error instanceof com.norlenor.BF365Shop.activity.NetworkErrorActivity);
        assertTrue(texts(error).toString(), texts(error).contains("Try again"));
        // The server is back before the retry, so the reload can succeed.
        server.Server.ensureStarted();
        error.findViewById(app.res.ResourceIds.backButton).performClick();
        assertTrue(error.isFinishing());
        // Hands the error screen's result code to the chat, as the system would when the finishing
        // activity returns.
        shadowOf(chat).receiveResult(new Intent(chat, com.norlenor.BF365Shop.activity.NetworkErrorActivity.class),
                shadowOf(error).getResultCode(), null);
        driver.run(2500);
        // The chat has reloaded its first page after the retry.
        assertEquals("See you on Wednesday!", AppDriver.chatTexts(chat).get(0));
    }

    @Test
    public void theHeaderOpensTheCustomersOrders() throws Exception {
        Activity chat = chatWith("Chloe Wong");
        // Tapping the customer's name opens her orders.
        chat.findViewById(R.id.user_name).performClick();
        Activity orders = driver.run(3000);
        List<String> texts = texts(orders);
        assertTrue(texts.toString(), texts.contains("#880006") && texts.contains("#880001") && texts.contains("Chloe Wong"));
        // Order 880002 must not be listed for Chloe Wong.
        assertFalse(texts.toString(), texts.contains("#880002"));
    }

    @Test
    public void anOrderOfTheStripOpensItsDetail() throws Exception {
        Activity chat = chatWith("Chloe Wong");
        // Order rows in the chat's strip are found by their exact text, "Order 880006".
        Activity detail = tapRow(chat.findViewById(R.id.list_orders), "Order 880006");
        assertTrue(String.valueOf(detail), detail instanceof com.norlenor.BF365Shop.activity.OrderDetailActivity);
        assertTrue(texts(detail).toString(), texts(detail).contains("Order no. 880006"));
    }

    @Test
    public void customerServiceInTheFaqOpensAChatWithSupport() throws Exception {
        Activity main = inbox();
        // Support is reached through the shop-info tab, then the FAQ, then customer service, then
        // the chat option.
        main.findViewById(R.id.navShopInfo).performClick();
        driver.run(1500);
        main.findViewById(app.res.ResourceIds.faqButton).performClick();
        Activity faq = driver.run(2500);
        faq.findViewById(app.res.ResourceIds.customerServiceButton).performClick();
        Activity contact = driver.run(2500);
        contact.findViewById(R.id.chatContainer).performClick();
        Activity chat = driver.run(3000);
        assertTrue(String.valueOf(chat), chat instanceof InboxChatActivity);
        assertTrue(texts(chat).toString(), texts(chat).contains("Support Team"));
        assertEquals("Welcome! Ask us anything about your shop.", AppDriver.chatTexts(chat).get(0));
        send(chat, "How do I open bookings?");
        driver.run(2000);
        // The support conversation lives under user 1000 on the server.
        assertTrue(server("api_v1/ios/2.0/confidential?urself=1000&page=0").contains("How do I open bookings?"));
    }

    @Test
    public void theNextPageOfConversationsFollowsTheFirst() throws Exception {
        // Thirteen conversations: the first page holds twelve, and the list's end in reach loads
        // the rest after the last one shown.
        List<String> texts = texts(inbox());
        String[] order = {"Grace Ng", "Chloe Wong", "Emma Ho", "David Lee", "Henry Cheung", "Support Team", "Ivy Chan",
                "Jack Ho", "Kelly Lau", "Leo Wong", "Mandy Yip", "Nick Tse", "Olivia Lee"};
        for (int i = 0; i < order.length; i++) {
            // Each name appears exactly once, so no conversation is repeated where the two pages
            // meet.
            assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, order[i]));
            // Strict order, so the thirteenth, Olivia Lee, must come after Nick Tse on the
            // appended page.
            if (i > 0) assertTrue(texts.toString(), texts.indexOf(order[i - 1]) < texts.indexOf(order[i]));
        }
    }

    @Test
    public void applyingInTheBookingSettingsOpensAChatWithSupport() throws Exception {
        // Shop 102 has its services; its other settings are filled in and it is the current shop.
        post("api_v1/shop/3.0/6.1.4.2/place/102/other_settings", "seed-token-amy", "application/json",
                "{\"payment_method\":3,\"preparation_time\":[],\"free_cancellation_time\":[]}");
        // Makes shop 102 the current shop on the server, and the preference below does the same in
        // the app.
        server("api_v1/android/102/switch_shop.jsp");
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", 0).edit()
                .putString("user_placeid", "102").apply();
        Activity main = inbox();
        main.findViewById(R.id.navShopInfo).performClick();
        driver.run(1500);
        main.findViewById(app.res.ResourceIds.myShopButton).performClick();
        Activity top = driver.run(2500);
        top.findViewById(app.res.ResourceIds.layoutBookingSetting).performClick();
        top = driver.run(3000);
        View apply = top.findViewById(app.res.ResourceIds.btnBooking);
        // The apply button is enabled only with the settings posted above in place.
        assertTrue(apply.isEnabled());
        apply.performClick();
        Activity chat = driver.run(3000);
        assertTrue(String.valueOf(chat), chat instanceof InboxChatActivity);
        assertTrue(texts(chat).toString(), texts(chat).contains("Support Team"));
        // The request is written for the owner, who sends it as it is.
        String asked = ((EditText) chat.findViewById(R.id.edittext_message)).getText().toString();
        // The support chat opens with the request already written into the message field.
        assertFalse(asked.isEmpty());
        chat.findViewById(R.id.button_send).performClick();
        driver.run(2000);
        String held = server("api_v1/ios/2.0/confidential?urself=1000&page=0");
        // The response must start with an object, and the sent request must appear before the
        // seeded "Welcome!" message, that is, newest first.
        assertTrue(held, held.startsWith("[{") && held.indexOf("\"message\":\"" + asked + "\"") >= 0 && held.indexOf("\"message\":\"" + asked + "\"") < held.indexOf("Welcome!"));
        assertEquals(asked, AppDriver.chatTexts(chat).get(0));
    }

    @Test
    public void aCustomerBlockedBeforeShowsAsBlockedAndSendingAsksToUnblockFirst() throws Exception {
        Activity chat = chatWith("Henry Cheung");
        // Henry Cheung is blocked in the seed, so the follow button reads "Unblock".
        assertEquals("Unblock", ((TextView) chat.findViewById(R.id.button_follow)).getText().toString());
        send(chat, "Sorry to hear that");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // Declining the unblock dialog keeps the customer blocked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.run(1500);
        assertFalse(server("api_v1/ios/2.0/confidential?urself=2006&page=0").contains("Sorry to hear that"));
        // Nothing reaches the server, and the typed text stays in the field.
        assertEquals("Sorry to hear that", ((EditText) chat.findViewById(R.id.edittext_message)).getText().toString());
    }

    /** The user pulls the list down: the layout hands the gesture to its refresh listener. */
    private void pull(Activity main) throws Exception {
        // Reads SwipeRefreshLayout's private listener and calls onRefresh directly, as a pull-down
        // gesture would.
        Object listener = field(main.findViewById(R.id.refreshLayout), "mListener");
        ((SwipeRefreshLayout.OnRefreshListener) listener).onRefresh();
        driver.run(2500);
    }

    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        // Climbs from the object's class to the first class that declares the name; a field in a
        // subclass hides one with the same name in its parent.
        while (type.getSuperclass() != null && java.util.Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
            type = type.getSuperclass();
        }
        // When no class declares the name, the search stops at the top class and this throws
        // NoSuchFieldException.
        java.lang.reflect.Field f = type.getDeclaredField(name);
        // Private fields need setAccessible before get.
        f.setAccessible(true);
        return f.get(owner);
    }

    private static View find(View view, java.util.function.Predicate<View> test) {
        // A view matches only while VISIBLE, but the children of a hidden layout are still
        // searched.
        if (view.getVisibility() == View.VISIBLE && test.test(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        // Returns null when nothing matches, which the progress-bar check relies on.
        return null;
    }
}
