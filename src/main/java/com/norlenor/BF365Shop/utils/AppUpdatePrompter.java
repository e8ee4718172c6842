/*
 * Shows a one-at-a-time "update available" dialog. A static flag blocks a second prompt until the
 * current one ends. With AppConfig.useUpdateChecker set, an AppUpdateChecker decides
 * asynchronously whether to prompt. Otherwise a SimpleDialogBuilder dialog is shown at once. Each
 * exit path (update button, later button, no update, or a failed check) clears the flag, so a
 * later call can prompt again.
 */
package com.norlenor.BF365Shop.utils;

import updater.AppUpdateChecker;
import updater.SimpleDialogBuilder;
import update.AppUpdateInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;

import app.res.AppConfig;
import app.res.StringIds;

public abstract class AppUpdatePrompter {

    /**
     * Guard against stacking prompts: set before any work starts and cleared only by the callbacks
     * and button handlers below.
     */
    private static Boolean promptShown = false;

    static void setPromptShown(Boolean value) {
        promptShown = value;
    }

    public static void showUpdatePrompt(Context context) {

        // Both dialogs are non-cancelable, so the flag is cleared only through a button press, or
        // in the checker path when the check ends without a prompt.
        if (!promptShown) {

            promptShown = true;

            if (AppConfig.useUpdateChecker) {

                new AppUpdateChecker(context)
                        .withListener(new AppUpdateChecker.AppUpdateCallback() {
                            @Override
                            public void onSuccess(AppUpdateInfo update, Boolean isUpdateAvailable) {

                                // The context must be an Activity, because it is cast here; the
                                // dialog is skipped if that Activity is finishing when the
                                // asynchronous result arrives.
                                if (Boolean.TRUE.equals(isUpdateAvailable) && !((Activity) context).isFinishing()) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                    builder.setTitle(context.getString(StringIds.updateTitle))

                                            .setMessage(context.getString(StringIds.updateMessage))

                                            .setPositiveButton(context.getString(StringIds.updateButton),
                                                    (dialog1, which1) -> {

                                                        openMarketListing(context, dialog1, which1);
                                                    })

                                            .setNegativeButton(context.getString(StringIds.laterButton),
                                                    (dialog1, which1) -> {

                                                        setPromptShown(false);
                                                        dialog1.dismiss();
                                                    })

                                            .setCancelable(false);

                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } else {
                                    // No update, or a finishing Activity, ends this attempt, so
                                    // the guard is released for the next call.
                                    setPromptShown(false);
                                }
                            }

                            @Override
                            public void onFailed(AppUpdaterError error) {
                                // A failed check shows nothing and releases the guard so that a
                                // later call can retry.
                                setPromptShown(false);
                            }
                        }).start();
            } else {

                // This branch shows the prompt without any version check.
                new SimpleDialogBuilder(context)
                        .setTitle(context.getString(StringIds.updateTitle))
                        .setContent(context.getString(StringIds.updateMessage))
                        .setButtonUpdate(context.getString(StringIds.updateButton))
                        .setButtonUpdateClickListener((dialog1, which1) -> {

                            openMarketListing(context, dialog1, which1);
                        })
                        .setButtonDismiss(context.getString(StringIds.laterButton))
                        .setButtonDismissClickListener((dialog1, which1) -> {
                            dismissUpdatePrompt(dialog1, which1);
                        })
                        .setCancelable(false)
                        .setNeutralButton(null)
                        .show();
            }
        }
    }

    private static void openMarketListing(Context context, DialogInterface dialog1, int which1) {
        context.startActivity(
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())
                )
        );
        promptShown = false;
        dialog1.dismiss();
    }

    private static void dismissUpdatePrompt(DialogInterface dialog1, int which1) {
        dialog1.dismiss();
        promptShown = false;
    }
}
