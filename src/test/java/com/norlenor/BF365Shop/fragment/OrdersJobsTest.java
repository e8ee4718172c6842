/*
 * Drives the orders tab and the order detail under Robolectric against a seeded server, signing in
 * as one fixed owner before each test. The navigation helpers build on one another: ordersTab
 * waits for the timetable, search types into the search box, openOrder taps the first result and
 * checks that the detail opened, and modify starts a modification and picks an option from its
 * bottom sheet. After a UI action, most tests read the server's state back through get, orderField
 * or timetable, often polling until the new value arrives. Calendar and list helpers walk the view
 * tree with views, finding day cells by simple class name and a reflective getDate call.
 */
package com.norlenor.BF365Shop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.R;
import com.norlenor.BF365Shop.activity.InboxChatActivity;
import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.activity.UpdateCustomerInfoActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.res.ResourceIds;
import testing.AppDriver;

/** The orders tab: timetable, slot locks, search, and the order detail's status and remark. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

    /**
     * JUnit makes a new instance for every test, so each test has its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        // Every test starts with the server up and the owner signed in before the app is launched.
        AppDriver.startServer();
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
    }

    private Activity ordersTab() throws Exception {
        // Launches and switches to the orders tab; the wait stops after 30 rounds of 500 ms even
        // if "Room A" never appears.
        Activity main = driver.launch(5000);
        main.findViewById(R.id.navOrders).performClick();
        // The first start in a run is slow: wait until the timetable has come.
        for (int i = 0; i < 30 && !AppDriver.visibleTexts(main).contains("Room A"); i++) driver.run(500);
        return main;
    }

    /** Opens the search from the orders tab and types the number. */
    private Activity search(String number) throws Exception {
        Activity main = ordersTab();
        // The second of running after the tap lets the search field appear before text is typed
        // into it.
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
        // A search with no results fails here with the number in the message, not later on a null
        // child.
        assertTrue("no result for " + number, list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The activity run returns must be the order detail, otherwise the assertion prints what
        // opened instead.
        Activity detail = driver.run(3000);
        assertTrue(String.valueOf(detail), detail instanceof OrderDetailActivity);
        return detail;
    }

    /** What the server now holds, read as the app's owner would. */
    private static String get(String pathAndQuery) throws Exception {
        // Sends the same token the owner signed in with, so the server answers as it would for the
        // app.
        return AppDriver.serverGet(pathAndQuery, "seed-token-amy");
    }

    private static String orderField(String orderId, String field) throws Exception {
        // Fetches the order's detail from the server each call, so the value reflects the latest
        // change.
        String body = get("api_v1/android/4.0/owner/3.1/OrderDetail?orderid=" + orderId + "&lang=2");
        // Matches only string-valued fields written as "name":"value" and takes the first one. For
        // example, "shophandle":"1" yields "1", and a value quoted as "null" comes back as the
        // text null.
        Matcher m = Pattern.compile("\"" + field + "\":\"([^\"]*)\"").matcher(body);
        // A missing field fails the test and shows the whole response body.
        assertTrue(body, m.find());
        return m.group(1);
    }

    /** Every view of the given kind under root, in layout order. */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) into.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, into);
        }
        return into;
    }

    private static int dayCells(MaterialCalendarView calendar) {
        int n = 0;
        // Counts every day cell in the tree, visible or not, so a week page and a month page
        // differ clearly in count.
        for (View v : views(calendar, View.class, new ArrayList<>())) if (v.getClass().getSimpleName().equals("DayView")) n++;
        return n;
    }

    /** How many shown days of the calendar have a coloured shape behind them. */
    private static int markedDays(MaterialCalendarView calendar) {
        int n = 0;
        for (View v : views(calendar, View.class, new ArrayList<>())) {
            if (!v.getClass().getSimpleName().equals("DayView") || v.getVisibility() != View.VISIBLE || v.getBackground() == null) continue;
            android.graphics.drawable.Drawable shown = v.getBackground().getCurrent();
            if (shown instanceof android.graphics.drawable.GradientDrawable
                    && android.graphics.Color.alpha(((android.graphics.drawable.GradientDrawable) shown).getColor().getDefaultColor()) > 0) n++;
        }
        return n;
    }

    /** Taps a day of the booking calendar, as a user does, swiping to its week or month first where needed. */
    private void tapDay(MaterialCalendarView calendar, LocalDate day) throws Exception {
        // CalendarDay takes a 0-based month here, hence getMonthValue() - 1.
        CalendarDay wanted = CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // At most two passes: the first searches the page now shown; if the day is missing there,
        // setCurrentDate moves the calendar to it and the second pass tries again. Both missing
        // fails the test.
        for (int page = 0; page < 2; page++) {
            for (View v : views(calendar, View.class, new ArrayList<>())) {
                if (!v.getClass().getSimpleName().equals("DayView")) continue;
                Method getDate = v.getClass().getDeclaredMethod("getDate");
                getDate.setAccessible(true);
                // A cell with the wanted date is tapped only if it is enabled and visible; other
                // cells for that date are passed over.
                if (wanted.equals(getDate.invoke(v)) && v.isEnabled() && v.getVisibility() == View.VISIBLE) {
                    v.performClick();
                    driver.run(2000);
                    return;
                }
            }
            calendar.setCurrentDate(wanted);
            driver.run(1000);
        }
        throw new AssertionError("no day " + day);
    }

    /** Picks the given row of the bottom sheet list now showing. */
    private void pickFromList(int index) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(ResourceIds.listview);
        // The row view is built from the adapter and passed with the index as both its position
        // and its id.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    /** Starts a modification of a shop-referenced order and picks one of its options. */
    private Activity modify(String number, int option) throws Exception {
        // Opens the order, starts a modification, then opens the options sheet from the shop order
        // number. In the tests below, index 0 leads to a new time, 1 to the customer count, 2 to
        // the services and 3 to the customer's details.
        Activity detail = openOrder(number);
        detail.findViewById(ResourceIds.modify).performClick();
        driver.run(1500);
        detail.findViewById(ResourceIds.shop_order_number).performClick();
        driver.run(500);
        pickFromList(option);
        driver.run(2000);
        return detail;
    }

    private static String timetable(LocalDate day) throws Exception {
        // Asks for shop 101's bookings on the given day, with LocalDate printing as an ISO date.
        return get("api_v1/shop/1.0/3/place/101/orders?placeid=101&date=" + day + "&rooms_viewable=11,12");
    }

    @Test
    public void theOrdersTabShowsTheRoomsAndTheDaysTimetable() throws Exception {
        Activity main = ordersTab();
        // Waits up to 20 rounds for the first hour label before both rooms and hours are checked.
        for (int i = 0; i < 20 && !AppDriver.visibleTexts(main).contains("11:00"); i++) driver.run(500);
        List<String> texts = AppDriver.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("Room A") && texts.contains("Room B"));
        assertTrue(texts.toString(), texts.contains("11:00") && texts.contains("14:00"));
    }

    @Test
    public void closingTheWholeDayLocksItOnTheServer() throws Exception {
        Activity main = ordersTab();
        // The select-all box closes the whole day shown; the wait gives the request time to reach
        // the server.
        main.findViewById(ResourceIds.selectAllCheck).performClick();
        driver.run(3000);
        // The timetable opens on the device's today; the server reads the day in GMT+8.
        LocalDate today = LocalDate.now();
        String week = get("jos.php?header=jos&act=booking_calendar_shop&placeid=101&year=" + today.getYear()
                + "&month=" + today.getMonthValue() + "&day=" + today.getDayOfMonth());
        Matcher m = Pattern.compile("\"locks\":(\\d+)").matcher(week);
        assertTrue(week, m.find());
        // Reads the first locks number in the week's response and requires the bit with value 8 to
        // be set; other bits are ignored.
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
        // Polls the server up to 20 rounds until the new value appears, then asserts it, so a
        // timeout fails with the value actually held.
        for (int i = 0; i < 20 && !"1".equals(orderField("880002", "shophandle")); i++) driver.run(500);
        assertEquals("1", orderField("880002", "shophandle"));
    }

    @Test
    public void aShopRemarkIsSavedWhenTheFieldLosesFocus() throws Exception {
        Activity detail = openOrder("880001");
        EditText remark = detail.findViewById(ResourceIds.et_shopRemark);
        // The remark is saved on losing focus, so focus is taken before typing and dropped
        // afterwards to start the save.
        remark.requestFocus();
        remark.setText("Prefers the window seat");
        remark.clearFocus();
        driver.run(2000);
        assertEquals("Prefers the window seat", orderField("880001", "shopremark"));
    }

    @Test
    public void aButtonTheOrderDoesNotAllowOnlyExplainsWhy() throws Exception {
        Activity detail = openOrder("880003");
        // For this order the tap only opens an explaining dialog, and the server value must stay
        // as it was.
        detail.findViewById(ResourceIds.pendingState).performClick();
        driver.run(500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("5", orderField("880003", "shophandle"));
    }

    @Test
    public void thePendingListShowsOnlyOrdersWaitingForAnAnswer() throws Exception {
        Activity main = ordersTab();
        // The search bar opens the pending list, which must include the waiting orders and leave
        // out the one already answered.
        main.findViewById(ResourceIds.searchBar).performClick();
        driver.run(2000);
        String texts = AppDriver.visibleTexts(main).toString();
        assertTrue(texts, texts.contains("880002") && texts.contains("880005"));
        assertTrue(texts, !texts.contains("880001"));
    }

    @Test
    public void clearingTheSearchTextEmptiesTheList() throws Exception {
        // "88000" is a prefix shared by several seeded orders, so the list is sure to fill before
        // it is cleared.
        Activity main = search("88000");
        RecyclerView list = main.findViewById(ResourceIds.recyclerView);
        assertTrue(list.getChildCount() > 0);
        ((EditText) main.findViewById(ResourceIds.searchEdit)).setText("");
        driver.run(1000);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void theCalendarSwitchesBetweenMonthAndWeekAndTheNextMonth() throws Exception {
        Activity main = ordersTab();
        MaterialCalendarView calendar = main.findViewById(ResourceIds.calendarView);
        int before = dayCells(calendar);
        main.findViewById(ResourceIds.calendarModeToggle).performClick();
        driver.run(2000);
        int after = dayCells(calendar);
        // A week page holds 7 days, a month page at least 28.
        assertTrue(before + " then " + after, Math.min(before, after) * 4 <= Math.max(before, after));
        assertTrue(AppDriver.visibleTexts(main).contains("Room A"));
        main.findViewById(ResourceIds.calendarModeToggle).performClick();
        driver.run(2000);
        // Switching back must restore the original cell count; then the next-month button must
        // change the date label.
        assertEquals(before, dayCells(calendar));
        String label = ((TextView) main.findViewById(ResourceIds.dateText)).getText().toString();
        main.findViewById(ResourceIds.nextMonth).performClick();
        driver.run(2000);
        assertFalse(label.equals(((TextView) main.findViewById(ResourceIds.dateText)).getText().toString()));
    }

    @Test
    public void aShopWaitingForReviewShowsTheSetUpState() throws Exception {
        // Shop 102 is chosen before launch, so the tab opens on a shop still waiting for review.
        RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", 0).edit().putString("user_placeid", "102").apply();
        Activity main = driver.launch(5000);
        main.findViewById(R.id.navOrders).performClick();
        driver.run(4000);
        List<String> texts = AppDriver.visibleTexts(main);
        // Shop 102 waits for review: the orders tab sends the owner to the shop's set-up.
        assertTrue(texts.toString(), texts.contains("Set up my shop"));
        assertFalse(texts.toString(), texts.contains("Room A"));
        main.findViewById(ResourceIds.btn5).performClick();
        driver.run(2000);
        // After btn5 is tapped, whatever activity is in front must no longer show the set-up text.
        assertFalse(AppDriver.visibleTexts(driver.current()).contains("Set up my shop"));
    }

    @Test
    public void closingOneSlotOfTomorrowLocksItOnTheServer() throws Exception {
        Activity main = ordersTab();
        // Tomorrow on the device's clock, so every slot of that day is still to come when the test
        // runs.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        tapDay(main.findViewById(ResourceIds.calendarView), tomorrow);
        // Waits for the 12:15 row so the boxes below can be found.
        for (int i = 0; i < 20 && !AppDriver.visibleTexts(main).contains("12:15"); i++) driver.run(500);
        // Only the chosen day stands out.
        assertEquals(1, markedDays(main.findViewById(ResourceIds.calendarView)));
        tapTimeBox(main, "12:15");
        tapTimeBox(main, "15:00");
        String day = timetable(tomorrow);
        // Two taps: 12:15 must close just that quarter, since 12:30 stays open, while the 15:00
        // hour row is checked next for its four quarters.
        assertTrue(day, day.contains("\"time\":\"12:15\",\"past\":false,\"available\":false"));
        assertTrue(day, day.contains("\"time\":\"12:30\",\"past\":false,\"available\":true"));
        // The hour row closes its four quarters.
        assertTrue(day, day.contains("\"time\":\"15:45\",\"past\":false,\"available\":false"));
        assertTrue(day, day.contains("\"time\":\"16:00\",\"past\":false,\"available\":true"));
    }

    /**
     * Finds the laid-out row whose time text equals the given text and takes its check box. Rows
     * scrolled off screen are not found, which fails the non-null assertion with the visible
     * texts.
     */
    private void tapTimeBox(Activity main, String text) {
        RecyclerView rows = main.findViewById(ResourceIds.timetableList);
        CheckBox box = null;
        for (int i = 0; i < rows.getChildCount() && box == null; i++) {
            TextView time = rows.getChildAt(i).findViewById(ResourceIds.timeText);
            if (time != null && text.equals(time.getText().toString())) box = rows.getChildAt(i).findViewById(ResourceIds.timeCheckBox);
        }
        assertNotNull(text + " in " + AppDriver.visibleTexts(main), box);
        assertTrue(box.isEnabled());
        box.performClick();
        driver.run(2000);
    }

    @Test
    public void thePlusButtonAddsAPlaceToTheFirstRoomForTheDay() throws Exception {
        Activity main = ordersTab();
        // One tap on the plus button of the first room, then the day is read back from the server.
        main.findViewById(ResourceIds.plusRoom1).performClick();
        driver.run(2000);
        String day = timetable(LocalDate.now());
        // Room A provides 2; no order of that day overlaps 10:00 in it.
        assertTrue(day, day.matches("(?s).*\"time\":\"10:00\",\"past\":(true|false),\"available\":true,\"rooms_remaining\":\\[3,.*"));
    }

    @Test
    public void usedIsSetAtOnce() throws Exception {
        Activity detail = openOrder("880001");
        detail.findViewById(ResourceIds.tv_order_used).performClick();
        // Marking the order used is sent at once, with no confirmation; the loop polls up to 20
        // rounds for the new value.
        for (int i = 0; i < 20 && !"5".equals(orderField("880001", "shophandle")); i++) driver.run(500);
        assertEquals("5", orderField("880001", "shophandle"));
    }

    @Test
    public void unableToServeAsksForANonBlankReasonAndSendsIt() throws Exception {
        Activity detail = openOrder("880001");
        detail.findViewById(ResourceIds.tv_unable).performClick();
        driver.run(500);
        // Choosing the first listed reason opens a dialog that asks for the reason text.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.text_listings_1).performClick();
        driver.run(500);
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = reason.findViewById(ResourceIds.et_remark);
        // The send button stays disabled both when the field is empty and when it holds only
        // spaces.
        assertFalse(reason.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        input.setText("   ");
        assertFalse(reason.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        input.setText("Therapist is ill");
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(2000);
        // Sending the reason changes both the shop's handling value and the customer's status on
        // the server.
        assertEquals("3", orderField("880001", "shophandle"));
        assertEquals("2", orderField("880001", "userstatus"));
    }

    @Test
    public void rejectingAShopReferencedOrderAsksToConfirm() throws Exception {
        Activity detail = openOrder("880010");
        detail.findViewById(ResourceIds.tv_unable).performClick();
        driver.run(500);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirmation must leave the order as it was; confirming on the second
        // attempt rejects it.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.run(1000);
        assertEquals("1", orderField("880010", "shophandle"));
        detail.findViewById(ResourceIds.tv_unable).performClick();
        driver.run(500);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(2000);
        assertEquals("3", orderField("880010", "shophandle"));
    }

    @Test
    public void aPriceAdjustmentIsAppliedAndReset() throws Exception {
        Activity detail = openOrder("880001");
        View submit = detail.findViewById(ResourceIds.bt_submit);
        // Submit is disabled until an adjustment is entered. The minus button makes the 50 typed
        // after it a reduction, which the server stores as -50.00.
        assertFalse(submit.isEnabled());
        View adjustment = detail.findViewById(ResourceIds.et_adjustment);
        adjustment.findViewById(ResourceIds.btn_negative).performClick();
        ((EditText) adjustment.findViewById(ResourceIds.et_value)).setText("50");
        assertTrue(submit.isEnabled());
        submit.performClick();
        driver.run(2000);
        assertEquals("-50.00", orderField("880001", "shopadjustment"));
        // The detail must show the adjusted total after the server accepts the change.
        assertTrue(AppDriver.visibleTexts(detail).toString(), AppDriver.visibleTexts(detail).contains("$430.00"));
        // A second press of the same button, with no edit in between, resets the stored adjustment
        // to 0.00.
        submit.performClick();
        driver.run(2000);
        assertEquals("0.00", orderField("880001", "shopadjustment"));
    }

    @Test
    public void moreCustomersThanTheRoomHoldsAreConfirmedThenTheModificationIsConfirmed() throws Exception {
        Activity detail = modify("880010", 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((NumberPicker) sheet.findViewById(ResourceIds.picker)).setValue(2);
        sheet.findViewById(ResourceIds.done).performClick();
        driver.run(2000);
        // Room B holds one: the server answers overbooked and the app asks before forcing it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(2000);
        // Accepting the overbooking warning does not yet change the order; the count becomes 2
        // only after the modify button is pressed again to confirm.
        assertEquals("1", orderField("880010", "client"));
        detail.findViewById(ResourceIds.modify).performClick();
        driver.run(2000);
        assertEquals("2", orderField("880010", "client"));
    }

    @Test
    public void aNewTimeIsHeldUntilTheModificationIsCancelled() throws Exception {
        Activity detail = modify("880010", 0);
        // Option 0 opens a separate time-picking activity, taken as whatever is now in front.
        Activity time = driver.current();
        // Tomorrow, whose slots are all still to come at any hour.
        tapDay(time.findViewById(ResourceIds.calendar_view), LocalDate.now().plusDays(1));
        RecyclerView slots = time.findViewById(ResourceIds.rv_time);
        // Waits until at least two slots are laid out before searching them.
        for (int i = 0; i < 20 && slots.getChildCount() < 2; i++) driver.run(500);
        // An early slot of that day, below the calendar: the list opens at the first slot after the
        // present time of day, so it is searched from its top.
        slots.scrollToPosition(0);
        driver.run(300);
        View early = null;
        // Scans the laid-out rows for a time from 10:00 to 13:59, then scrolls 400 px and scans
        // again, for up to 10 steps.
        for (int k = 0; k < 10 && early == null; k++) {
            for (int i = 0; i < slots.getChildCount() && early == null; i++) {
                for (TextView t : views(slots.getChildAt(i), TextView.class, new ArrayList<>())) {
                    if (t.getText().toString().matches("1[0-3]:\\d\\d")) early = slots.getChildAt(i);
                }
            }
            slots.scrollBy(0, 400);
            driver.run(300);
        }
        assertNotNull(AppDriver.visibleTexts(time).toString(), early);
        early.performClick();
        driver.run(500);
        time.findViewById(ResourceIds.btn_confirm).performClick();
        driver.run(2000);
        // The original begin time is kept so the test can check that cancelling restores it.
        String begin = orderField("880010", "begintime");
        // The new time is held on the server as a separate field while the modification is open.
        assertFalse(orderField("880010", "newbegintime").equals("null"));
        detail.findViewById(ResourceIds.cancel).performClick();
        driver.run(2000);
        // Cancelling clears the held time and leaves the original begin time unchanged.
        assertEquals("null", orderField("880010", "newbegintime"));
        assertEquals(begin, orderField("880010", "begintime"));
    }

    @Test
    public void theCustomersDetailsAreUpdated() throws Exception {
        // Option 3 opens the customer details screen.
        modify("880010", 3);
        Activity info = driver.current();
        assertTrue(String.valueOf(info), info instanceof UpdateCustomerInfoActivity);
        View submit = info.findViewById(ResourceIds.headerRightText);
        // The header's submit stays disabled until the name and email are filled in.
        assertFalse(submit.isEnabled());
        ((EditText) info.findViewById(ResourceIds.nameInput)).setText("Mr. Ip Man");
        ((EditText) info.findViewById(ResourceIds.emailInput)).setText("ip@example.com");
        assertTrue(submit.isEnabled());
        submit.performClick();
        driver.run(3000);
        assertEquals("Mr. Ip Man", orderField("880010", "customername"));
        assertEquals("ip@example.com", orderField("880010", "customermail"));
        // After saving, the screen in front must show the new name.
        assertTrue(AppDriver.visibleTexts(driver.current()).contains("Mr. Ip Man"));
    }

    @Test
    public void theCustomerIsReachedByWhatsAppCallOrChat() throws Exception {
        Activity detail = openOrder("880010");
        detail.findViewById(ResourceIds.tv_customerWhatsapp).performClick();
        // The shadow application records started intents, and getNextStartedActivity returns them
        // in order, so each tap is checked right after it.
        Intent whatsapp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://api.whatsapp.com/send?phone=85298765432", String.valueOf(whatsapp.getData()));
        // Both permissions are granted before the call button is tapped, so the call intent is
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE", "android.permission.ACCESS_COARSE_LOCATION");
        detail.findViewById(ResourceIds.tv_customerCall).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:+85298765432", String.valueOf(call.getData()));
        // A second order is opened for the chat button, whose tap must bring up the inbox chat.
        Activity other = openOrder("880002");
        other.findViewById(ResourceIds.tv_customerChat).performClick();
        Activity chat = driver.run(2000);
        assertTrue(String.valueOf(chat), chat instanceof InboxChatActivity);
    }

    @Test
    public void theCustomersOrderHistoryListsTheirOrders() throws Exception {
        Activity detail = openOrder("880001");
        // The history must list this customer's orders and leave out another customer's order.
        detail.findViewById(ResourceIds.link_customerOrders).performClick();
        driver.run(3000);
        String texts = AppDriver.visibleTexts(driver.current()).toString();
        assertTrue(texts, texts.contains("880001") && texts.contains("880006"));
        assertFalse(texts, texts.contains("880002"));
    }

    @Test
    public void theMinusButtonTakesPlacesFromTheFirstRoomDownToNone() throws Exception {
        Activity main = ordersTab();
        // Three taps, each awaited, so every request reaches the server before the next one.
        for (int k = 0; k < 3; k++) {
            main.findViewById(ResourceIds.minusRoom1).performClick();
            driver.run(2000);
        }
        String day = timetable(LocalDate.now());
        // Room A provides 2: two taps take both, the third finds none left to take.
        assertTrue(day, day.matches("(?s).*\"time\":\"10:00\",\"past\":(true|false),\"available\":true,\"rooms_remaining\":\\[0,.*"));
    }

    @Test
    public void aStartedOrderIsMarkedAbsentOnceConfirmed() throws Exception {
        Activity detail = openOrder("880011");
        detail.findViewById(ResourceIds.tv_absent).performClick();
        driver.run(500);
        // Cancelling the confirmation leaves the order untouched; confirming on the second attempt
        // marks it absent on the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.run(1000);
        assertEquals("0", orderField("880011", "shophandle"));
        detail.findViewById(ResourceIds.tv_absent).performClick();
        driver.run(500);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(2000);
        assertEquals("2", orderField("880011", "shophandle"));
        assertEquals("2", orderField("880011", "userstatus"));
    }

    @Test
    public void theAbsentButtonIsHiddenBeforeTheOrderStarts() throws Exception {
        // Tomorrow's pending order.
        Activity detail = openOrder("880005");
        assertEquals(View.GONE, detail.findViewById(ResourceIds.tv_absent).getVisibility());
    }

    /** The list row (a direct child of a RecyclerView) holding the given text. */
    private static View rowWith(View root, String text) {
        for (TextView t : views(root, TextView.class, new ArrayList<>())) {
            if (!text.equals(t.getText().toString())) continue;
            View v = t;
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            if (v.getParent() instanceof RecyclerView) return v;
        }
        throw new AssertionError("no row " + text + " in " + root);
    }

    @Test
    public void servicesAreSwappedThenTheModificationIsConfirmed() throws Exception {
        Activity detail = modify("880010", 2);
        Activity services = driver.current();
        View confirm = services.findViewById(ResourceIds.confirm_button);
        RecyclerView chosen = services.findViewById(ResourceIds.service_list);
        // Removing the only service leaves nothing to confirm.
        rowWith(chosen, "Back massage").findViewById(ResourceIds.remove_button).performClick();
        driver.run(500);
        assertFalse(confirm.isEnabled());
        // The expand toggle shows the extra services; choosing one enables confirm again.
        services.findViewById(ResourceIds.expand_toggle).performClick();
        driver.run(1000);
        rowWith(services.findViewById(ResourceIds.extra_service_list), "Deep cleansing facial").performClick();
        driver.run(500);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        driver.run(3000);
        // After the services screen confirms, the order's detail must list the new service.
        assertTrue(get("api_v1/android/4.0/owner/3.1/OrderDetail?orderid=880010&lang=2").contains("\"serviceid\":\"503\""));
        detail.findViewById(ResourceIds.modify).performClick();
        driver.run(2000);
        String body = get("api_v1/android/4.0/owner/3.1/OrderDetail?orderid=880010&lang=2");
        // Pressing modify again confirms the change; the server's detail must then hold the first
        // service and no longer the second.
        assertTrue(body, body.contains("\"serviceid\":\"501\"") && !body.contains("\"serviceid\":\"503\""));
    }
}
