/*
 * Drives the owner-side review screens end to end under Robolectric against a locally started
 * server with seeded tables. Each test logs in, writes the current shop id into the "userDetails"
 * preferences, walks from the main screen into the review list, and from there into the detail,
 * comment editor, full-comment, order or chat screens. Results between screens are handed over
 * explicitly with receiveResult so the receiving screen reloads as it would after the child
 * finishes. The assertions check visible text, adapter item counts, and rows read back from the
 * server through AppDriver.table.
 */
package com.norlenor.BF365Shop.activity.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.norlenor.BF365Shop.activity.InboxChatActivity;
import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.activity.applink.AppLinkActivity;
import com.norlenor.BF365Shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import testing.AppDriver;

/** Reviews: the list with its tabs and stats, reading one, replying, and marking them read. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {

    /**
     * Every navigation in a test goes through this one driver, and JUnit 4 builds a new test
     * instance per test method, so tests do not share it.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        // Runs before every test, so the server is up before any login, preference write or
        // launch.
        AppDriver.startServer();
    }

    /** From the start, as Amy: the account tab, then its reviews row. */
    private MemberReviewActivity openReviews() throws Exception {
        return openReviews("101");
    }

    /** A login also stores the owner's current shop. */
    private MemberReviewActivity openReviews(String placeId) throws Exception {
        return openReviews("seed-token-amy", "1001", "amyowner", placeId);
    }

    /**
     * Login and the shop-id preference are written before launch, so the main screen starts with
     * both already stored. Shop 102 is used below for a shop that is not open and so gets the
     * error view. The driver time given to each step lets each screen's network loads finish, and
     * the assertion message prints whichever activity ended on top if it is not the review list.
     */
    private MemberReviewActivity openReviews(String token, String uid, String name, String placeId) throws Exception {
        AppDriver.logInAs(token, uid, name);
        RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", Context.MODE_PRIVATE)
                .edit().putString("user_placeid", placeId).apply();
        Activity main = driver.launch(5000);
        main.findViewById(R.id.navShopInfo).performClick();
        driver.run(1500);
        main.findViewById(R.id.memberReviewButton).performClick();
        Activity top = driver.run(3000);
        assertTrue(String.valueOf(top), top instanceof MemberReviewActivity);
        return (MemberReviewActivity) top;
    }

    /**
     * Joins every visible text into one string, so a single contains check can span the whole
     * screen and a failing assertion prints everything that was shown.
     */
    private static String texts(Activity activity) {
        return AppDriver.visibleTexts(activity).toString();
    }

    @Test
    public void reviewsListShowsAllReviewsAndTheStats() throws Exception {
        MemberReviewActivity reviews = openReviews();
        String texts = texts(reviews);
        // The seeded shop has a 4.3 average over four reviews, two of them unread.
        assertTrue(texts, texts.contains("4.3") && texts.contains("4 reviews") && texts.contains("Unread (2)"));
        assertTrue(texts, texts.contains("Lovely facial") && texts.contains("Good massage"));
        // All four reviews fit in one page, so the adapter holds exactly four rows and no extra
        // load-more row.
        assertEquals(4, list(reviews).getAdapter().getItemCount());
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.review_list);
    }

    @Test
    public void unreadTabListsOnlyUnreadReviews() throws Exception {
        MemberReviewActivity reviews = openReviews();
        TabLayout tabs = reviews.findViewById(R.id.review_tab_layout);
        // Tab index 1 is the unread tab, and the list reloads after the selection, hence the
        // driver run.
        tabs.getTabAt(1).select();
        driver.run(2000);
        String texts = texts(reviews);
        assertTrue(texts, texts.contains("Lovely facial") && texts.contains("OK"));
        assertFalse(texts, texts.contains("Good massage"));
        // Two rows, matching the unread count of 2 shown on the tab.
        assertEquals(2, list(reviews).getAdapter().getItemCount());
    }

    /** Taps the first row; the detail screen loads the review, its reply and comments. */
    private Activity openFirst(MemberReviewActivity reviews) {
        // getChildAt(0) is the first laid-out child, which is position 0 only while the list is
        // still scrolled to the top.
        list(reviews).getChildAt(0).performClick();
        Activity detail = driver.run(3000);
        assertTrue(String.valueOf(detail), detail instanceof MemberReviewDetailActivity);
        return detail;
    }

    @Test
    public void readingAReviewShowsItsContentAndComments() throws Exception {
        Activity detail = openFirst(openReviews());
        // A further run after opening lets the detail's comment request complete before its text
        // is read.
        driver.run(3000);
        String texts = texts(detail);
        // The reviewer's name is shown masked.
        assertTrue(texts, texts.contains("Em**o") && texts.contains("Lovely facial") && texts.contains("880003"));
        assertTrue(texts, texts.contains("Thank you Emma, see you soon!"));
    }

    @Test
    public void anUnreadReviewOpenedFromTheUnreadTabIsMarkedRead() throws Exception {
        MemberReviewActivity reviews = openReviews();
        ((TabLayout) reviews.findViewById(R.id.review_tab_layout)).getTabAt(1).select();
        driver.run(2000);
        Activity detail = openFirst(reviews);
        // The host hands the detail's result back to the list.
        ShadowActivity shadow = shadowOf(detail);
        // Opening an unread review from the unread tab sets RESULT_OK on the detail, and that
        // result is then delivered to the list by hand.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(reviews).receiveResult(detail.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        driver.run(2000);
        // A fresh list reads the server's unread count.
        MemberReviewActivity again = (MemberReviewActivity) org.robolectric.Robolectric
                .buildActivity(MemberReviewActivity.class).setup().get();
        driver.run(2500);
        String texts = texts(again);
        assertTrue(texts, texts.contains("Unread (1)"));
    }

    @Test
    public void replyingToAReviewPostsTheCommentAndShowsIt() throws Exception {
        Activity detail = openFirst(openReviews());
        detail.findViewById(R.id.replyInput).performClick();
        Activity editor = driver.run(1500);
        assertTrue(String.valueOf(editor), editor instanceof MemberReviewCommentActivity);
        View submit = editor.findViewById(R.id.submitButton);
        // Submit starts disabled while the input is empty and becomes enabled as soon as there is
        // text.
        assertFalse(submit.isEnabled());
        ((EditText) editor.findViewById(R.id.commentInput)).setText("Thanks for coming by");
        assertTrue(submit.isEnabled());
        submit.performClick();
        driver.run(2000);
        ShadowActivity shadow = shadowOf(editor);
        // The editor finishes only after the post succeeds, and its result intent is passed back
        // so the detail reloads its comments.
        assertTrue(editor.isFinishing());
        shadowOf(detail).receiveResult(editor.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        driver.run(3000);
        // The new top-level comment joins Amy's earlier one.
        RecyclerView comments = detail.findViewById(R.id.commentList);
        // Two comments: the one already seeded plus the new top-level reply.
        assertEquals(2, comments.getAdapter().getItemCount());
    }

    @Test
    public void aShopNotOpenShowsTheErrorViewLeadingToShopSettings() throws Exception {
        // Shop 102 is not open, so the list shows the error view straight away.
        MemberReviewActivity reviews = openReviews("102");
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.error_view).getVisibility());
        reviews.findViewById(R.id.btn_shop_settings).performClick();
        // The settings button finishes the list with a result naming the fragment that the host
        // should push.
        assertTrue(reviews.isFinishing());
        assertEquals("com.norlenor.BF365Shop.fragment.shopsetting.MyShopHostFragment",
                shadowOf(reviews).getResultIntent().getStringExtra("PUSH_FRAGMENT_NAME_KEY"));
    }

    /**
     * Scans the table in order and returns the first row whose id matches, or null when none does.
     * On null, callers such as isRead fail with a NullPointerException.
     */
    private static JsonObject serverRow(String table, String id) throws Exception {
        for (JsonObject row : AppDriver.table(table)) if (id.equals(row.get("id").getAsString())) return row;
        return null;
    }

    private static boolean isRead(String reviewId) throws Exception {
        return serverRow("reviews", reviewId).get("read").getAsBoolean();
    }

    private void selectUnreadTab(MemberReviewActivity reviews) {
        ((TabLayout) reviews.findViewById(R.id.review_tab_layout)).getTabAt(1).select();
        driver.run(2500);
    }

    @Test
    public void shortUnreadReviewsSeenOnTheUnreadTabAreMarkedReadOnLeaving() throws Exception {
        // Logs in as the second seeded owner, whose shop 201 holds the short unread review 7101.
        MemberReviewActivity reviews = openReviews("seed-token-ben", "1002", "benowner", "201");
        selectUnreadTab(reviews);
        assertTrue(texts(reviews), texts(reviews).contains("Hot stones!"));
        assertFalse(isRead("7101"));
        // Leaving the list marks the short unread reviews seen on the unread tab as read on the
        // server, which is checked before and after leaving.
        reviews.onBackPressed();
        driver.run(2000);
        assertTrue(reviews.isFinishing());
        assertTrue(isRead("7101"));
    }

    @Test
    public void longUnreadReviewsOnlySeenInTheListStayUnreadOnLeaving() throws Exception {
        MemberReviewActivity reviews = openReviews();
        selectUnreadTab(reviews);
        reviews.onBackPressed();
        driver.run(2000);
        assertTrue(reviews.isFinishing());
        // Reviews 7001 and 7003 are unread and only appeared in the list, so leaving keeps them
        // unread.
        assertFalse(isRead("7001"));
        assertFalse(isRead("7003"));
    }

    @Test
    public void pullToRefreshShowsNewReviewsAndLoadMoreBringsTheNextPage() throws Exception {
        MemberReviewActivity reviews = openReviews();
        // Eight more customers review the shop meanwhile.
        JsonObject model = serverRow("reviews", "7004");
        for (int i = 1; i <= 8; i++) {
            JsonObject extra = model.deepCopy();
            extra.addProperty("id", String.valueOf(7200 + i));
            extra.addProperty("title", "New review " + i);
            AppDriver.table("reviews").add(extra);
        }
        assertEquals(4, list(reviews).getAdapter().getItemCount());
        // SwipeRefreshLayout's private mListener field is read by reflection and onRefresh is
        // called directly, which runs the same refresh as a pull gesture without needing touch
        // events. This depends on the library keeping that field name.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                listener.get(reviews.findViewById(R.id.swipe_refresh))).onRefresh();
        driver.run(3000);
        assertTrue(texts(reviews), texts(reviews).contains("12 reviews"));
        // A full first page of ten, and the row that loads more.
        RecyclerView list = list(reviews);
        // 4 seeded plus 8 new gives 12 reviews. The first page holds 10 of them plus one load-more
        // row, making 11 items.
        assertEquals(11, list.getAdapter().getItemCount());
        // Bringing position 10, the load-more row, into view fetches page two. Its 2 reviews
        // replace that row: 10 + 2 = 12 items.
        list.scrollToPosition(10);
        driver.run(3000);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** Scrolls the list to the row and taps it; the detail screen loads the review. */
    private Activity openRow(MemberReviewActivity reviews, int position) {
        RecyclerView list = list(reviews);
        // findViewByPosition returns null for a row that is not laid out, so the list is scrolled
        // and given time to lay out before the tap.
        list.scrollToPosition(position);
        driver.run(300);
        list.getLayoutManager().findViewByPosition(position).performClick();
        Activity detail = driver.run(4000);
        assertTrue(String.valueOf(detail), detail instanceof MemberReviewDetailActivity);
        return detail;
    }

    @Test
    public void aReviewShowsItsPhotosAndOpensItsLinkedOrder() throws Exception {
        // Position 2 is review 7003, which has two photos, a linked order and several comment
        // threads.
        Activity detail = openRow(openReviews(), 2);
        WebView content = detail.findViewById(R.id.wvContent);
        // The review body is rendered as HTML through loadDataWithBaseURL, so the photo file names
        // are checked in the last data passed to it.
        String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("review-7003-1.png") && html.contains("review-7003-2.png"));
        assertEquals("880009", ((TextView) detail.findViewById(R.id.tvOrderId)).getText().toString());
        detail.findViewById(R.id.llOrder).performClick();
        Activity order = driver.run(3000);
        assertTrue(String.valueOf(order), order instanceof OrderDetailActivity);
        // The order screen receives the order id inside a bundle extra stored under the key
        // "bundle".
        assertEquals("880009", order.getIntent().getBundleExtra("bundle").getString("orderid"));
    }

    @Test
    public void replyingToACommentJoinsItsThread() throws Exception {
        Activity detail = openFirst(openReviews());
        driver.run(2000);
        // The first comment row is the seeded comment 9001, so a reply posted from its button must
        // carry 9001 as its parent.
        View first = ((RecyclerView) detail.findViewById(R.id.commentList)).getChildAt(0);
        first.findViewById(R.id.commentReplyButton).performClick();
        Activity editor = driver.run(1500);
        assertTrue(String.valueOf(editor), editor instanceof MemberReviewCommentActivity);
        ((EditText) editor.findViewById(R.id.commentInput)).setText("See you then");
        editor.findViewById(R.id.submitButton).performClick();
        driver.run(2000);
        assertTrue(editor.isFinishing());
        JsonObject posted = null;
        // Keeps the last matching row. If nothing was posted, posted stays null and the next line
        // throws.
        for (JsonObject c : AppDriver.table("comments")) if (c.get("content").getAsString().equals("See you then")) posted = c;
        assertEquals("9001", posted.get("parent").getAsString());
        shadowOf(detail).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        driver.run(3000);
        assertTrue(texts(detail), texts(detail).contains("See you then"));
    }

    @Test
    public void aBlankReplyIsNotSentAndTheServersRefusalIsShown() throws Exception {
        Activity detail = openFirst(openReviews());
        detail.findViewById(R.id.replyInput).performClick();
        Activity editor = driver.run(1500);
        View submit = editor.findViewById(R.id.submitButton);
        EditText input = editor.findViewById(R.id.commentInput);
        // Typing and then clearing checks that the button turns disabled again, not only that it
        // starts disabled.
        input.setText("x");
        input.setText("");
        assertFalse(submit.isEnabled());
        int before = AppDriver.table("comments").size();
        // Whitespace-only input enables the button because the text is not empty, but submit
        // rejects it with a toast, stays open, and adds no row to the server.
        input.setText("   ");
        submit.performClick();
        driver.run(2000);
        assertFalse(editor.isFinishing());
        assertEquals("Please write a reply", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppDriver.table("comments").size());
    }

    /** The view with the id in the item, leaving out the nested replies (their views carry the same ids). */
    private static View outside(View view, int id, View skip) {
        // The skipped subtree is checked first, so the nested replies are pruned before their ids
        // can match. The search is depth-first in child order and returns the first match.
        if (view == skip) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = outside(((ViewGroup) view).getChildAt(i), id, skip);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void allCommentsAndTheirThreadsOnTheFullCommentScreen() throws Exception {
        Activity detail = openRow(openReviews(), 2);
        driver.run(1000);
        RecyclerView shown = detail.findViewById(R.id.commentList);
        // The detail shows only 3 comments and offers the full screen, which lists all 4.
        assertEquals(3, shown.getAdapter().getItemCount());
        View viewAll = detail.findViewById(R.id.viewAllComments);
        assertEquals(View.VISIBLE, viewAll.getVisibility());
        viewAll.performClick();
        Activity full = driver.run(3000);
        assertTrue(String.valueOf(full), full instanceof MemberReviewFullCommentActivity);
        RecyclerView all = full.findViewById(R.id.recycler_view);
        assertEquals(4, all.getAdapter().getItemCount());
        // The first thread shows three replies and offers the rest.
        View thread = all.getLayoutManager().findViewByPosition(0);
        ViewGroup replies = thread.findViewById(R.id.commentReplies);
        // The thread shows three replies at first. The more-replies control outside the nested
        // replies loads the fourth, after which the thread row is looked up again because the list
        // rebinds it.
        assertEquals(3, replies.getChildCount());
        View more = outside(thread, R.id.commentMoreReplies, replies);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        driver.run(3000);
        thread = all.getLayoutManager().findViewByPosition(0);
        replies = thread.findViewById(R.id.commentReplies);
        assertEquals(4, replies.getChildCount());
        assertEquals("It was fine on my next visit.",
                ((TextView) replies.getChildAt(3).findViewById(R.id.commentContent)).getText().toString());
    }

    @Test
    public void chatWithTheReviewerFromTheirReply() throws Exception {
        Activity detail = openFirst(openReviews());
        driver.run(2000);
        View first = ((RecyclerView) detail.findViewById(R.id.commentList)).getChildAt(0);
        // Amy's own comment offers no chat; Emma's reply under it does.
        assertEquals(View.GONE, first.findViewById(R.id.commentChatButton).getVisibility());
        View emma = ((ViewGroup) first.findViewById(R.id.commentReplies)).getChildAt(0);
        emma.findViewById(R.id.commentChatButton).performClick();
        Activity chat = driver.run(3000);
        assertTrue(String.valueOf(chat), chat instanceof InboxChatActivity);
        // The chat opens with the reviewer's user id 2003. The default 0 would show if the extra
        // were missing.
        assertEquals(2003, chat.getIntent().getIntExtra("com.bookfun.member.FRIEND_ID_EXTRA", 0));
        // Her voice message shows on her side of the chat.
        String[] row = AppDriver.chatRows(chat).get(0);
        // In each chat row, element 0 is the sender side and element 1 is the content, so the
        // reviewer's voice message is expected on the customer side.
        assertEquals(String.join(" ", row), "customer [voice]", row[0] + " " + row[1]);
    }

    /**
     * Logs in as the first owner with shop 101 and routes a VIEW intent explicitly to
     * AppLinkActivity, which forwards it to whatever screen the link resolves to.
     */
    private Activity openLink(String link) throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", Context.MODE_PRIVATE)
                .edit().putString("user_placeid", "101").apply();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), AppLinkActivity.class);
        return driver.open(view, 5000);
    }

    @Test
    public void aReviewOpensFromBothFormsOfAppLink() throws Exception {
        // Both links point at review 7003: one names it in query parameters, the other in the
        // path. Both must land on the same detail, showing its title and order id 880009.
        for (String link : new String[]{"http://127.0.0.1:8980/?act=article_info&aid=7003&uid=1001",
                "http://127.0.0.1:8980/review/ok-7003?uid=1001"}) {
            Activity detail = openLink(link);
            assertTrue(link + " " + detail, detail instanceof MemberReviewDetailActivity);
            String texts = texts(detail);
            assertTrue(texts, texts.contains("OK") && texts.contains("880009"));
        }
    }

    @Test
    public void anAppLinkForAnotherOwnersReviewShowsTheErrorDialog() throws Exception {
        // Review 7101 belongs to the second owner's shop. The detail screen still opens, but it
        // shows an error dialog and none of that review's text.
        Activity detail = openLink("http://127.0.0.1:8980/?act=article_info&aid=7101&uid=1002");
        assertTrue(String.valueOf(detail), detail instanceof MemberReviewDetailActivity);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(texts(detail), texts(detail).contains("Hot stones!"));
    }
}
