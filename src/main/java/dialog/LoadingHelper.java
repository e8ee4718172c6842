/*
 * Wraps a non-cancellable loading dialog so callers can show it and schedule its dismissal 100 ms
 * later. A dismissal scheduled by dismissDelayed is dropped if show is called before it runs, so
 * quick hide-then-show sequences keep the dialog up. The pending flag ties the two methods
 * together, and failures in show or dismiss are logged instead of thrown.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.norlenor.BF365Shop.utils.Logger2;

public class LoadingHelper {
    private static final String TAG = "l";
    private final Dialog dialog;
    /**
     * True from dismissDelayed until the delayed dismissal runs or show cancels it, and it blocks
     * stacking a second delayed dismissal.
     */
    private boolean pending;
    private Handler handler;
    /**
     * The same Runnable instance is posted and removed, which is what lets removeCallbacks in show
     * cancel it.
     */
    private final Runnable dismissRunnable = () -> dismissDialog();

    public LoadingHelper(Context context) {
        this.dialog = new LoadingDialog(context);
        this.dialog.setCancelable(false);
    }

    private void dismissDialog() {
        this.pending = false;
        if (this.dialog != null && this.dialog.isShowing()) {
            try {
                this.dialog.dismiss();
            } catch (Exception e) {
                Logger2.log(TAG, "failed to dismiss dialog:" + e.getMessage());
            }
        }
    }

    public void dismissDelayed() {
        if (!this.pending) {
            this.pending = true;

            // new Handler() binds to the calling thread's Looper, so dismissDelayed must run on a
            // thread with one, normally the UI thread.
            this.handler = new Handler();
            this.handler.postDelayed(this.dismissRunnable, 100);

        }
    }

    public void show() {
        // For example, dismissDelayed then show 50 ms later removes the callback and the dialog
        // never closes.
        if (this.pending) {
            this.handler.removeCallbacks(this.dismissRunnable);
            this.pending = false;
        }
        try{
            this.dialog.show();
        }catch(Exception e){
            Logger2.log(TAG, "failed to show dialog:" + e.getMessage());
        }
    }
}
