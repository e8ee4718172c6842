/*
 * Drives the app's income tab end to end under Robolectric against a seeded server, signing in as
 * one fixed owner before each test. The helpers choose a shop by writing its id into the
 * "userDetails" preferences, open the tab, and poll with bounded loops of driver.run until the
 * expected content appears. Loading is asynchronous, so a single fixed wait would be unreliable.
 * Tests that need the sales detail reach it through salesDetail, read its rows with salesRows,
 * find calendar days by reflection in dayCell and drive the month picker with exportMonth. Several
 * tests edit the server's tables before launching, so the app loads the altered data.
 */
package com.norlenor.BF365Shop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norlenor.BF365Shop.R;
import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.fragment.service.BookingSettingFragment;
import com.norlenor.BF365Shop.fragment.shopsetting.MyShopHostFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;

import app.res.ResourceIds;
import testing.AppDriver;

/** The income tab: balance and entries, the sales detail with its calendar, and the PDF statement. */
@RunWith(RobolectricTestRunner.class)
public class IncomeJobsTest {

    /**
     * JUnit builds a new instance for every test, so each test gets its own driver and no driver
     * state carries over.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        // The server is started and the login stored before any test body runs, so every launch
        // below starts signed in; tests that edit server tables do so after this and before
        // launching.
        AppDriver.startServer();
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Must run before the app is launched so the income tab loads this shop; apply() updates the
     * in-memory preferences at once, so the launch that follows reads the new id.
     */
    private static void choosePlace(String placeId) {
        app().getSharedPreferences("userDetails", 0).edit().putString("user_placeid", placeId).apply();
    }

    private static Fragment shown(Activity activity) {
        // The cast throws if the activity is not a FragmentActivity; the result is null when
        // nothing sits in fragmentContainer.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Gives false both when the view is not in the layout and when it is invisible or gone.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static String texts(Activity activity) {
        // Turns the visible texts into one string, so the tests can match a label and its value
        // together by substring, as in the balance check.
        return AppDriver.visibleTexts(activity).toString();
    }

    private Activity incomeTab() throws Exception {
        // Launches and then switches to the income tab; the loop gives up after 30 rounds of 500
        // ms, so a slow or failed load still returns and the caller's assertions report it.
        Activity main = driver.launch(5000);
        main.findViewById(R.id.navIncome).performClick();
        // Until the entries or one of the two states have come.
        for (int i = 0; i < 30 && !texts(main).contains("Top-up") && !visible(main, ResourceIds.layout1); i++) {
            driver.run(500);
        }
        return main;
    }

    /** Taps the balance row of the income list, which opens the sales detail. */
    private Activity salesDetail() throws Exception {
        // Always uses shop 101, whose seeded data gives the income list a balance row to tap.
        choosePlace("101");
        Activity main = incomeTab();
        RecyclerView list = main.findViewById(ResourceIds.recycler_view);
        // The first child is the balance row, which assumes the list is still scrolled to its top.
        list.getChildAt(0).findViewById(ResourceIds.row).performClick();
        // Waits until the fragment is the sales detail and its list has rows, or 30 rounds pass;
        // the extra second after that lets the remaining loads settle before the assertion, whose
        // message names whatever fragment is shown instead.
        for (int i = 0; i < 30 && !(shown(main) instanceof SalesDetailFragment && !salesRows(main).isEmpty()); i++) driver.run(500);
        driver.run(1000);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof SalesDetailFragment);
        return main;
    }

    /**
     * Only rows currently laid out are read, so rows scrolled off screen are missed; two rows give
     * "880003 880004" and an empty list gives "".
     */
    private static String salesRows(Activity main) {
        RecyclerView list = main.findViewById(ResourceIds.salesList);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.sales_order_id)).getText()).append(' ');
        }
        return rows.toString().trim();
    }

    /** The day's cell of the month the calendar shows, found by its date. */
    private static View dayCell(View view, LocalDate date) throws Exception {
        // Walks the tree depth first and matches day cells by simple class name; getDate is not
        // public, so it is made accessible and called by reflection, and the first cell whose date
        // equals the wanted one is returned, or null.
        if (view.getClass().getSimpleName().equals("DayView")) {
            java.lang.reflect.Method getDate = view.getClass().getDeclaredMethod("getDate");
            getDate.setAccessible(true);
            Object day = getDate.invoke(view);
            Calendar c = Calendar.getInstance();
            // Clearing first removes the current time of day before the date is set; Calendar
            // months start at 0, hence the minus one.
            c.clear();
            c.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            return day.equals(com.prolificinteractive.materialcalendarview.CalendarDay.from(c)) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayCell(((ViewGroup) view).getChildAt(i), date);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the month picker from the sales detail's toolbar, picks the month and confirms. */
    private void exportMonth(Activity main, int year, int month) {
        // Month is 0-based, as both callers pass getMonthValue() - 1. The picker is taken as the
        // latest dialog, so nothing else may open in between.
        main.findViewById(ResourceIds.toolbarAction).performClick();
        driver.run(500);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.year_picker)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.month_picker)).setValue(month);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The long run gives the export time to finish before the caller checks the toast or
        // alert.
        driver.run(3000);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void theIncomeTabShowsTheBalanceAndTheEntriesTheServerHolds() throws Exception {
        choosePlace("101");
        Activity main = incomeTab();
        String shownTexts = texts(main);
        // The balance row, then the entries newest first, as the server keeps them.
        assertTrue(shownTexts, shownTexts.contains("Balance, $1144.0,"));
        assertTrue(shownTexts, shownTexts.indexOf("Order 880003 income") < shownTexts.indexOf("Order 880009 income"));
        assertTrue(shownTexts, shownTexts.contains("+ 432.0") && shownTexts.contains("+ 612.0") && shownTexts.contains("Top-up"));
        // The info icon explains the balance.
        RecyclerView list = main.findViewById(ResourceIds.recycler_view);
        // The info icon sits in the balance row, the list's first child.
        list.getChildAt(0).findViewById(ResourceIds.icon_iv).performClick();
        driver.run(300);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(app().getString(R.string._tw_balance_explain),
                ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutAShopTheFirstStateLeadsToTheShopSettings() throws Exception {
        // Every shop owned by the signed-in owner is removed before launch, so the tab finds no
        // shop and shows the first state.
        AppDriver.table("shops").removeIf(shop -> shop.get("owner").getAsString().equals("1001"));
        Activity main = incomeTab();
        // linearLayout is the first state and linearLayout2 the second; exactly one of them is
        // expected to show.
        assertEquals(View.VISIBLE, main.findViewById(ResourceIds.linearLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(ResourceIds.linearLayout2).getVisibility());
        main.findViewById(ResourceIds.btn5).performClick();
        driver.run(1500);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof MyShopHostFragment);
    }

    @Test
    public void aShopWhoseBookingIsNotOpenShowsTheSecondStateLeadingToTheBookingSettings() throws Exception {
        // Shop 102 is approved now, but its booking is still not open and it has no income.
        for (JsonObject shop : AppDriver.table("shops")) if (shop.get("id").getAsString().equals("102")) shop.addProperty("is_show", 1);
        // Shop 102 is chosen only after its is_show flag is set to 1, so the app loads the edited
        // record.
        choosePlace("102");
        Activity main = incomeTab();
        assertEquals(View.GONE, main.findViewById(ResourceIds.linearLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(ResourceIds.linearLayout2).getVisibility());
        main.findViewById(ResourceIds.btn3).performClick();
        driver.run(1500);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof BookingSettingFragment);
    }

    @Test
    public void theSalesDetailShowsTheMonthADayAndEachSourceAndOpensAnOrder() throws Exception {
        // Whatever the day and hour: 880003 and 880004 used on this month's first two days, the shop's other orders next month.
        LocalDate first = LocalDate.now(ZoneId.of("Asia/Hong_Kong")).withDayOfMonth(1);
        for (JsonObject order : AppDriver.table("orders")) {
            String id = order.get("id").getAsString();
            // Orders of other shops keep their seeded times and stay out of shop 101's figures.
            if (!order.get("shop").getAsString().equals("101")) continue;
            order.addProperty("begin", id.equals("880003") ? first + " 10:00:00"
                    : id.equals("880004") ? first.plusDays(1) + " 15:00:00" : first.plusMonths(1) + " 12:00:00");
        }
        Activity main = salesDetail();
        String shownTexts = texts(main);
        // Two sales this month: platform order 880003 ($480, 10% commission) and shop order 880004 ($380).
        assertTrue(shownTexts, shownTexts.contains("Order total, $860.00, Online orders, $480.00, Commission, $48.00"));
        assertEquals("880003 880004", salesRows(main));
        // Each source keeps its own orders; tapping the chosen source again shows all of them.
        main.findViewById(ResourceIds.secondShopButton).performClick();
        driver.run(500);
        assertEquals("880004", salesRows(main));
        // A pull while a source is chosen reloads the month, and clearing the source shows both again.
        View pane = main.findViewById(ResourceIds.salesList);
        while (!(pane instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout)) pane = (View) pane.getParent();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) pane;
        refresh.setRefreshing(true);
        // mListener is private, so it is read by reflection and onRefresh is called directly, as a
        // pull gesture would trigger it. setRefreshing(true) beforehand puts the layout in the
        // state it has during a real pull.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        driver.run(2500);
        // The reload keeps the chosen source, so only the shop order is still listed.
        assertEquals("880004", salesRows(main));
        main.findViewById(ResourceIds.secondShopButton).performClick();
        driver.run(500);
        assertEquals("880003 880004", salesRows(main));
        main.findViewById(ResourceIds.firstShopButton).performClick();
        driver.run(500);
        assertEquals("880003", salesRows(main));
        main.findViewById(ResourceIds.firstShopButton).performClick();
        driver.run(500);
        assertEquals("880003 880004", salesRows(main));
        // A day of the calendar narrows the list to that day's orders.
        dayCell(main.findViewById(ResourceIds.calendarView), first).performClick();
        driver.run(1000);
        assertEquals("880003", salesRows(main));
        RecyclerView list = main.findViewById(ResourceIds.salesList);
        list.getChildAt(0).performClick();
        // The activity run returns is the one asserted to be the order detail.
        Activity detail = driver.run(3000);
        assertTrue(String.valueOf(detail), detail instanceof OrderDetailActivity);
        assertTrue(texts(detail), texts(detail).contains("880003"));
    }

    @Test
    public void theStatementOfAPickedMonthIsSavedAsAPdf() throws Exception {
        Activity main = salesDetail();
        // The order 880009 was used twenty days ago.
        LocalDate month = LocalDate.now(ZoneId.of("Asia/Hong_Kong")).minusDays(20);
        exportMonth(main, month.getYear(), month.getMonthValue() - 1);
        // Polls up to 30 rounds until any toast exists, then checks that it is the download
        // message.
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) driver.run(500);
        assertEquals(app().getString(R.string.exportDownloaded), ShadowToast.getTextOfLatestToast());
        // The file name pads the month to two digits, so March gives "statement-<year>-03.pdf".
        File file = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "statement-" + month.getYear()
                + "-" + String.format("%02d", month.getMonthValue()) + ".pdf");
        // ISO-8859-1 maps each byte to one character, so the binary PDF can be searched as a
        // string. The id check needs the number to be stored as plain text in the file.
        String pdf = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf, pdf.contains("880009"));
    }

    // ---------------------------------------------------------------- checks and error paths

    @Test
    public void aMonthWithoutSalesGivesTheNoStatementAlert() throws Exception {
        Activity main = salesDetail();
        // Two months back is a month the test expects to hold no sales for shop 101, so no
        // statement can be made.
        LocalDate month = LocalDate.now(ZoneId.of("Asia/Hong_Kong")).minusMonths(2);
        exportMonth(main, month.getYear(), month.getMonthValue() - 1);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app().getString(R.string.exportError21hMessage),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void offlineWithNothingCachedTheSalesDetailSaysSo() throws Exception {
        choosePlace("101");
        Activity main = incomeTab();
        // The network is cut only after the income tab has loaded, so only the sales detail's own
        // request finds the device offline.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView list = main.findViewById(ResourceIds.recycler_view);
        list.getChildAt(0).findViewById(ResourceIds.row).performClick();
        driver.run(1500);
        // The fragment still opens; the toast reports the missing network and no order id may
        // appear, since nothing was cached.
        assertTrue(shown(main) instanceof SalesDetailFragment);
        assertEquals(app().getString(R.string.networkUnavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(texts(main), texts(main).contains("880003"));
    }
}
