/*
 * Builds an alert asking the user to confirm, with a positive button that calls the supplied
 * listener and a negative button that only closes the dialog.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.res.StringIds;

public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context, ConfirmListener confirmListener) {
        super(context);
        setTitle(StringIds.dialog_are_you_sure_title);
        setMessage(context.getString(StringIds.dialog_are_you_sure_details));
        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(StringIds.dialog_confirm), (dialogInterface, i) -> {
            // The listener may be null, in which case confirming just dismisses the dialog like
            // cancel does.
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(StringIds.dialog_cancel), (dialogInterface, i) -> {
        });
    }

    public interface ConfirmListener {
        public void onConfirm();
    }
}
