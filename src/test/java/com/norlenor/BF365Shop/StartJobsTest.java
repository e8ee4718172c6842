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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testing.AppDriver;

/** The start: splash and route, the four tabs, the badges and the tab a shop switch selects. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        AppDriver.startServer();
    }

    private static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void withoutStoredTokenTheStartRoutesToLogin() throws Exception {
        assertTrue(driver.launch(4000) instanceof LoginActivity);
    }

    @Test
    public void loggedInStartShowsTheInboxWithConversationsAndBadges() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        Activity main = driver.launch(6000);
        assertTrue(main instanceof MainActivity);
        assertTrue(shown(main) instanceof InboxFragment);
        List<String> texts = AppDriver.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("Grace Ng") && texts.contains("Support Team"));
        // The unread chats badge sits on the first tab and the booking badge on the third.
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigation);
        assertEquals("3", badgeOf(navigation, 0));
        assertEquals("2", badgeOf(navigation, 2));
    }

    private static String badgeOf(BottomNavigationView navigation, int index) {
        View item = ((android.view.ViewGroup) navigation.getChildAt(0)).getChildAt(index);
        TextView badge = item.findViewById(R.id.badgeText);
        return badge == null || badge.getVisibility() != View.VISIBLE ? null : badge.getText().toString();
    }

    @Test
    public void eachTabOpensItsScreenWithAnEmptyBackStack() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        Activity main = driver.launch(5000);
        int[] tabs = {R.id.navShopInfo, R.id.navIncome, R.id.navOrders, R.id.navReservation};
        Class<?>[] screens = {BookingsFragment.class, IncomeFragment.class, OrdersFragment.class, InboxFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            driver.run(1500);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(main)));
            assertEquals(0, ((FragmentActivity) main).getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void afterSwitchingShopsTheAccountTabIsSelected() {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("SWITCH_SHOP_EXTRA_KEY", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigation);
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
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/booking/880002"))
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), AppLinkActivity.class);
        Activity shown = driver.open(link, 6000);
        assertTrue(shown.getClass().getName(), shown instanceof OrderDetailActivity);
        assertTrue(AppDriver.visibleTexts(shown).toString(),
                AppDriver.visibleTexts(shown).toString().contains("880002"));
    }
}
