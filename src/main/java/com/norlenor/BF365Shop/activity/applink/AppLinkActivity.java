/*
 * Handles an incoming app link by inspecting its data URI, starting the matching screen and then
 * finishing itself. The act query parameter is checked first (review article, FAQ, password
 * reset), then the path (settings booking, booking, review); the first branch that returns wins.
 * Login state comes from the userDetails preferences: the presence of tokenKey means logged in,
 * and uid or owner_id identifies the user. Branches that do not return, including a review link
 * whose id fails to parse, fall through to opening MainActivity when logged in or LoginActivity
 * otherwise. onNewIntent swaps in the new intent and routes again.
 */
package com.norlenor.BF365Shop.activity.applink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norlenor.BF365Shop.MainActivity;
import com.norlenor.BF365Shop.activity.LoginActivity;
import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.activity.review.MemberReviewDetailActivity;
import com.norlenor.BF365Shop.fragment.FaqCategoryFragment;
import com.norlenor.BF365Shop.fragment.FaqHomeFragment;

import java.util.List;

import app.base2.AppBaseActivity;
import app.res.LayoutIds;
import app.res.StringIds;

import common.ExtraBundle;

public class AppLinkActivity extends AppBaseActivity {
    // Routes an incoming app link to its screen; links that are not handled open the home or login screen.
    private void handleDeepLink() {
        try {
            SharedPreferences preferences = this.getSharedPreferences("userDetails", MODE_PRIVATE);
            Uri data = this.getIntent().getData();
            if (data != null) {
                if (TextUtils.equals(data.getQueryParameter("act"), "article_info")) {
                    String userId = preferences.getString("uid", "");
                    String ruid = "";
                    Integer aid = null;
                    // ruid is read before parsing, so it survives a bad aid. A missing or
                    // non-numeric aid throws NumberFormatException and leaves aid null, so the
                    // default launch below runs.
                    try {
                        ruid = data.getQueryParameter("uid");
                        aid = Integer.parseInt(data.getQueryParameter("aid"));
                    } catch (NumberFormatException e) {
                    }

                    if (aid != null) {
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);

                        Intent shareIntent = new Intent(this, MemberReviewDetailActivity.class);
                        shareIntent.putExtra("REVIEW_ID_EXTRA", aid.intValue());
                        // The viewer counts as the review's author only when a stored uid exists
                        // and equals the link's uid; an empty stored uid always gives false.
                        shareIntent.putExtra("IS_CORRECT_USER_EXTRA", userId.isEmpty() ? false : TextUtils.equals(userId, ruid));
                        startActivity(shareIntent);
                        this.finish();
                        return;
                    }
                } else if (TextUtils.equals(data.getQueryParameter("act"), "POI_QA")) {
                    String catId = data.getQueryParameter("essay_cat");
                    String questionId = data.getQueryParameter("question");
                    if (TextUtils.isEmpty(catId) && TextUtils.isEmpty(questionId)) {
                        // With neither category nor question given, the FAQ home opens; otherwise
                        // the category fragment gets both values, either of which may be null.
                        this.startFragment(FaqHomeFragment.class, true, 0, this.getString(StringIds.faqTitle));
                        this.finish();
                        return;
                    }

                    ExtraBundle extras = new ExtraBundle();
                    extras.put("CAT_ID_EXTRA_KEY", catId);
                    extras.put("QUESTION_ID_EXTRA_KEY", questionId);
                    this.startFragmentWithArgs(FaqCategoryFragment.class, extras, true, 0, this.getString(StringIds.faqTitle));
                    this.finish();
                    return;
                } else if (TextUtils.equals(data.getQueryParameter("act"), "lostpasswd")) {
                    // Only op=reset is handled. A logged-in user just sees a message and, with no
                    // return, falls through to the default launch, which opens MainActivity
                    // because tokenKey is present; any other op also falls through.
                    if ("reset".equals(data.getQueryParameter("op"))) {
                        if (preferences.contains("tokenKey")) {
                            this.showMessage(this.getString(StringIds.resetPasswordLoggedInMessage));
                        } else {
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The link's uid and id parameters are passed on to LoginActivity for
                            // the reset.
                            intent.putExtra("RESET_PASSWORD_EXTRA", true);
                            String userId = data.getQueryParameter("uid");
                            String hash = data.getQueryParameter("id");
                            Bundle bundle = new Bundle();
                            bundle.putString("USER_ID_EXTRA_KEY", userId);
                            bundle.putString("HASH_KEY", hash);
                            intent.putExtras(bundle);
                            this.startActivity(intent);
                            this.finish();
                            return;
                        }
                    }
                } else if (data.getPath().contains("setting/booking")) {
                    // This check must stay before the plain booking one: any path containing
                    // setting/booking also contains booking and would otherwise open order
                    // details. The last path segment goes to MainActivity under
                    // SETTING_BOOKING_KEY.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("SETTING_BOOKING_KEY", data.getLastPathSegment());
                    this.startActivity(intent);
                    this.finish();
                    return;
                } else if (data.getPath().contains("booking")) {
                    // Example: a path /booking/123 gives order id 123. When logged in,
                    // MainActivity starts in a cleared task and the order detail is started after
                    // it; otherwise LoginActivity receives the same bundle.
                    String orderId = data.getLastPathSegment();
                    if (preferences.contains("tokenKey")) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent);
                        Intent orderDetailIntent = new Intent(this, OrderDetailActivity.class);
                        Bundle order = new Bundle();
                        order.putString("orderid", orderId);
                        orderDetailIntent.putExtra("bundle", order);
                        this.startActivity(orderDetailIntent);
                    } else {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Bundle order = new Bundle();
                        order.putString("orderid", orderId);
                        intent.putExtra("bundle", order);
                        this.startActivity(intent);
                    }
                    this.finish();
                    return;
                } else if (data.getPath().contains("review")) {
                    try {
                        // Falls back to owner_id when no uid is stored.
                        String userId = preferences.getString("uid", "");
                        if (userId.isEmpty()) {
                            userId = preferences.getString("owner_id", "");
                        }

                        String ruid = data.getQueryParameter("uid");
                        String aid = "";
                        List<String> segments = data.getPathSegments();
                        int segSize = segments.size();

                        // The review id follows the "review" segment, possibly after a "-" separated slug.
                        for (int i = 0; i < segSize; ++i) {
                            if (TextUtils.equals("review", segments.get(i))) {
                                // Example: segments review, nice-stay-42 give 42, and review, 42
                                // give 42. A later review segment overrides an earlier one, and
                                // review as the last segment makes get(i + 1) throw, which the
                                // catch turns into the default launch.
                                String ua = segments.get(i + 1);
                                if (ua.contains("-")) {
                                    ua = ua.substring(ua.lastIndexOf("-") + 1);
                                    aid = ua;
                                } else {
                                    aid = segments.get(i + 1);
                                }
                            }
                        }

                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);

                        Intent shareIntent = new Intent(this, MemberReviewDetailActivity.class);
                        // If no review segment was found, aid is still empty and Integer.valueOf
                        // throws, which also ends in the default launch.
                        shareIntent.putExtra("REVIEW_ID_EXTRA", Integer.valueOf(aid));
                        shareIntent.putExtra("IS_CORRECT_USER_EXTRA", userId.isEmpty() ? false : TextUtils.equals(userId, ruid));

                        startActivity(shareIntent);
                        this.finish();
                        return;
                    } catch (Exception ignored) {
                    }
                }
            }

            // Reached for links without data, links that match no branch and branches that fall
            // through.
            if (preferences.contains("tokenKey")) {
                this.startActivity(new Intent(this, MainActivity.class));
            } else {
                this.startActivity(new Intent(this, LoginActivity.class));
            }

            this.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void loadData(Context context) {

    }

    @Override
    public void initParams(ExtraBundle extras) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handleDeepLink();
    }

    @Override
    protected int bindLayout() {
        return LayoutIds.activityAppLink;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new link, which handleDeepLink reads.
        this.setIntent(intent);
        this.handleDeepLink();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }
}
