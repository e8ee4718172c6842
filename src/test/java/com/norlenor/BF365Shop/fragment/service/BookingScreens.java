package com.norlenor.BF365Shop.fragment.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlenor.BF365Shop.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.res.ResourceIds;
import testing.AppDriver;

/** The booking job tests' shared steps: the start as Amy, the way to the booking screens, the views on top, and what the server holds. */
abstract class BookingScreens {

    protected final AppDriver driver = new AppDriver();
    protected Activity main;

    @Before
    public void seed() {
        AppDriver.startServer();
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
    }

    /** Starts the app on the given shop and opens account tab → my shop → booking settings. */
    protected void openHub(String shop) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", 0).edit()
                .putString("user_placeid", shop).apply();
        main = driver.launch(5000);
        main.findViewById(R.id.navShopInfo).performClick();
        driver.run(1500);
        main.findViewById(ResourceIds.myShopButton).performClick();
        driver.run(2000);
        tap(ResourceIds.layoutBookingSetting, 3000);
    }

    /** Starts the app on shop 101 and opens booking settings → services. */
    protected void openServices() throws Exception {
        openHub("101");
        tap(ResourceIds.clBookingSettingService, 3000);
    }

    /** The last shown view with this id: the one on the screen or showing dialog on top. */
    protected View view(int id) {
        List<View> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), id, found);
        for (android.view.Window w : dialogWindows()) collect(w.getDecorView(), id, found);
        assertFalse("no view " + main.getResources().getResourceEntryName(id), found.isEmpty());
        return found.get(found.size() - 1);
    }

    /** Windows of the dialogs and sheets that are showing. */
    protected static List<android.view.Window> dialogWindows() {
        List<android.view.Window> windows = new ArrayList<>();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) windows.add(d.getWindow());
        }
        return windows;
    }

    /** The first shown view with this id: the top row of a list. */
    protected View first(int id) {
        List<View> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), id, found);
        assertFalse(found.isEmpty());
        return found.get(0);
    }

    protected static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** The shown text view with this text (or a service name followed by its duration), on the screen or in a showing dialog. */
    protected View text(String text) {
        View found = find(main.getWindow().getDecorView(), text);
        for (android.view.Window w : dialogWindows()) if (found == null) found = find(w.getDecorView(), text);
        assertNotNull(text, found);
        return found;
    }

    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && (((TextView) root).getText().toString().trim() + " ").startsWith(text + " ")) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The list row (child of a RecyclerView) that shows the given text. */
    protected View row(String text) {
        View row = text(text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    protected void tap(int id, long millis) {
        view(id).performClick();
        driver.run(millis);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        driver.run(300);
    }

    protected String screen() {
        return AppDriver.visibleTexts(main).toString();
    }

    protected void answerLatestAlert(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        driver.run(2500);
    }

    protected void confirmLatestAlert() {
        answerLatestAlert(DialogInterface.BUTTON_POSITIVE);
    }

    /** Drags the row at one position onto another and drops it, as the list's drag helper does. */
    protected void drag(RecyclerView list, int from, int to) throws Exception {
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
        }
        assertNotNull("no drag on this list", helper);
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(helper);
        RecyclerView.ViewHolder moving = list.findViewHolderForAdapterPosition(from);
        RecyclerView.ViewHolder target = list.findViewHolderForAdapterPosition(to);
        callback.onSelectedChanged(moving, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(callback.onMove(list, moving, target));
        driver.run(300);
        callback.clearView(list, moving);
        driver.run(2500);
    }

    /** What the server now holds, read as the owner. */
    protected static JsonObject get(String pathAndQuery) throws Exception {
        return JsonParser.parseString(AppDriver.serverGet(pathAndQuery, "seed-token-amy")).getAsJsonObject();
    }
}
