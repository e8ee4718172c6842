package com.norlenor.BF365Shop.activity.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norlenor.BF365Shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testing.AppDriver;

/** Reviews: the list with its tabs and stats, reading one, replying, and marking them read. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        AppDriver.startServer();
    }

    /** From the start, as Amy: the account tab, then its reviews row. */
    private MemberReviewActivity openReviews() throws Exception {
        return openReviews("101");
    }

    /** A login also stores the owner's current shop. */
    private MemberReviewActivity openReviews(String placeId) throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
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

    private static String texts(Activity activity) {
        return AppDriver.visibleTexts(activity).toString();
    }

    @Test
    public void reviewsListShowsAllReviewsAndTheStats() throws Exception {
        MemberReviewActivity reviews = openReviews();
        String texts = texts(reviews);
        assertTrue(texts, texts.contains("4.3") && texts.contains("4 reviews") && texts.contains("Unread (2)"));
        assertTrue(texts, texts.contains("Lovely facial") && texts.contains("Good massage"));
        assertEquals(4, list(reviews).getAdapter().getItemCount());
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.review_list);
    }

    @Test
    public void unreadTabListsOnlyUnreadReviews() throws Exception {
        MemberReviewActivity reviews = openReviews();
        TabLayout tabs = reviews.findViewById(R.id.review_tab_layout);
        tabs.getTabAt(1).select();
        driver.run(2000);
        String texts = texts(reviews);
        assertTrue(texts, texts.contains("Lovely facial") && texts.contains("OK"));
        assertFalse(texts, texts.contains("Good massage"));
        assertEquals(2, list(reviews).getAdapter().getItemCount());
    }

    /** Taps the first row; the detail screen loads the review, its reply and comments. */
    private Activity openFirst(MemberReviewActivity reviews) {
        list(reviews).getChildAt(0).performClick();
        Activity detail = driver.run(3000);
        assertTrue(String.valueOf(detail), detail instanceof MemberReviewDetailActivity);
        return detail;
    }

    @Test
    public void readingAReviewShowsItsContentAndComments() throws Exception {
        Activity detail = openFirst(openReviews());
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
        assertFalse(submit.isEnabled());
        ((EditText) editor.findViewById(R.id.commentInput)).setText("Thanks for coming by");
        assertTrue(submit.isEnabled());
        submit.performClick();
        driver.run(2000);
        ShadowActivity shadow = shadowOf(editor);
        assertTrue(editor.isFinishing());
        shadowOf(detail).receiveResult(editor.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        driver.run(3000);
        // The new top-level comment joins Amy's earlier one.
        RecyclerView comments = detail.findViewById(R.id.commentList);
        assertEquals(2, comments.getAdapter().getItemCount());
    }

    @Test
    public void aShopNotOpenShowsTheErrorViewLeadingToShopSettings() throws Exception {
        MemberReviewActivity reviews = openReviews("102");
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.error_view).getVisibility());
        reviews.findViewById(R.id.btn_shop_settings).performClick();
        assertTrue(reviews.isFinishing());
        assertEquals("com.norlenor.BF365Shop.fragment.shopsetting.MyShopHostFragment",
                shadowOf(reviews).getResultIntent().getStringExtra("PUSH_FRAGMENT_NAME_KEY"));
    }

}
