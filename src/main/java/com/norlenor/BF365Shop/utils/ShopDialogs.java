/*
 * Builds unlock dialogs and sends the unlock feedback request. confirmUnlock turns a money string
 * into a number and, depending on an unlock flag, shows either the share dialog or a confirmation
 * whose confirm button calls submitUnlockFeedback. submitUnlockFeedback posts form fields with
 * OkGo and shows a loading dialog while the request runs. On a zero error code it saves the
 * returned balance and reports success through UnlockCallback. The static URL fields are shared by
 * every call and rewritten on each one.
 */
package com.norlenor.BF365Shop.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import callback.UnlockCallback;

import app.res.StringIds;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShopDialogs {
    // region Members
    private static String unlockFeedbackPathPrefix;
    private static String unlockFeedbackPathSuffix;
    private static String unlockFeedbackBaseUrl;
    private static String unlockFeedbackFullUrl;

    // endregion

    /**
     * This method is used to confirm for unlock
     */
    public static void confirmUnlock(final Context context, final String countMoney, final String unlockFlag, final String shopName, final String shopId, final String shopMemberId, final String surveyId, final String orderId, UnlockCallback callback) {
        // Parsing falls back in steps. The grouped pattern reads "1,234.50" as 1234.5, and text it
        // rejects goes to Double.parseDouble. Null, or text neither accepts, leaves 0, which leads
        // to the share dialog.
        double owner_money = 0;
        try {

            DecimalFormat format = new DecimalFormat("##,###.00");
            Number number = format.parse(countMoney);
            owner_money = number.doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                owner_money = Double.parseDouble(countMoney);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


        // Flag "1" lowers the threshold from 25 to 15. Examples: "20" with flag "0" shows the
        // share dialog, "20" with flag "1" reaches the confirmation, and "10" shows the share
        // dialog under either flag.
        if (owner_money < 25 && !"1".equals(unlockFlag)) {

            ShopDialogs.showShareDialog(context, context.getString(StringIds.unlockPrompt), shopName);
        } else if (owner_money < 15 && "1".equals(unlockFlag)) {
            showShareDialog(context, context.getString(StringIds.flaggedUnlockPrompt), shopName);
        } else {
            // The message follows the same flag: flaggedUnlockPrompt for "1", unlockPrompt
            // otherwise.
            String text = "1".equals(unlockFlag) ? context.getString(StringIds.flaggedUnlockPrompt) : context.getString(StringIds.unlockPrompt);
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(text)
                    .setPositiveButton(context.getString(StringIds.unlockConfirm),
                            (dialog, which) -> {
                                // willing is true only for flag "1". The dialog closes at once
                                // while the asynchronous request continues.
                                if ("1".equals(unlockFlag)) {
                                    ShopDialogs.submitUnlockFeedback(context, callback, surveyId, orderId, true, shopMemberId, shopId);
                                } else {
                                    ShopDialogs.submitUnlockFeedback(context, callback, surveyId, orderId, false, shopMemberId, shopId);
                                }
                                dialog.dismiss();
                            })
                    .setNegativeButton(context.getResources().getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
        }

    }

    /**
     * This method is used to show dialog for share shop to friend
     */
    public static void showShareDialog(final Context context, String text, final String shopname) {
        // Appends the share hint to the caller's message before building the dialog.
        text = text + context.getString(StringIds.shareToUnlockHint);
        AlertDialog alertDialog = new AlertDialog.Builder(
                context)
                .setMessage(text)
                .setPositiveButton(context.getString(StringIds.share), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String share_contents = context.getString(StringIds.shareShopMessage).replace("{shop}", shopname);//字串
                        try {
                            // ACTION_MAIN is immediately replaced by ACTION_SEND. The plain-text
                            // intent is limited to the com.whatsapp package and carries an extra
                            // "jid" built from a string resource. If no activity handles it,
                            // startActivity throws and the store listing for that package opens
                            // instead.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, share_contents);
                            // 設定編輯文字
                            intent.putExtra("jid", context.getString(StringIds.whatsappContact) + "@s.whatsapp.net");
                            intent.setPackage("com.whatsapp");
                            context.startActivity(intent);
                        } catch (Exception e) {
                            AppUiUtils.openStoreListing("com.whatsapp", context);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();

    }

    /**
     * This method is used to call api for unlock feedback
     */
    public static void submitUnlockFeedback(Context context, UnlockCallback callback, final String survey_id, String orderId, boolean willing, String shopMemberId, String shopId) {
        // Both URL parts come from string resources, and the results are kept in static fields
        // that each later call overwrites.
        unlockFeedbackPathPrefix = context.getString(StringIds.apiHost);
        unlockFeedbackPathSuffix = context.getString(StringIds.apiPath);
        unlockFeedbackBaseUrl = unlockFeedbackPathPrefix + unlockFeedbackPathSuffix;
        Map<String, Object> map = new HashMap<>();
        map.put("header", "jos");
        map.put("act", "unlock_feedback");
        map.put("do", "unlock");
        // Each pair gets a leading '&', so the query starts "?&". HashMap fixes no order, so the
        // query can read, for example, "?&act=unlock_feedback&do=unlock&header=jos".
        StringBuilder baf1 = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Logger2.debug("map values", entry.getKey() + ": " + entry.getValue().toString());
            baf1.append("&");
            baf1.append(entry.getKey());
            baf1.append("=");
            baf1.append(entry.getValue().toString());
        }

        unlockFeedbackFullUrl = unlockFeedbackBaseUrl + "?" + baf1;

        HttpParams params = new HttpParams();
        // These fields travel in the POST body, while header, act and do go in the query string.
        params.put("userid", shopMemberId);
        params.put("placeid", shopId);
        params.put("orderid", orderId);
        params.put("surveyid", survey_id);
        params.put("willingness", willing ? 1 : 0);
        PostRequest<String> postRequest = OkGo.<String>post(unlockFeedbackFullUrl).params(params);
        postRequest.execute(new StringCallback() {
            @Override
            public void onStart(Request request) {
                super.onStart(request);

                // Paired with hideLoadingDialog in onFinish.
                AppUiUtils.showLoadingDialog(context);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String sourceSimpleName = context.getClass().getSimpleName();
                AppUiUtils.logMessage(sourceSimpleName, "UnlockFeedbackResponse", response.body());
                JSONObject unlockFeedbackResponseObject;

                try {
                    unlockFeedbackResponseObject = new JSONObject(response.body());
                    // The body must hold an "error" object with an integer "code". If either is
                    // missing or the body is not JSON, the JSONException branch reports error code
                    // "1".
                    JSONObject error = unlockFeedbackResponseObject.getJSONObject("error");
                    int status = error.getInt("code");
                    // Codes 1 to 3 are only logged and the callback is not called. Codes 4 and 5
                    // report failure through the callback, and any other code does nothing.
                    // Callback must be non-null for codes 0, 4 and 5.
                    switch (status) {
                        //success
                        case 0:
                            // On success, debug.count_money is saved as "owner_money" in the
                            // private "userDetails" preferences before
                            // LoginFlowPolicy.setPendingFlag and the success callback.
                            JSONObject debugData = unlockFeedbackResponseObject.getJSONObject("debug");
                            String count_money = debugData.getString("count_money");
                            SharedPreferences userDetails = context.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
                            userDetails.edit().putString("owner_money", count_money).apply();
                            LoginFlowPolicy.setPendingFlag();
                            callback.onUnlockResult(true, willing, survey_id);
                            break;
                        //no have this shop
                        case 1:
                            AppUiUtils.logMessage(sourceSimpleName, "UnlockFeedbackError", "no have this shop");
                            break;
                        //login account incompatible
                        case 2:
                            AppUiUtils.logMessage(sourceSimpleName, "UnlockFeedbackError", "Login account incompatible");
                            break;
                        //this feedback is not for you
                        case 3:
                            AppUiUtils.logMessage(sourceSimpleName, "UnlockFeedbackError", "This feedback is not for you");
                            break;
                        case 4:
                            AppUiUtils.logMessage(sourceSimpleName, "UnlockFeedbackError", "Insufficient balance");
                            callback.onUnlockResult(false, willing, survey_id);
                            break;
                        //no credit can unlock
                        case 5:
                            AppUiUtils.logMessage(sourceSimpleName, "UnlockFeedbackError", "Insufficient balance");
                            callback.onUnlockResult(false, willing, survey_id);
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUiUtils.handleErrorCode(context, "1");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Request failure is reported through handleErrorCode with "0", separate from the
                // "1" used for unreadable bodies.
                AppUiUtils.handleErrorCode(context, "0");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                AppUiUtils.hideLoadingDialog();
            }

        });

    }
}
