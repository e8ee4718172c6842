/*
 * Shows a contact screen whose buttons open an in-app chat, dial one of three fixed numbers, or
 * send a prefilled WhatsApp message. initView must fill the button fields before initListener
 * runs, because initListener registers this fragment as the click listener for each of them.
 * onViewClick then dispatches on the tapped view's id. Dialing goes through a runtime permission
 * request, and the WhatsApp path falls back to the store listing when that app is not installed.
 */
package com.norlenor.BF365Shop.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.PermissionCallback;
import prefs.PreferenceStore;
import app.res.R;

import com.norlenor.BF365Shop.activity.InboxChatActivity;
import com.norlenor.BF365Shop.utils.AppUiUtils;

public class ContactFragment extends app.base2.BaseFragment {


    private TextView callHotlineButton;
    private TextView callSalesButton;
    private TextView callSupportButton;
    private TextView whatsappButton;
    private View chatButton;

    /**
     * Read in initData and later substituted into the WhatsApp greeting; it holds whatever the
     * preference store returns for the username key.
     */
    private String userName;

    @Override
    protected int getLayoutId() {
        return R.layout.contact_layout;
    }

    @Override
    public void initView() {
        chatButton = findView(R.id.chatContainer);
        callHotlineButton = (TextView) findView(R.id.callHotlineButton);
        callSalesButton = (TextView) findView(R.id.callSalesButton);
        callSupportButton = (TextView) findView(R.id.callSupportButton);
        whatsappButton = (TextView) findView(R.id.whatsappButton);
    }

    @Override
    public void initData() {
        userName = PreferenceStore.getInstance().getString(context, "userDetails", "username");
    }

    @Override
    public void initListener() {
        // Every button shares this fragment as its listener, so all taps arrive in onViewClick and
        // are told apart only by view id.
        chatButton.setOnClickListener(this);
        callHotlineButton.setOnClickListener(this);
        callSalesButton.setOnClickListener(this);
        callSupportButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.chatContainer) {
            Intent intent = new Intent(context, InboxChatActivity.class);
            Bundle bundle = new Bundle();
            // The chat target comes entirely from resources: the avatar is imageBaseUrl plus a
            // resource path, the id comes from an integer resource and the name from a string
            // resource, so every user opens the same conversation.
            bundle.putString("com.bookfun.member.FRIEND_AVATAR_EXTRA", imageBaseUrl + getString(R.string.avatar_path));
            bundle.putInt("com.bookfun.member.FRIEND_ID_EXTRA", getResources().getInteger(R.integer.menu0));

            bundle.putString("com.bookfun.member.FRIEND_NAME_EXTRA", getString(R.string.chat_name));

            final String placeId = PreferenceStore.getInstance().getString(context,
                    "userDetails",
                    "user_placeid");
            // The referring place id is attached only when one is stored and non-empty; otherwise
            // the extra is left out rather than sent as an empty string.
            if (!TextUtils.isEmpty(placeId)) {
                bundle.putString("ref_pid", placeId);
            }

            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.callHotlineButton) {
            // Each call button maps to its own fixed dial string written in international form
            // with a leading plus.
            String phone = "+85255501234";
            callPhone(phone);
        } else if (id == R.id.callSalesButton) {
            String phone = "+85255501235";
            callPhone(phone);
        }

        else if (id == R.id.callSupportButton) {
            String phone = "+85255501236";
            callPhone(phone);
        }
        else if (id == R.id.whatsappButton) {

            //要連結到的 Whats app 號碼
            String phone = "85255501234";
            // Unlike the dial strings, this number has no plus, because openWhatsApp appends the
            // jid suffix directly to it.
            openWhatsApp(phone);
        }
    }

    @Override
    public void onLazyLoad(Context context) {

    }

    /**
     * ACTION_CALL places the call without the dialer, so it is started only inside onGranted after
     * both requested permissions are granted; on denial a toast is shown and nothing is dialed.
     */
    private void callPhone(final String phone) {
        requestPermission(new String[]{"android.permission.CALL_PHONE", "android.permission.ACCESS_COARSE_LOCATION"}, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                final Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));

                // If no activity handles the call intent, the exception is logged and swallowed,
                // so the tap has no visible effect.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ane) {
                    printLog("callWithPhone", ane.toString());
                    printLog("撥打電話", "失敗");
                }
            }

            @Override
            public void onDenied() {
                showToast("取得電話權限失敗");
            }
        });
    }

    //when open whats app
    private void openWhatsApp(String phoneNumber) {
        final String textContent = getString(R.string.whatsapp_intro);
        // Every {shop} placeholder in the greeting resource becomes the stored user name, e.g. "Hi
        // from {shop}" with the name abc gives "Hi from abc".
        final String messageText = textContent.replace("{shop}", userName);
        if (isAppInstalled("com.whatsapp")) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // The action passed to the constructor is replaced here by ACTION_SEND, so the intent
            // is a plain text send.
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");//設定要傳遞的 Content-Type,若傳多個檔案,改用 "*/*"
            intent.putExtra(Intent.EXTRA_TEXT, messageText);
            // The jid extra carries the number with the @s.whatsapp.net suffix appended, and
            // setPackage limits the send to the WhatsApp package.
            intent.putExtra("jid", phoneNumber + "@s.whatsapp.net"); //phone number without "+" prefix
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } else {
            // When the package is not installed, the user is sent to its store listing instead.
            AppUiUtils.openStoreListing("com.whatsapp",  context);
        }
    }

}
