/*
 * Builds one review entry. It fills the reviewer header, the rating and an order or booking
 * summary from a ReviewInfo, then fetches the review body and its reply with two independent
 * requests. Each completion sets its own loaded flag and calls tryShowContent, which does nothing
 * until both flags are set. Then it hides the spinner, merges the two HTML parts into the WebView
 * and notifies the ContentListener. A failed review request hides the spinner and reports failure,
 * while a failed reply request counts as an empty reply. Tapping the order row opens the order
 * detail screen.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.review.ReviewContentRequest;
import app.review.ReviewContentRequest2;

import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.model.review.ReviewContentComposer;
import com.norlenor.BF365Shop.model.review.ReviewInfo;
import com.norlenor.BF365Shop.model.review.ReviewItem;
import com.norlenor.BF365Shop.net.response.review.ReviewContentResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.CommonUtils;
import com.bumptech.glide.Glide;

import androidx.core.content.ContextCompat;

public class ReviewItemView extends RelativeLayout {
    public interface ContentListener {
        void onContentReady();

        void onContentFailed();
    }

    private final View loadingView;
    private final View expandedView;
    private final WebView contentWebView;
    /**
     * Read once from a string resource and used both as the WebView base URL and for merging
     * content.
     */
    private final String baseUrl;
    private final ReviewInfo reviewInfo;
    private final ContentListener listener;
    private final android.view.View.OnClickListener clickListener =
            v -> onOrderClicked(v);

    /**
     * These hold the results of the two requests. Each flag is set once its request completes, and
     * tryShowContent needs both flags set before it shows anything.
     */
    private String reviewContent;
    private String replyContent;
    private boolean contentLoaded;
    private boolean replyLoaded;

    /**
     * pic_size is only passed on to the review content request.
     */
    public ReviewItemView(Context context, ReviewInfo item, int pic_size, ContentListener listener) {
        super(context);
        baseUrl = context.getString(StringIds.reviewBaseUrl);
        reviewInfo = item;
        this.listener = listener;

        View root = LayoutInflater.from(context).inflate(LayoutIds.layoutReviewItem, this, true);
        ImageView iv_avatar = (ImageView) root.findViewById(ResourceIds.ivAvatar);
        TextView tv_username = (TextView) root.findViewById(ResourceIds.tvUsername);
        TextView tv_posted_date = (TextView) root.findViewById(ResourceIds.tvPostedDate);
        TextView tv_title = (TextView) root.findViewById(ResourceIds.tvTitle);
        RatingBar rb_ranking = (RatingBar) root.findViewById(ResourceIds.rbRanking);
        View ll_order = root.findViewById(ResourceIds.llOrder);
        View llReviewBookingRow = root.findViewById(ResourceIds.llReviewBooking);

        TextView tvOrderId = (TextView) root.findViewById(ResourceIds.tvOrderId);
        TextView tvReviewPostedDate = (TextView) root.findViewById(ResourceIds.tvReviewPostedDate);
        TextView tvTotalPrice = (TextView) root.findViewById(ResourceIds.tvTotalPrice);
        TextView tvBookingService = (TextView) root.findViewById(ResourceIds.tvBookingService);

        TextView tvReviewBookingPrice = (TextView) root.findViewById(ResourceIds.tvReviewBookingPrice);
        TextView tvReviewBookingService = (TextView) root.findViewById(ResourceIds.tvReviewBookingService);

        expandedView = root.findViewById(ResourceIds.expandedContent);
        contentWebView = root.findViewById(ResourceIds.wvContent);
        loadingView = root.findViewById(ResourceIds.loadingProgress);

        // Glide is only started while the activity is still alive; otherwise the placeholder image
        // is set directly.
        if (!CommonUtils.isActivityFinished(context)) {
            Glide.with(context)
                    .load(item.getImageUrl())
                    .placeholder(DrawableIds.avatarPlaceholder)
                    .into(iv_avatar);
        } else {
            iv_avatar.setImageResource(DrawableIds.avatarPlaceholder);
        }
        tv_username.setText(maskUsername(item.getUsername()));
        tv_posted_date.setText(item.getPostedDate());
        tv_title.setText(item.getTitle());
        rb_ranking.setProgressTintList(
                ColorStateList.valueOf(
                        ContextCompat.getColor(context, ColorIds.ratingTint)));
        rb_ranking.setSecondaryProgressTintList(
                ColorStateList.valueOf(
                        ContextCompat.getColor(context, ColorIds.ratingTint)));
        // The ranking is halved for the bar, so a ranking of 7 shows as 3.5 stars.
        rb_ranking.setRating(item.getRanking() / 2.f);

        // Price and booking service exist only on ReviewItem. For other ReviewInfo types both stay
        // null and count as absent.
        String totalPrice = null;
        String bookingService = null;
        if (item instanceof ReviewItem) {
            ReviewItem itemInfo = (ReviewItem) item;
            totalPrice = itemInfo.getPrice();
            bookingService = itemInfo.getBookingService();
        }

        boolean showVisitReview = hasOrder(item.getOrderId());
        boolean hasPrice = !TextUtils.isEmpty(totalPrice);
        boolean hasBookingService = !TextUtils.isEmpty(bookingService);

        // There are three layouts. A real order id gives a clickable order row. Without one, a
        // price or booking service gives a non-clickable booking row. Otherwise neither row is
        // shown.
        if (showVisitReview) {
            ll_order.setVisibility(View.VISIBLE);
            llReviewBookingRow.setVisibility(View.GONE);
            tvOrderId.setText(item.getOrderId());
            tvReviewPostedDate.setText(item.getPostedDate());
            // The price row and its divider line are shown or hidden together.
            if (hasPrice) {
                tvTotalPrice.setText(withDollarPrefix(totalPrice));
                root.findViewById(ResourceIds.llTotalPrice).setVisibility(View.VISIBLE);
                root.findViewById(ResourceIds.vTotalPriceLine).setVisibility(View.VISIBLE);
            } else {
                root.findViewById(ResourceIds.llTotalPrice).setVisibility(View.GONE);
                root.findViewById(ResourceIds.vTotalPriceLine).setVisibility(View.GONE);
            }
            setLabeledText(tvBookingService, bookingService);
            ll_order.setOnClickListener(clickListener);
            ll_order.setClickable(true);
        } else if (hasPrice || hasBookingService) {
            ll_order.setVisibility(View.GONE);
            llReviewBookingRow.setVisibility(View.VISIBLE);
            View grpReviewBookingPrice = root.findViewById(ResourceIds.grpReviewBookingPrice);
            if (hasPrice) {
                grpReviewBookingPrice.setVisibility(View.VISIBLE);
                tvReviewBookingPrice.setVisibility(View.VISIBLE);
                tvReviewBookingPrice.setText(withDollarPrefix(totalPrice));
            } else {
                grpReviewBookingPrice.setVisibility(View.GONE);
                tvReviewBookingPrice.setVisibility(View.GONE);
            }
            setLabeledText(tvReviewBookingService, bookingService);
            llReviewBookingRow.setOnClickListener(null);
            llReviewBookingRow.setClickable(false);
        } else {
            ll_order.setVisibility(View.GONE);
            llReviewBookingRow.setVisibility(View.GONE);
        }

        // Inline content from the item is shown at once. It is replaced later only if the merged
        // fetched content is non-empty.
        if (!TextUtils.isEmpty(item.getContent())) {
            loadHtmlContent(item.getContent());
        }
        // The spinner stays visible until tryShowContent runs with both results or the review
        // request fails.
        loadingView.setVisibility(View.VISIBLE);

        // Both requests share this provider, which resolves string resource ids through the view's
        // context.
        StatusMessageProvider statusMessage = id -> loadString(id);
        ReviewContentRequest request = new ReviewContentRequest(
                statusMessage,
                item.getAid(),
                pic_size);
        request.run(new RequestCallback() {
            @Override
            public void onStart() {
            }

            // A null response is stored as null content but still counts as completed.
            public void handleResponse(ReviewContentResponse resp, boolean msg) {
                reviewContent = httpToHttps(resp == null ? null : resp.getContent());
                contentLoaded = true;
                tryShowContent();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onData(Object resp, boolean msg) {
                handleResponse((ReviewContentResponse) resp, msg);
            }

            // A failed review request ends the load. contentLoaded is never set, so a later reply
            // completion still finds tryShowContent returning early, and only onContentFailed
            // runs.
            @Override
            public void onFailure(int errCode, String errMsg) {
                if (CommonUtils.isActivityFinished(getContext())) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                listener.onContentFailed();
            }
        });

        ReviewContentRequest2 replyRequest = new ReviewContentRequest2(
                statusMessage,
                item.getAid());
        replyRequest.run(new RequestCallback() {
            @Override
            public void onStart() {
            }

            public void handleResponse(ReviewContentResponse resp, boolean msg) {
                replyContent = httpToHttps(resp == null ? null : resp.getContent());
                replyLoaded = true;
                tryShowContent();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onData(Object resp, boolean msg) {
                handleResponse((ReviewContentResponse) resp, msg);
            }

            // A failed reply counts as an empty reply, so the review alone can still be shown.
            @Override
            public void onFailure(int errCode, String errMsg) {
                replyContent = null;
                replyLoaded = true;
                tryShowContent();
            }
        });
    }

    /**
     * Hides the view for null or empty values. Otherwise it shows the booking-service label, a
     * space, then the value.
     */
    private void setLabeledText(TextView tv, String value) {
        if (TextUtils.isEmpty(value)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(getContext().getString(StringIds.bookingServiceLabel) + " " + value);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a leading dollar sign unless one is present: "12" becomes "$12" and "$12" stays as it
     * is. Both callers check that the price is non-empty first, because a null price would fail
     * here.
     */
    private static String withDollarPrefix(String price) {
        return price.startsWith("$") ? price : "$" + price;
    }

    /**
     * Keeps the first two characters and the last one, with two asterisks between them: "alice"
     * becomes "al**e" and "abcdefg" becomes "ab**g". Names of one or two characters get "**"
     * appended, so "jo" becomes "jo**". Null or empty gives an empty string.
     */
    private static String maskUsername(String username) {
        if (TextUtils.isEmpty(username)) return "";
        if (username.length() <= 2) return username + "**";
        return username.substring(0, 2) + "**" +
                username.substring(username.length() - 1);
    }

    /**
     * Prepends a style that scales images to fit the view width. Loading with the base URL lets
     * relative links resolve against it.
     */
    private void loadHtmlContent(String c) {
        String html = "<head>" + "<style>img{max-width: 100%; width:auto; height: auto;}</style>" + "</head>" + c;
        contentWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    /**
     * An order exists only if AppUiUtils.isBlankOrNull rejects the id and the id is not the string
     * "0".
     */
    private static boolean hasOrder(String orderId) {
        return !AppUiUtils.isBlankOrNull(orderId) && !TextUtils.equals("0", orderId);
    }

    private void onOrderClicked(View v) {
        openOrderDetail();
    }

    /**
     * Checks the order id again before launching. The id goes inside a Bundle that is stored as
     * the "bundle" extra, not as a direct extra.
     */
    private void openOrderDetail() {
        if (!hasOrder(reviewInfo.getOrderId())) {
            return;
        }
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderid", reviewInfo.getOrderId());
        intent.putExtra("bundle", bundle);
        getContext().startActivity(intent);
    }

    // Shows the merged content once both the review and the reply requests have completed.
    private void tryShowContent() {
        if (!contentLoaded || !replyLoaded) {
            return;
        }
        // Late network callbacks can arrive after the activity has finished, so all UI work is
        // skipped then.
        if (CommonUtils.isActivityFinished(getContext())) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        expandedView.setVisibility(View.VISIBLE);
        String merged = ReviewContentComposer.merge(reviewContent, replyContent, baseUrl);
        // An empty merge leaves any earlier inline content in place, but the listener is still
        // told the content is ready.
        if (!TextUtils.isEmpty(merged)) {
            loadHtmlContent(merged);
        }
        listener.onContentReady();
    }

    private String loadString(int res) {
        return getContext().getString(res);
    }

    private static String httpToHttps(String pic_url) {
        if (pic_url == null) return null;
        return pic_url.replace("http://", "https://");
    }

}
