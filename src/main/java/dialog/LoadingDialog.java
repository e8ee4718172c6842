package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.norlenor.BF365Shop.utils.OpenPushReminder;
import com.norlenor.BF365Shop.utils.OpenPushReminderPolicy.DismissAction;

import app.res.LayoutIds;
import app.res.ResourceIds;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A bare progress spinner shown over the screen while a request runs; with a dismiss callback, the
 * reminder to turn on notifications that OpenPushReminder shows on the orders page.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.dialog_loading);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The push reminder: "Turn on" opens the notification settings, "Later" snoozes it, and
     * closing it any other way counts as OUTSIDE. onDismiss gets the way it was closed.
     */
    public LoadingDialog(Activity activity, Function1<DismissAction, Unit> onDismiss) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.dialog_push_reminder);
        DismissAction[] action = {DismissAction.OUTSIDE};
        findViewById(ResourceIds.pushReminderTurnOn).setOnClickListener(v -> {
            action[0] = DismissAction.TURN_ON;
            OpenPushReminder.onReminderAccepted(activity, OpenPushReminder.Page.ORDER);
            dismiss();
        });
        findViewById(ResourceIds.pushReminderLater).setOnClickListener(v -> {
            action[0] = DismissAction.SNOOZE;
            dismiss();
        });
        setOnDismissListener(d -> onDismiss.invoke(action[0]));
    }
}
