/*
 * Runs the shop owner's dashboard screen: wallet balance, feedback and unread counts, ranking, ID
 * verification, promotion status, a booking entry point, a shop switcher and a share action.
 * loadAll starts up to four server requests, and each callback writes the result into the views
 * and into the static FormDraftState cache. A shared token and a pending counter let
 * onRequestFinished settle the round only once the replies of the current round are in. The cache
 * lets a new view start from the last values, and a place switch through saveUserModel and
 * updatePlaceId clears it and reloads everything. The share flow keeps its own counter,
 * loadingCount.
 */
package com.norlenor.BF365Shop.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import api.ShopInfoRequest;

import app.base2.BaseFragment2;

import com.norlenor.BF365Shop.MainActivity;
import com.norlenor.BF365Shop.fragment.profile.ProfileFragment;
import com.norlenor.BF365Shop.fragment.shopsetting.MyShopHostFragment;
import com.norlenor.BF365Shop.model.UserModel;
import com.norlenor.BF365Shop.model.review.BookingStatusInfo;
import com.norlenor.BF365Shop.model.share.ShareDataModel;
import com.norlenor.BF365Shop.model.shopsetting.ShopUpdateInfo;
import com.norlenor.BF365Shop.model.verify.VerifyIdStatus;
import com.norlenor.BF365Shop.net.response.GetListShopResponse;
import com.norlenor.BF365Shop.net.response.GetPromotionResponse;
import com.norlenor.BF365Shop.net.response.GetRankingInfoResponse;
import com.norlenor.BF365Shop.net.response.UserInformationResponse;
import com.norlenor.BF365Shop.net.response.selnonor.PromotionStatusForButton;
import com.norlenor.BF365Shop.net.response.share.GetShareDataResponse;
import com.norlenor.BF365Shop.utils.AccountProfileEntryPolicy;
import com.norlenor.BF365Shop.utils.AccountReturnMode;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.CrashlyticsUserUtils;
import com.norlenor.BF365Shop.utils.FormDraftState;
import com.norlenor.BF365Shop.utils.LoginFlowPolicy;
import com.norlenor.BF365Shop.utils.ViewFadeHelper;
import com.bumptech.glide.Glide;

import androidx.core.content.ContextCompat;

import de.hdodenhof.circleimageview.CircleImageView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.network.ForceLogoutHandler;

import app.notification.TokenRegistrar;

import app.place.manage.BookingStatusRequest;

import app.request.PromotionAccountRequest;
import app.request.RankingInfoRequest;
import app.request.SwitchShopRequest;
import app.request.UserInfoRequest;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.ShopListViewModel;
import app.res.StringIds;

import share.ShareDataRequest;

/**
 * 統計、我的店家（即分享）、建立餐廳。
 */
public class BookingsFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Static so the last rendered values outlive this fragment instance. onCreateView drops them
     * when the stored uid differs from cachedUid, and updatePlaceId drops them on a place switch.
     * cachedPlaceId is the place whose round last completed.
     */
    private static String cachedPlaceId = "";
    /**
     * Holds the last rendered dashboard: region is the avatar URL, city the formatted balance,
     * pageIndex the feedback count, pageSize the unread article count, email the shop name, phone
     * the username, title the verify status (may be null), address the ranking text, keyword the
     * placeId the values belong to, isVisible whether user info was applied, isSelected and note
     * the promotion status visibility and code, and isLoading the promotion button visibility.
     */
    private static FormDraftState cachedShopState;
    /**
     * Uid the cached values belong to, compared in onCreateView so one account never sees
     * another's dashboard.
     */
    private static String cachedUid = "";

    private View rootView;
    private TextView unreadArticleView;
    private TextView feedbackCountView;
    private ImageView unreadBadge;
    private View createShopRow;
    private View shopsRow;
    private TextView usernameView;
    private CircleImageView avatarView;
    private View profileRow;
    private TextView ownerMoneyView;
    private TextView rankingView;
    private TextView versionView;
    private TextView promotionButton;
    private ProgressBar progressBar;
    private TextView shopNameView;
    private TextView verifyStatusView;
    private TextView promotionStatusView;
    private View skeletonRow;
    private ImageView shopIcon;
    private ImageView settingsIcon;
    /**
     * Read from the "uid" preference, and reread in updatePlaceId after saveUserModel writes a new
     * one.
     */
    private String uid;
    /**
     * Empty, never null after onCreateView, when the account has no place; most loaders then skip
     * their request.
     */
    private String placeId;
    /**
     * Read from "old_user_placeid"; onResume reloads the user model when it is non-empty and
     * differs from placeId, and saveUserModel resets it to "".
     */
    private String oldPlaceId;
    private String tokenKey;
    private String placeholderText;
    private SharedPreferences prefs;
    /**
     * Set only from a 200 booking status reply; while null, promotion button clicks do nothing.
     */
    private BookingStatusInfo.BookingStatus bookingStatus;

    /**
     * Set when a request round completes and cleared by updatePlaceId; passed to
     * resolveAccountReturnMode.
     */
    private boolean cacheLoaded;
    /**
     * True once content is on screen, from restoreFromCache or a completed round; onPause clears
     * it so the next loadAll restores from the cache before choosing a mode.
     */
    private boolean hasLoaded;
    /**
     * True while a place switch reload runs; it keeps a cancelled shop picker from changing the
     * loading state, and is cleared when the round completes, on SKIP, or on pause.
     */
    private boolean skipLoad;
    /**
     * Set when onCreateView restored the cache, so the next loadAll is forced and replaces cached
     * values with fresh ones.
     */
    private boolean refreshRequested;
    /**
     * Counts running share-flow loads; beginLoad raises it and endLoadRequest lowers it, clamped
     * at zero.
     */
    private int loadingCount;
    /**
     * Replies still expected in the current round; set in loadAll and counted down in
     * onRequestFinished.
     */
    private int pendingRequests;
    /**
     * Round counter raised by loadAll and onPause; each callback copies it at construction, so
     * replies from an earlier round carry an older value.
     */
    private int requestToken;
    /**
     * True for a SILENT round; callbacks then pass it as the animate flag so changed values fade
     * in over the kept content.
     */
    private boolean silentMode;
    /**
     * Shop list from the activity-scoped ViewModel, handed to the shop picker.
     */
    private final List shops = new ArrayList<>();
    /**
     * Scoped to the activity in onCreate, so the shop list is shared with the activity and other
     * fragments using it.
     */
    private ShopListViewModel viewModel;

    private ShimmerLayout shimmerLayout;
    private View contentView;
    private View emptyStateView;

    /**
     * Binds views and click targets; every view but profileRow is dereferenced straight away, so
     * the layout must contain them.
     */
    private void bindViews2() {
        settingsIcon = rootView.findViewById(ResourceIds.settingsIcon);
        settingsIcon.setOnClickListener(this);

        unreadBadge = rootView.findViewById(ResourceIds.unreadBadge);

        createShopRow = rootView.findViewById(ResourceIds.createShopRow);
        createShopRow.setOnClickListener(this);
        shopsRow = rootView.findViewById(ResourceIds.shopsRow);

        usernameView = rootView.findViewById(ResourceIds.username);
        usernameView.setOnClickListener(this);

        avatarView = rootView.findViewById(ResourceIds.avatar);
        avatarView.setOnClickListener(this);

        profileRow = rootView.findViewById(ResourceIds.profileRow);
        // profileRow is optional in the layout, and isProfileClickTarget still compares against it
        // when null.
        if (profileRow != null) {
            profileRow.setOnClickListener(this);
        }
        ownerMoneyView = rootView.findViewById(ResourceIds.ownerMoney);
        rankingView = rootView.findViewById(ResourceIds.ranking);
        // The ranking row opens the page visit screen for the current place.
        rootView.findViewById(ResourceIds.rankingRow).setOnClickListener(this::onRankingClick);
        versionView = rootView.findViewById(ResourceIds.version);

        feedbackCountView = rootView.findViewById(ResourceIds.feedbackCount);
        unreadArticleView = rootView.findViewById(ResourceIds.unreadArticleCount);

        shopIcon = rootView.findViewById(ResourceIds.shopIcon);
        promotionButton = rootView.findViewById(ResourceIds.promotionButton);
        promotionButton.setOnClickListener(this);

        progressBar = rootView.findViewById(ResourceIds.progressBar);

        shopNameView = rootView.findViewById(ResourceIds.shopName);

        verifyStatusView = rootView.findViewById(ResourceIds.verifyStatus);

        promotionStatusView = rootView.findViewById(ResourceIds.promotionStatus);
        skeletonRow = rootView.findViewById(ResourceIds.skeletonRow);
        // contentView is hidden while the shimmer skeleton is shown
        contentView = rootView.findViewById(ResourceIds.content);
        shimmerLayout = rootView.findViewById(ResourceIds.shimmer);
        emptyStateView = rootView.findViewById(ResourceIds.emptyState);
    }

    /**
     * Token check shared by all callbacks; the current token and whether the view still exists go
     * to LoginFlowPolicy.isSameIndexEnabled.
     */
    private boolean isRequestValid(int index) {
        return LoginFlowPolicy.isSameIndexEnabled(index, requestToken, getView() != null);
    }

    /**
     * Runs after the animated verify text so setVerifyStatus can apply the colour too.
     */
    private void retryVerify(String status) {
        setVerifyStatus(status);
    }

    private void retryPromotion(String status) {
        setPromotionButtonState(status);
    }

    private void onRankingClick(View view) {
        openPlaceDetail();
    }

    /**
     * The listener is only set once a shop list arrived, and an empty list still opens nothing.
     */
    private void onShopsRowClick(View view) {
        if (!shops.isEmpty()) {
            showShopPicker();
        }
    }
    /**
     * create chooses between first-shop and more-shops wording; the confirm button passes the same
     * flag on to onCreateShopConfirm.
     */
    private void showCreateShopDialog(boolean create) {
        new AlertDialog.Builder(activity)
                .setTitle(StringIds.createShopDialogTitle)
                .setMessage(create ? StringIds.createShopDialogMessage : StringIds.createMoreShopDialogMessage)
                .setNegativeButton(StringIds.createShopDialogCancel, null)
                .setPositiveButton(create ? StringIds.createShopDialogConfirm : StringIds.createMoreShopDialogConfirm,
                        (dialog, which) -> onCreateShopConfirm(create, dialog, which))
                .create()
                .show();
    }

    private void showSetupPlaceDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(StringIds.setupPlaceDialogTitle)
                .setMessage(StringIds.setupPlaceDialogMessage)
                .setNegativeButton(StringIds.setupPlaceDialogCancel, null)
                .setPositiveButton(StringIds.setupPlaceDialogConfirm,
                        (dialog, which) -> onSetupConfirm(dialog, which))
                .create()
                .show();
    }

    /**
     * Called on every ViewModel emission; the list is replaced, not merged. A null response
     * empties it and hides the shop icon and badge, and the badge shows only when the unread sum
     * is above zero.
     */
    private void applyShops(GetListShopResponse response) {
        shops.clear();
        if (response != null) {
            shops.addAll(response.getShops());
            shopIcon.setVisibility(View.VISIBLE);
            unreadBadge.setVisibility(response.getUnreadSum() > 0 ? View.VISIBLE : View.INVISIBLE);
            // Only set on a non-null response, so the row stays unclickable until a list first
            // arrives.
            shopsRow.setOnClickListener(this::onShopsRowClick);
        } else {
            shopIcon.setVisibility(View.GONE);
            unreadBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void showShopPicker() {
        activity.showShopPicker(shops, true, this::onShopPickerResult);
    }

    /**
     * A selection shows the empty-state view while the switch runs; a cancel restores the normal
     * state unless a place-switch reload is under way.
     */
    private void onShopPickerResult(boolean isSelected) {
        if (isSelected) {
            setLoadingState(false, true);
        } else if (!skipLoad) {
            setLoadingState(false, loadingCount > 0);
        }
    }

    private void onCreateShopConfirm(boolean create, DialogInterface dialog, int which) {
        Bundle arg = new Bundle();
        // The flag is inverted: create=true sends false, meaning a first shop rather than an extra
        // one.
        arg.putBoolean("IS_CREATE_MORE_SHOP_KEY", !create);
        openFragment(MyShopHostFragment.class, arg, true, true, false);
    }

    private void onSetupConfirm(DialogInterface dialog, int which) {
        openFragment(MyShopHostFragment.class, null, true, true, false);
    }

    /**
     * Does nothing without a place, since the page visit screen needs its id.
     */
    private void openPlaceDetail() {
        if (TextUtils.isEmpty(placeId)) {
            return;
        }
        Bundle arg = new Bundle();
        arg.putString("PLACE_ID_EXTRA_KEY", placeId);
        openFragment(PageVisitFragment.class, arg, true, true, false);
    }

    /**
     * Hides the bottom navigation before pushing the profile screen; onResume shows it again.
     */
    private void openProfile() {
        if (activity == null) {
            return;
        }
        activity.hideBottomNav();
        activity.pushFragment(new ProfileFragment(), null, true);
    }

    /**
     * Maps the clicked view to a Target and lets AccountProfileEntryPolicy decide; other views
     * give null and return false.
     */
    private boolean isProfileClickTarget(View v) {
        AccountProfileEntryPolicy.Target target = v.equals(avatarView) ? AccountProfileEntryPolicy.Target.ICON
                : v.equals(usernameView) ? AccountProfileEntryPolicy.Target.USERNAME
                : v.equals(profileRow) ? AccountProfileEntryPolicy.Target.PROFILE_ROW
                : null;
        return target != null && AccountProfileEntryPolicy.isProfileTarget(target);
    }

    @Override
    public void retryLoad() {
        // Forces a full reload, so a cached screen is not left as it is.
        refresh(true);
    }

    /**
     * Writes the cache first, so a hidden status is remembered even when views are not updated.
     * Animated updates fade the text and then set the colour through retryPromotion; otherwise the
     * text and colour are set at once.
     */
    private void updatePromotionButton(boolean visible, String status, boolean animate) {
        FormDraftState cached = getCachedState();
        cached.isSelected = visible;
        cached.note = status == null ? "" : status;
        if (!visible) {
            ViewFadeHelper.setInvisibleAnimated(promotionStatusView, animate);
            return;
        }

        promotionStatusView.setVisibility(View.VISIBLE);
        if (animate) {
            ViewFadeHelper.setTextAnimated(promotionStatusView, promotionButtonText(status), true, () -> retryPromotion(status));
        } else {
            setPromotionButtonState(status);
        }
    }

    /**
     * Text only, with the same status mapping as setPromotionButtonState; any code other than
     * RUNNING or UNDER_REVIEW, including null or "", gives the default text.
     */
    private String promotionButtonText(String status) {
        if (TextUtils.equals(status, PromotionStatusForButton.RUNNING.name())) {
            return getString(StringIds.promotionRunning);
        }
        if (TextUtils.equals(status, PromotionStatusForButton.UNDER_REVIEW.name())) {
            return getString(StringIds.promotionUnderReview);
        }
        return getString(StringIds.promotionDefault);
    }

    /**
     * Returns when detached, because requireContext would throw; status picks text and colour,
     * with every unknown code falling to the default pair.
     */
    private void setPromotionButtonState(String status) {
        if (getContext() == null) {
            return;
        }
        if (TextUtils.equals(status, PromotionStatusForButton.RUNNING.name())) {
            promotionStatusView.setText(getString(StringIds.promotionRunning));
            promotionStatusView.setTextColor(ContextCompat.getColor(requireContext(), ColorIds.statusPositive));
        } else if (TextUtils.equals(status, PromotionStatusForButton.UNDER_REVIEW.name())) {
            promotionStatusView.setText(getString(StringIds.promotionUnderReview));
            promotionStatusView.setTextColor(ContextCompat.getColor(requireContext(), ColorIds.statusPending));
        } else {
            promotionStatusView.setText(getString(StringIds.promotionDefault));
            promotionStatusView.setTextColor(ContextCompat.getColor(requireContext(), ColorIds.statusDefault));
        }
    }

    /**
     * The flag is cached so restoreFromCache can show or hide the button; the progress bar is
     * always hidden here.
     */
    private void setPromotionVisible(boolean visible) {
        promotionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(View.GONE);
        getCachedState().isLoading = visible;
    }

    /**
     * Only APPROVED gives the approved text and positive colour; every other value, including
     * REJECTED, shows the not-approved text.
     */
    private void setVerifyStatus(String status) {
        if (getContext() == null) {
            return;
        }
        if (Objects.equals(VerifyIdStatus.APPROVED.name(), status)) {
            verifyStatusView.setText(StringIds.verifyIdApproved);
            verifyStatusView.setTextColor(ContextCompat.getColor(requireContext(), ColorIds.statusPositive));
        } else {
            verifyStatusView.setText(StringIds.verifyIdNotApproved);
            verifyStatusView.setTextColor(ContextCompat.getColor(requireContext(), ColorIds.statusPending));
        }
    }

    /**
     * Text-only twin of setVerifyStatus, used for the animated fade.
     */
    private String verifyStatusText(String status) {
        return Objects.equals(VerifyIdStatus.APPROVED.name(), status)
                ? getString(StringIds.verifyIdApproved)
                : getString(StringIds.verifyIdNotApproved);
    }

    /**
     * Success goes to saveUserModel, which reloads everything through updatePlaceId. Failure only
     * clears the loading state.
     */
    private static class UserModelCallback extends FragmentCallbacks {
        protected UserModelCallback(BookingsFragment host) {
            super(host);
        }

        public void onUserModelLoaded(UserModel data, boolean cache) {
            BookingsFragment fragment = (BookingsFragment) getHost();
            if (fragment != null) {
                fragment.saveUserModel(data);
            }
        }

        @Override
        public void onData(Object data, boolean cache) {
            onUserModelLoaded((UserModel) data, cache);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            super.onFailure(errorCode, errorMessage);
            BookingsFragment fragment = (BookingsFragment) getHost();
            if (fragment != null) {
                fragment.setLoadingState(false, false);
            }
        }
    }

    /**
     * Stores the account, place and Crashlytics user, clears the old place marker and starts the
     * reload. Missing userid or username are written as "".
     */
    private void saveUserModel(UserModel userModel) {
        // A place already chosen wins; the model's place is used only when placeId is empty.
        String placeid = placeId != null && !placeId.isEmpty()
                ? placeId
                : userModel.resolvePlaceId();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("uid",
                userModel.getUserid() == null ? "" : userModel.getUserid());
        editor.putString("username", userModel.getUsername() == null
                ? ""
                : userModel.getUsername());
        editor.putString("user_placeid", placeid);
        editor.putString("old_user_placeid", "");
        editor.apply();
        CrashlyticsUserUtils.setUser(userModel.getUserid(), placeid);
        TokenRegistrar.getInstance(requireContext()).deleteFirebaseToken(true);
        // Matches the cleared preference, so onResume's changed-place check does not fire again
        // for this switch.
        oldPlaceId = "";
        updatePlaceId(placeid);
    }

    /**
     * Entry point for a place switch, also called from saveUserModel. It clears the static cache
     * and the completion flags, tells the activity the new place, then forces a reload.
     */
    public void updatePlaceId(String newPlaceId) {
        placeId = newPlaceId == null ? "" : newPlaceId;
        if (prefs.contains("uid")) {
            uid = prefs.getString("uid", uid);
        }
        cacheLoaded = false;
        cachedPlaceId = "";
        cachedShopState = null;
        silentMode = false;
        // Marks a switch in progress for onShopPickerResult; loadAll sets it again from its
        // silentRefresh argument.
        skipLoad = true;
        if (activity != null) {
            activity.setPlaceIdAndRefresh(placeId);
        }
        loadAll(true, true);
    }

    /**
     * Fallback for a failed or non-200 ranking reply; the default text is cached too, so a restore
     * shows the same.
     */
    private void resetRanking() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String defaultRank = context.getString(StringIds.rankingDefault);
        rankingView.setText(defaultRank);
        getCachedState().address = defaultRank;
    }

    /**
     * A null ranking is cached as "", while the view gets whatever setTextAnimated does with null.
     */
    private void setRankingText(String ranking, boolean animate) {
        ViewFadeHelper.setTextAnimated(rankingView, ranking, animate, null);
        getCachedState().address = ranking == null ? "" : ranking;
    }

    /**
     * Applies a 200 user info result to the views, preferences, cache and activity. It needs a
     * context and non-null owner_money, feedback and article parts, since each is dereferenced
     * without a check.
     */
    private void applyUserInfoResult(UserInformationResponse.Result data, boolean animate) {
        Glide.with(requireContext())
                .load(data.avatarbig)
                .placeholder(DrawableIds.avatarPlaceholder)
                .error(DrawableIds.avatarPlaceholder)
                .into(avatarView);
        // Balance is trimmed of ".00" before parsing; for example "1200.00" becomes "1200", parsed
        // to 1200.0 and then formatted. An unparsable string gives zero, and the raw string goes
        // to preferences.
        String ownerMoney = AppUiUtils.formatPrice(AppUiUtils.parseDoubleOrZero(data.owner_money.replace(".00", "")));
        prefs.edit().putString("owner_money", data.owner_money).apply();
        prefs.edit().putInt("user_groupid", data.groupid).apply();
        ViewFadeHelper.setTextAnimated(ownerMoneyView, ownerMoney, animate, null);
        int feedbackCount = data.feedback.result;
        ViewFadeHelper.setBadgeCount(feedbackCountView, feedbackCount, animate);
        int unreadCount = data.article.result.unread;
        ViewFadeHelper.setBadgeCount(unreadArticleView, unreadCount, animate);
        String shopName = data.shopname != null ? data.shopname : "";
        String username = data.username != null ? data.username : "";
        ViewFadeHelper.setTextAnimated(shopNameView, shopName, animate, null);
        ViewFadeHelper.setTextAnimated(usernameView, username, animate, null);

        UserInformationResponse.VerifyIDResult verifyIdResult = data.id_validation_result;
        String verifyIdStatus = null;
        if (verifyIdResult != null) {
            // An outer status of 400 is treated as REJECTED; otherwise the nested result's status
            // string is used. With no validation result, the view is left alone and null is
            // cached.
            verifyIdStatus = verifyIdResult.status == 400
                    ? VerifyIdStatus.REJECTED.name()
                    : verifyIdResult.result.status;
            String finalVerifyIdStatus = verifyIdStatus;
            ViewFadeHelper.setTextAnimated(verifyStatusView, verifyStatusText(verifyIdStatus), animate,
                    () -> retryVerify(finalVerifyIdStatus));
        }

        // keyword records the place these values were loaded for, which onCreateView and loadAll
        // compare with placeId.
        FormDraftState cached = getCachedState();
        cached.isVisible = true;
        cached.keyword = placeId != null ? placeId : "";
        cached.region = data.avatarbig != null ? data.avatarbig : "";
        cached.city = ownerMoney;
        cached.pageIndex = feedbackCount;
        cached.pageSize = unreadCount;
        cached.email = shopName;
        cached.phone = username;
        cached.title = verifyIdStatus;

        // Passes both read and unread article counts to the activity.
        if (activity != null) {
            activity.setReviewCounts(data.article.result.readed, unreadCount);
        }
    }

    /**
     * Lazily creates the static cache, so callers never get null, even right after updatePlaceId
     * cleared it.
     */
    private FormDraftState getCachedState() {
        if (cachedShopState == null) {
            cachedShopState = new FormDraftState();
        }
        return cachedShopState;
    }

    /**
     * User info reply handler; every path, stale or failed, reaches onRequestFinished so the round
     * count still drops.
     */
    private static class UserInfoCallback extends FragmentCallbacks {
        private final int requestToken;

        protected UserInfoCallback(BookingsFragment host) {
            super(host);
            // Copied at creation, so a round started before a pause or a later loadAll carries its
            // own value.
            requestToken = host.requestToken;
        }

        public void onUserInfoLoaded(UserInformationResponse data, boolean cache) {
            BookingsFragment fragment = (BookingsFragment) getHost();
            // Stale or detached replies still report completion; onRequestFinished runs its own
            // token check.
            if (fragment == null || !fragment.isRequestValid(requestToken) || fragment.activity == null) {
                if (fragment != null) {
                    fragment.onRequestFinished(requestToken);
                }
                return;
            }
            if (data.status == 200) {
                fragment.applyUserInfoResult(data.result, fragment.silentMode);
            }
            fragment.onRequestFinished(requestToken);
        }

        @Override
        public void onData(Object data, boolean cache) {
            onUserInfoLoaded((UserInformationResponse) data, cache);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            BookingsFragment fragment = (BookingsFragment) getHost();
            if (fragment != null) {
                fragment.onRequestFinished(requestToken);
            }
            // A 401 or a logout already pending skips the base failure handling and starts a
            // forced logout instead.
            if (errorCode == 401 || ForceLogoutHandler.isLogoutPending()) {
                ForceLogoutHandler.startForceLogout();
                return;
            }
            super.onFailure(errorCode, errorMessage);
        }
    }

    /**
     * Promotion account reply; stale replies update nothing but are still counted as finished.
     */
    private static class PromotionCallback extends FragmentCallbacks {
        private final int requestToken;

        protected PromotionCallback(BookingsFragment host) {
            super(host);
            this.requestToken = host.requestToken;
        }

        public void onPromotionLoaded(GetPromotionResponse data, boolean cache) {
            BookingsFragment fragment = (BookingsFragment) getHost();
            if (fragment == null) {
                return;
            }
            if (fragment.isRequestValid(requestToken)) {
                boolean animate = fragment.silentMode;
                // When is_show is set, the reply's code becomes the status; otherwise the status
                // view hides with "" cached.
                if (data.getResult().getPromotion().is_show()) {
                    fragment.updatePromotionButton(true, data.getResult().getPromotion().getCode(), animate);
                } else {
                    fragment.updatePromotionButton(false, "", animate);
                }
            }
            fragment.onRequestFinished(requestToken);
        }

        @Override
        public void onData(Object data, boolean cache) {
            onPromotionLoaded((GetPromotionResponse) data, cache);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            BookingsFragment fragment = (BookingsFragment) getHost();
            if (fragment != null) {
                if (fragment.isRequestValid(requestToken)) {
                    fragment.updatePromotionButton(false, "", false);
                }
                fragment.onRequestFinished(requestToken);
            }
        }
    }

    /**
     * First step of the share flow; it holds no token, as it is counted by loadingCount, not
     * pendingRequests.
     */
    private static class ShopUpdateCallback extends FragmentCallbacks {
        protected ShopUpdateCallback(BookingsFragment host) {
            super(host);
        }

        public void onShopUpdateLoaded(ShopUpdateInfo data, boolean cache) {
            BookingsFragment fragment = (BookingsFragment) getHost();
            if (fragment != null) {
                fragment.loadShareData(data.getContacts());
            }
        }

        @Override
        public void onData(Object data, boolean cache) {
            onShopUpdateLoaded((ShopUpdateInfo) data, cache);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            super.onFailure(errorCode, errorMessage);
            BookingsFragment fragment = (BookingsFragment) getHost();
            if (fragment != null) {
                fragment.endLoadRequest();
            }
        }
    }

    /**
     * Booking status reply; a 200 status stores the booking state and shows the promotion button,
     * anything else hides it.
     */
    private static class BookingStatusCallback extends FragmentCallbacks {
        private final int requestToken;

        protected BookingStatusCallback(BookingsFragment host) {
            super(host);
            requestToken = host.requestToken;
        }

        public void onBookingStatusLoaded(BookingStatusInfo data, boolean cache) {
            BookingsFragment fragment = (BookingsFragment) getHost();
            if (fragment == null) {
                return;
            }
            if (fragment.isRequestValid(requestToken)) {
                if (data.status == 200) {
                    fragment.bookingStatus = data.getResult();
                    fragment.setPromotionVisible(true);
                } else {
                    fragment.setPromotionVisible(false);
                }
            }
            fragment.onRequestFinished(requestToken);
        }

        @Override
        public void onData(Object data, boolean cache) {
            onBookingStatusLoaded((BookingStatusInfo) data, cache);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            BookingsFragment fragment = (BookingsFragment) getHost();
            if (fragment != null) {
                if (fragment.isRequestValid(requestToken)) {
                    fragment.setPromotionVisible(false);
                }
                fragment.onRequestFinished(requestToken);
            }
        }
    }

    /**
     * Ranking reply; a 200 status shows today's ranking string, any other status or a failure
     * shows the default.
     */
    private static class RankingCallback extends FragmentCallbacks {
        private final int requestToken;

        protected RankingCallback(BookingsFragment host) {
            super(host);
            requestToken = host.requestToken;
        }

        public void onRankingLoaded(GetRankingInfoResponse data, boolean cache) {
            BookingsFragment fragment = (BookingsFragment) getHost();
            if (fragment == null) {
                return;
            }
            if (fragment.isRequestValid(requestToken)) {
                boolean animate = fragment.silentMode;
                if (data.status == 200) {
                    fragment.setRankingText(data.getResult().getToday().getRanking().getCurrent_ranking_string(), animate);
                } else {
                    fragment.resetRanking();
                }
            }
            fragment.onRequestFinished(requestToken);
        }

        @Override
        public void onData(Object data, boolean cache) {
            onRankingLoaded((GetRankingInfoResponse) data, cache);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            BookingsFragment fragment = (BookingsFragment) getHost();
            if (fragment != null) {
                if (fragment.isRequestValid(requestToken)) {
                    fragment.resetRanking();
                }
                fragment.onRequestFinished(requestToken);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view, so onViewCreated can observe it at once.
        viewModel = new ViewModelProvider(requireActivity()).get(ShopListViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(LayoutIds.fragmentBookings, container, false);
        bindViews2();
        versionView.setText("5.2.0");

        // All account state comes from the "userDetails" preferences; without a stored uid, uid
        // stays null and both place ids become "".
        prefs = activity.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        if (prefs.contains("uid")) {
            uid = prefs.getString("uid", "0");
            placeId = prefs.getString("user_placeid", "");
            oldPlaceId = prefs.getString("old_user_placeid", "");
        }
        if (placeId == null) {
            placeId = "";
        }
        if (oldPlaceId == null) {
            oldPlaceId = "";
        }
        tokenKey = prefs.getString("tokenKey", "");
        placeholderText = getString(StringIds.placeholderTextStart) + getString(StringIds.placeholderTextEnd);

        // A different account, or the first view of the process, drops the static cache before
        // anything is restored.
        if (!Objects.equals(cachedUid, uid)) {
            cachedShopState = null;
            cachedPlaceId = "";
            cachedUid = uid != null ? uid : "";
        }
        FormDraftState cached = cachedShopState;
        // The cache is shown only when it holds user info for this same place; refreshRequested
        // then forces the first loadAll to fetch fresh values.
        if (cached != null && cached.isVisible && Objects.equals(cached.keyword, placeId)) {
            restoreFromCache();
            refreshRequested = true;
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.showBottomNav();
        // The stored place changed while this screen was away: reload the user model for it.
        if (!Objects.equals(oldPlaceId, placeId)
                && !placeId.isEmpty()
                && !oldPlaceId.isEmpty()) {
            // loadUserModel ends in updatePlaceId, which starts the full reload, so refresh is
            // skipped here. placeId and oldPlaceId are never null after onCreateView.
            setLoadingState(false, true);
            loadUserModel();
            return;
        }
        refresh(false);
    }

    /**
     * The base loading UI appears only when LoginFlowPolicy.isDisabled() returns true; this screen
     * otherwise uses its own shimmer and empty-state views.
     */
    @Override
    protected void showLoading() {
        if (LoginFlowPolicy.isDisabled()) {
            super.showLoading();
        }
    }

    /**
     * Fills the views from the cache without animation, then marks content as loaded and clears
     * the loading views. It returns early with no cache or before views are bound.
     */
    private void restoreFromCache() {
        if (cachedShopState == null || usernameView == null) {
            return;
        }
        Glide.with(requireContext())
                .load(cachedShopState.region)
                .placeholder(DrawableIds.avatarPlaceholder)
                .error(DrawableIds.avatarPlaceholder)
                .into(avatarView);
        ownerMoneyView.setText(cachedShopState.city);
        ViewFadeHelper.setBadgeCount(feedbackCountView, cachedShopState.pageIndex, false);
        ViewFadeHelper.setBadgeCount(unreadArticleView, cachedShopState.pageSize, false);
        shopNameView.setText(cachedShopState.email);
        usernameView.setText(cachedShopState.phone);
        // A null verify status leaves the verify view as it is.
        if (cachedShopState.title != null) {
            setVerifyStatus(cachedShopState.title);
        }
        rankingView.setText(cachedShopState.address);
        if (cachedShopState.isSelected) {
            promotionStatusView.setVisibility(View.VISIBLE);
            setPromotionButtonState(cachedShopState.note);
        } else {
            promotionStatusView.setVisibility(View.INVISIBLE);
        }
        promotionButton.setVisibility(cachedShopState.isLoading ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(View.GONE);
        // Set so a later loadAll in the same resume does not restore again.
        hasLoaded = true;
        setLoadingState(false, false);
    }

    /**
     * Profile targets go first; the create-shop row either sets up a place or starts the share
     * flow; the promotion button uses bookingStatus; the settings icon offers first or extra shop
     * creation.
     */
    @Override
    public void onClick(View v) {
        if (isProfileClickTarget(v)) {
            openProfile();
        } else if (v.equals(createShopRow)) {
            if (placeId.isEmpty()) {
                showSetupPlaceDialog();
            } else {
                loadShopUpdate();
            }
        } else if (v.equals(promotionButton)) {
            if (bookingStatus == null) {
                return;
            }
            // Status "0" offers to create a shop; any other status opens the booking app.
            if (bookingStatus.getBooking_status().equals("0")) {
                showCreateShopDialog(true);
            } else {
                // Launches the installed app on top of its stack with the place id; if it is not
                // installed, a view intent opens the formatted URL with placeId.
                Intent launch = activity.getPackageManager()
                        .getLaunchIntentForPackage(getString(StringIds.bookingAppPackage));
                if (launch != null) {
                    launch.putExtra("PLACE_ID_EXTRA_KEY", placeId);
                    launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(launch);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(StringIds.bookingAppUrl, placeId)));
                    startActivity(intent);
                }
            }
        } else if (v.equals(settingsIcon)) {
            // With no place the dialog offers a first shop, otherwise an extra one.
            showCreateShopDialog(placeId.isEmpty());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view lifecycle, so emissions stop when the view is destroyed and the current
        // value is applied again for a new view.
        viewModel.getShops().observe(getViewLifecycleOwner(), response -> applyShops((GetListShopResponse) response));
    }

    /**
     * Raising requestToken makes callbacks from before the pause carry an older token; hasLoaded
     * is cleared so the next resume restores from the cache first.
     */
    @Override
    public void onPause() {
        hasLoaded = false;
        skipLoad = false;
        requestToken++;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /**
     * Fetches the user model for placeId; UserModelCallback then goes through saveUserModel and
     * updatePlaceId.
     */
    private void loadUserModel() {
        new SwitchShopRequest(apiBaseUrl, stringProvider, placeId, pageStyle).run(new UserModelCallback(this));
    }

    /**
     * Second step of the share flow; the contacts from the shop update are put on the share model
     * as tel, and each outcome calls endLoadRequest once, balancing beginLoad.
     */
    private void loadShareData(List tel) {
        ShareDataRequest request = new ShareDataRequest(stringProvider, placeId, uid, pageStyle);
        request.run(new FragmentCallbacks(this) {
            public void onShareDataLoaded(GetShareDataResponse data, boolean cache) {
                BookingsFragment fragment = (BookingsFragment) getHost();
                if (fragment != null) {
                    ShareDataModel model = data.getData();
                    if (model != null) {
                        model.setTel(tel);
                    }
                    fragment.shareShop(model);
                    // Runs even when the model was null and nothing was shared, so loadingCount
                    // still drops.
                    fragment.endLoadRequest();
                }
            }

            @Override
            public void onData(Object data, boolean cache) {
                onShareDataLoaded((GetShareDataResponse) data, cache);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                BookingsFragment fragment = (BookingsFragment) getHost();
                if (fragment != null) {
                    fragment.endLoadRequest();
                }
            }
        });
    }

    /**
     * Opens the system share chooser with plain text built from the model; nothing happens without
     * a model or activity.
     */
    private void shareShop(ShareDataModel model) {
        if (model == null || activity == null) {
            return;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, AppUiUtils.buildShareText(activity, model));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Always issued, even with no place, since it uses the token rather than placeId.
     */
    private void loadWallet() {
        new UserInfoRequest(stringProvider, tokenKey, pageStyle).run(new UserInfoCallback(this));
    }

    /**
     * Starts the share flow, raising loadingCount before the request so a fast reply cannot drop
     * it below its start.
     */
    private void loadShopUpdate() {
        beginLoad();
        new ShopInfoRequest(stringProvider, placeId).run(new ShopUpdateCallback(this));
    }

    /**
     * The button and progress bar hide in both cases; only a place issues the request, and its
     * callback shows the button again.
     */
    private void loadBookingStatus() {
        if (!LoginFlowPolicy.isNotBlankText(placeId)) {
            promotionButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            promotionButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            new BookingStatusRequest(stringProvider, placeId).run(new BookingStatusCallback(this));
        }
    }

    /**
     * Issues the promotion account request that PromotionCallback handles, and only when a place
     * is set.
     */
    private void loadVerifyStatus() {
        if (LoginFlowPolicy.isNotBlankText(placeId)) {
            new PromotionAccountRequest(stringProvider, placeId, pageStyle).run(new PromotionCallback(this));
        }
    }

    /**
     * With no place the default text is shown directly, without touching the cache.
     */
    private void loadRanking() {
        if (!LoginFlowPolicy.isNotBlankText(placeId)) {
            rankingView.setText(getString(StringIds.rankingDefault));
        } else {
            new RankingInfoRequest(stringProvider, placeId).run(new RankingCallback(this));
        }
    }

    /**
     * Lowers loadingCount; reaching zero or below clamps it to zero and restores the normal
     * loading views. For example 1 becomes 0 and the empty-state view hides.
     */
    private void endLoadRequest() {
        if (--loadingCount <= 0) {
            loadingCount = 0;
            setLoadingState(false, false);
        }
    }

    /**
     * The second argument comes from LoginFlowPolicy.anyTrue, which decides whether the
     * empty-state view shows during the share flow.
     */
    private void beginLoad() {
        loadingCount++;
        setLoadingState(false, LoginFlowPolicy.anyTrue(false, true));
    }

    // The first flag swaps the content for the shimmer skeleton; the second shows emptyStateView.
    private void setLoadingState(boolean isTransparent, boolean isWhiteBg) {
        if (shimmerLayout != null) {
            if (isTransparent) {
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmerAnimation();
                if (contentView != null) {
                    contentView.setVisibility(View.INVISIBLE);
                }
            } else {
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
                if (contentView != null) {
                    contentView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (emptyStateView != null) {
            emptyStateView.setVisibility(isWhiteBg ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Counts a reply only when its token still passes the check; the last reply of the round sets
     * the completion flags and records the place as cachedPlaceId. For example, with
     * pendingRequests 4, the fourth valid reply brings it to zero and settles the round.
     */
    private void onRequestFinished(int token) {
        if (!LoginFlowPolicy.isSameIndexEnabled(token, requestToken, getView() != null)) {
            return;
        }
        // Clamping keeps extra or late decrements from leaving a negative count for the next
        // round.
        if (--pendingRequests <= 0) {
            pendingRequests = 0;
            cacheLoaded = true;
            hasLoaded = true;
            skipLoad = false;
            cachedPlaceId = placeId != null ? placeId : "";
            setLoadingState(false, loadingCount > 0);
        }
    }

    /**
     * Normal reload, never the silent place-switch path.
     */
    private void refresh(boolean force) {
        loadAll(force, false);
    }

    /**
     * resolveAccountReturnMode picks how to reload. SKIP issues no requests, SILENT keeps the
     * content and has callbacks animate changes, and SKELETON shows the shimmer. silentRefresh is
     * true only when called from updatePlaceId.
     */
    private void loadAll(boolean force, boolean silentRefresh) {
        skipLoad = silentRefresh;
        // Cached values can be kept only for the place they were loaded for, and only when user
        // info was applied.
        boolean samePlace = Objects.equals(cachedPlaceId, placeId);
        boolean merge = samePlace
                && cachedShopState != null && cachedShopState.isVisible;
        boolean loggedIn = LoginFlowPolicy.consumePendingFlag();
        // Consumed once, so the force from onCreateView's restore applies to one load only.
        boolean shouldForce = force || refreshRequested;
        refreshRequested = false;
        AccountReturnMode returnMode = LoginFlowPolicy.resolveAccountReturnMode(
                merge, hasLoaded, cacheLoaded, samePlace, shouldForce, loggedIn, silentRefresh);
        // Before a kept-content mode, the views get the cached values if nothing is on screen
        // since the last pause.
        if ((returnMode == AccountReturnMode.SKIP || returnMode == AccountReturnMode.SILENT) && !hasLoaded) {
            restoreFromCache();
        }
        if (returnMode == AccountReturnMode.SKIP) {
            skipLoad = false;
            silentMode = false;
            setLoadingState(false, loadingCount > 0);
            return;
        }
        // Read by the callbacks of this round as their animate flag.
        silentMode = returnMode == AccountReturnMode.SILENT;
        // Raised before any request is built, so this round's callbacks copy the new value and
        // older replies do not match.
        requestToken++;
        // The empty-state view shows for SPINNER; for SILENT it stays hidden; otherwise it follows
        // LoginFlowPolicy.anyTrue(false, loadingCount > 0).
        setLoadingState(returnMode == AccountReturnMode.SKELETON,
                returnMode != AccountReturnMode.SPINNER
                        && (!LoginFlowPolicy.anyTrue(false, loadingCount > 0)
                        || returnMode == AccountReturnMode.SILENT) ? false : true);
        // Set before the four loaders, since only replies count it down and placeId decides which
        // requests are issued.
        pendingRequests = LoginFlowPolicy.resolveRetryCount(placeId);
        loadWallet();
        loadRanking();
        loadBookingStatus();
        loadVerifyStatus();
    }
}
