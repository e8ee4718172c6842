/*
 * Exercises the account tab of the main screen under Robolectric, logged in as seeded uid 1001
 * before every launch, against the local server that AppDriver starts. Most tests open the tab
 * through accountTab, tap a row with tap, and check visible texts, the fragment in the container,
 * dialogs, or intents the app hands to other apps, caught by awaitStarted. Server effects are
 * checked by reading the server back over HTTP with the same token the app holds, or by reading
 * and changing its tables and store directly. A few recursive helpers search view trees for a
 * WebView, a ListView or the first clickable view, where no id reaches those views.
 */
package com.norlenor.BF365Shop.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norlenor.BF365Shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.res.ResourceIds;
import testing.AppDriver;

/**
 * The account tab and its rows: the account page, page visits, sharing, shop creation, the booking
 * page, profile (username, email), identity status, settings, survey feedback, FAQ, fans, promotions.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit makes a new instance per test method, so each test has its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        AppDriver.startServer();
        // Every test starts logged in as uid 1001; tests that act as another account call logInAs
        // again before they launch.
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
    }

    /**
     * Polls up to 30 times at 500 ms each, 15 s at most, until the owner money text is non-empty,
     * and looks the view up again on each pass because it may not exist yet. It then gives the
     * rest of the page another second; on timeout it returns anyway and later assertions fail.
     */
    private Activity accountTab() throws Exception {
        Activity main = driver.launch(5000);
        main.findViewById(R.id.navShopInfo).performClick();
        TextView money = main.findViewById(ResourceIds.ownerMoney);
        for (int i = 0; i < 30 && (money == null || money.getText().length() == 0); i++) {
            driver.run(500);
            money = main.findViewById(ResourceIds.ownerMoney);
        }
        driver.run(1000);
        return main;
    }

    /** Taps a view of the given screen and lets the app answer. */
    private Activity tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A missing view fails with its resource entry name as the message, not with a
        // NullPointerException on the click.
        assertNotNull(screen.getResources().getResourceEntryName(id), view);
        view.performClick();
        return driver.run(2500);
    }

    /**
     * Joins all visible texts into one string, so assertions can use contains and a failure prints
     * the whole screen.
     */
    private static String texts(Activity activity) {
        return AppDriver.visibleTexts(activity).toString();
    }

    private static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Waits for an intent the app hands to another app (no component of ours). */
    private static Intent awaitStarted(long millis) throws InterruptedException {
        // Alternates 50 ms of looper time with 10 ms of real sleep until an intent appears or the
        // time runs out, and returns null on timeout. The real sleep gives background work time to
        // finish between looper steps.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity takes the intent off the queue, so each call sees the next
            // one started.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    /** What the server now holds, read with the given token. */
    private static String get(String pathAndQuery, String token) throws Exception {
        // Sends the token in a token header, as the app does.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8980/" + pathAndQuery).openConnection();
        c.setRequestProperty("token", token);
        // Status codes of 400 and above are read from the error stream, so the body is still
        // returned, prefixed with the code: for example "401 " followed by the body.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String userInfo(String token) throws Exception {
        // Each call reads the server fresh, so tests can compare its state before and after an
        // action.
        return get("api_v1/android/1.0/owner/user_info?lang=1", token);
    }

    /**
     * Clicks a button on the latest dialog whether it is a platform or an AppCompat alert dialog;
     * any other dialog type throws ClassCastException.
     */
    private static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
    }

    @Test
    public void theAccountPageShowsNameWalletCountsVerifyRankingAndPromotion() throws Exception {
        Activity main = accountTab();
        String texts = texts(main);
        // 1,144 is the seeded balance of 1144 shown with a thousands separator.
        assertTrue(texts, texts.contains("amyowner") && texts.contains("Amy Beauty") && texts.contains("1,144"));
        assertTrue(texts, texts.contains("Verified") && texts.contains("No. 1") && texts.contains("Promoting"));
        // Two surveys not read yet, two reviews not read yet.
        assertEquals("2", ((TextView) main.findViewById(ResourceIds.feedbackCount)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(ResourceIds.unreadArticleCount)).getText().toString());
    }

    @Test
    public void theRankingRowOpensThePageVisitStatistics() throws Exception {
        Activity top = tap(accountTab(), ResourceIds.rankingRow);
        assertTrue(shown(top) instanceof com.norlenor.BF365Shop.fragment.PageVisitFragment);
        String texts = texts(top);
        // The expected count is read from the server for today's date and formatted as the page
        // does, for example 12345 as 12,345, so the test follows whatever the server returns.
        String visits = get("api_v1/android/1.0/owner/6.14/page_visit?placeId=101&ds=" + java.time.LocalDate.now(), "seed-token-amy");
        java.util.regex.Matcher exposures = java.util.regex.Pattern.compile("\"exposure_times\":\"(\\d+)\"").matcher(visits);
        assertTrue(visits, exposures.find());
        String shown = String.format(java.util.Locale.US, "%,d", Integer.parseInt(exposures.group(1)));
        assertTrue(texts, texts.contains("Today's ranking") && texts.contains(shown));
    }

    @Test
    public void theShareRowHandsTheShopToTheShareSheet() throws Exception {
        Activity main = accountTab();
        // The row under createShopRow starts sharing. The app wraps a send intent in a chooser,
        // and the text must hold the shop's name and its shop path.
        main.findViewById(ResourceIds.createShopRow).performClick();
        Intent chooser = awaitStarted(5000);
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Amy Beauty") && text.contains("/shop/amybeauty"));
    }

    @Test
    public void theAddShopIconOffersAnotherShopCancelKeepsTheAccountPage() throws Exception {
        // The icon under settingsIcon asks whether to add another shop. Cancel leaves the bookings
        // fragment in front; confirm opens the shop host with IS_CREATE_MORE_SHOP_KEY set to true.
        Activity main = tap(accountTab(), ResourceIds.settingsIcon);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown(driver.run(1000)) instanceof com.norlenor.BF365Shop.fragment.BookingsFragment);
        tap(main, ResourceIds.settingsIcon);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Fragment host = shown(driver.run(2500));
        assertTrue(String.valueOf(host), host instanceof com.norlenor.BF365Shop.fragment.shopsetting.MyShopHostFragment);
        assertTrue(host.requireArguments().getBoolean("IS_CREATE_MORE_SHOP_KEY"));
    }

    @Test
    public void theBookingButtonOpensTheShopsBookingPage() throws Exception {
        Activity main = accountTab();
        View button = main.findViewById(ResourceIds.promotionButton);
        // The button must be visible before the click. The view intent it starts carries place id
        // 101 in its data.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent view = awaitStarted(3000);
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().contains("101"));
    }

    /**
     * Shared start for the username tests: open the profile, check that the email is shown, then
     * open the username editor.
     */
    private Activity editUsername() throws Exception {
        Activity top = tap(accountTab(), ResourceIds.profileRow);
        assertTrue(texts(top), texts(top).contains("amy@example.com"));
        top = tap(top, ResourceIds.layoutUsername);
        assertTrue(shown(top) instanceof EditUsernameFragment);
        return top;
    }

    @Test
    public void aNewUsernameReachesTheServerAndShowsOnTheProfile() throws Exception {
        Activity top = editUsername();
        ((EditText) top.findViewById(ResourceIds.edtUsername)).setText("amybeauty8");
        // The short run lets the text watcher judge the new name before save is tapped.
        driver.run(300);
        top = tap(top, ResourceIds.tvType);
        // The server's loginname changes, and the app returns to the profile showing the new name.
        assertTrue(userInfo("seed-token-amy"), userInfo("seed-token-amy").contains("\"loginname\":\"amybeauty8\""));
        assertTrue(shown(top) instanceof ProfileFragment);
        assertTrue(texts(top), texts(top).contains("amybeauty8"));
    }

    @Test
    public void theUsernameRulesKeepSaveOffAndABlankNameIsNeverSent() throws Exception {
        Activity top = editUsername();
        EditText field = top.findViewById(ResourceIds.edtUsername);
        View save = top.findViewById(ResourceIds.tvType);
        // Unchanged, too short, and digits only are all refused.
        assertFalse(save.isEnabled());
        // amy1 is too short and 12345678 is digits only. Both keep save disabled and show the
        // length message.
        for (String name : new String[] {"amy1", "12345678"}) {
            field.setText(name);
            driver.run(200);
            assertFalse(name, save.isEnabled());
            assertTrue(texts(top), texts(top).contains("Username must be 6 to 32 letters"));
        }
        // Emptying the field and pressing back brings a dialog. Confirming it must not send the
        // blank name: the error text shows and the server still holds amyowner.
        field.setText("");
        driver.run(200);
        top.onBackPressed();
        driver.run(500);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        driver.run(1000);
        assertTrue(texts(top), texts(top).contains("Please enter a username."));
        assertTrue(userInfo("seed-token-amy").contains("\"loginname\":\"amyowner\""));
    }

    private Activity editEmailAsBen() throws Exception {
        // Switches the session to seeded uid 1002 before launching, so the email tests change that
        // account and leave uid 1001 alone.
        AppDriver.logInAs("seed-token-ben", "1002", "benowner");
        Activity top = tap(accountTab(), ResourceIds.profileRow);
        top = tap(top, ResourceIds.layoutEmail);
        assertTrue(String.valueOf(shown(top)), shown(top) instanceof EditEmailFragment);
        return top;
    }

    @Test
    public void aNewEmailIsSentForVerification() throws Exception {
        Activity top = editEmailAsBen();
        ((EditText) top.findViewById(ResourceIds.edtEmail)).setText("ben.lau@example.org");
        driver.run(200);
        top = tap(top, ResourceIds.btnVerifyEmail);
        // The server takes the new email at once; the dialog that follows is confirmed and leads
        // back to the profile.
        assertTrue(userInfo("seed-token-ben"), userInfo("seed-token-ben").contains("\"email\":\"ben.lau@example.org\""));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(String.valueOf(shown(driver.run(1500))), shown(top) instanceof ProfileFragment);
    }

    @Test
    public void aBadOrTakenEmailIsRefused() throws Exception {
        Activity top = editEmailAsBen();
        EditText field = top.findViewById(ResourceIds.edtEmail);
        field.setText("abc@");
        driver.run(200);
        // An incomplete address disables the verify button without asking the server.
        assertFalse(top.findViewById(ResourceIds.btnVerifyEmail).isEnabled());
        assertTrue(texts(top), texts(top).contains("Please enter a valid email address."));
        // Amy's address is well formed, but the server answers that it is in use.
        field.setText("amy@example.com");
        driver.run(200);
        top = tap(top, ResourceIds.btnVerifyEmail);
        assertTrue(texts(top), texts(top).contains("This email address is already in use."));
        // The refusal leaves the server's email for uid 1002 unchanged.
        assertTrue(userInfo("seed-token-ben").contains("\"email\":\"ben@example.com\""));
    }

    @Test
    public void theVerifyRowShowsTheIdentityStatus() throws Exception {
        Activity top = tap(accountTab(), ResourceIds.verifyIdButton);
        assertTrue(texts(top), texts(top).contains("Your identity has been verified."));
    }

    @Test
    public void switchingAPushNotificationOffReachesTheServer() throws Exception {
        // Settings, then notification settings; the extra second lets the switch list load.
        Activity top = tap(tap(accountTab(), ResourceIds.settingsButton), ResourceIds.notificationSettingsItem);
        driver.run(1000);
        androidx.recyclerview.widget.RecyclerView push = top.findViewById(ResourceIds.pushSettingsList);
        android.widget.CompoundButton first = push.getChildAt(0).findViewById(ResourceIds.settingSwitch);
        assertTrue(first.isChecked());
        first.performClick();
        driver.run(1500);
        String held = get("api_v1/android/1.0/owner/notification_settings?userid=1", "seed-token-amy");
        String newOrder = "{\"rule\":\"new_order\",\"title\":\"New bookings\",\"is_checked\":";
        // The answer lists push rules first and email rules after the email key, so it is split
        // there. new_order must be off among the push rules but still on among the email rules,
        // which shows that only the tapped switch changed.
        String pushPart = held.substring(0, held.indexOf("\"email\":{"));
        String emailPart = held.substring(held.indexOf("\"email\":{"));
        assertTrue(held, pushPart.contains(newOrder + "false}") && emailPart.contains(newOrder + "true}"));
    }

    @Test
    public void pickingALanguageRestartsTheAppInIt() throws Exception {
        Activity top = tap(tap(accountTab(), ResourceIds.settingsButton), ResourceIds.languageItem);
        androidx.recyclerview.widget.RecyclerView list = top.findViewById(ResourceIds.languageList);
        // try/finally puts English back even when an assertion fails.
        try {
            // Picking the first language finishes the old activity, and a new main activity
            // replaces it.
            list.getChildAt(0).performClick();
            Activity restarted = driver.run(4000);
            assertTrue(top.isFinishing());
            assertTrue(restarted instanceof com.norlenor.BF365Shop.MainActivity && restarted != top);
            // The server now answers in Traditional Chinese.
            String held = get("api_v1/android/1.0/owner/notification_settings", "seed-token-amy");
            assertTrue(held, held.contains("推送通知"));
        } finally {
            // The chosen locale lives in a process-wide holder: give the next tests English again.
            com.norlenor.BF365Shop.utils.LanguageManager.getInstance(top).setLocale(top, java.util.Locale.ENGLISH);
        }
    }

    @Test
    public void theFeedbackRowConfirmsAndSendsTheAccountDeletion() throws Exception {
        Activity top = tap(tap(accountTab(), ResourceIds.settingsButton), ResourceIds.feedbackItem);
        // Cancelling leaves the account working, so user_info still answers 200. Confirming
        // deletes it, after which the same token gets 401.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        driver.run(1000);
        assertTrue(userInfo("seed-token-amy").startsWith("200"));
        tap(top, ResourceIds.feedbackItem);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        driver.run(2000);
        assertTrue(userInfo("seed-token-amy").startsWith("401"));
    }

    @Test
    public void thePromotionsRowOpensTheWhatsappUpgradeGuide() throws Exception {
        Activity main = accountTab();
        // The promotions row is the second view with the promotionButton id.
        ((View) main.findViewById(ResourceIds.promotionStatus).getParent()).performClick();
        Activity top = driver.run(2500);
        assertTrue(shown(top) instanceof com.norlenor.BF365Shop.fragment.selnonor.PromotionParentFragment);
        assertTrue(texts(top), texts(top).contains("WhatsApp upgrade"));
    }

    @Test
    public void theFaqLeadsFromACategoryToAnArticle() throws Exception {
        Activity faq = tap(accountTab(), ResourceIds.faqButton);
        assertTrue(texts(faq), texts(faq).contains("Account") && texts(faq).contains("Payments"));
        androidx.recyclerview.widget.RecyclerView categories = faq.findViewById(ResourceIds.categoryList);
        // The first category's itemLayout opens its question list; the first question then opens
        // the article in a new activity.
        categories.getChildAt(0).findViewById(ResourceIds.itemLayout).performClick();
        Activity category = driver.run(3000);
        assertTrue(texts(category), texts(category).contains("How do I change my username?"));
        androidx.recyclerview.widget.RecyclerView questions = category.findViewById(ResourceIds.questionList);
        questions.getChildAt(0).performClick();
        Activity article = driver.run(3000);
        assertTrue(article != category);
        android.webkit.WebView page = findWebView(article.getWindow().getDecorView());
        // The article's HTML is taken from the WebView's last loadDataWithBaseURL call, since the
        // page is loaded from data, not from a URL.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Open My account"));
    }

    @Test
    public void theSurveySummaryLeadsToFeedbackThatTheBalanceUnlocks() throws Exception {
        Activity survey = tap(accountTab(), ResourceIds.scoringSurveyButton);
        assertTrue(texts(survey), texts(survey).contains("3.9") && texts(survey).contains("66.7"));
        Activity list = tap(survey, ResourceIds.more_button);
        androidx.recyclerview.widget.RecyclerView feedback = list.findViewById(ResourceIds.feedbackRecyclerView);
        View unlock = feedback.getChildAt(0).findViewById(ResourceIds.btn_report);
        // The button's tag tracks its state: unlock before the purchase is confirmed, unlocked
        // after.
        assertEquals("unlock", unlock.getTag());
        unlock.performClick();
        driver.run(2000);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        driver.run(2000);
        assertEquals("unlocked", feedback.getChildAt(0).findViewById(ResourceIds.btn_report).getTag());
        // A customer willing to come back costs 15 of the 1144 balance.
        assertTrue(userInfo("seed-token-amy"), userInfo("seed-token-amy").contains("\"owner_money\":\"1129.00\""));
    }

    /**
     * Depth-first search of the view tree; returns the first WebView found, or null when the tree
     * holds none.
     */
    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void blockingAFanForAPeriodReachesTheServer() throws Exception {
        // Read before the change to show that user 2001 was not blocked at the start.
        String before = get("api_v1/android/1.0/owner/6.3/ShopFans/blocklist?placeid=101", "seed-token-amy");
        Activity top = tap(accountTab(), ResourceIds.myFansButton);
        androidx.recyclerview.widget.RecyclerView list = top.findViewById(ResourceIds.recyclerView);
        for (int i = 0; i < 10 && list.getChildCount() == 0; i++) driver.run(300);
        assertTrue(texts(top), texts(top).contains("Chloe Wong"));
        View chloe = null;
        // Only rows bound on screen are searched. If the fan's row is not among them, chloe stays
        // null and the click throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(ResourceIds.username_tv);
            if (name != null && "Chloe Wong".contentEquals(name.getText())) chloe = list.getChildAt(i);
        }
        chloe.findViewById(ResourceIds.btn_add_black).performClick();
        driver.run(500);
        android.widget.ListView options = ShadowDialog.getLatestDialog().findViewById(ResourceIds.listview);
        // Option index 1 of the block dialog sets a block period, after which the server's block
        // list must hold user 2001.
        options.performItemClick(options.getChildAt(1), 1, 1);
        driver.run(2000);
        String blocked = get("api_v1/android/1.0/owner/6.3/ShopFans/blocklist?placeid=101", "seed-token-amy");
        assertFalse(before, before.contains("\"user_id\":\"2001\""));
        assertTrue(blocked, blocked.contains("\"user_id\":\"2001\""));
    }

    /**
     * Opens the fans page and waits up to ten 300 ms runs for at least two rows to be bound.
     */
    private Activity fans() throws Exception {
        Activity top = tap(accountTab(), ResourceIds.myFansButton);
        androidx.recyclerview.widget.RecyclerView list = top.findViewById(ResourceIds.recyclerView);
        for (int i = 0; i < 10 && list.getChildCount() < 2; i++) driver.run(300);
        return top;
    }

    /**
     * Returns the bound row whose username text equals the name exactly, or null; rows scrolled
     * out of view are not found.
     */
    private static View fanRow(Activity top, String name) {
        androidx.recyclerview.widget.RecyclerView list = top.findViewById(ResourceIds.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(ResourceIds.username_tv);
            if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theBlockListUnblocksAFan() throws Exception {
        Activity top = fans();
        com.google.android.material.tabs.TabLayout tabs = top.findViewById(ResourceIds.tabLayout);
        // Tab index 2 lists blocked fans: one fan is shown there and the other is not.
        tabs.getTabAt(2).select();
        driver.run(2000);
        String texts = texts(top);
        assertTrue(texts, texts.contains("Henry Cheung") && !texts.contains("Chloe Wong"));
        fanRow(top, "Henry Cheung").findViewById(ResourceIds.btn_add_black).performClick();
        driver.run(500);
        android.widget.ListView options = ShadowDialog.getLatestDialog().findViewById(ResourceIds.listview);
        // A blocked fan's dialog holds four options. The last, index 3, unblocks, which must
        // remove user 2006 from the server's block list.
        assertEquals(4, options.getCount());
        options.performItemClick(options.getChildAt(3), 3, 3);
        driver.run(2000);
        String blocked = get("api_v1/android/1.0/owner/6.3/ShopFans/blocklist?placeid=101", "seed-token-amy");
        assertFalse(blocked, blocked.contains("\"user_id\":\"2006\""));
    }

    @Test
    public void searchingAndSortingTheFansAsksTheServer() throws Exception {
        Activity top = fans();
        top.findViewById(ResourceIds.searchIcon).performClick();
        EditText search = top.findViewById(ResourceIds.searchInput);
        search.setText("wong");
        // The search is sent through the editor action, and the list must then hold only matching
        // names.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        driver.run(2000);
        String texts = texts(top);
        assertTrue(texts, texts.contains("Chloe Wong") && !texts.contains("Grace Ng"));
        // An empty search restores the full list before the sorting checks.
        search.setText("");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        driver.run(2000);
        // Sorted by most paid first, then by least paid first: the first row changes ends.
        String first = firstFan(top);
        assertTrue(texts(top), texts(top).contains("Grace Ng"));
        // Sort options 4 and 5 are picked by their position in the dialog, so changing the option
        // order changes what this test checks.
        pickSort(top, 4);
        String mostPaid = firstFan(top);
        pickSort(top, 5);
        String leastPaid = firstFan(top);
        assertFalse(first + " " + mostPaid + " " + leastPaid, mostPaid.equals(leastPaid));
    }

    /**
     * Scrolls to the top so the header is bound as child 0, clicks its first clickable view to
     * open the sort dialog, then picks the option at the given position.
     */
    private void pickSort(Activity top, int which) {
        androidx.recyclerview.widget.RecyclerView list = top.findViewById(ResourceIds.recyclerView);
        list.scrollToPosition(0);
        driver.run(300);
        android.view.ViewGroup header = (android.view.ViewGroup) list.getChildAt(0);
        clickFirstClickable(header);
        driver.run(500);
        android.widget.ListView options = findListView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        options.performItemClick(options.getChildAt(which), which, which);
        driver.run(2000);
    }

    /**
     * Depth-first: clicks the first view that has a click listener and returns true, or returns
     * false if no view in the subtree has one.
     */
    private static boolean clickFirstClickable(View view) {
        if (view.hasOnClickListeners()) return view.performClick();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickFirstClickable(((android.view.ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /**
     * Same search as findWebView, here for the first ListView; the sort dialog's list is found
     * this way because no id reaches it.
     */
    private static android.widget.ListView findListView(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findListView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the name in the first bound row that has a username view, skipping the header. An
     * empty string means no such row is bound.
     */
    private static String firstFan(Activity top) {
        androidx.recyclerview.widget.RecyclerView list = top.findViewById(ResourceIds.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(ResourceIds.username_tv);
            if (text != null) return text.getText().toString();
        }
        return "";
    }

    @Test
    public void aFanRowOpensTheFansOrders() throws Exception {
        Activity top = fans();
        fanRow(top, "Chloe Wong").performClick();
        top = driver.run(3000);
        // The orders fragment may sit anywhere in the fragment list, so the whole list is
        // searched.
        assertTrue(String.valueOf(((FragmentActivity) top).getSupportFragmentManager().getFragments()),
                ((FragmentActivity) top).getSupportFragmentManager().getFragments().stream()
                        .anyMatch(f -> f instanceof com.norlenor.BF365Shop.fragment.OrderListFragment));
        String texts = texts(top);
        // The list must hold orders 880001 and 880006 but not 880101.
        assertTrue(texts, texts.contains("880001") && texts.contains("880006") && !texts.contains("880101"));
    }

    @Test
    public void tooLittleBalanceOffersSharingInsteadOfUnlocking() throws Exception {
        // Spend all but 9 of the 1144 balance in the server's store.
        Object db = AppDriver.store();
        // addIncome is private to the store and reached by reflection; adding -1135 leaves 1144 -
        // 1135 = 9.
        java.lang.reflect.Method addIncome = db.getClass().getDeclaredMethod("addIncome", String.class, double.class, String.class);
        addIncome.setAccessible(true);
        addIncome.invoke(db, "101", -1135.0, "Spent");
        Activity list = tap(tap(accountTab(), ResourceIds.scoringSurveyButton), ResourceIds.more_button);
        androidx.recyclerview.widget.RecyclerView feedback = list.findViewById(ResourceIds.feedbackRecyclerView);
        feedback.getChildAt(0).findViewById(ResourceIds.btn_report).performClick();
        driver.run(2000);
        // With too little balance, confirming sends a share intent to com.whatsapp that carries
        // the username, instead of unlocking. The tag stays unlock and the balance stays 9.00.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent share = awaitStarted(3000);
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("amyowner"));
        driver.run(1000);
        assertEquals("unlock", feedback.getChildAt(0).findViewById(ResourceIds.btn_report).getTag());
        assertTrue(userInfo("seed-token-amy"), userInfo("seed-token-amy").contains("\"owner_money\":\"9.00\""));
    }

    @Test
    public void faqSearchFindsQuestionsAndShowsZeroForNoHit() throws Exception {
        Activity faq = tap(accountTab(), ResourceIds.faqButton);
        EditText search = faq.findViewById(ResourceIds.searchInput);
        search.setText("password");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        driver.run(2500);
        String texts = texts(faq);
        // A search with one hit shows "1 results". A search with none shows "0 results" and drops
        // the earlier question.
        assertTrue(texts, texts.contains("1 results") && texts.contains("I forgot my password"));
        search.setText("zebra");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        driver.run(2500);
        texts = texts(faq);
        assertTrue(texts, texts.contains("0 results") && !texts.contains("I forgot my password"));
    }

    @Test
    public void contactCallsTheHotlineAndWritesOnWhatsapp() throws Exception {
        Activity contact = tap(tap(accountTab(), ResourceIds.faqButton), ResourceIds.customerServiceButton);
        // The call permission is granted first, so the app starts ACTION_CALL directly with the
        // hotline number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE", "android.permission.ACCESS_COARSE_LOCATION");
        contact.findViewById(R.id.callHotlineButton).performClick();
        Intent call = awaitStarted(3000);
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+85255501234", call.getDataString());
        // Without WhatsApp the store listing opens; with it, a message to support.
        contact.findViewById(R.id.whatsappButton).performClick();
        Intent store = awaitStarted(3000);
        assertNotNull(store);
        assertTrue(store.getDataString(), store.getDataString().contains("com.whatsapp"));
        // Registering a com.whatsapp package in the shadow package manager sends the app down the
        // send path, addressed through the jid extra.
        android.content.pm.PackageInfo whatsapp = new android.content.pm.PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        contact.findViewById(R.id.whatsappButton).performClick();
        Intent send = awaitStarted(3000);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("85255501234@s.whatsapp.net", send.getStringExtra("jid"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("amyowner"));
    }

    /** Picks the avatar source, then hands the picture back as the gallery or camera would. */
    private Activity pickAvatar(Activity profile, int source, Intent picture) {
        profile.findViewById(ResourceIds.layoutIcon).performClick();
        driver.run(500);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 is the gallery (ACTION_PICK) and position 1 the camera
        // (ACTION_IMAGE_CAPTURE), as the assertion checks.
        picker.getListView().performItemClick(picker.getListView().getChildAt(source), source, source);
        driver.run(500);
        Intent asked = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(source == 0 ? Intent.ACTION_PICK : android.provider.MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        // The result is delivered straight to the activity, so no gallery or camera app runs.
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, picture);
        return driver.run(3000);
    }

    @Test
    public void anAvatarFromTheCameraOrTheGalleryIsUploaded() throws Exception {
        Activity profile = tap(accountTab(), ResourceIds.profileRow);
        // A 40 by 40 bitmap of one color is returned as the camera's data extra.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2266AA);
        pickAvatar(profile, 1, new Intent().putExtra("data", photo));
        String afterCamera = userInfo("seed-token-amy");
        // After the camera upload, the answer must no longer hold avatar-1001.png.
        assertFalse(afterCamera, afterCamera.contains("avatar-1001.png"));
        // The gallery answers with a content uri the app reads the picture from.
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/77");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // The uri is registered with the content resolver, so the app reads these PNG bytes when
        // it opens the picked image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
        pickAvatar(profile, 0, new Intent().setData(uri));
        String afterGallery = userInfo("seed-token-amy");
        // Cuts the avatarbig entry, up to the next comma, from the answer after the camera upload;
        // the gallery upload must replace that value.
        String avatar = afterCamera.substring(afterCamera.indexOf("\"avatarbig\""));
        avatar = avatar.substring(0, avatar.indexOf(','));
        assertFalse(afterGallery, afterGallery.contains(avatar));
    }

    @Test
    public void anIdImageIsUploadedAsACompanyAndTheStatusFollows() throws Exception {
        AppDriver.logInAs("seed-token-ben", "1002", "benowner");
        // Ben has not sent an ID yet.
        for (com.google.gson.JsonObject user : AppDriver.table("users")) {
            // Setting id_status to DEFAULT in the server's users table makes the identity flow
            // start from the upload step.
            if (user.get("uid").getAsString().equals("1002")) user.addProperty("id_status", "DEFAULT");
        }
        Activity top = tap(accountTab(), ResourceIds.verifyIdButton);
        top.findViewById(ResourceIds.rbTypeOfIdCompany).performClick();
        top = tap(top, ResourceIds.btnNext);
        View next = top.findViewById(ResourceIds.btnNext);
        // Next stays disabled until an image has been picked.
        assertFalse(next.isEnabled());
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/88");
        android.graphics.Bitmap card = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
        card.eraseColor(0xFFCC8844);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        card.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
        top.findViewById(ResourceIds.ivVerifyId).performClick();
        driver.run(500);
        android.app.AlertDialog source = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        source.getListView().performItemClick(source.getListView().getChildAt(0), 0, 0);
        driver.run(500);
        Intent asked = shadowOf(top).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // Answering the pick with the registered uri lets the app read the card image from the
        // content resolver.
        shadowOf(top).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
        driver.run(1000);
        assertTrue(next.isEnabled());
        next.performClick();
        driver.run(3000);
        String held = get("api_v1/android/1.0/get/upload/identityCard/status", "seed-token-ben");
        // The server holds the upload as WAITTING_APPROVE with type 2 for a company, and the page
        // shows the approving status.
        assertTrue(held, held.contains("\"status\":\"WAITTING_APPROVE\"") && held.contains("\"type\":\"2\""));
        assertEquals(View.VISIBLE, top.findViewById(ResourceIds.layoutVerifyIdStatus).getVisibility());
        assertTrue(((TextView) top.findViewById(ResourceIds.tvVerifyIDStatusApproving)).isEnabled());
    }

    @Test
    public void anUnpaidStorePurchaseAddsNoFunDollars() throws Exception {
        Activity main = accountTab();
        ((View) main.findViewById(ResourceIds.promotionStatus).getParent()).performClick();
        Activity top = driver.run(2500);
        assertTrue(top instanceof com.norlenor.BF365Shop.MainActivity);
        // Nothing on the promotions list opens the fun-dollar sheet yet: it is shown as its page would.
        com.norlenor.BF365Shop.fragment.selnonor.SelnoNorDialog sheet = new com.norlenor.BF365Shop.fragment.selnonor.SelnoNorDialog();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("PLACE_ID_EXTRA_KEY", "101");
        sheet.setArguments(args);
        // The sheet is shown by hand, with the place id argument its page would pass.
        sheet.show(((FragmentActivity) top).getSupportFragmentManager(), "SelnoNorDialog");
        driver.run(2500);
        View root = sheet.requireView();
        androidx.recyclerview.widget.RecyclerView plans = root.findViewById(R.id.planList);
        // Three plans load, and pay turns on only after one of them is picked.
        assertEquals(3, plans.getAdapter().getItemCount());
        View pay = root.findViewById(R.id.payButton);
        assertFalse(pay.isEnabled());
        plans.getChildAt(1).performClick();
        driver.run(300);
        assertTrue(pay.isEnabled());
        pay.performClick();
        driver.run(2500);
        // The purchase does not complete: a toast says so, and the server's available fun dollars
        // stay at 120.
        assertEquals("The purchase could not be completed.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String held = get("api_v1/android/1.0/owner/6.15/promotion/page?placeid=101", "seed-token-amy");
        assertTrue(held, held.contains("\"available_fun_dollar\":\"120\""));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfFans() throws Exception {
        // Twenty more fans make a second page (pages hold 20).
        for (int i = 0; i < 20; i++) {
            com.google.gson.JsonObject user = new com.google.gson.JsonObject();
            // Each extra fan needs both a users row and a fans row that links it to shop 101.
            user.addProperty("uid", String.valueOf(2900 + i));
            user.addProperty("username", "fan" + i);
            user.addProperty("real_name", "Extra Fan " + i);
            AppDriver.table("users").add(user);
            com.google.gson.JsonObject fan = new com.google.gson.JsonObject();
            fan.addProperty("shop", "101");
            fan.addProperty("user", String.valueOf(2900 + i));
            fan.addProperty("date", "2026-01-01 10:00:00");
            AppDriver.table("fans").add(fan);
        }
        Activity top = fans();
        androidx.recyclerview.widget.RecyclerView list = top.findViewById(ResourceIds.recyclerView);
        app.ui.adapter2.FansAdapter adapter = (app.ui.adapter2.FansAdapter) list.getAdapter();
        // The first page holds 20 fans. After scrolling to the end, 26 are loaded, so shop 101 had
        // 6 fans before these 20 were added.
        assertEquals(20, adapter.getData().size());
        list.scrollToPosition(adapter.getItemCount() - 1);
        driver.run(2500);
        // The second scroll goes to the last item of the grown list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.run(1000);
        assertEquals(26, adapter.getData().size());
    }
}
