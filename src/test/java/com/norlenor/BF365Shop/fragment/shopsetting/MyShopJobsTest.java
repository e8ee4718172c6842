/*
 * Robolectric tests for the owner's shop settings (the overview, basic info, a new shop, shop and
 * price-list photos, the intro text and intro media), each driving the app from launch through an
 * AppDriver and then reading the test server back. Before each test, seed() starts the server,
 * logs in and writes shop 101 as a booking place into the userDetails preferences the app reads at
 * launch. overview() reaches MyShopNewFragment, and openBasic, openPhotos and openIntro go one
 * screen further from it. Because screens fill in after network calls, await() polls until a
 * visible fragment of the wanted type shows the wanted text. Server checks test JSON strings for
 * contained values, occurrence counts or the order of ids.
 */
package com.norlenor.BF365Shop.fragment.shopsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.R;
import com.norlenor.BF365Shop.activity.applink.AppLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import app.res.ResourceIds;
import testing.AppDriver;

/** My shop's settings: the set-up overview, basic info, photos and intro, against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyShopJobsTest {

    /**
     * JUnit 4 builds a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        // The server has to run before the login and before any launch or get().
        AppDriver.startServer();
        // The same token is used by get(), so reads see what this owner sees.
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        // apply() updates the in-memory preferences at once, so the launch that follows reads shop
        // 101 and BOOKING.
        RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", 0).edit()
                .putString("user_placeid", "101").putString("user_placetype", "BOOKING").apply();
    }

    /** What the server now holds, read as the owner would. */
    private static String get(String pathAndQuery) throws Exception {
        // Reads go straight to the server, bypassing the app, so they show what was really saved.
        return AppDriver.serverGet(pathAndQuery, "seed-token-amy");
    }

    /** The shown fragment of the given type, searched through every fragment manager. */
    private static <T extends Fragment> T find(Activity activity, Class<T> type) {
        // The activity must be a FragmentActivity, otherwise the cast throws.
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth-first: each fragment is checked, then its children, before the next sibling; the
        // first visible instance wins.
        for (Fragment f : manager.getFragments()) {
            // Hidden fragments, such as ones left on the back stack, are skipped through
            // isVisible.
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        // Null when no visible fragment of the type exists anywhere in the tree.
        return null;
    }

    /** Lets time pass until a fragment of the type shows with the text on screen. */
    private View await(Class<? extends Fragment> type, String text) {
        Fragment f = null;
        // Up to 40 rounds with 300 between them; the loop stops early once the fragment has a view
        // and, when text is given, that text is visible.
        for (int i = 0; i < 40; i++) {
            f = find(driver.current(), type);
            if (f != null && f.getView() != null && (text == null || AppDriver.visibleTexts(driver.current()).contains(text))) break;
            driver.run(300);
        }
        // After the loop, both conditions are asserted again, so a timeout fails with the texts
        // that were on screen.
        assertNotNull(type.getSimpleName() + " not shown: " + AppDriver.visibleTexts(driver.current()), f);
        assertTrue(text + " not in " + AppDriver.visibleTexts(driver.current()),
                text == null || AppDriver.visibleTexts(driver.current()).contains(text));
        // The fragment's root view is returned so callers can find its children.
        return f.getView();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Each click is followed by a pause so the screen it triggers can load.
        driver.run(1200);
    }

    /**
     * setText stands in for typing, and the field's text watchers run as they would for typed
     * input.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The latest dialog, once one shows. */
    private AlertDialog dialog() {
        // Polls up to 30 times, 200 apart; once any alert dialog has been shown in the test, the
        // loop ends at once and that latest one is returned, or null if none ever showed.
        for (int i = 0; i < 30 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) driver.run(200);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** From the start, the account tab's "My shop" row. */
    private View overview() throws Exception {
        // A fresh launch each time, waiting for the main screen to load.
        Activity main = driver.launch(5000);
        main.findViewById(R.id.navShopInfo).performClick();
        driver.run(1500);
        // The account tab's My shop row opens the overview.
        main.findViewById(ResourceIds.myShopButton).performClick();
        driver.run(1500);
        // Shop 101's "Approved" status confirms that the overview has loaded its data.
        return await(MyShopNewFragment.class, "Approved");
    }

    @Test
    public void accountPageOpensTheOverviewAndTheBannerStaysDismissed() throws Exception {
        View overview = overview();
        assertTrue(AppDriver.visibleTexts(driver.current()).contains("My shop"));
        // Closing the status banner hides it on screen and also tells the server.
        click(overview, ResourceIds.buttonCloseStatus);
        assertEquals(View.GONE, overview.findViewById(ResourceIds.layoutShopStatus).getVisibility());
        String state = get("api_v1/shop/2.1/6.1/my-shop/101/overview_state");
        // The server keeps show_approval_status false, so the banner stays dismissed on later
        // visits.
        assertTrue(state, state.contains("\"show_approval_status\":false"));
    }

    @Test
    public void theIncomeEmptyStateOpensMyShop() throws Exception {
        // Shop 102 is not open for booking: its income tab shows the empty state.
        RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", 0).edit()
                .putString("user_placeid", "102").apply();
        Activity main = driver.launch(5000);
        main.findViewById(R.id.navIncome).performClick();
        driver.run(2500);
        // btn5 is the income tab's empty-state button.
        main.findViewById(ResourceIds.btn5).performClick();
        driver.run(1500);
        // Shop 102's overview shows its review state rather than shop 101's.
        await(MyShopNewFragment.class, "Waiting for review");
    }

    @Test
    public void theSettingsLinkOpensTheIntroSettings() throws Exception {
        // A view intent is aimed explicitly at AppLinkActivity through setClass, so the link
        // routing runs without any intent resolution.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/setting/booking/intro"))
                .setClass(RuntimeEnvironment.getApplication(), AppLinkActivity.class);
        driver.open(link, 4000);
        // Null text: the intro-settings fragment showing is enough.
        await(IntroSettingFragment.class, null);
    }

    @Test
    public void editingTheBasicInfoReachesTheServerAndComesBack() throws Exception {
        // An ":alias:" name in the loaded keywords shows as its emoji.
        for (com.google.gson.JsonObject shop : AppDriver.table("shops")) {
            // The server's shop row is changed before the form opens, so the keywords load with an
            // ":alias:" in them.
            if (shop.get("id").getAsString().equals("101")) shop.addProperty("keywords", "facial :sparkles:");
        }
        View basic = openBasic();
        // The alias has been replaced by its emoji character in the field.
        assertEquals("facial \u2728", ((TextView) basic.findViewById(R.id.etShopKeyWord)).getText().toString());
        type(basic, R.id.text_view_english_shop_name, "Amy Beauty Lounge");
        type(basic, R.id.etShopKeyWord, "facial, spa");
        ((android.widget.CheckBox) basic.findViewById(R.id.check_box_close_holiday)).setChecked(true);
        ((android.widget.CompoundButton) basic.findViewById(R.id.switch_open_24_hours)).setChecked(true);
        // right_title is the title-bar save action, and it asks for confirmation.
        click(basic, R.id.right_title);
        driver.run(1500);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(1000);
        String info = get("api_v1/shop/3.2/6.1/my-shop/101");
        // The name, the keywords and both switches reached the server.
        assertTrue(info, info.contains("\"name_en\":\"Amy Beauty Lounge\"") && info.contains("facial, spa")
                && info.contains("\"close_on_holiday\":true")
                && info.contains("\"open_all_day\":true"));
        // The name waits for approval, and the screen shows the saved values when opened again.
        View again = openBasicFrom(await(MyShopNewFragment.class, null));
        assertEquals("Amy Beauty Lounge", ((TextView) again.findViewById(R.id.text_view_english_shop_name)).getText().toString());
        // A name change shows as pending approval.
        assertEquals(View.VISIBLE, again.findViewById(R.id.shopNamePendingApproval).getVisibility());
    }

    private View openBasic() throws Exception {
        return openBasicFrom(overview());
    }

    private View openBasicFrom(View overview) {
        click(overview, ResourceIds.layoutBasic);
        // Waits for the shop's stored name text, which means the form has been filled from the
        // server.
        return await(BasicSettingFragment.class, "艾美美容");
    }

    @Test
    public void lengthLimitsAndLeavingWithChanges() throws Exception {
        View basic = openBasic();
        TextView save = basic.findViewById(R.id.right_title);
        // 81 characters, one over the limit, shows the counter "81/80" and turns save off.
        type(basic, R.id.text_view_english_shop_name, "x".repeat(81));
        assertEquals("81/80", ((TextView) basic.findViewById(R.id.tvShopEnNameValidate)).getText().toString());
        assertFalse(save.isEnabled());
        type(basic, R.id.text_view_english_shop_name, "Amy Beauty Bar");
        // 121 characters in the address also keeps save off.
        type(basic, R.id.text_view_english_shop_address, "y".repeat(121));
        assertFalse(save.isEnabled());
        type(basic, R.id.text_view_english_shop_address, "6/F, 100 Queen's Road Central");
        // With both fields within their limits, save turns on.
        assertTrue(save.isEnabled());
        // Leaving asks first; leaving without saving keeps the server's name.
        ((FragmentActivity) driver.current()).getOnBackPressedDispatcher().onBackPressed();
        driver.run(500);
        AlertDialog ask = dialog();
        assertTrue(ask.isShowing());
        // The negative button leaves without saving, as the test's own comment states.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.run(1000);
        // The server still holds the name from before the edit.
        assertTrue(get("api_v1/shop/3.2/6.1/my-shop/101").contains("\"name_en\":\"Amy Beauty\""));
    }

    /** The account tab's settings icon, confirmed: a blank basic-info screen for another shop. */
    private View newShop() throws Exception {
        Activity main = driver.launch(5000);
        main.findViewById(R.id.navShopInfo).performClick();
        driver.run(1500);
        // The settings icon asks whether to start a new shop.
        main.findViewById(ResourceIds.settingsIcon).performClick();
        driver.run(500);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(1500);
        // A blank basic-info form for the new shop.
        return await(BasicSettingFragment.class, null);
    }

    @Test
    public void creatingAShopSavesItAndGoesOnToThePhotos() throws Exception {
        View basic = newShop();
        assertEquals("", ((TextView) basic.findViewById(R.id.text_view_english_shop_name)).getText().toString());
        type(basic, R.id.text_view_chinese_shop_name, "艾美水療");
        type(basic, R.id.text_view_english_shop_name, "Amy Spa");
        type(basic, R.id.text_view_english_shop_address, "1 Harbour Road, Wan Chai");
        // The shop URL is required for a new shop, and its rules are tested separately.
        type(basic, R.id.etInputURL, "amy-spa");
        // Next saves the shop and continues to the photos step.
        click(basic, R.id.btnNext);
        driver.run(2000);
        await(PhotoSettingFragment.class, null);
        // The URL lookup finds the created shop with both of its names.
        String shops = get("api_v1/shop/3.2/6.1/lookup/shop-url?q=amy-spa");
        assertTrue(shops, shops.contains("\"name_en\":\"Amy Spa\"") && shops.contains("艾美水療"));
    }

    @Test
    public void theShopUrlRules() throws Exception {
        View basic = newShop();
        type(basic, R.id.text_view_english_shop_name, "Amy Spa");
        TextView save = basic.findViewById(R.id.right_title);
        TextView message = basic.findViewById(R.id.tvValidateURL);
        // Too short: saving is off without a message.
        type(basic, R.id.etInputURL, "abc");
        assertFalse(save.isEnabled());
        assertEquals(View.GONE, message.getVisibility());
        // Bad characters: the invalid message.
        type(basic, R.id.etInputURL, "ab cd");
        assertFalse(save.isEnabled());
        assertEquals(View.VISIBLE, message.getVisibility());
        // Another shop's URL: the lookup answers it is taken, and nothing is created.
        type(basic, R.id.etInputURL, "bensmassage");
        assertTrue(save.isEnabled());
        click(basic, R.id.right_title);
        driver.run(1500);
        assertEquals(View.VISIBLE, message.getVisibility());
        // The message switches to the not-available text after the lookup.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_available_shop_url), message.getText().toString());
        // The place list shows that no shop was created.
        assertFalse(get("api_v1/android/getMyPlaceList").contains("Amy Spa"));
    }

    @Test
    public void shopPhotosListAndPreviewWithTheirDescriptions() throws Exception {
        View overview = overview();
        click(overview, ResourceIds.layoutPhoto);
        View photos = await(PhotoSettingFragment.class, null);
        RecyclerView list = photos.findViewById(R.id.recyclerViewShopPhoto);
        // Up to 20 rounds of 300 for the rows to bind.
        for (int i = 0; i < 20 && list.getChildCount() == 0; i++) driver.run(300);
        // Shop 101 is seeded with three photos.
        assertEquals(3, list.getAdapter().getItemCount());
        // The first photo is Reception, whose description the preview shows.
        list.getChildAt(0).performClick();
        // The preview shows the photo's description.
        await(PhotoPreviewFragment.class, "Reception");
    }

    private View openIntro() throws Exception {
        View overview = overview();
        click(overview, ResourceIds.layoutIntro);
        // Waits for the seeded intro text, so the editor has loaded.
        return await(IntroSettingFragment.class, "Professional facial and body care in Central.");
    }

    /** Saves the intro, takes the "Saved" dialog's OK and opens the intro again from the overview. */
    private View saveAndReopenIntro(View intro, String text) {
        // right_title saves the intro; the "Saved" dialog follows.
        click(intro, R.id.right_title);
        driver.run(2000);
        AlertDialog saved = dialog();
        assertTrue(saved.isShowing());
        // OK on the dialog returns to the overview.
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(1000);
        click(await(MyShopNewFragment.class, null), ResourceIds.layoutIntro);
        // Text may be null when the caller only needs the screen to show.
        return await(IntroSettingFragment.class, text);
    }

    @Test
    public void theIntroTextIsSavedAgainInOneVisitAndALongOneCannotBe() throws Exception {
        View intro = openIntro();
        type(intro, ResourceIds.etEnIntroEdit, "Facials, massage and body care in Central.");
        // The first save goes through the dialog and reopens the intro within the same My shop
        // visit.
        intro = saveAndReopenIntro(intro, "Facials, massage and body care in Central.");
        // A second save in the same visit of My shop sends the new text too.
        type(intro, ResourceIds.etEnIntroEdit, "Facials and massage in Central.");
        // The second save sends the newer text without reopening the screen.
        click(intro, R.id.right_title);
        driver.run(1500);
        String held = get("api_v1/android/1.0/owner/6.1.1.3/my_shop/shop_intro/101");
        assertTrue(held, held.contains("Facials and massage in Central."));

        // 2551 characters, one over, shows "2551/2550" and disables save.
        type(intro, ResourceIds.etEnIntroEdit, "z".repeat(2551));
        assertEquals("2551/2550", ((TextView) intro.findViewById(ResourceIds.tvValidateIntroContent)).getText().toString());
        assertFalse(intro.findViewById(R.id.right_title).isEnabled());
    }

    @Test
    public void aYoutubeVideoIsAddedToTheIntroAndEditedInTheSameVisit() throws Exception {
        View intro = openIntro();
        click(intro, ResourceIds.ivIntroInsertVideo);
        View add = await(IntroAddEditVideoFragment.class, null);
        // A link without a video id is refused.
        type(add, ResourceIds.videoLinkEdit, "https://example.com/watch");
        // tvType confirms the video; without a video id it shows an error instead of returning.
        click(add, ResourceIds.tvType);
        assertEquals(View.VISIBLE, add.findViewById(ResourceIds.videoLinkError).getVisibility());
        // A watch link with a v= id is accepted.
        type(add, ResourceIds.videoLinkEdit, "https://www.youtube.com/watch?v=abcdefghijk");
        type(add, ResourceIds.videoDescriptionEdit, "Our new room");
        click(add, ResourceIds.tvType);
        intro = await(IntroSettingFragment.class, null);
        // Null text, because the intro text itself is unchanged.
        intro = saveAndReopenIntro(intro, null);
        String media = get("api_v1/android/1.0/owner/6.1.1.3/my_shop/shop_media/101");
        // The saved media holds the video id and its description.
        assertTrue(media, media.contains("abcdefghijk") && media.contains("Our new room"));

        // Opened again, the new video (last in the list) is edited under the id the server gave it.
        RecyclerView list = intro.findViewById(ResourceIds.rvIntroPhoto);
        // Three seeded items plus the new video make four rows; index 3 is the new one.
        for (int i = 0; i < 20 && list.getChildCount() < 4; i++) driver.run(300);
        list.getChildAt(3).performClick();
        // view_count_text on the preview opens the video's edit screen.
        click(await(IntroMediaPreviewFragment.class, "Our new room"), ResourceIds.view_count_text);
        View edit = await(IntroAddEditVideoFragment.class, null);
        type(edit, ResourceIds.videoLinkEdit, "https://youtu.be/kjihgfedcba");
        click(edit, ResourceIds.tvType);
        click(await(IntroSettingFragment.class, null), R.id.right_title);
        driver.run(2000);
        media = get("api_v1/android/1.0/owner/6.1.1.3/my_shop/shop_media/101");
        // The edit replaced the link rather than adding one: the old id is gone.
        assertTrue(media, media.contains("youtu.be/kjihgfedcba") && !media.contains("abcdefghijk"));
    }

    @Test
    public void aTypedAddressIsLookedUpAndTheShopMovesThere() throws Exception {
        View basic = openBasic();
        // The place search answers from the places the server knows; the map shows the spot.
        type(basic, R.id.text_view_english_shop_address, "8 Finance Street, Central");
        // The wait lets the place search answer before saving.
        driver.run(2500);
        click(basic, R.id.right_title);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(1000);
        String info = get("api_v1/shop/3.2/6.1/my-shop/101");
        // The latitude comes from the place the server knows for that address.
        assertTrue(info, info.contains("\"latitude\":22.285") && info.contains("8 Finance Street, Central"));
    }

    @Test
    public void areasPaymentMethodsAndContactsAreSaved() throws Exception {
        View basic = openBasic();
        // Kowloon, then Mong Kok among its areas.
        click(basic, R.id.text_view_area);
        View areas = await(AreaSelectionFragment.class, "Kowloon");
        RecyclerView parents = areas.findViewById(ResourceIds.primary_area_list);
        // Index 1 of the top-level areas is Kowloon, whose areas then list on the right.
        parents.getChildAt(1).performClick();
        driver.run(500);
        RecyclerView children = areas.findViewById(ResourceIds.child_area_list);
        // The first child area, Mong Kok, is ticked through its check box.
        children.getChildAt(0).findViewById(ResourceIds.area_check).performClick();
        click(areas, ResourceIds.area_confirm_button);
        basic = await(BasicSettingFragment.class, null);
        assertTrue(((TextView) basic.findViewById(R.id.text_view_area)).getText().toString().contains("Mong Kok"));
        // FPS is added to the payment methods, and the phone number loses its WhatsApp flag.
        for (View v : basic.findViewById(R.id.view_support_payment_method).getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("FPS")) v.performClick();
        }
        RecyclerView phones = basic.findViewById(R.id.recycler_view_phone_list);
        // The first phone's WhatsApp toggle is switched off.
        phones.getChildAt(0).findViewById(ResourceIds.buttonWhatsapp).performClick();
        click(basic, R.id.right_title);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(1000);
        String info = get("api_v1/shop/3.2/6.1/my-shop/101");
        assertTrue(info, info.contains("21]") && info.contains("FPS")
                && info.contains("\"has_whats_app\":false"));
    }

    @Test
    public void aShopPhotoIsDeletedFromItsPreview() throws Exception {
        View photos = openPhotos();
        RecyclerView list = photos.findViewById(R.id.recyclerViewShopPhoto);
        list.getChildAt(0).performClick();
        View preview = await(PhotoPreviewFragment.class, "Reception");
        // title_text is the preview's delete action and it asks first.
        click(preview, R.id.title_text);
        // The confirm dialog is an AppCompat one, not an android.app one, so it is taken from
        // ShadowDialog rather than through dialog().
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(1000);
        photos = await(PhotoSettingFragment.class, null);
        // The same list instance now holds two photos.
        assertEquals(2, list.getAdapter().getItemCount());
        // The save action sends the remaining photos to the server.
        click(photos, R.id.right_title);
        driver.run(1500);
        // cat=0 asks for the shop photos.
        String held = get("api_v1/shop/2.0/6.1/my-shop/101/images?cat=0");
        assertTrue(held, !held.contains("Reception") && held.contains("Treatment room"));
    }

    private View openPhotos() throws Exception {
        click(overview(), ResourceIds.layoutPhoto);
        View photos = await(PhotoSettingFragment.class, null);
        RecyclerView list = photos.findViewById(R.id.recyclerViewShopPhoto);
        // Up to 20 rounds of 300 for the rows to bind before the caller uses them.
        for (int i = 0; i < 20 && list.getChildCount() == 0; i++) driver.run(300);
        return photos;
    }

    @Test
    public void theCategoryPickerReplacesTheCategories() throws Exception {
        View basic = openBasic();
        click(basic, R.id.text_view_category);
        View picker = await(ServiceCategoryFragment.class, "Wellness");
        // Cleared, then Massage under Wellness: its parent is taken along.
        click(picker, ResourceIds.clear_button);
        ((RecyclerView) picker.findViewById(ResourceIds.top_category_list)).getChildAt(1).performClick();
        driver.run(500);
        ((RecyclerView) picker.findViewById(ResourceIds.second_category_list)).getChildAt(0)
                .findViewById(ResourceIds.category_check).performClick();
        driver.run(500);
        click(picker, ResourceIds.confirm_button);
        basic = await(BasicSettingFragment.class, null);
        assertTrue(((TextView) basic.findViewById(R.id.text_view_category)).getText().toString().contains("Massage"));
        click(basic, R.id.right_title);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(1000);
        String info = get("api_v1/shop/3.2/6.1/my-shop/101");
        // The server holds exactly the two ids in the order shown: the picked child, then the
        // parent taken along with it.
        assertTrue(info, info.contains("\"service_categories\":[\"6\",\"2\"]"));
    }

    @Test
    public void pickedPhotosAreUploadedWithTheirDescription() throws Exception {
        View photos = openPhotos();
        // The photo tab starts the system picker for a result.
        photos.findViewById(R.id.tab_photo).performClick();
        // The system's photo picker hands back two images.
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(driver.current());
        // The picker intent that the tab just started for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        Intent picked = new Intent();
        // The first image starts the ClipData and the second is added as another item.
        picked.setClipData(android.content.ClipData.newRawUri("", picture("a")));
        picked.getClipData().addItem(new android.content.ClipData.Item(picture("b")));
        // The result is handed back as if the picker had returned it, with both images.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, picked);
        driver.run(1000);
        View add = await(PhotoAddEditFragment.class, null);
        type(add, ResourceIds.photoDescriptionEn, "Waiting area");
        click(add, ResourceIds.tvType);
        driver.run(3000);
        photos = await(PhotoSettingFragment.class, null);
        RecyclerView list = photos.findViewById(R.id.recyclerViewShopPhoto);
        // Three seeded photos plus two picked make five.
        assertEquals(5, list.getAdapter().getItemCount());
        click(photos, R.id.right_title);
        driver.run(1500);
        String held = get("api_v1/shop/2.0/6.1/my-shop/101/images?cat=0");
        // split with limit -1 keeps the trailing empty piece, so the piece count minus one is the
        // number of matches, e.g. "xAyA" split on "A" gives 3 pieces and 2 matches; both photos
        // carry the description.
        assertEquals(held, 2, held.split("Waiting area", -1).length - 1);
    }

    /** The system's photo picker hands back the given pictures. */
    private void pick(String... names) throws Exception {
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(driver.current());
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        Intent picked = new Intent();
        // names[0] starts the ClipData, so at least one name is required; the loop adds the rest.
        picked.setClipData(android.content.ClipData.newRawUri("", picture(names[0])));
        for (int i = 1; i < names.length; i++) picked.getClipData().addItem(new android.content.ClipData.Item(picture(names[i])));
        // The intent handed back is the one the screen started.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, picked);
        driver.run(1000);
    }

    private static final String MEDIA = "api_v1/android/1.0/owner/6.1.1.3/my_shop/shop_media/101";

    @Test
    public void introPhotosAreUploadedWithTheirDescription() throws Exception {
        View intro = openIntro();
        click(intro, ResourceIds.ivIntroInsertPhoto);
        // Two pictures for one add screen, sharing one pair of descriptions.
        pick("c", "d");
        View add = await(IntroAddEditPhotoFragment.class, null);
        type(add, ResourceIds.photoDescriptionZh, "按摩床");
        type(add, ResourceIds.photoDescriptionEn, "Massage beds");
        click(add, ResourceIds.tvType);
        intro = await(IntroSettingFragment.class, null);
        // Three seeded media plus two new photos make five.
        assertEquals(5, ((RecyclerView) intro.findViewById(ResourceIds.rvIntroPhoto)).getAdapter().getItemCount());
        // The new photos go up on the way back.
        driver.run(2000);
        click(intro, R.id.right_title);
        driver.run(3000);
        String media = get(MEDIA);
        // The quotes make each match a whole JSON value; each of the two photos carries the
        // description.
        assertEquals(media, 2, media.split("\"Massage beds\"", -1).length - 1);
        assertEquals(media, 2, media.split("按摩床", -1).length - 1);
    }

    /** The intro's media list, once the server's three items show. */
    private RecyclerView introMedia(View intro) {
        RecyclerView list = intro.findViewById(ResourceIds.rvIntroPhoto);
        // Waits up to 20 rounds for the three seeded items to bind, then returns the list either
        // way.
        for (int i = 0; i < 20 && list.getChildCount() < 3; i++) driver.run(300);
        return list;
    }

    @Test
    public void anIntroVideoIsEditedThenDeleted() throws Exception {
        View intro = openIntro();
        // Index 1 is the seeded video "Shop tour".
        introMedia(intro).getChildAt(1).performClick();
        View preview = await(IntroMediaPreviewFragment.class, "Shop tour");
        click(preview, ResourceIds.view_count_text);
        View edit = await(IntroAddEditVideoFragment.class, null);
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ",
                ((TextView) edit.findViewById(ResourceIds.videoLinkEdit)).getText().toString());
        type(edit, ResourceIds.videoLinkEdit, "https://youtu.be/zyxwvutsrqp");
        type(edit, ResourceIds.videoDescriptionEdit, "Shop tour, new rooms");
        click(edit, ResourceIds.tvType);
        intro = await(IntroSettingFragment.class, null);
        click(intro, R.id.right_title);
        driver.run(2000);
        String media = get(MEDIA);
        // The new link and the new description replace the old ones on the server.
        assertTrue(media, media.contains("youtu.be/zyxwvutsrqp") && media.contains("Shop tour, new rooms")
                && !media.contains("dQw4w9WgXcQ"));
        // Deleted from its preview: the server drops it at once.
        introMedia(intro).getChildAt(1).performClick();
        preview = await(IntroMediaPreviewFragment.class, "Shop tour, new rooms");
        // title_text deletes from the preview after an AppCompat confirm.
        click(preview, ResourceIds.title_text);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(1500);
        intro = await(IntroSettingFragment.class, null);
        // Two media are left in the intro list.
        assertEquals(2, ((RecyclerView) intro.findViewById(ResourceIds.rvIntroPhoto)).getAdapter().getItemCount());
        media = get(MEDIA);
        // Only the deleted video is gone; the photo "Our team" stays.
        assertTrue(media, !media.contains("zyxwvutsrqp") && media.contains("Our team"));
    }

    @Test
    public void thePreviewShowsTheMediaAndADragReordersIt() throws Exception {
        View intro = openIntro();
        // Index 0 is the photo "Our team".
        introMedia(intro).getChildAt(0).performClick();
        await(IntroMediaPreviewFragment.class, "Our team");
        ((FragmentActivity) driver.current()).getOnBackPressedDispatcher().onBackPressed();
        driver.run(1000);
        // ivIntroSort opens the screen used to reorder media.
        click(await(IntroSettingFragment.class, null), ResourceIds.ivIntroSort);
        View sort = await(IntroMediaSortFragment.class, null);
        RecyclerView items = sort.findViewById(ResourceIds.recyclerView);
        for (int i = 0; i < 20 && items.getChildCount() < 3; i++) driver.run(300);
        // The first photo is held and dragged onto the second place; the order is saved on release.
        drag(items, 0, 1);
        driver.run(1500);
        String media = get(MEDIA);
        // The first two ids swap while the third keeps its place.
        assertTrue(media, media.indexOf("\"id\":\"632\"") < media.indexOf("\"id\":\"631\"")
                && media.indexOf("\"id\":\"631\"") < media.indexOf("\"id\":\"633\""));
    }

    /** Holds the list's item at one place and drags it onto another, then lets it go. */
    private void drag(RecyclerView items, int from, int to) {
        // Indexes are child positions, so both items must already be laid out.
        View first = items.getChildAt(from), last = items.getChildAt(to);
        // The touch starts at the centre of the dragged item.
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        // A little past the other item's middle, so it gives way.
        float tx = x + (last.getLeft() - first.getLeft()) * 1.4f, ty = y + (last.getTop() - first.getTop()) * 1.4f;
        // ACTION_DOWN at the centre comes before the long press, so the list sees where the hold
        // began.
        items.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The long press starts the drag.
        first.performLongClick();
        for (int k = 1; k <= 10; k++) {
            // Ten moves, each a tenth of the way with event times 20 apart, and a run between them
            // so the list can react and shift items.
            items.dispatchTouchEvent(android.view.MotionEvent.obtain(0, k * 20, android.view.MotionEvent.ACTION_MOVE,
                    x + (tx - x) * k / 10, y + (ty - y) * k / 10, 0));
            driver.run(50);
        }
        // ACTION_UP at the target ends the drag.
        items.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 300, android.view.MotionEvent.ACTION_UP, tx, ty, 0));
    }

    @Test
    public void aDragReordersTheShopPhotos() throws Exception {
        View photos = openPhotos();
        // The first shop photo is dragged onto the second place.
        drag(photos.findViewById(R.id.recyclerViewShopPhoto), 0, 1);
        driver.run(1000);
        // The new order reaches the server through the save action.
        click(photos, R.id.right_title);
        driver.run(1500);
        String held = get("api_v1/shop/2.0/6.1/my-shop/101/images?cat=0");
        // Photos 622 and 621 swap, while 623 stays last.
        assertTrue(held, held.indexOf("\"imgs_id\":\"622\"") < held.indexOf("\"imgs_id\":\"621\"")
                && held.indexOf("\"imgs_id\":\"621\"") < held.indexOf("\"imgs_id\":\"623\""));
    }

    @Test
    public void aPriceListPhotoIsUploadedUnderThePriceList() throws Exception {
        View photos = openPhotos();
        // The price-list tab makes the picked image a price-list photo.
        photos.findViewById(R.id.tab_price_list).performClick();
        pick("e");
        View add = await(PhotoAddEditFragment.class, null);
        type(add, ResourceIds.photoDescriptionEn, "Spring prices");
        click(add, ResourceIds.tvType);
        driver.run(3000);
        photos = await(PhotoSettingFragment.class, null);
        // One seeded price-list photo plus the new one make two.
        assertEquals(2, ((RecyclerView) photos.findViewById(R.id.recyclerViewPriceList)).getAdapter().getItemCount());
        click(photos, R.id.right_title);
        driver.run(1500);
        // cat=4 lists the price-list photos.
        String prices = get("api_v1/shop/2.0/6.1/my-shop/101/images?cat=4");
        assertTrue(prices, prices.contains("Spring prices") && prices.contains("Price list"));
        // The new image is not among the shop photos, which are cat=0.
        assertFalse(get("api_v1/shop/2.0/6.1/my-shop/101/images?cat=0").contains("Spring prices"));
    }

    private static String text(int id) {
        // Reads an app string resource, for comparing with toast text.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void theIntroPhotoScreenNeedsAPhotoAndTakesAtMostFive() throws Exception {
        View intro = openIntro();
        click(intro, ResourceIds.ivIntroInsertPhoto);
        pick("g");
        View add = await(IntroAddEditPhotoFragment.class, null);
        RecyclerView tiles = add.findViewById(ResourceIds.photoAddList);
        // The only photo is taken off: saving is refused and the screen stays.
        tiles.getChildAt(0).findViewById(ResourceIds.introPhotoDelete).performClick();
        driver.run(500);
        // Saving is refused with a toast, and the screen stays open.
        click(add, ResourceIds.tvType);
        assertEquals(text(app.res.StringIds.photoAddEmpty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNotNull(find(driver.current(), IntroAddEditPhotoFragment.class));
        // Six picked through the add tile: five are kept, and the add tile is gone.
        tiles.getChildAt(0).performClick();
        // Six pictures are picked, but only five are kept and the add tile disappears.
        pick("h1", "h2", "h3", "h4", "h5", "h6");
        assertEquals(5, tiles.getAdapter().getItemCount());
        click(add, ResourceIds.tvType);
        intro = await(IntroSettingFragment.class, null);
        // Three seeded media plus five photos make eight.
        assertEquals(8, ((RecyclerView) intro.findViewById(ResourceIds.rvIntroPhoto)).getAdapter().getItemCount());
    }

    @Test
    public void theSortScreenDeletesTheSelectedMedia() throws Exception {
        click(openIntro(), ResourceIds.ivIntroSort);
        View sort = await(IntroMediaSortFragment.class, null);
        RecyclerView items = sort.findViewById(ResourceIds.recyclerView);
        for (int i = 0; i < 20 && items.getChildCount() < 3; i++) driver.run(300);
        // Edit mode: deleting waits for a pick; then a photo and the video are picked and deleted.
        click(sort, ResourceIds.tvType);
        // Delete stays off until an item is picked.
        assertFalse(sort.findViewById(ResourceIds.deleteButton).isEnabled());
        items.getChildAt(0).performClick();
        items.getChildAt(1).performClick();
        // Delete asks first through an AppCompat dialog.
        click(sort, ResourceIds.deleteButton);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(1500);
        // Of the three seeded items, one is left.
        assertEquals(1, items.getAdapter().getItemCount());
        String media = get(MEDIA);
        // The picked photo and the video are gone from the server; the third item stays.
        assertTrue(media, !media.contains("Our team") && !media.contains("Shop tour") && media.contains("Our place"));
    }

    /** A picture file on the device, the server's placeholder map image. */
    private static Uri picture(String name) throws Exception {
        // The file goes into the app's cache directory, named after the given name.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // The image bytes are downloaded from the local test server's static map route.
        try (InputStream in = new URL("http://127.0.0.1:8980/maps/api/staticmap?size=64x48").openStream()) {
            // REPLACE_EXISTING lets a name that was already used be written again.
            java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // A file Uri, as the picker result carries.
        return Uri.fromFile(file);
    }
}
