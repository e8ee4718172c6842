/*
 * Robolectric tests that drive the booking-service screens of shop 101 (and one screen of shop
 * 102) by tapping and typing, then check both the screen text and what the test server now holds.
 * Each test opens the services list through helpers inherited from BookingScreens, and after each
 * step lets the driver run for a set time so loading and saving can finish. order() and saved()
 * read the server's service listing back, so every check of a save, delete or reorder rests on
 * server data rather than on the screen. The seeded listing starts as "41:501,502 42:503,504",
 * which the delete and reorder tests compare against.
 */
package com.norlenor.BF365Shop.fragment.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norlenor.BF365Shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import app.res.ResourceIds;

/** Booking services: adding one through its steps, deleting one, reordering groups and services, leaving a new one, the limited-time offer. */
@RunWith(RobolectricTestRunner.class)
public class BookingServiceJobsTest extends BookingScreens {

    /**
     * Listing of shop 101's services grouped by category; order() and saved() both read it afresh
     * on every call, so they always see the latest server state.
     */
    private static final String SERVICES = "api_v1/shop/5.1/6.1.4.1/place/101/services?lang=1";

    /** Service ids of shop 101 group by group, in the server's order, e.g. "41:501,502 42:503". */
    private static String order() throws Exception {
        // Built as "group:ids" blocks, e.g. group 41 with services 501 and 502 and group 42 with
        // 503 gives "41:501,502 42:503".
        StringBuilder out = new StringBuilder();
        for (JsonElement g : get(SERVICES).getAsJsonArray("items")) {
            // A space goes only between groups, so there is no leading or trailing space; an empty
            // items array gives "".
            if (out.length() > 0) out.append(' ');
            out.append(g.getAsJsonObject().get("cat_id").getAsString()).append(':');
            JsonArray list = g.getAsJsonObject().getAsJsonArray("services");
            for (int i = 0; i < list.size(); i++) {
                // The comma is written only before the second and later ids of a group.
                out.append(i > 0 ? "," : "").append(list.get(i).getAsJsonObject().get("service_id").getAsString());
            }
        }
        return out.toString();
    }

    /** The saved service with this English name, as its detail, or null. */
    private static JsonObject saved(String name) throws Exception {
        // Every service of every group is scanned; the first exact, case-sensitive name match wins
        // and the later ones are never looked at.
        for (JsonElement g : get(SERVICES).getAsJsonArray("items")) {
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("services")) {
                if (s.getAsJsonObject().get("service_name").getAsString().equals(name)) {
                    String id = s.getAsJsonObject().get("service_id").getAsString();
                    // The detail comes from a second endpoint, keyed by the id found in the
                    // listing, and only its "data" object is returned.
                    return get("api/shop/v1/places/101/services/" + id + "?lang=1").getAsJsonObject("data");
                }
            }
        }
        // Null when no group holds the name; the delete and discard tests depend on this through
        // assertNull.
        return null;
    }

    /** Step 0 of a new service: name, facility Room B, category Nails picked in the category sheet. */
    private void fillFirstStep(String name) {
        // The longer wait lets the empty add form load before it is typed into.
        tap(R.id.btnAddPlace, 3000);
        type(R.id.etEnglishServiceName, name);
        tap(R.id.viewPlaceSelect, 2500);
        row("Room B").performClick();
        driver.run(1500);
        tap(R.id.viewCategorySelect, 2500);
        // Clicking the Beauty row opens its sub-level, whereas Nails below is ticked through its
        // check box.
        row("Beauty").performClick();
        driver.run(500);
        row("Nails").findViewById(ResourceIds.cbCategory).performClick();
        driver.run(300);
        tap(R.id.ivClose, 300);   // back to the top level
        tap(R.id.ivClose, 1000);  // closes the sheet and hands the choice on
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void aNewServiceAddedThroughItsStepsIsSavedAndListed() throws Exception {
        // The price-list group Body care is picked here and comes back from the server as cat_id
        // 42.
        openServices();
        fillFirstStep("Eyebrow shaping");
        tap(R.id.viewPriceListGroupSelect, 2500);
        row("Body care").performClick();
        driver.run(1500);
        // The in-house location is ticked; the saved service then reports "on_site,in_house".
        tap(R.id.cbAddServiceLocationInHouse, 300);
        // The step-0 summary has to show both the category and the facility picked in
        // fillFirstStep.
        assertTrue(screen(), screen().contains("Nails") && screen().contains("Room B"));
        assertTrue(view(R.id.btnNext).isEnabled());
        tap(R.id.btnNext, 1000);

        // The booking-price box must be ticked before its field takes a value.
        tap(R.id.cbBookingPrice, 200);
        type(R.id.etBookingPrice, "300");
        type(R.id.etOriginPrice, "400");
        tap(R.id.cbFirstTrailPrice, 200);
        // A trial price must stay below the booking price.
        type(R.id.etFirstTrailPrice, "300");
        view(R.id.etFirstTrailPrice).clearFocus();   // leaving the field shows its check
        driver.run(300);
        // A trial price of 300 against a booking price of 300 is refused, so equal is not allowed
        // here, unlike the limited-time price further down.
        assertEquals(View.VISIBLE, view(R.id.tvFirstTrialPriceValidate).getVisibility());
        assertFalse(view(R.id.btnNext).isEnabled());
        // Dropping the trial price to 200, below 300, clears the check and enables next.
        type(R.id.etFirstTrailPrice, "200");
        assertTrue(view(R.id.btnNext).isEnabled());
        tap(R.id.btnNext, 1000);

        // By the hour: a duration is needed before saving.
        tap(R.id.rbServiceByHour, 300);
        // Choosing by the hour turns next off until a duration is typed.
        assertFalse(view(R.id.btnNext).isEnabled());
        type(R.id.etServiceTime, "45");
        assertTrue(view(R.id.btnNext).isEnabled());
        // The long wait covers the save request and the return to the list.
        tap(R.id.btnNext, 5000);

        JsonObject s = saved("Eyebrow shaping");
        // The message is order(), so a failure prints the server's groups and ids.
        assertNotNull(order(), s);
        assertEquals("42", s.get("cat_id").getAsString());
        // Room B comes back as room 12.
        assertEquals("12", s.get("place_room_id").getAsString());
        assertEquals("on_site,in_house", s.get("service_location").getAsString());
        // The Nails pick is saved as the first service category, id 5.
        assertEquals("5", s.getAsJsonArray("service_categories").get(0).getAsJsonObject().get("cat_id").getAsString());
        assertEquals(300, s.get("price").getAsDouble(), 0);
        assertEquals(400, s.get("original_price").getAsDouble(), 0);
        assertEquals(200, s.get("first_trial_price").getAsDouble(), 0);
        // The by-the-hour choice is stored as booking type DATE.
        assertEquals("DATE", s.get("booking_type").getAsString());
        assertEquals("45", s.get("minute").getAsString());
        // The list is back, with the new service in its group at the end.
        RecyclerView list = (RecyclerView) view(R.id.rvCategory);
        // The new service ends up at the end of the list, which may lie off-screen, so the list is
        // scrolled to its last adapter position before the text is read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.run(500);
        // The list row joins the name and the duration in minutes.
        assertTrue(screen(), screen().contains("Eyebrow shaping 45 min"));
    }

    @Test
    public void aNewServiceByPeriodKeepsItsStartDateTimesRepeatAndEndDate() throws Exception {
        openServices();
        fillFirstStep("Couple massage");
        // With no location change, step 0 moves on using only fillFirstStep's picks.
        tap(R.id.btnNext, 1000);
        tap(R.id.cbBookingPrice, 200);
        type(R.id.etBookingPrice, "500");
        tap(R.id.btnNext, 1000);

        // This choice is saved as booking type PERIOD, which the check at the end asserts.
        tap(R.id.rbServiceByMinuteOrHour, 500);
        type(R.id.etServiceTime, "60");
        // The period still needs a start date and a time.
        assertFalse(view(R.id.btnNext).isEnabled());
        // Both dates are relative to today, so start is always tomorrow and end thirty days after
        // that, and the test never ages.
        LocalDate start = LocalDate.now().plusDays(1), end = start.plusDays(30);
        tap(R.id.start_date, 500);
        pickDate(start);
        tap(R.id.timeEdit, 500);
        // A time picked as 15:00 is saved as the single timeslot "15:00".
        TimePicker time = (TimePicker) view(ResourceIds.time_picker);
        time.setHour(15);
        time.setMinute(0);
        tap(ResourceIds.ok, 500);
        // Once a date and a time are set, next is enabled.
        assertTrue(view(R.id.btnNext).isEnabled());

        tap(R.id.repeat, 500);
        RecyclerView days = (RecyclerView) view(ResourceIds.weekdayList);
        // The weekday list starts at Monday, and the server saves Monday as "1" and Wednesday as
        // "3".
        days.getChildAt(0).performClick();   // Monday
        days.getChildAt(2).performClick();   // Wednesday
        driver.run(200);
        tap(ResourceIds.repeatEndDate, 500);
        pickDate(end);
        tap(ResourceIds.repeatConfirm, 500);
        // After confirming, the step shows a repeating summary.
        assertTrue(screen(), screen().contains("Repeating"));
        tap(R.id.btnNext, 5000);

        JsonObject s = saved("Couple massage");
        assertNotNull(s);
        assertEquals("PERIOD", s.get("booking_type").getAsString());
        JsonObject period = s.getAsJsonArray("period_settings").get(0).getAsJsonObject();
        // Period dates come back as two-digit day, two-digit month and four-digit year, separated
        // by slashes.
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        assertEquals(start.format(shown), period.get("start_date").getAsString());
        assertEquals(end.format(shown), period.get("end_date").getAsString());
        // A Gson array's toString gives compact JSON, so the weekdays compare as one exact string.
        assertEquals("[\"1\",\"3\"]", period.get("weekdays_repeat").toString());
        assertEquals("[\"15:00\"]", period.get("timeslots").toString());
        assertTrue(screen(), screen().contains("Couple massage"));
    }

    @Test
    public void aLimitedTimePriceAndItsPeriodAreSavedForTheServiceAndTheShop() throws Exception {
        // Shop 102 is opened directly from its hub; it has no limited-time period yet.
        openHub("102");
        tap(ResourceIds.clBookingSettingService, 3000);
        row("Gel manicure").performClick();
        driver.run(3000);
        // Next skips past the first step to the price step.
        tap(R.id.btnNext, 1000);
        // Shop 102 has no limited-time period yet: the price waits for its weekdays.
        type(R.id.etEditLimitedTimePrice, "200");
        assertEquals(main.getString(R.string.limited_time_weekdays_missing), shown(R.id.tvEditLimitedTimePriceValidate));
        assertFalse(view(R.id.btnNext).isEnabled());

        tap(R.id.tvEditLimitedTimePriceSetPeriod, 500);
        // Start 10:00 and end 13:30 become the shop-wide period saved below.
        pickTime(ResourceIds.limitedTimeStart, 10, 0);
        pickTime(ResourceIds.limitedTimeEnd, 13, 30);
        RecyclerView days = (RecyclerView) view(ResourceIds.weekdayList);
        // Index 1 is Tuesday and index 4 is Friday, saved as weekdays "2,5".
        days.getChildAt(1).performClick();   // Tuesday
        days.getChildAt(4).performClick();   // Friday
        // Leaving out public holidays is saved as non_holidays true.
        tap(ResourceIds.limitedTimeNonHolidays, 200);
        tap(ResourceIds.limitedTimeConfirm, 500);
        assertTrue(view(R.id.btnNext).isEnabled());
        // Two more steps are needed, and the second one saves, hence its longer wait.
        tap(R.id.btnNext, 1000);
        tap(R.id.btnNext, 4000);

        // The period belongs to the shop rather than the service, so it is read from the shop's
        // public limited-time setting.
        JsonObject limited = get("api_v1/public/1.0/place/102/limited_time_setting").getAsJsonObject("data");
        // Five values are joined into one string, e.g. "10:00-13:30 2,5 true", so that a single
        // assert covers them all.
        assertEquals("10:00-13:30 2,5 true", limited.get("start_time").getAsString() + "-" + limited.get("end_time").getAsString()
                + " " + limited.get("weekdays").getAsString() + " " + limited.get("non_holidays").getAsBoolean());
        // The price itself is stored on service 505 of shop 102.
        assertEquals("200", get("api/shop/v1/places/102/services/505?lang=1").getAsJsonObject("data").get("limited_time_price").getAsString());
        // The summary names the picked days, the period and the holiday rule.
        assertTrue(screen(), screen().contains("Tue, Fri 10:00-13:30 (not on public holidays)"));
    }

    /** Taps a time field of the limited-time sheet and sets the picker that opens. */
    private void pickTime(int field, int hour, int minute) {
        // The same time-picker dialog serves both the start field and the end field; the caller
        // says which one to open.
        tap(field, 500);
        TimePicker time = (TimePicker) view(ResourceIds.time_picker);
        time.setHour(hour);
        time.setMinute(minute);
        tap(ResourceIds.ok, 500);
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private String shown(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Sets the showing date picker to the given day and confirms it. */
    private void pickDate(LocalDate date) {
        // The tap just before must have opened a DatePickerDialog, since the latest dialog is cast
        // to one.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from zero, so March, monthValue 3, is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button passes the date on to the screen's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(500);
    }

    @Test
    public void deletingAServiceFromItsEditScreenRemovesIt() throws Exception {
        openServices();
        // Tapping the row opens the service's edit screen, which is checked by its loaded name.
        row("Deep cleansing facial").performClick();
        driver.run(3000);
        assertEquals("Deep cleansing facial", ((EditText) view(R.id.etEnglishServiceName)).getText().toString());
        // The title-bar action at tvType asks before deleting.
        tap(ResourceIds.tvType, 500);
        // Cancel keeps it.
        answerLatestAlert(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(saved("Deep cleansing facial"));
        tap(ResourceIds.tvType, 500);
        answerLatestAlert(DialogInterface.BUTTON_POSITIVE);
        // After confirming, the service is gone from the server.
        assertNull(saved("Deep cleansing facial"));
        // Service 501 has left group 41 and the other ids keep their order.
        assertEquals("41:502 42:503,504", order());
        // The other Facial service stays listed while the deleted one does not.
        assertTrue(screen(), screen().contains("Hydrating facial") && !screen().contains("Deep cleansing facial"));
    }

    @Test
    public void draggingAGroupAndAServiceReordersThemOnTheServer() throws Exception {
        openServices();
        // The seeded order, checked so that the drag below is measured against a known start.
        assertEquals("41:501,502 42:503,504", order());
        // The first service of Facial is dragged below the second.
        RecyclerView facial = row("Facial").findViewById(R.id.rvService);
        drag(facial, 0, 1);
        // Releasing the drag writes the new order to the server, 502 now ahead of 501.
        assertEquals("41:502,501 42:503,504", order());
        assertTrue(screen(), screen().indexOf("Hydrating facial") < screen().indexOf("Deep cleansing facial"));

        // Facial is folded so both groups show; it (below the limited-time header) is dragged below Body care.
        text("Facial").performClick();
        driver.run(500);
        // Group rows start at adapter position 1 because position 0 is the limited-time header.
        drag((RecyclerView) view(R.id.rvCategory), 1, 2);
        // The groups swap while each group keeps its own service order.
        assertEquals("42:503,504 41:502,501", order());
        // Position 1, the first group row, now holds Body care.
        RecyclerView.ViewHolder top = ((RecyclerView) view(R.id.rvCategory)).findViewHolderForAdapterPosition(1);
        assertEquals("Body care", ((TextView) top.itemView.findViewById(R.id.tvCategoryName)).getText().toString());
    }

    @Test
    public void leavingANewServiceWithChangesAsksFirst() throws Exception {
        openServices();
        fillFirstStep("Lash lift");
        // Going back from a form with typed changes raises an alert instead of leaving.
        main.onBackPressed();
        driver.run(500);
        // Cancel stays on the form with what was typed.
        answerLatestAlert(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Lash lift", ((EditText) view(R.id.etEnglishServiceName)).getText().toString());
        main.onBackPressed();
        driver.run(500);
        // Confirming leaves the form and throws away what was typed.
        answerLatestAlert(DialogInterface.BUTTON_POSITIVE);
        // Nothing reaches the server when the new service is discarded.
        assertNull(saved("Lash lift"));
        assertTrue(screen(), screen().contains("Deep cleansing facial") && !screen().contains("Lash lift"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void theCategorySheetFindsNestedCategoriesAndKeepsAtMostTwo() throws Exception {
        openServices();
        // The category sheet is opened straight from an empty add form, without a name or a
        // facility.
        tap(R.id.btnAddPlace, 3000);
        tap(R.id.viewCategorySelect, 2500);
        // Searching "nail" lists the nested Nails row, so it can be ticked without opening Beauty.
        type(R.id.etSearchCategory, "nail");
        row("Nails").findViewById(ResourceIds.cbCategory).performClick();
        // Clearing the search brings back the top level.
        type(R.id.etSearchCategory, "");
        row("Wellness").performClick();
        driver.run(500);
        row("Massage").findViewById(ResourceIds.cbCategory).performClick();
        CheckBox third = row("Foot care").findViewById(ResourceIds.cbCategory);
        // A third tick is refused: the box stays unchecked and a toast gives the limit.
        third.performClick();
        driver.run(300);
        assertFalse(third.isChecked());
        assertEquals(main.getString(app.res.StringIds.maxCategories), ShadowToast.getTextOfLatestToast());
        // As in fillFirstStep, the first close goes back to the top level and the second closes
        // the sheet.
        tap(R.id.ivClose, 300);
        tap(R.id.ivClose, 1000);
        assertTrue(screen(), screen().contains("Nails") && screen().contains("Massage") && !screen().contains("Foot care"));
    }

    @Test
    public void aNewServiceWithoutPriceAsksFirstAndCanStillBeSaved() throws Exception {
        openServices();
        fillFirstStep("Free consultation");
        // The category step is passed straight through.
        tap(R.id.btnNext, 1000);
        // No price at all: next stays off.
        assertFalse(view(R.id.btnNext).isEnabled());
        tap(R.id.cbBookingPrice, 200);
        // A price of "0" still counts as a price and enables next.
        type(R.id.etBookingPrice, "0");
        assertTrue(view(R.id.btnNext).isEnabled());
        tap(R.id.btnNext, 500);
        // A zero price asks first; cancel stays on the price step.
        answerLatestAlert(DialogInterface.BUTTON_NEGATIVE);
        // The price field still showing means the screen stayed on the price step.
        assertEquals(View.VISIBLE, view(R.id.etBookingPrice).getVisibility());
        tap(R.id.btnNext, 500);
        // Confirming the zero price moves on to the booking-type step.
        answerLatestAlert(DialogInterface.BUTTON_POSITIVE);
        tap(R.id.rbServiceByHour, 300);
        type(R.id.etServiceTime, "30");
        tap(R.id.btnNext, 5000);
        JsonObject s = saved("Free consultation");
        assertNotNull(s);
        assertEquals(0, s.get("price").getAsDouble(), 0);
        // With no price-list group picked in this flow, the service lands in group 41.
        assertEquals("41", s.get("cat_id").getAsString());
    }

    @Test
    public void theLimitedTimePriceStaysWithinTheBookingPriceAndTheResetPeriodNeedsNewTimesAndWeekdays() throws Exception {
        openServices();
        fillFirstStep("Hot stone massage");
        tap(R.id.btnNext, 1000);
        // The limited-time price is checked against the booking price, which is not set yet.
        tap(R.id.cbLimitedTimePrice, 200);
        type(R.id.etLimitedTimePrice, "0");
        view(R.id.etLimitedTimePrice).clearFocus();   // leaving the field shows its check
        driver.run(300);
        // A zero limited-time price counts as missing.
        assertEquals(main.getString(R.string.limited_time_price_missing), shown(R.id.tvLimitedTimePriceValidate));
        type(R.id.etLimitedTimePrice, "350");
        // A limited-time price with no booking price gives a different message.
        assertEquals(main.getString(R.string.booking_price_missing), shown(R.id.tvLimitedTimePriceValidate));
        tap(R.id.cbBookingPrice, 200);
        type(R.id.etBookingPrice, "300");
        // Once the booking price is 300, the limited-time price of 350 is above it and next stays
        // off.
        assertEquals(main.getString(R.string.limited_time_above_booking_price), shown(R.id.tvLimitedTimePriceValidate));
        assertFalse(view(R.id.btnNext).isEnabled());
        type(R.id.etLimitedTimePrice, "300");   // equal to the booking price is allowed
        assertTrue(view(R.id.btnNext).isEnabled());

        // The sheet starts from shop 101's offer; after reset, confirm waits for both times and a weekday.
        tap(R.id.tvLimitedTimePriceSetPeriod, 500);
        // The period sheet starts from shop 101's existing offer, here its start time 14:00.
        assertEquals("14:00", shown(ResourceIds.limitedTimeStart));
        // Reset empties the start time and needs new times and weekdays.
        tap(ResourceIds.reset, 300);
        assertEquals("", shown(ResourceIds.limitedTimeStart));
        ((RecyclerView) view(ResourceIds.weekdayList)).getChildAt(5).performClick();   // Saturday
        driver.run(200);
        // A weekday alone is not enough to confirm.
        assertFalse(view(ResourceIds.limitedTimeConfirm).isEnabled());
        pickTime(ResourceIds.limitedTimeStart, 9, 0);
        // The start time alone is still not enough; the end time is needed too.
        assertFalse(view(ResourceIds.limitedTimeConfirm).isEnabled());
        pickTime(ResourceIds.limitedTimeEnd, 11, 0);
        // With both times and a weekday set, confirm turns on.
        assertTrue(view(ResourceIds.limitedTimeConfirm).isEnabled());
        tap(ResourceIds.limitedTimeConfirm, 500);
        assertTrue(view(R.id.btnNext).isEnabled());
    }
}
