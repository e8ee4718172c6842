/*
 * Robolectric tests of the booking settings: the hub with its apply button, other settings with
 * payment method and weekday times, the services list, service groups, facilities and checks on
 * the service form. Each test starts from openHub or openServices as the seeded owner and drives
 * the screens through the shared helpers. It then checks both the texts on screen and the server's
 * records, read through get or through service, which searches the grouped services listing by id.
 * pick opens a weekday row's value picker in other settings and chooses an item by position. One
 * test adds a row to the server's groups table before the app starts.
 */
package com.norlenor.BF365Shop.fragment.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norlenor.BF365Shop.R;
import com.norlenor.BF365Shop.activity.InboxChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.res.ResourceIds;
import testing.AppDriver;

/** Booking settings: the hub, the services list, service groups, facilities and other settings. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest extends BookingScreens {

    /** The view with this id in the list row that shows the given text. */
    private View inRow(String text, int id) {
        // row() finds the row by its shown text, so the id is looked up only inside that row, for
        // example the delete icon of Room A rather than the first one on screen.
        return row(text).findViewById(id);
    }

    /** The shop's services as the server lists them, by id. */
    private static JsonObject service(String id) throws Exception {
        // The services listing is grouped: items holds the groups and each group has its own
        // services array, so the search walks both levels.
        for (JsonElement g : get("api_v1/shop/5.1/6.1.4.1/place/101/services?lang=1").getAsJsonArray("items")) {
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("services")) {
                if (s.getAsJsonObject().get("service_id").getAsString().equals(id)) return s.getAsJsonObject();
            }
        }
        // Null means the id is in no group, which the delete test uses to show that a service is
        // gone.
        return null;
    }

    // ------------------------------------------------------------------ hub and other settings

    @Test
    public void choosingAPaymentMethodAndSavingOpensTheWayToApplyForBooking() throws Exception {
        openHub("102");
        // Shop 102 has a service but no other settings yet: applying is not possible.
        assertFalse(view(ResourceIds.btnBooking).isEnabled());
        // Other settings opens with the two time lists, and confirm stays off until a payment
        // method is chosen.
        tap(ResourceIds.clBookingSettingOther, 3000);
        assertTrue(screen(), screen().contains("Preparation time") && screen().contains("Free cancellation time"));
        assertFalse(view(ResourceIds.confirm_button).isEnabled());

        tap(ResourceIds.payment_method_text, 500);
        Dialog list = ShadowDialog.getLatestDialog();
        ListView items = list.findViewById(ResourceIds.listview);
        // Clicks the second entry of the payment method list; both position and id are 1.
        items.performItemClick(items.getChildAt(1), 1, 1);
        driver.run(500);
        // Choosing asks for confirmation before the text changes to Pay at the shop.
        confirmLatestAlert();
        assertTrue(screen(), screen().contains("Pay at the shop"));
        assertTrue(view(ResourceIds.confirm_button).isEnabled());
        tap(ResourceIds.confirm_button, 3000);

        // The chosen entry is saved as payment_method 0, and preparation time as a list of seven
        // entries.
        JsonObject other = get("api_v1/shop/3.0/6.1.4.2/place/102/other_settings").getAsJsonObject("data");
        assertEquals(0, other.get("payment_method").getAsInt());
        assertEquals(7, other.getAsJsonArray("preparation_time").size());

        // Back on the hub, the apply button is now on and leads to the chat screen.
        main.onBackPressed();
        driver.run(3000);
        assertTrue(view(ResourceIds.btnBooking).isEnabled());
        tap(ResourceIds.btnBooking, 2000);
        // The current activity is the message, so a failure names the screen actually reached.
        assertTrue(String.valueOf(driver.current()), driver.current() instanceof InboxChatActivity);
    }

    @Test
    public void preparationAndFreeCancellationTimesAreSavedPerWeekday() throws Exception {
        openHub("101");
        tap(ResourceIds.clBookingSettingOther, 3000);
        pick(ResourceIds.preparation_time_list, 1, 4);      // day 1: 2 hours
        pick(ResourceIds.cancellation_time_list, 0, 0);    // day 0: no free cancellation
        tap(ResourceIds.confirm_button, 3000);

        JsonObject other = get("api_v1/shop/3.0/6.1.4.2/place/101/other_settings").getAsJsonObject("data");
        // Day 1 holds 120, the 2 hours picked, in minutes; day 2 keeps 15, and day 0's free
        // cancellation holds -1 for none.
        assertEquals(120, other.getAsJsonArray("preparation_time").get(1).getAsJsonObject().get("value").getAsInt());
        assertEquals(15, other.getAsJsonArray("preparation_time").get(2).getAsJsonObject().get("value").getAsInt());
        assertEquals(-1, other.getAsJsonArray("free_cancellation_time").get(0).getAsJsonObject().get("value").getAsInt());
        assertTrue(screen(), screen().contains("2 hours") && screen().contains("No free cancellation"));
    }

    /** Taps the value of a weekday row in one of the time lists and picks an item of its list. */
    private void pick(int listId, int row, int item) {
        // Only rows the RecyclerView has laid out are its children, so row is a child index that
        // matches the weekday only while the list starts at the top.
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view(listId);
        // txtValue is the row's value cell; clicking it opens a dialog with a ListView of choices.
        list.getChildAt(row).findViewById(ResourceIds.txtValue).performClick();
        driver.run(500);
        ListView items = ShadowDialog.getLatestDialog().findViewById(ResourceIds.listview);
        // item serves as both position and id.
        items.performItemClick(items.getChildAt(item), item, item);
        driver.run(500);
    }

    @Test
    public void anOpenShopsHubShowsTheClosedApplyButton() throws Exception {
        openHub("101");
        assertTrue(screen(), screen().contains("Services") && screen().contains("Other settings"));
        // For shop 101 the apply button stays off and the tvBooking text is not shown.
        assertFalse(view(ResourceIds.btnBooking).isEnabled());
        assertEquals(View.GONE, main.findViewById(ResourceIds.tvBooking).getVisibility());
    }

    // ------------------------------------------------------------------ services list

    @Test
    public void suspendingAndResumingAServiceReachesTheServer() throws Exception {
        openServices();
        assertTrue(screen(), screen().contains("Deep cleansing facial"));
        // first() gives the top row's menu, which belongs to service 501, as the server check
        // below shows.
        first(R.id.ivMoreOption).performClick();
        driver.run(500);
        // tvSuspend is in the options dialog, so it is read from the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSuspend).performClick();
        driver.run(500);
        // Suspending asks first; the server flag is read right after the confirm.
        confirmLatestAlert();
        assertTrue(service("501").get("is_suspend").getAsBoolean());
        assertTrue(screen(), screen().contains("Suspended"));

        first(R.id.ivMoreOption).performClick();
        driver.run(500);
        TextView resume = ShadowDialog.getLatestDialog().findViewById(R.id.tvSuspend);
        // The same menu item now reads Resume service.
        assertEquals("Resume service", resume.getText().toString());
        resume.performClick();
        // Resuming is not confirmed through a dialog here; the longer wait covers the request.
        driver.run(2500);
        assertFalse(service("501").get("is_suspend").getAsBoolean());
    }

    @Test
    public void deletingSelectedServicesInEditModeRemovesThem() throws Exception {
        openServices();
        // Edit puts the list into choosing mode, with a checkbox in each row.
        text("Edit").performClick();
        driver.run(500);
        List<View> boxes = new ArrayList<>();
        collect(main.getWindow().getDecorView(), R.id.cbSelect, boxes);
        // At least two rows are needed to choose two.
        assertTrue(boxes.size() >= 2);
        assertFalse(view(R.id.tvDelete).isEnabled());
        // The first two boxes in view order are services 501 and 502; 503 is left.
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        driver.run(300);
        tap(R.id.tvDelete, 500);
        confirmLatestAlert();
        assertEquals(null, service("501"));
        assertEquals(null, service("502"));
        assertTrue(service("503") != null);
        assertFalse(screen(), screen().contains("Deep cleansing facial"));
    }

    @Test
    public void deletingTheLimitedTimeOfferClearsItEverywhere() throws Exception {
        openServices();
        // The services list shows the seeded limited-time window.
        assertTrue(screen(), screen().contains("14:00-17:00"));
        tap(R.id.tvDeleteLimitedTime, 500);
        confirmLatestAlert();
        // After the confirm, the server's limited-time setting is read back with no start time and
        // the window leaves the screen.
        assertEquals("", get("api_v1/public/1.0/place/101/limited_time_setting").getAsJsonObject("data").get("start_time").getAsString());
        assertFalse(screen(), screen().contains("14:00-17:00"));
    }

    // ------------------------------------------------------------------ groups and facilities

    @Test
    public void aNewServiceGroupIsSavedOnlyOnceItHasAName() throws Exception {
        openServices();
        tap(R.id.btnAddPlace, 3000);
        // On the new service's form, the group field opens the list of service groups.
        tap(R.id.viewPriceListGroupSelect, 2500);
        assertTrue(screen(), screen().contains("Facial") && screen().contains("Body care"));
        tap(R.id.btnAdd, 1500);
        // Save stays off until the English name has text.
        assertFalse(view(R.id.btnSave).isEnabled());
        type(R.id.etCategoryServiceEnName, "Hair care");
        assertTrue(view(R.id.btnSave).isEnabled());
        tap(R.id.btnSave, 3000);
        // The server stores the English name as cat_name_en.
        String groups = get("api_v1/shop/3.0/6.1.4.1/place/101/service_categories").toString();
        assertTrue(groups, groups.contains("\"cat_name_en\":\"Hair care\""));
        assertTrue(screen(), screen().contains("Hair care"));
        // An empty group can be deleted.
        inRow("Hair care", R.id.ivPlaceDelete).performClick();
        driver.run(500);
        confirmLatestAlert();
        assertFalse(get("api_v1/shop/3.0/6.1.4.1/place/101/service_categories").toString().contains("Hair care"));
        assertFalse(screen(), screen().contains("Hair care"));
    }

    @Test
    public void deletingAnotherGroupKeepsTheServicesGroup() throws Exception {
        // A spare group is put straight into the server's groups table before the app starts, so
        // it shows in the group list.
        JsonObject spare = new JsonObject();
        spare.addProperty("id", "12");   // the same number as Room B's id
        spare.addProperty("shop", "101");
        spare.addProperty("en", "Spare");
        spare.addProperty("rank", 3);
        AppDriver.table("groups").add(spare);
        openServices();
        tap(R.id.btnAddPlace, 3000);
        tap(R.id.viewPlaceSelect, 2500);
        // Room B becomes the new service's facility, then Facial its group.
        row("Room B").performClick();
        driver.run(1500);
        tap(R.id.viewPriceListGroupSelect, 2500);
        row("Facial").performClick();
        driver.run(1500);
        tap(R.id.viewPriceListGroupSelect, 2500);
        // Spare's id equals Room B's id, and deleting it must not reset the group already chosen.
        inRow("Spare", R.id.ivPlaceDelete).performClick();
        driver.run(500);
        confirmLatestAlert();
        main.onBackPressed();
        driver.run(1500);
        // Back on the form, the group field still shows Facial.
        assertEquals("Facial", ((EditText) view(R.id.etPriceListGroupSelect)).getText().toString());
    }

    @Test
    public void aNewFacilityIsSavedWithItsCapacity() throws Exception {
        openServices();
        tap(R.id.btnAddPlace, 3000);
        tap(R.id.viewPlaceSelect, 2500);
        assertTrue(screen(), screen().contains("Room A") && screen().contains("VIP Room"));
        tap(R.id.btnAddPlace, 1500);
        // The add form's save button is off until a name is typed.
        assertFalse(view(ResourceIds.btnAddPlace).isEnabled());
        type(ResourceIds.etAddPlaceName, "Room C");
        // Two taps raise the provided capacity to 2, as the server check below shows, and one tap
        // raises the minimum.
        tap(ResourceIds.ivProvidePlaceIncrease, 200);
        tap(ResourceIds.ivProvidePlaceIncrease, 200);
        tap(ResourceIds.ivMinPlaceIncrease, 200);
        assertFalse(view(ResourceIds.ivMinPlaceDecrease).isEnabled());
        tap(ResourceIds.btnAddPlace, 3000);
        String rooms = get("api_v1/shop/1.0/6.1.4.1/place/101/place_rooms").toString();
        // Capacity is stored as a string, hence the quoted 2.
        assertTrue(rooms, rooms.contains("\"name\":\"Room C\"") && rooms.contains("\"provided_capacity\":\"2\""));
        // The list is back with the new row at its end.
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view(R.id.rvCategory);
        // Scrolling to the last index brings the new row into the laid-out children, so screen()
        // can see it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.run(500);
        assertTrue(screen(), screen().contains("Room C"));
    }

    @Test
    public void editingAFacilitysCapacitySavesItAndAFacilityInUseIsNotDeleted() throws Exception {
        openServices();
        tap(R.id.btnAddPlace, 3000);
        tap(R.id.viewPlaceSelect, 2500);
        // The edit icon in Room B's row opens the same form, filled with that room's values.
        inRow("Room B", R.id.ivPlaceEdit).performClick();
        driver.run(1500);
        assertEquals("Room B", ((EditText) view(ResourceIds.etAddPlaceName)).getText().toString());
        tap(ResourceIds.ivProvidePlaceIncrease, 200);
        tap(ResourceIds.btnAddPlace, 3000);
        String rooms = get("api_v1/shop/1.0/6.1.4.1/place/101/place_rooms").toString();
        // The substring check depends on the server writing the fields in this order; one increase
        // gives max and provided capacity 2 with min 1.
        assertTrue(rooms, rooms.contains("\"name\":\"Room B\",\"min_capacity\":\"1\",\"max_capacity\":\"2\",\"provided_capacity\":\"2\""));
        assertEquals("Capacity: 2", ((TextView) inRow("Room B", R.id.tvProvidePlace)).getText().toString());

        // Room A still has services: the server refuses and the row stays.
        inRow("Room A", R.id.ivPlaceDelete).performClick();
        driver.run(500);
        confirmLatestAlert();
        // After the confirm, Room A is still on the server and on screen.
        assertTrue(get("api_v1/shop/1.0/6.1.4.1/place/101/place_rooms").toString().contains("Room A"));
        assertTrue(screen(), screen().contains("Room A"));
    }

    @Test
    public void renamingAGroupSavesItAndAGroupWithServicesIsNotDeleted() throws Exception {
        openServices();
        tap(R.id.btnAddPlace, 3000);
        tap(R.id.viewPriceListGroupSelect, 2500);
        // Editing Body care reuses the group form; typing replaces the name.
        inRow("Body care", R.id.ivPlaceEdit).performClick();
        driver.run(1500);
        type(R.id.etCategoryServiceEnName, "Body treatments");
        tap(R.id.btnSave, 3000);
        String groups = get("api_v1/shop/3.0/6.1.4.1/place/101/service_categories").toString();
        // The old name must be gone, so the rename updated the record instead of adding a new one.
        assertTrue(groups, groups.contains("\"cat_name_en\":\"Body treatments\"") && !groups.contains("Body care"));
        assertTrue(screen(), screen().contains("Body treatments"));

        // Facial still has services, so the server keeps it after the confirm.
        inRow("Facial", R.id.ivPlaceDelete).performClick();
        driver.run(500);
        confirmLatestAlert();
        assertTrue(get("api_v1/shop/3.0/6.1.4.1/place/101/service_categories").toString().contains("\"cat_name_en\":\"Facial\""));
        assertTrue(screen(), screen().contains("Facial"));
    }

    // ------------------------------------------------------------------ add service checks

    @Test
    public void theFirstStepOfANewServiceWaitsForNameFacilityAndCategories() throws Exception {
        openServices();
        tap(R.id.btnAddPlace, 3000);
        // Next is off at first and stays off with only a name, since a facility and categories are
        // still missing.
        assertFalse(view(R.id.btnNext).isEnabled());
        type(R.id.etEnglishServiceName, "Eyebrow shaping");
        assertFalse(view(R.id.btnNext).isEnabled());
    }

    @Test
    public void editingAServiceSavesItsNewNameAndRejectsATrialPriceAboveTheBookingPrice() throws Exception {
        openServices();
        View row = first(R.id.tvServiceName);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        driver.run(3000);
        assertEquals("Deep cleansing facial", ((EditText) view(R.id.etEnglishServiceName)).getText().toString());
        type(R.id.etEnglishServiceName, "Deep cleansing facial deluxe");
        // With the name changed, Next is on.
        assertTrue(view(R.id.btnNext).isEnabled());
        tap(R.id.btnNext, 1000);
        // The trial price must stay below the booking price (480).
        type(R.id.etEditFirstTrialPrice, "500");
        // 500 is above 480, so the warning shows and Next turns off.
        assertEquals(View.VISIBLE, view(R.id.tvEditFirstTrialPriceValidate).getVisibility());
        assertFalse(view(R.id.btnNext).isEnabled());
        type(R.id.etEditFirstTrialPrice, "250");
        // At 250, below 480, Next turns back on.
        assertTrue(view(R.id.btnNext).isEnabled());
        // One Next tap reaches the last step and the next one saves; the server then holds both
        // changes.
        tap(R.id.btnNext, 2000);
        tap(R.id.btnNext, 4000);
        JsonObject saved = get("api/shop/v1/places/101/services/501?lang=1").getAsJsonObject("data");
        assertEquals("Deep cleansing facial deluxe", saved.get("service_name_en").getAsString());
        // first_trial_price comes back as a string.
        assertEquals("250", saved.get("first_trial_price").getAsString());
    }

    @Test
    public void leavingAChangedServiceAsksFirstAndBackLeavesItUnsaved() throws Exception {
        openServices();
        View row = first(R.id.tvServiceName);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        driver.run(3000);
        type(R.id.etEnglishServiceName, "Facial renamed");
        // Back with an unsaved change opens a confirm dialog instead of leaving.
        main.onBackPressed();
        driver.run(500);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        // The negative button leaves without saving, so the server and the list keep the old name.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.run(2000);
        assertEquals("Deep cleansing facial", get("api/shop/v1/places/101/services/501?lang=1").getAsJsonObject("data").get("service_name_en").getAsString());
        assertTrue(screen(), screen().contains("Deep cleansing facial"));
    }
}
