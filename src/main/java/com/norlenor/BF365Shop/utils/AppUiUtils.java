/*
 * Static helpers for Android screens: dialogs, toasts, the soft keyboard, bitmap scaling and
 * saving, number, date and time parsing and comparison, store links, share text and URL
 * extraction. Most methods are independent and take what they need as arguments. The one piece of
 * shared state is the loading dialog: showLoadingDialog creates or re-shows it and records its
 * context, and hideLoadingDialog dismisses it. showToast and handleErrorCode hand network errors
 * to NetworkErrorBanner, and handleErrorCode logs through logMessage.
 */
package com.norlenor.BF365Shop.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norlenor.BF365Shop.model.share.ShareDataModel;

import app.res.StringIds;
import dialog.LoadingHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AppUiUtils {

    /**
     * Log tag used when hideLoadingDialog fails to dismiss the dialog.
     */
    public static final String TAG = "W";

    /**
     * Always prints two decimals but no forced leading zero, so 0.5 prints ".50" and 3 prints
     * "3.00".
     */
    public static final DecimalFormat twoDecimalFormat = new DecimalFormat("#.00");
    /**
     * Always prints one integer digit and one decimal, so 0.25 prints "0.2" or "0.3" according to
     * the format's rounding, and 3 prints "3.0".
     */
    public static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

    /**
     * Single dialog shared by the whole app: showLoadingDialog replaces or re-shows it and
     * hideLoadingDialog dismisses it, so overlapping callers act on the same instance.
     */
    public static LoadingHelper loadingDialog;

    /**
     * Held weakly so that this static field does not keep a finished Activity reachable; a cleared
     * reference counts as a different context and leads to a new dialog on the next show.
     */
    private static WeakReference<Context> loadingDialogContext;

    /**
     * Shows the dialog only for a live Activity; any other Context, or one that is finishing, is
     * skipped silently because a window cannot be attached there.
     */
    public static void showAlertDialog(
            Context context,
            String title,
            String message,
            String positiveButtonTitle) {

        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            AlertDialog alertDialog = createAlertDialog(context, title, message, positiveButtonTitle);
            alertDialog.show();
        }
    }

    // 當有 edittext 需要自動 focus 時，
    // 呼叫此方法來顯示鍵盤
    public static void showKeyboard(View view) {
        // Focus must be on the view before showSoftInput, because the input method only opens for
        // the focused view.
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showLoadingDialog(Context context) {
        // A call with a new context creates the dialog for that context; calls with the same
        // context, or without one, show the existing instance again.
        if (context != null && (loadingDialog == null || loadingDialogContext == null
                || loadingDialogContext.get() != context)) {
            try {
                if (loadingDialog != null) {
                    try {
                        // The old dialog belongs to another context, so it is dismissed before the
                        // field is overwritten, so that it does not stay on screen with nothing
                        // left to close it.
                        loadingDialog.dismissDelayed();
                    } catch (Exception ignored) {
                    }
                }
                loadingDialog = new LoadingHelper(context);
                loadingDialogContext = new WeakReference<>(context);
                loadingDialog.show();
            } catch (Exception e) {
                // Failures while building or showing the dialog are only logged, so callers never
                // see an exception from this method.
                logMessage(context.getClass().getSimpleName(), "showLoadingDialogError", e.toString());
            }
        } else if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Code "0" means a network failure: it shows the network banner (Activities only) and logs.
     * Code "1" means a failed request: it shows a toast and logs. Any other code does nothing, and
     * a null error throws NullPointerException.
     */
    public static void handleErrorCode(Context context, String error) {
        if (error.equals("0")) {
            if (context instanceof Activity) {
                NetworkErrorBanner.showNetworkBar((Activity) context);
            }
            logMessage(context.getClass().getSimpleName(),
                    null, context.getResources().getString(StringIds.networkErrorMessage));

        } else if (error.equals("1")) {
            showToast(context, null, context.getResources().getString(StringIds.requestFailedMessage));
            logMessage(context.getClass().getSimpleName(),
                    null, context.getResources().getString(StringIds.requestFailedMessage));
        }
    }

    /**
     * With a tag the toast reads "tag content", and with a null tag just the content. Nothing is
     * shown for a non-Activity or finishing context.
     */
    public static void showToast(Context context, String errorTag, String content) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            String toastContent = errorTag == null ? content : errorTag + " " + content;
            // When NetworkErrorBanner reports that it has handled the text, the toast is skipped
            // so that the same error is not shown twice.
            if (NetworkErrorBanner.handleNetworkError((Activity) context, toastContent)) {
                return;
            }
            Toast.makeText(context, toastContent, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Groups thousands, keeps at most one decimal and always rounds down, so 1234.56 gives
     * "1,234.5", 1234.0 gives "1,234" and -1.25 gives "-1.3" (FLOOR goes toward negative
     * infinity).
     */
    public static String formatPrice(Double money) {
        DecimalFormat moneyFormat = new DecimalFormat("#,###.#");
        moneyFormat.setDecimalSeparatorAlwaysShown(false);
        moneyFormat.setRoundingMode(RoundingMode.FLOOR);

        return moneyFormat.format(money);
    }

    /**
     * Counts a network as available while it is still connecting, not only when fully connected;
     * with no active network the result is false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager =
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Walks the view tree depth-first and sets the typeface on every TextView leaf. A TextView
     * whose text begins with ten dots is left unchanged.
     */
    public static void applyTypeface(View view, Typeface typeface) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int vgCnt = viewGroup.getChildCount();
            for (int i = 0; i < vgCnt; i++) {
                applyTypeface(viewGroup.getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (!textView.getText().toString().startsWith("..........")) {
                textView.setTypeface(typeface);
            }
        }
    }

    /**
     * Caps the longer side at 1024 px and keeps the aspect ratio, for example 3000x2000 becomes
     * 1024x682 (2000*1024/3000 = 682.67, truncated). The input is recycled when it is scaled, so
     * callers must use only the returned bitmap.
     */
    public static Bitmap limitBitmapSize(Bitmap bitmap) {
        int maxSize = 1024;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        boolean shouldResize = false;

        if (width >= height && width > maxSize) {
            // 寬大於高，且寬 > maxSize，縮寬為 maxSize，按比例縮高
            height = (int) (height * (float) maxSize / width);
            width = maxSize;
            shouldResize = true;
        } else if (height > width && height > maxSize) {
            width = (int) (width * (float) maxSize / height);
            height = maxSize;
            shouldResize = true;
        }

        if (shouldResize) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            return scaled;
        } else {
            return bitmap;
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds as a decimal string; text in another format throws ParseException.
     */
    public static String dateStringToMillis(String dateString) throws ParseException {

        String pattern = "yyyy-MM-dd HH:mm:ss";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        Date date = simpleDateFormat.parse(dateString);

        return String.valueOf(date.getTime());
    }

    /**
     * Both typeface loaders read font files from the app's assets on every call, so callers that
     * apply them often should keep the result.
     */
    public static Typeface loadBoldTypeface(Context context) {
        AssetManager assetManager = context.getAssets();
        return Typeface.createFromAsset(assetManager, "fonts/SF-Pro-Text-Bold.otf");
    }

    public static Typeface loadLightTypeface(Context context) {
        AssetManager assetManager = context.getAssets();
        return Typeface.createFromAsset(assetManager, "fonts/SF-Pro-Text-Light.otf");
    }

    /**
     * The prefix is joined with " = ", so a null prefix, as handleErrorCode passes, is logged as
     * "null = message".
     */
    public static void logMessage(String tag, String prefix, String message) {
        Logger2.debug(tag, prefix + " = " + message);
    }

    // <editor-fold desc="hide keyboard">
    public static void hideKeyboardForActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so with nothing focused there is no window
        // to hide the keyboard from and the call is skipped.
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void hideKeyboardForView(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    // </editor-fold>

    // <editor-fold desc="loading dialog">
    public static void hideLoadingDialog() {
        try {
            if (loadingDialog != null) {
                // Dismissal goes through the shared instance, so it closes whatever dialog the
                // last showLoadingDialog call created, whichever screen calls it.
                loadingDialog.dismissDelayed();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "hideLoadingDialog:" + e.getMessage());
        }
    }
    // </editor-fold>

    // <editor-fold desc="google play">
    public static void openStoreListing(String packageName, Context context) {
        final String androidPackageName = "com.android.vending";

        PackageManager packageManager = context.getPackageManager();

        boolean marketFound = false;

        try {
            // Google Play must be installed and not be the old "Market" app
            String label = (String) packageManager.getPackageInfo(androidPackageName, PackageManager.GET_ACTIVITIES)
                    .applicationInfo.loadLabel(packageManager);
            marketFound = label != null && !label.equals("Market");
        } catch (PackageManager.NameNotFoundException e) {
            // Google Play is not installed
        }

        if (marketFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } else {
            // no usable Google Play app on the device, open the browser
            Uri webLocation = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webLocation);
            context.startActivity(webIntent);
        }
    }
    // </editor-fold>

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is rejected before the platform email pattern is applied.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isNotBlank(String s) {
        // Only null or zero length counts as empty, so "   " returns true here; isNonEmpty below
        // runs the same check.
        return !TextUtils.isEmpty(s);
    }

    // 單純 null 判斷, edit text 適用
    public static boolean isNonEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    // 輸入金額字串 出 double
    public static double parseDoubleOrZero(String str) {
        try {
            // Any failure, including null, empty or non-numeric text, returns 0.0 instead of
            // throwing.
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0.0;
        }
    }

    // 輸入金額字串 出 double
    public static double parseTrimmedDouble(String str) {
        // Null or empty gives 0 and " 12.5 " gives 12.5, but non-numeric text such as "abc" throws
        // NumberFormatException, unlike parseDoubleOrZero.
        return !TextUtils.isEmpty(str) ? Double.parseDouble(str.trim()) : 0;
    }

    public static AlertDialog createAlertDialog(
            Context context,
            String title,
            String message,
            String positiveButtonTitle) {

        // A null title is replaced by the default dialog title string; a null message is passed
        // through unchanged.
        if (title == null) {
            title = context.getString(StringIds.defaultDialogTitle);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        return builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    public static File saveBitmapToCache(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) return null;
        // Always writes to the same file name in the cache directory, so each call overwrites the
        // previous capture.
        File imageFile = new File(context.getCacheDir(), "captured_image.png");

        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return imageFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isBlankOrNull(String str) {
        // Also treats the literal text "null" in any case, such as "NULL", as blank, which covers
        // values that have been turned into that text.
        return TextUtils.isEmpty(str) || str.equalsIgnoreCase("null");
    }

    /**
     * Fits the bitmap inside maxWidth x maxHeight by the side that overflows more. For 4000x3000
     * into 1280x1280 the ratios are 3.125 and 2.34, so the result is 1280x960. An 800x600 bitmap
     * keeps its size, because Math.min never enlarges it. On equal ratios the height branch runs.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int newWidth, newHeight;

        float widthRatio = (float) width / maxWidth;
        float heightRatio = (float) height / maxHeight;

        if (widthRatio > heightRatio) {
            // 寬幅比較大，調整以最大寬度為準
            newWidth = Math.min(maxWidth, width);
            newHeight = (int) (newWidth * ((float) height / width));
        } else {
            // 高幅比較大，調整以最大高度為準
            newHeight = Math.min(maxHeight, height);
            newWidth = (int) (newHeight * ((float) width / height));
        }

        if (newWidth != width || newHeight != height) {
            // 需要縮放
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            // The original is recycled only when a new bitmap was made, so the caller must switch
            // to the returned bitmap.
            bitmap.recycle();
            return scaledBitmap;
        } else {
            // 不需要縮放
            return bitmap;
        }
    }

    /**
     * Compares calendar days in the default time zone, ignoring the time of day: it returns 1 for
     * a later day, 0 for today and -1 for an earlier day. A null date throws NullPointerException.
     */
    public static int compareDateWithToday(Date dateToCompare) {

        // 獲取當前的日期和時間
        Calendar currentDate = Calendar.getInstance();

        // 創建一個新的 Calendar 實例用于要比較的日期
        Calendar compareDate = Calendar.getInstance();

        // 設置要比較的日期
        compareDate.setTime(dateToCompare);

        // 使用 Calendar.get(Calendar.YEAR) 來獲取年份
        if (compareDate.get(Calendar.YEAR) > currentDate.get(Calendar.YEAR)) {
            return 1;  // compareDate 年份更大
        } else if (compareDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {

            // 如果年份相同，比較月份
            if (compareDate.get(Calendar.MONTH) > currentDate.get(Calendar.MONTH)) {
                return 1;  // compareDate 月份更大
            } else if (compareDate.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)) {

                // 如果月份相同，比較日期
                return Integer.compare(compareDate.get(Calendar.DAY_OF_MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
            } else {
                return -1;  // currentDate 月份更大
            }
        } else {
            return -1;  // currentDate 年份更大
        }
    }

    /**
     * Expects "H:mm"-style text with spaces allowed around the parts, such as " 9 : 05 ". With the
     * time now at 14:30, "14:45" gives 1, "14:30" gives 0 and "13:59" gives -1. Seconds are
     * ignored. Text without a colon throws ArrayIndexOutOfBoundsException and non-digits throw
     * NumberFormatException.
     */
    public static int compareTimeWithNow(String time) {

        // 取得當前時間
        Calendar currentTime = Calendar.getInstance();
        int currentHour = currentTime.get(Calendar.HOUR_OF_DAY);
        int currentMinute = currentTime.get(Calendar.MINUTE);

        String[] _timeParts = time.trim().split(":");
        int inputHour = Integer.parseInt(_timeParts[0].trim());
        int inputMinute = Integer.parseInt(_timeParts[1].trim());

        // 比較小時與分鐘
        if (inputHour == currentHour && inputMinute == currentMinute) {
            return 0;
        } else if ((inputHour == currentHour && inputMinute > currentMinute) || inputHour > currentHour) {
            return 1;
        } else {
            return -1;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);

        // The clip is created with an empty label; only the text is meant to be pasted.
        android.content.ClipData clip = android.content.ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, StringIds.copiedMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds lines for invitation, separator, title, link and address, then an optional phone
     * line, with no trailing newline. Two phones give "label A (WhatsApp) / B". A null model gives
     * an empty string, and null fields are appended as "null".
     */
    public static String buildShareText(Context context, ShareDataModel model) {

        StringBuilder stringBuilder = new StringBuilder();

        if (model != null) {
            stringBuilder.append(model.getInvitation());
            stringBuilder.append("\n");

            // line
            stringBuilder.append("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
            stringBuilder.append("\n");

            stringBuilder.append(model.getTitle());
            stringBuilder.append("\n");

            // 網址
            stringBuilder.append(context.getString(StringIds.linkLabel));
            stringBuilder.append(" ");
            stringBuilder.append(model.getLink());
            stringBuilder.append("\n");

            // 地址
            stringBuilder.append(context.getString(StringIds.addressLabel));
            stringBuilder.append(" ");
            stringBuilder.append(model.getAddr());

            // 電話
            if (model.getTel() != null && model.getTel().size() > 0) {
                stringBuilder.append("\n");
                stringBuilder.append(context.getString(StringIds.phoneLabel));
                stringBuilder.append(" ");
                for (int i = 0; i < model.getTel().size(); i++) {
                    if (i != 0) stringBuilder.append(" / ");
                    stringBuilder.append(model.getTel().get(i).getPhoneNumber());
                    if (model.getTel().get(i).getHasWhatsApp()) {
                        stringBuilder.append(" (WhatsApp)");
                    }
                }
            }
        }

        return stringBuilder.toString();
    }

    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<>();
        String REGEX = "\\b(?:https?|ftp|file)://\\S+\\b";

        Pattern p = Pattern.compile(REGEX);
        Matcher m = p.matcher(input);
        while (m.find()) {
            result.add(m.group());
        }
        return result;
    }

    /**
     * Group 1 captures the video id from youtu.be links and from youtube.com watch, v, e, embed
     * and user paths, and stops at &, #, ? or a newline.
     */
    private static final String REGEX_YOUTUBE_URL = "http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|(?:be-nocookie|be)\\.com\\/(?:watch|[\\w]+\\?(?:feature=[\\w]+.[\\w]+\\&)?v=|v\\/|e\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)";

    public static String extractYoutubeId(String url) {
        String id = "";
        Pattern pattern = Pattern.compile(REGEX_YOUTUBE_URL, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            id = matcher.group(1);
        }
        return id;
    }
}
