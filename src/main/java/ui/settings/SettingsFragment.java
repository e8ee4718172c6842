/*
 * Shows the settings hub: onCreateView inflates the layout, sets the title and wires three rows
 * and a close button. The notification and language rows open their fragments through
 * openFragment. The feedback row shows a confirmation dialog whose confirm button builds a Message
 * from a string resource and runs a DeleteAccountRequest with a SendMessageCallback, which
 * receives the response but takes no action on it.
 */
package ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.DeleteAccountRequest;
import app.base2.BaseFragment2;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import com.norlenor.BF365Shop.model.inbox.Message;
import com.norlenor.BF365Shop.net.response.CommonResponse;

/**
 * SettingsFragment — the settings hub. Its rows open
 * {@link NotificationSettingsFragment}, {@link LanguageFragment}, and a
 * confirmation dialog that sends a preset message.
 */
public class SettingsFragment extends BaseFragment2 {

    /**
     * Set in onCreateView and cleared in onDetach; bindViews2 and bindCloseButton read it, so they may run only in
     * between.
     */
    private View rootView2;

    // Language
    private RelativeLayout languageItem;

    private TextView notificationItem;

    private void onCloseClicked(View view) {
        // With an empty back stack the press is handed to the activity's own back handling;
        // otherwise only the top fragment is popped, returning to the previous screen.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    private void bindViews2() {
        notificationItem = rootView2.findViewById(ResourceIds.notificationSettingsItem);
        notificationItem.setOnClickListener(this::openNotificationSettings);

        rootView2.findViewById(ResourceIds.feedbackItem).setOnClickListener(this::onFeedbackClicked);

        // Language
        languageItem = rootView2.findViewById(ResourceIds.languageItem);
        languageItem.setOnClickListener(this::openLanguageSettings);
    }

    private void bindCloseButton() {
        ImageButton btnClose = rootView2.findViewById(ResourceIds.backButton);
        btnClose.setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void retryLoad() {
        // Static, local-only settings hub. Nothing to retry.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView2 = inflater.inflate(LayoutIds.fragmentSettings, container, false);
        TextView titleView = rootView2.findViewById(ResourceIds.toolbarTitle);
        titleView.setText(StringIds.settingsTitle);
        // Both binders read rootView2, so it must be inflated first.
        bindViews2();
        bindCloseButton();
        return rootView2;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drop the layout reference so the fragment keeps no view after onDetach.
        rootView2 = null;
    }

    private void openLanguageSettings(View view) {
        // Both rows pass the same openFragment arguments and differ only in the fragment class.
        openFragment(LanguageFragment.class, null, true, true, false);
    }

    private void openNotificationSettings(View view) {
        openFragment(NotificationSettingsFragment.class, null, true, true, false);
    }

    private void onFeedbackClicked(View v) {
        showFeedbackDialog();
    }

    private void showFeedbackDialog() {
        // The negative button has no listener, so cancelling only dismisses the dialog and sends
        // nothing.
        new AlertDialog.Builder(getContext())
                .setTitle(StringIds.feedbackDialogTitle)
                .setMessage(StringIds.feedbackDialogMessage)
                .setPositiveButton(StringIds.feedbackDialogConfirm, (dialog, which) -> sendFeedback(dialog, which))
                .setNegativeButton(StringIds.feedbackDialogCancel, null)
                .create()
                .show();
    }

    private void sendFeedback(DialogInterface dialog, int which) {
        Message message = new Message();
        // The message text is fixed by a string resource; the user enters nothing.
        message.setMessage(getString(StringIds.feedbackMessage));

        // stringProvider comes from the base class; the request runs asynchronously and reports
        // through the callback.
        DeleteAccountRequest request = new DeleteAccountRequest(stringProvider);
        request.run(new SendMessageCallback(this, message));
    }

    /**
     * Static, so it holds the fragment only through the base-class constructor rather than through
     * an implicit outer reference.
     */
    private static class SendMessageCallback extends BaseFragment2.FragmentCallbacks {
        private Message message;

        SendMessageCallback(SettingsFragment library, Message message) {
            super(library);
            this.message = message;
        }

        public void onResponse(CommonResponse o, boolean fromCache) {
            // No-op.
        }

        @Override
        public void onData(Object o, boolean fromCache) {
            // Any response that is not a CommonResponse throws ClassCastException here.
            onResponse((CommonResponse) o, fromCache);
        }
    }

}
