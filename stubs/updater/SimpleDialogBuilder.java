// Stand-in for the unavailable AppUpdater library's update dialog, under the name the app uses,
// with only the members the app calls.
package updater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Fluent update prompt: title, content, an update and a dismiss button with their listeners, an
 * optional neutral button (null leaves it out) that just closes the dialog; show() builds and
 * shows it.
 */
public class SimpleDialogBuilder {
    private final Context context;
    private String title;
    private String content;
    private String buttonUpdate;
    private DialogInterface.OnClickListener updateListener;
    private String buttonDismiss;
    private DialogInterface.OnClickListener dismissListener;
    private String neutralButton;
    private boolean cancelable = true;

    public SimpleDialogBuilder(Context context) {
        this.context = context;
    }

    public SimpleDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SimpleDialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public SimpleDialogBuilder setButtonUpdate(String text) {
        this.buttonUpdate = text;
        return this;
    }

    public SimpleDialogBuilder setButtonUpdateClickListener(DialogInterface.OnClickListener listener) {
        this.updateListener = listener;
        return this;
    }

    public SimpleDialogBuilder setButtonDismiss(String text) {
        this.buttonDismiss = text;
        return this;
    }

    public SimpleDialogBuilder setButtonDismissClickListener(DialogInterface.OnClickListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public SimpleDialogBuilder setNeutralButton(String text) {
        this.neutralButton = text;
        return this;
    }

    public SimpleDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable);
        if (buttonUpdate != null) builder.setPositiveButton(buttonUpdate, updateListener);
        if (buttonDismiss != null) builder.setNegativeButton(buttonDismiss, dismissListener);
        if (neutralButton != null) builder.setNeutralButton(neutralButton, null);
        builder.show();
    }
}
