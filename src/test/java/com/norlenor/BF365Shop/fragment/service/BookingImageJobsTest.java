/*
 * Robolectric tests that drive the shop app's booking screens against the local test server
 * started in seed. They cover the photos of service 501 on its last edit step, its remark images,
 * and deleting a new facility. Most tests reach the last step through openServiceLastStep, act on
 * the views with the shared tap, type and drag helpers, and then read back what the server holds
 * through serviceImages or remarkImages. pickPictures answers the photo picker's pending request
 * with files made by picture, so it must follow the tap that starts the picker.
 */
package com.norlenor.BF365Shop.fragment.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.norlenor.BF365Shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import app.res.ResourceIds;

/** A service's images and its remark images on the service's edit steps, and deleting a facility. */
@RunWith(RobolectricTestRunner.class)
public class BookingImageJobsTest extends BookingScreens {

    /** Opens the first seeded service (501) and goes on to its last step, with remarks and images. */
    private void openServiceLastStep() throws Exception {
        // first() takes the earliest match in view-tree order, so this is the name text in the top
        // row of the services list.
        openServices();
        View row = first(R.id.tvServiceName);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // The edit screen has to load the service before its steps can be walked, hence the longer
        // wait.
        driver.run(3000);
        // Two Next taps move from the first step through the second to the last one, where photos
        // and remarks are shown.
        tap(R.id.btnNext, 1000);
        tap(R.id.btnNext, 2000);
    }

    /** The system's photo picker hands back the given pictures. */
    private void pickPictures(String... names) throws Exception {
        // The shadow of the current activity holds the request the picker was started with;
        // without an earlier tap that starts the picker, the assertion below fails.
        ShadowActivity shadow = shadowOf(driver.current());
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertNotNull("no picker started", asked);
        Intent picked = new Intent();
        // The first picture becomes the ClipData itself and each further name is added as an item,
        // so n names give n items; names needs at least one entry or names[0] throws.
        picked.setClipData(ClipData.newRawUri("", picture(names[0])));
        for (int i = 1; i < names.length; i++) picked.getClipData().addItem(new ClipData.Item(picture(names[i])));
        // The result goes back against the very intent the app sent, with RESULT_OK, so the app
        // receives it as if the user had picked the pictures.
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, picked);
        driver.run(1500);
    }

    /** A picture file on the device, the server's placeholder map image. */
    private static Uri picture(String name) throws Exception {
        // Each picture gets a file named after its argument, so distinct names give distinct URIs;
        // a repeated name overwrites the earlier file because of REPLACE_EXISTING.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // The image bytes come from the local server's static map endpoint, so the server started
        // in seed must already be running.
        try (InputStream in = new URL("http://127.0.0.1:8980/maps/api/staticmap?size=64x48").openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return Uri.fromFile(file);
    }

    /** Service 501's images as the server holds them, in order: "id:description" each. */
    private static List<String> serviceImages() throws Exception {
        // Reads the owner's image list for service 501 in server order and flattens each entry to
        // its id and English description, for example 612:Products we use, so a test can check
        // order and text in one string.
        JsonArray result = get("api_v1/android/1.0/owner/6.1.4.1.1.1.1.1/101/item/images?serviceId=501").getAsJsonArray("result");
        List<String> out = new ArrayList<>();
        for (JsonElement e : result) out.add(e.getAsJsonObject().get("img_id").getAsString() + ":" + e.getAsJsonObject().get("img_desc_eng").getAsString());
        return out;
    }

    /** Service 501's remark images as the server holds them. */
    private static JsonArray remarkImages() throws Exception {
        // Remark images sit inside the data object of the service detail, not in the image list
        // read above.
        return get("api/shop/v1/places/101/services/501?lang=1")
                .getAsJsonObject("data").getAsJsonArray("remark_images");
    }

    // ------------------------------------------------------------------ service images

    @Test
    public void aPickedServiceImageIsUploadedWhenTheServiceIsSaved() throws Exception {
        openServiceLastStep();
        RecyclerView photos = (RecyclerView) view(R.id.rvServicePhoto);
        // The seeded service starts with two photos.
        assertEquals(2, photos.getAdapter().getItemCount());
        tap(R.id.btnServiceUploadPhoto, 500);
        pickPictures("a");
        // The add screen shows the picked picture and a tile to pick more; its header action keeps them.
        assertEquals(2, ((RecyclerView) view(R.id.rvServiceImage)).getAdapter().getItemCount());
        tap(ResourceIds.tvType, 1500);
        photos = (RecyclerView) view(R.id.rvServicePhoto);
        // Back on the last step, the list has grown from 2 to 3, with the picked picture at
        // position 2.
        assertEquals(3, photos.getAdapter().getItemCount());
        // A picture not yet uploaded opens no preview, only a note.
        photos.findViewHolderForAdapterPosition(2).itemView.performClick();
        driver.run(1000);
        assertEquals("This photo is waiting for review.", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.btnNext).isShown());
        // This Next tap saves the service; the long wait covers the upload as well as the save.
        tap(R.id.btnNext, 5000);
        List<String> held = serviceImages();
        // The list is passed as the message so the server's contents show when the count is off.
        assertEquals(held.toString(), 3, held.size());
        // The two seeded images keep their places and the upload is appended after them.
        assertTrue(held.toString(), held.get(0).startsWith("611:") && held.get(1).startsWith("612:"));
    }

    @Test
    public void aServiceImageIsDescribedReorderedAndDeletedFromItsPreview() throws Exception {
        openServiceLastStep();
        RecyclerView photos = (RecyclerView) view(R.id.rvServicePhoto);
        // Describe the first image from its preview.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.run(1500);
        assertTrue(screen(), screen().contains("Facial treatment"));
        // author_text on the preview opens the description editor, filled with the current English
        // text.
        tap(R.id.author_text, 1500);
        assertEquals("Facial treatment", ((EditText) view(R.id.etEnDescription)).getText().toString());
        type(R.id.etEnDescription, "Our facial room");
        // The header action stores the new description and returns to the preview.
        tap(ResourceIds.tvType, 1500);
        // Drag the second image in front of the first.
        photos = (RecyclerView) view(R.id.rvServicePhoto);
        drag(photos, 1, 0);
        // Delete the (now second) described image from its preview.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        driver.run(1500);
        assertTrue(screen(), screen().contains("Our facial room"));
        tap(R.id.title_text, 500);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(1500);
        // The preview goes on with the image that is left.
        assertTrue(screen(), screen().contains("Products we use"));
        // Back from the preview returns to the last step, where a single image remains.
        main.onBackPressed();
        driver.run(1500);
        assertEquals(1, ((RecyclerView) view(R.id.rvServicePhoto)).getAdapter().getItemCount());
        tap(R.id.btnNext, 5000);
        // Only 612 is left on the server, so the delete of 611 was sent, and its new description
        // went with it.
        assertEquals("[612:Products we use]", serviceImages().toString());
    }

    // ------------------------------------------------------------------ remark images

    @Test
    public void aRemarkImageIsAddedWithItsDescriptionSortedAndPreviewed() throws Exception {
        openServiceLastStep();
        // The pencil on the remark section opens the remark editor, filled with the saved English
        // remark.
        tap(R.id.ivServiceItemIntroEdit, 1500);
        assertEquals("Please arrive 10 minutes early", ((EditText) view(R.id.etRemarkEn)).getText().toString());
        // Sorting is hidden while there is one remark image; after a second is added it shows,
        // since tap finds only visible views.
        assertEquals(View.GONE, main.findViewById(R.id.tvSortRemarkImage).getVisibility());
        tap(R.id.tvAddRemarkImage, 500);
        pickPictures("r");
        // The add screen asks for the picture's description.
        type(R.id.etEnIntroDescription, "Changing room");
        tap(ResourceIds.tvType, 1500);
        RecyclerView images = (RecyclerView) view(R.id.rvRemarkImage);
        // The seeded remark image plus the new one.
        assertEquals(2, images.getAdapter().getItemCount());
        // Sorting puts the new picture first.
        tap(R.id.tvSortRemarkImage, 1500);
        // The drag acts on the sort screen's own list, moving the new picture from position 1 to
        // position 0.
        drag((RecyclerView) view(R.id.rvIntroMedia), 1, 0);
        main.onBackPressed();
        driver.run(1500);
        // The preview of the first picture shows its description.
        images = (RecyclerView) view(R.id.rvRemarkImage);
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.run(1500);
        // subtitle_text on the preview holds the picture's description.
        assertEquals("Changing room", ((TextView) view(R.id.subtitle_text)).getText().toString());
        main.onBackPressed();
        driver.run(1000);
        // The remark changes are kept by the header action before Next saves the service; the
        // server checks below rely on both.
        tap(ResourceIds.tvType, 4000);
        tap(R.id.btnNext, 5000);
        JsonArray held = remarkImages();
        assertEquals(held.toString(), 2, held.size());
        // On the server the order follows the sort: the new picture first, the seeded 601 second.
        assertEquals("Changing room", held.get(0).getAsJsonObject().get("img_desc_eng").getAsString());
        assertEquals("601", held.get(1).getAsJsonObject().get("img_id").getAsString());
    }

    @Test
    public void aRemarkImageDeletedFromItsPreviewIsGoneFromTheServer() throws Exception {
        openServiceLastStep();
        tap(R.id.ivServiceItemIntroEdit, 1500);
        ((RecyclerView) view(R.id.rvRemarkImage)).findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.run(1500);
        // The preview of the first remark image; title_text then asks to delete it.
        assertEquals("Treatment room", ((TextView) view(R.id.subtitle_text)).getText().toString());
        tap(R.id.title_text, 500);
        confirmLatestAlert();
        // The editor's list is already empty after the confirm, before anything is saved.
        assertEquals(0, ((RecyclerView) view(R.id.rvRemarkImage)).getAdapter().getItemCount());
        tap(ResourceIds.tvType, 2000);
        tap(R.id.btnNext, 5000);
        // Once the service is saved, the server's remark_images array is empty too.
        assertEquals(0, remarkImages().size());
    }

    @Test
    public void aRemarkImageDeletedOnTheSortScreenIsGoneFromTheServer() throws Exception {
        openServiceLastStep();
        tap(R.id.ivServiceItemIntroEdit, 1500);
        tap(R.id.tvAddRemarkImage, 500);
        pickPictures("s");
        type(R.id.etEnIntroDescription, "Lounge");
        tap(ResourceIds.tvType, 1500);
        tap(R.id.tvSortRemarkImage, 1500);
        // The header action turns on choosing; delete waits for a choice.
        tap(ResourceIds.tvType, 500);
        assertFalse(view(R.id.tvDelete).isEnabled());
        ((RecyclerView) view(R.id.rvIntroMedia)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbSelect).performClick();
        driver.run(300);
        tap(R.id.tvDelete, 500);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(500);
        // Two images minus the chosen one.
        assertEquals(1, ((RecyclerView) view(R.id.rvIntroMedia)).getAdapter().getItemCount());
        main.onBackPressed();
        driver.run(1500);
        // Back in the editor, the deletion shows in its list as well.
        assertEquals(1, ((RecyclerView) view(R.id.rvRemarkImage)).getAdapter().getItemCount());
        tap(ResourceIds.tvType, 4000);
        tap(R.id.btnNext, 5000);
        JsonArray held = remarkImages();
        assertEquals(held.toString(), 1, held.size());
        assertEquals("Lounge", held.get(0).getAsJsonObject().get("img_desc_eng").getAsString());
    }

    @Test
    public void remarkImagesStopAtFiveAndAnOverlongDescriptionIsNotSaved() throws Exception {
        openServiceLastStep();
        tap(R.id.ivServiceItemIntroEdit, 1500);
        tap(R.id.tvAddRemarkImage, 500);
        // One image is there already: of five picked, four are taken.
        pickPictures("p1", "p2", "p3", "p4", "p5");
        // new char[256] holds 256 NUL chars and replace turns them into 256 letters a, one past
        // the limit shown as 256/255.
        type(R.id.etEnIntroDescription, new String(new char[256]).replace('\0', 'a'));
        assertTrue(screen(), screen().contains("256/255"));
        // While the description is over the limit, the header action that keeps the pictures is
        // off.
        assertFalse(view(ResourceIds.tvType).isEnabled());
        // Leaving the picked pictures asks first; staying keeps them.
        main.onBackPressed();
        driver.run(500);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The negative button means stay: the add screen remains, with the picked pictures and the
        // text.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.run(500);
        type(R.id.etEnIntroDescription, "Front desk");
        assertTrue(view(ResourceIds.tvType).isEnabled());
        tap(ResourceIds.tvType, 1500);
        // 1 existing + 4 taken = 5, the limit, so adding is switched off.
        assertEquals(5, ((RecyclerView) view(R.id.rvRemarkImage)).getAdapter().getItemCount());
        assertFalse(view(R.id.tvAddRemarkImage).isEnabled());
        // One picked picture deleted from its preview: the other picked ones stay.
        ((RecyclerView) view(R.id.rvRemarkImage)).findViewHolderForAdapterPosition(1).itemView.performClick();
        driver.run(1500);
        tap(R.id.title_text, 500);
        confirmLatestAlert();
        // 5 minus the deleted one = 4, below the limit, so adding is on again.
        assertEquals(4, ((RecyclerView) view(R.id.rvRemarkImage)).getAdapter().getItemCount());
        assertTrue(view(R.id.tvAddRemarkImage).isEnabled());
    }

    // ------------------------------------------------------------------ facilities

    @Test
    public void aNewFacilityNotInUseIsDeleted() throws Exception {
        // A new facility is made first, so the delete acts on one that no service uses.
        openServices();
        tap(R.id.btnAddPlace, 3000);
        tap(R.id.viewPlaceSelect, 2500);
        tap(R.id.btnAddPlace, 1500);
        type(ResourceIds.etAddPlaceName, "Room C");
        tap(ResourceIds.ivProvidePlaceIncrease, 200);
        tap(ResourceIds.ivMinPlaceIncrease, 200);
        tap(ResourceIds.btnAddPlace, 3000);
        // Checks that the new room reached the server before it is deleted.
        assertTrue(get("api_v1/shop/1.0/6.1.4.1/place/101/place_rooms").toString().contains("\"name\":\"Room C\""));
        RecyclerView list = (RecyclerView) view(R.id.rvCategory);
        // The new row is last; scrolling there makes the list lay it out, so row() can find it
        // among the shown views.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.run(500);
        row("Room C").findViewById(R.id.ivPlaceDelete).performClick();
        driver.run(500);
        confirmLatestAlert();
        String rooms = get("api_v1/shop/1.0/6.1.4.1/place/101/place_rooms").toString();
        // Only Room C goes; the seeded Room A stays, and the list on screen drops Room C too.
        assertFalse(rooms, rooms.contains("Room C"));
        assertTrue(rooms, rooms.contains("Room A"));
        assertFalse(screen(), screen().contains("Room C"));
    }
}
