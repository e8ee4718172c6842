package com.norlenor.BF365Shop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.R;
import com.norlenor.BF365Shop.activity.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.res.ResourceIds;
import testing.AppDriver;

/** The orders tab: timetable, slot locks, search, and the order detail's status and remark. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        AppDriver.startServer();
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
    }

    private Activity ordersTab() throws Exception {
        Activity main = driver.launch(5000);
        main.findViewById(R.id.navOrders).performClick();
        // The first start in a run is slow: wait until the timetable has come.
        for (int i = 0; i < 30 && !AppDriver.visibleTexts(main).contains("Room A"); i++) driver.run(500);
        return main;
    }

    /** Opens the search from the orders tab and types the number. */
    private Activity search(String number) throws Exception {
        Activity main = ordersTab();
        main.findViewById(ResourceIds.searchButton).performClick();
        driver.run(1000);
        ((EditText) main.findViewById(ResourceIds.searchEdit)).setText(number);
        RecyclerView list = main.findViewById(ResourceIds.recyclerView);
        for (int i = 0; i < 30 && list.getChildCount() == 0; i++) driver.run(500);
        return main;
    }

    private Activity openOrder(String number) throws Exception {
        Activity main = search(number);
        RecyclerView list = main.findViewById(ResourceIds.recyclerView);
        assertTrue("no result for " + number, list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Activity detail = driver.run(3000);
        assertTrue(String.valueOf(detail), detail instanceof OrderDetailActivity);
        return detail;
    }

    /** What the server now holds, read as the app's owner would. */
    private static String get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8980/" + pathAndQuery).openConnection();
        c.setRequestProperty("token", "seed-token-amy");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String orderField(String orderId, String field) throws Exception {
        String body = get("api_v1/android/4.0/owner/3.1/OrderDetail?orderid=" + orderId + "&lang=2");
        Matcher m = Pattern.compile("\"" + field + "\":\"([^\"]*)\"").matcher(body);
        assertTrue(body, m.find());
        return m.group(1);
    }

    @Test
    public void theOrdersTabShowsTheRoomsAndTheDaysTimetable() throws Exception {
        Activity main = ordersTab();
        for (int i = 0; i < 20 && !AppDriver.visibleTexts(main).contains("11:00"); i++) driver.run(500);
        List<String> texts = AppDriver.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("Room A") && texts.contains("Room B"));
        assertTrue(texts.toString(), texts.contains("11:00") && texts.contains("14:00"));
    }

    @Test
    public void closingTheWholeDayLocksItOnTheServer() throws Exception {
        Activity main = ordersTab();
        main.findViewById(ResourceIds.selectAllCheck).performClick();
        driver.run(3000);
        // The timetable opens on the device's today; the server reads the day in GMT+8.
        LocalDate today = LocalDate.now();
        String week = get("jos.php?header=jos&act=booking_calendar_shop&placeid=101&year=" + today.getYear()
                + "&month=" + today.getMonthValue() + "&day=" + today.getDayOfMonth());
        Matcher m = Pattern.compile("\"locks\":(\\d+)").matcher(week);
        assertTrue(week, m.find());
        assertTrue(week, (Integer.parseInt(m.group(1)) & 8) != 0);
    }

    @Test
    public void searchingByNumberOpensThatOrdersDetail() throws Exception {
        Activity detail = openOrder("880002");
        List<String> texts = AppDriver.visibleTexts(detail);
        assertTrue(texts.toString(), texts.toString().contains("880002"));
    }

    @Test
    public void arrangingAPendingOrderReachesTheServer() throws Exception {
        Activity detail = openOrder("880002");
        detail.findViewById(ResourceIds.tv_arranged).performClick();
        for (int i = 0; i < 20 && !"1".equals(orderField("880002", "shophandle")); i++) driver.run(500);
        assertEquals("1", orderField("880002", "shophandle"));
    }

    @Test
    public void aShopRemarkIsSavedWhenTheFieldLosesFocus() throws Exception {
        Activity detail = openOrder("880001");
        EditText remark = detail.findViewById(ResourceIds.et_shopRemark);
        remark.requestFocus();
        remark.setText("Prefers the window seat");
        remark.clearFocus();
        driver.run(2000);
        assertEquals("Prefers the window seat", orderField("880001", "shopremark"));
    }

    @Test
    public void aButtonTheOrderDoesNotAllowOnlyExplainsWhy() throws Exception {
        Activity detail = openOrder("880003");
        detail.findViewById(ResourceIds.pendingState).performClick();
        driver.run(500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("5", orderField("880003", "shophandle"));
    }

    @Test
    public void thePendingListShowsOnlyOrdersWaitingForAnAnswer() throws Exception {
        Activity main = ordersTab();
        main.findViewById(ResourceIds.searchBar).performClick();
        driver.run(2000);
        String texts = AppDriver.visibleTexts(main).toString();
        assertTrue(texts, texts.contains("880002") && texts.contains("880005"));
        assertTrue(texts, !texts.contains("880001"));
    }

    @Test
    public void clearingTheSearchTextEmptiesTheList() throws Exception {
        Activity main = search("88000");
        RecyclerView list = main.findViewById(ResourceIds.recyclerView);
        assertTrue(list.getChildCount() > 0);
        ((EditText) main.findViewById(ResourceIds.searchEdit)).setText("");
        driver.run(1000);
        assertEquals(0, list.getChildCount());
    }
}
