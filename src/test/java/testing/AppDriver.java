package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlenor.BF365Shop.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part for the app under Robolectric: starts the manifest's launcher, lets time
 * pass on the main looper while the network threads answer, and brings up each activity the app
 * starts, as the system would.
 */
public final class AppDriver {

    private ActivityController<? extends Activity> current;

    /** Starts the backend server's replacement (once per JVM) and gives it its seed data again. */
    public static void startServer() {
        server.Server.ensureStarted();
        server.Server.reset();
    }

    /** The server replacement's store; its tables are live, so changing a row changes what the server holds. */
    public static Object store() throws ReflectiveOperationException {
        java.lang.reflect.Field db = server.Server.class.getDeclaredField("db");
        db.setAccessible(true);
        return db.get(null);
    }

    /** A table of the server replacement's store. */
    @SuppressWarnings("unchecked")
    public static List<com.google.gson.JsonObject> table(String name) throws ReflectiveOperationException {
        Object store = store();
        java.lang.reflect.Method t = store.getClass().getDeclaredMethod("t", String.class);
        t.setAccessible(true);
        return (List<com.google.gson.JsonObject>) t.invoke(store, name);
    }

    /** What the server now holds at the path, read with the given user's token, as that user's app would. */
    public static String serverGet(String pathAndQuery, String token) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.Server.base() + "/" + pathAndQuery).openConnection();
        c.setRequestProperty("token", token);
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Stores a seeded owner's session, as a login would. */
    public static void logInAs(String token, String uid, String username) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", Context.MODE_PRIVATE).edit()
                .putString("tokenKey", token).putString("uid", uid).putString("username", username)
                .putBoolean("isLoggedIn", true).apply();
    }

    /** Installs the manifest's content providers, as the system does when the app's process starts. */
    private static void installProviders() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** Starts the app from its launcher and follows it for the given time. */
    public Activity launch(long millis) throws ClassNotFoundException {
        installProviders();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        current = start(launcher);
        return run(millis);
    }

    /** Starts the given intent, as the system does for a link or a notification tap, and follows it. */
    public Activity open(Intent intent, long millis) throws ClassNotFoundException {
        installProviders();
        current = start(intent);
        return run(millis);
    }

    /** Lets the given time pass, bringing up every activity started meanwhile; returns the top one. */
    public Activity run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Robolectric hands the started intents back newest first: bring them up in the
            // order the app started them, so the last one ends on top.
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            for (Intent next : started) {
                if (next.getComponent() == null) continue;
                try {
                    current = start(next);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (started.isEmpty()) sleep();
        } while (System.currentTimeMillis() < end);
        return current();
    }

    public Activity current() {
        return current.get();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /**
     * What each row of a chat's list shows, newest first: the side its bubble stands on ("customer"
     * on the left, "shop" on the right), the bubble's shown text, "[photo]" or "[voice]", and the
     * shown time ("" when none shows). A part counts only when it and every view around it show.
     */
    public static List<String[]> chatRows(Activity chat) {
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.list_messages);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(R.id.laySentMessageWrapper) == null) continue; // the load-more footer
            View text = shown(row, R.id.txtMessageContent, R.id.txtMessageContentReceived);
            View photo = shown(row, R.id.imgAttachmentImage, R.id.imgAttachmentImageReceived);
            View voice = shown(row, R.id.imgPlayAudioReceived, R.id.imgPlayAudioSent);
            View time = shown(row, R.id.txtMessageTime, R.id.txtMessageTimeReceived);
            View bubble = text != null ? text : photo != null ? photo : voice;
            if (bubble == null) {
                rows.add(new String[]{"", "", ""});
                continue;
            }
            int left = 0;
            for (View v = bubble; v != row; v = (View) v.getParent()) left += v.getLeft();
            rows.add(new String[]{left + bubble.getWidth() / 2 < row.getWidth() / 2 ? "customer" : "shop",
                    text != null ? ((TextView) text).getText().toString() : photo != null ? "[photo]" : "[voice]",
                    time == null ? "" : ((TextView) time).getText().toString()});
        }
        return rows;
    }

    /** The texts that a chat's rows show, newest first: a message's text, "[photo]" or "[voice]". */
    public static List<String> chatTexts(Activity chat) {
        List<String> texts = new ArrayList<>();
        for (String[] row : chatRows(chat)) texts.add(row[1]);
        return texts;
    }

    /** The first of the named views in the row that shows, with every view around it. */
    private static View shown(View row, int... ids) {
        for (int id : ids) {
            View view = row.findViewById(id);
            boolean shows = view != null;
            for (View v = view; shows && v != row; v = (View) v.getParent()) shows = v.getVisibility() == View.VISIBLE;
            if (shows && row.getVisibility() == View.VISIBLE) return view;
        }
        return null;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
