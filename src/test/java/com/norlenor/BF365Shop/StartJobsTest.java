/*
 * Runs the app end to end under Robolectric against the local server that AppDriver starts before
 * every test. The tests check where launches, app links, pushes, the update and ad dialogs, and
 * the network error screen lead. A test that needs a session logs in through AppDriver.logInAs and
 * often picks a shop through choosePlace. It then launches or opens an intent through the driver
 * with a time budget in milliseconds, and asserts on the resulting activity, fragment, texts,
 * badges, dialogs or notifications. seed clears static fields by reflection so that state from
 * earlier tests in the same JVM does not leak in.
 */
package com.norlenor.BF365Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norlenor.BF365Shop.activity.LoginActivity;
import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.activity.applink.AppLinkActivity;
import com.norlenor.BF365Shop.fragment.BookingsFragment;
import com.norlenor.BF365Shop.fragment.IncomeFragment;
import com.norlenor.BF365Shop.fragment.InboxFragment;
import com.norlenor.BF365Shop.fragment.OrdersFragment;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.norlenor.BF365Shop.activity.InboxChatActivity;
import com.norlenor.BF365Shop.activity.NetworkErrorActivity;
import com.norlenor.BF365Shop.activity.review.MemberReviewDetailActivity;
import com.norlenor.BF365Shop.fragment.FaqHomeFragment;
import com.norlenor.BF365Shop.fragment.shopsetting.MyShopHostFragment;
import com.norlenor.BF365Shop.firebase.MyFirebaseMessagingService;

import dialog.ImageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import testing.AppDriver;

/** The start: splash and route, the four tabs, the badges and the tab a shop switch selects. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh driver; the
     * server and the tables are reached through static AppDriver calls.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() throws Exception {
        // The server is started before the reflective resets, so each test begins with it up; the
        // network error test stops it and restarts it itself.
        AppDriver.startServer();
        // A new process starts without the singletons of the one before.
        setStatic(app.notification.NotificationHelper.class, "instance", null);
        setStatic(app.notification.TokenRegistrar.class, "instance", null);
        // This field is cleared as well, so the update tests start from false whatever an earlier
        // test left here.
        setStatic(com.norlenor.BF365Shop.utils.AppUpdatePrompter.class, "promptShown", false);
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, and setAccessible reaches
     * private ones; the null target works because the field is static. A wrong name throws
     * NoSuchFieldException and fails the test before it runs.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Mode 0 is MODE_PRIVATE. apply updates the in-memory preferences at once, so a screen started
     * right after reads the new shop id.
     */
    private static void choosePlace(String placeId) {
        app().getSharedPreferences("userDetails", 0).edit().putString("user_placeid", placeId).apply();
    }

    private static Fragment shown(Activity activity) {
        // Returns the fragment now in the main container; the cast fails for an activity that is
        // not a FragmentActivity.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void withoutStoredTokenTheStartRoutesToLogin() throws Exception {
        // There is no logInAs call here, so the launch must end on the login screen within 4000
        // ms.
        assertTrue(driver.launch(4000) instanceof LoginActivity);
    }

    @Test
    public void loggedInStartShowsTheInboxWithConversationsAndBadges() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        Activity main = driver.launch(6000);
        assertTrue(main instanceof MainActivity);
        assertTrue(shown(main) instanceof InboxFragment);
        List<String> texts = AppDriver.visibleTexts(main);
        // The list of visible texts is the failure message, so a miss shows what was on screen.
        assertTrue(texts.toString(), texts.contains("Grace Ng") && texts.contains("Support Team"));
        // The unread chats badge sits on the first tab and the booking badge on the third.
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigation);
        assertEquals("3", badgeOf(navigation, 0));
        assertEquals("3", badgeOf(navigation, 2));
    }

    private static String badgeOf(BottomNavigationView navigation, int index) {
        // The navigation's first child holds one view per menu item in menu order, so the index
        // picks the tab. No badge view, or one that is not visible, gives null, which the tests
        // use to mean "no badge" as distinct from any count.
        View item = ((android.view.ViewGroup) navigation.getChildAt(0)).getChildAt(index);
        TextView badge = item.findViewById(R.id.badgeText);
        return badge == null || badge.getVisibility() != View.VISIBLE ? null : badge.getText().toString();
    }

    @Test
    public void eachTabOpensItsScreenWithAnEmptyBackStack() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        Activity main = driver.launch(5000);
        // The tabs are paired by index with the screens below: navShopInfo opens BookingsFragment,
        // navIncome IncomeFragment, navOrders OrdersFragment and navReservation InboxFragment, so
        // the two arrays must keep the same order.
        int[] tabs = {R.id.navShopInfo, R.id.navIncome, R.id.navOrders, R.id.navReservation};
        Class<?>[] screens = {BookingsFragment.class, IncomeFragment.class, OrdersFragment.class, InboxFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Gives the fragment change and its loads 1500 ms before the check.
            driver.run(1500);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(main)));
            // An empty back stack after every tap shows that switching tabs does not stack
            // screens.
            assertEquals(0, ((FragmentActivity) main).getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void afterSwitchingShopsTheAccountTabIsSelected() {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        // With this extra set to true, the main screen opens as it does after a shop switch.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("SWITCH_SHOP_EXTRA_KEY", true);
        // setup runs create, start and resume in one call, so the selection checked below is the
        // one the screen first shows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigation);
        // navShopInfo is the tab paired with BookingsFragment above, so both asserts check the
        // same choice.
        assertEquals(R.id.navShopInfo, navigation.getSelectedItemId());
        assertTrue(shown(main) instanceof BookingsFragment);
    }

    @Test
    public void anOrderLinkOpensTheOrderOverTheMainScreen() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        // A shop is already chosen, so the main screen does not switch to the first one and
        // come back to the front.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", 0).edit()
                .putString("user_placeid", "101").apply();
        // The last path segment is the order number, which the detail screen must then show.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/booking/880002"))
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), AppLinkActivity.class);
        Activity shown = driver.open(link, 6000);
        assertTrue(shown.getClass().getName(), shown instanceof OrderDetailActivity);
        assertTrue(AppDriver.visibleTexts(shown).toString(),
                AppDriver.visibleTexts(shown).toString().contains("880002"));
    }

    // ---------------------------------------------------------------- update check, ad

    @Test
    public void aNewerVersionOnTheServerPromptsAnUpdateThatOpensTheStore() throws Exception {
        // This is the row the launch's update check is expected to find; forceUpdate false gives a
        // prompt that its positive button closes.
        JsonObject newer = new JsonObject();
        newer.addProperty("app", "owner");
        newer.addProperty("version", "5.3.0");
        newer.addProperty("status", "1");
        newer.addProperty("forceUpdate", false);
        AppDriver.table("versions").add(newer);
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        Activity main = driver.launch(6000);
        // Takes the most recent AlertDialog the shadow saw, which must be the update prompt, since
        // its title is checked next.
        android.app.AlertDialog prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(app.res.StringIds.updateTitle), shadowOf(prompt).getTitle().toString());
        prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        // The store intent carries a market details URI built from the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void aForcedUpdateKeepsItsDialogUpAfterOpeningTheStore() throws Exception {
        // Instead of adding a row, every row already in the table is made forced, so whichever one
        // triggers the prompt gives a forced dialog.
        for (JsonObject version : AppDriver.table("versions")) version.addProperty("forceUpdate", true);
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        Activity main = driver.launch(6000);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // A forced prompt cannot be cancelled by back or by an outside tap.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // Unlike the plain prompt, the forced one stays up after the store is opened.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theRandomAdShowsAndATapOpensItsLink() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        Activity main = driver.launch(6000);
        ImageDialog ad = null;
        // Scans every dialog shown so far; if several are ImageDialogs, the last one is used.
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ImageDialog) ad = (ImageDialog) dialog;
        }
        assertNotNull("no ad dialog", ad);
        assertTrue(ad.isShowing());
        // Tapping the image both closes the ad and starts a view of its link, which is checked
        // next.
        ad.findViewById(R.id.image_view).performClick();
        assertFalse(ad.isShowing());
        assertEquals("http://127.0.0.1:8980/app/news/1", shadowOf(main).getNextStartedActivity().getDataString());
    }

    // ---------------------------------------------------------------- push

    @Test
    public void aNewPushTokenIsRegisteredForTheLoggedInOwner() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        choosePlace("101");
        driver.launch(4000);
        // The service is called directly, as the messaging library would call it on a token
        // change; the launch before it lets the app start with the stored session.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("push-token-1");
        driver.run(1500);
        JsonObject device = null;
        // Searches the server's devices table for the new token; with several matches, the last
        // one wins.
        for (JsonObject row : AppDriver.table("devices")) if (row.get("token").getAsString().equals("push-token-1")) device = row;
        assertNotNull("token not registered", device);
        // The device row must name user 1001, the uid given to logInAs.
        assertEquals("1001", device.get("uid").getAsString());
    }

    private static Notification post(MyFirebaseMessagingService service, String... data) {
        // data is read as key, value pairs; an odd count would throw at the missing value.
        RemoteMessage.Builder message = new RemoteMessage.Builder("owner@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        service.onMessageReceived(message.build());
        List<Notification> posted = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The shadow keeps every notification posted so far, so this returns the last one, or null
        // if there are none. A push that posts nothing after an earlier one still returns the
        // earlier notification.
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    @Test
    public void aNewOrderPushPostsANotificationThatOpensTheOrder() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        choosePlace("101");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // click_action "0" with gid is the order push; gid names the order the notification must
        // open.
        Notification notification = post(service, "click_action", "0", "gid", "880002",
                "title", "New booking", "body", "Order 880002 is waiting");
        assertNotNull(notification);
        assertEquals("New booking", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent gives the intent the notification's PendingIntent would start, and that
        // intent is then opened as if tapped.
        Activity shown = driver.open(shadowOf(notification.contentIntent).getSavedIntent(), 5000);
        assertTrue(shown.getClass().getName(), shown instanceof OrderDetailActivity);
        assertTrue(AppDriver.visibleTexts(shown).toString().contains("880002"));
    }

    @Test
    public void aChatPushPostsANotificationThatOpensTheConversation() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        choosePlace("101");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // click_action "1" with gid is the chat push; its title ends with a colon.
        Notification notification = post(service, "click_action", "1", "gid", "2005",
                "title", "Grace Ng:", "body", "Is the back massage suitable after sport?");
        assertNotNull(notification);
        // The posted title drops the trailing colon the push title had.
        assertEquals("Grace Ng", notification.extras.getString(Notification.EXTRA_TITLE));
        Activity shown = driver.open(shadowOf(notification.contentIntent).getSavedIntent(), 5000);
        assertTrue(shown.getClass().getName(), shown instanceof InboxChatActivity);
        assertTrue(AppDriver.chatTexts(shown).toString(), AppDriver.chatTexts(shown).contains("Is the back massage suitable after sport?"));
        // A chat push without a title still posts its message.
        Notification untitled = post(service, "click_action", "2", "friend_id", "2005", "reply_id", "1001", "body", "Are you open?");
        assertEquals("Are you open?", untitled.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushesWithoutTheirIdsPostNothing() {
        // The three pushes come first in a fresh service, so any one of them that posted would
        // show up as non-null.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // This "0" push lacks a gid.
        assertEquals(null, post(service, "click_action", "0", "title", "New booking", "body", "no order id"));
        // This "2" push has a friend_id but no reply_id.
        assertEquals(null, post(service, "click_action", "2", "friend_id", "2005", "title", "Grace Ng", "body", "no reply id"));
        // This "1" push has a gid but an empty body, which also posts nothing.
        assertEquals(null, post(service, "click_action", "1", "gid", "2005", "title", "Grace Ng", "body", ""));
    }

    @Test
    public void theScheduledJobFinishesAtOnceAndTheServiceStops() {
        // An execute action for a job tagged sync, in the form a job dispatcher delivers.
        Intent execute = new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE").putExtra("tag", "sync");
        // startCommand(0, 1) passes no flags and start id 1; by the time it returns, the service
        // must have stopped itself.
        MyJobService service = Robolectric.buildService(MyJobService.class, execute).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // ---------------------------------------------------------------- app links

    private Activity openLink(String url, long millis) throws Exception {
        // The intent names AppLinkActivity directly, so no intent filter has to match the link.
        return driver.open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app(), AppLinkActivity.class), millis);
    }

    @Test
    public void aReviewLinkOpensTheReviewOverTheMainScreen() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        choosePlace("101");
        // The query form names the review by aid and the owner by uid.
        Activity shown = openLink("https://store.example/?act=article_info&aid=7001&uid=1001", 6000);
        assertTrue(shown.getClass().getName(), shown instanceof MemberReviewDetailActivity);
        assertTrue(AppDriver.visibleTexts(shown).toString(), AppDriver.visibleTexts(shown).toString().contains("Lovely facial"));
    }

    @Test
    public void aReviewPathLinkOpensTheReviewNamedAfterTheSlug() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        choosePlace("101");
        // The path form ends its last segment with the review's number, after the slug words.
        Activity shown = openLink("https://store.example/shop/review/good-massage-7002?uid=1001", 6000);
        assertTrue(shown.getClass().getName(), shown instanceof MemberReviewDetailActivity);
        assertTrue(AppDriver.visibleTexts(shown).toString(), AppDriver.visibleTexts(shown).toString().contains("Good massage"));
    }

    @Test
    public void aFaqLinkOpensTheFaqWithTheServersCategories() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        Activity shown = openLink("https://store.example/?act=POI_QA", 4000);
        List<Fragment> fragments = ((FragmentActivity) shown).getSupportFragmentManager().getFragments();
        // The first fragment must be the FAQ home, and a category name loaded from the server must
        // be visible.
        assertTrue(fragments.toString(), !fragments.isEmpty() && fragments.get(0) instanceof FaqHomeFragment);
        assertTrue(AppDriver.visibleTexts(shown).toString(), AppDriver.visibleTexts(shown).contains("Bookings"));
    }

    @Test
    public void aFaqQuestionLinkSharesTheQuestionsLink() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        Activity shown = openLink("https://store.example/?act=POI_QA&question=201", 4000);
        // The share button copies the question's link to the clipboard, and that link must keep
        // the question parameter at its end.
        shown.findViewById(app.res.ResourceIds.shareButton).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) shown.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.endsWith("&question=201"));
    }

    @Test
    public void aPasswordResetLinkOpensTheResetFormOnlyWhenLoggedOut() throws Exception {
        Activity shown = openLink("https://store.example/?act=lostpasswd&op=reset&uid=1001&id=abcdef", 4000);
        // Logged out, the link lands on login with the reset form last in the fragment list.
        assertTrue(shown.getClass().getName(), shown instanceof LoginActivity);
        List<Fragment> fragments = ((FragmentActivity) shown).getSupportFragmentManager().getFragments();
        assertEquals("PasswordResetFragment", fragments.get(fragments.size() - 1).getClass().getSimpleName());

        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        choosePlace("101");
        // The same link while logged in shows a toast and stays on the main screen instead.
        shown = openLink("https://store.example/?act=lostpasswd&op=reset&uid=1001&id=abcdef", 4000);
        assertEquals(shown.getString(app.res.StringIds.resetPasswordLoggedInMessage),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(shown instanceof MainActivity);
    }

    @Test
    public void aShopSettingsLinkOpensTheShopSettingsInTheMainScreen() throws Exception {
        // With no user stored yet, the link opens the settings as for a shop not yet set up.
        Activity first = openLink("https://store.example/setting/booking/basic", 6000);
        assertTrue(first.getClass().getName(), first instanceof MainActivity);
        assertTrue(String.valueOf(shown(first)), shown(first) instanceof MyShopHostFragment);
        // Logged in with a shop chosen, the same link must land in the same place.
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        choosePlace("101");
        Activity shown = openLink("https://store.example/setting/booking/basic", 6000);
        assertTrue(shown.getClass().getName(), shown instanceof MainActivity);
        assertTrue(String.valueOf(shown(shown)), shown(shown) instanceof MyShopHostFragment);
    }

    // ---------------------------------------------------------------- network error

    @Test
    public void theNetworkErrorScreensRetryReloadsTheChat() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        choosePlace("101");
        // With the server down, the chat's first load fails.
        server.Server.stop();
        // The friend id goes in as an int extra, alongside a display name.
        Intent chat = new Intent(app(), InboxChatActivity.class)
                .putExtra("com.bookfun.member.FRIEND_ID_EXTRA", 2005)
                .putExtra("com.bookfun.member.FRIEND_NAME_EXTRA", "Grace Ng");
        Activity chatScreen = Robolectric.buildActivity(InboxChatActivity.class, chat).setup().get();
        Intent started = null;
        // Polls the application for a started activity: up to 100 rounds, each idling the main
        // looper for 50 ms and sleeping 10 ms, so background request threads can finish between
        // rounds.
        for (int i = 0; i < 100 && (started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNotNull("nothing started", started);
        Activity error = driver.open(started, 1000);
        assertTrue(error.getClass().getName(), error instanceof NetworkErrorActivity);
        // The error screen opens over the chat, which stays alive with no messages while it waits
        // for the retry.
        assertFalse("chat closed with the error screen up", chatScreen.isFinishing());
        assertTrue(AppDriver.chatTexts(chatScreen).isEmpty());
        // The server is back before the retry, so the reload can succeed.
        AppDriver.startServer();
        error.findViewById(R.id.backButton).performClick();
        assertTrue(error.isFinishing());
        // Retry closes the error screen with RESULT_OK, the result the chat reloads on.
        assertEquals(Activity.RESULT_OK, shadowOf(error).getResultCode());
        // The host hands the result back to the chat, which loads its first page again.
        shadowOf(chatScreen).receiveResult(new Intent(chatScreen, NetworkErrorActivity.class), shadowOf(error).getResultCode(), null);
        // Allows 3000 ms for the first page to load again.
        driver.run(3000);
        assertTrue(AppDriver.chatTexts(chatScreen).toString(), AppDriver.chatTexts(chatScreen).contains("Is the back massage suitable after sport?"));
    }

    // ---------------------------------------------------------------- badge rules

    @Test
    public void pushesRaiseTheBadgesAndAShopWithoutPendingOrdersShowsNone() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        // Shop 102 has no pending orders, so the booking badge starts absent.
        choosePlace("102");
        Activity main = driver.launch(6000);
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigation);
        assertEquals(null, badgeOf(navigation, 2));
        // Away from the inbox, which would reload the unread count from the server.
        main.findViewById(R.id.navShopInfo).performClick();
        driver.run(1500);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // An order push and a chat push each arrive while the main screen is up.
        post(service, "click_action", "0", "gid", "880002", "title", "New booking", "body", "Order 880002");
        post(service, "click_action", "2", "friend_id", "2005", "reply_id", "1001", "title", "Grace Ng", "body", "Hello");
        driver.run(500);
        // The order push turns the absent booking badge into "1", and after the chat push the
        // inbox badge reads "4".
        assertEquals("1", badgeOf(navigation, 2));
        assertEquals("4", badgeOf(navigation, 0));
    }
}
