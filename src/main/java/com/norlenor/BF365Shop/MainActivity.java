/*
 * Hosts the shop-owner home screen: a bottom navigation bar that swaps tab fragments into one
 * container, plus badges, dialogs and background requests that keep counts and the selected shop
 * current. Tab taps flow through selectMenuItem into replaceFragment and pushFragment, which all
 * share the fragment container and its class-name tags. The current place id is kept in the
 * "userDetails" preferences and the placeId field; selectShop writes it, and setPlaceIdAndRefresh
 * and fetchBookingBadgeCount read it to refresh the token, unread count and booking badge.
 * onCreate must run before onStart, because onStart uses the notification manager, view model and
 * API URL that onCreate sets up. Network replies for version, unread count and ads arrive through
 * static callbacks holding only a weak reference to this activity.
 */
package com.norlenor.BF365Shop;

import dialog.LoadingDialog;
import dialog.ImageDialog;

import app.request.SwitchShopRequest;
import app.request.AppVersionRequest;
import app.inbox.UnreadNumberRequest;
import app.popup.GetRandomAdRequest;
import app.network.RequestCallback;
import app.network.ErrorReporter;
import app.notification.NotificationHelper;
import app.notification.TokenRegistrar;
import app.res.ShopListViewModel;
import app.res.ResourceIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.ui.adapter2.ShopAdapter;
import app.base2.BaseFragment2;
import ui.settings.SettingsFragment;
import app.auth.LogoutHelper;
import prefs.PreferenceStore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.activity.BaseActivity;
import com.norlenor.BF365Shop.activity.review.MemberReviewActivity;
import com.norlenor.BF365Shop.fragment.FaqHomeFragment;
import com.norlenor.BF365Shop.fragment.MyFansFragment;
import com.norlenor.BF365Shop.fragment.InboxFragment;
import com.norlenor.BF365Shop.fragment.OrdersFragment;
import com.norlenor.BF365Shop.fragment.IncomeFragment;
import com.norlenor.BF365Shop.fragment.ScoringSurveyFragment;
import com.norlenor.BF365Shop.fragment.selnonor.PromotionParentFragment;
import com.norlenor.BF365Shop.fragment.BookingsFragment;
import com.norlenor.BF365Shop.fragment.profile.EditUsernameFragment;
import com.norlenor.BF365Shop.fragment.shopsetting.MyShopHostFragment;
import com.norlenor.BF365Shop.fragment.verify.VerifyIDFragment;
import com.norlenor.BF365Shop.model.Shop;
import com.norlenor.BF365Shop.model.UserModel;
import com.norlenor.BF365Shop.net.response.AppVersionInfoResponse;
import com.norlenor.BF365Shop.net.response.GetListShopResponse;
import com.norlenor.BF365Shop.net.response.inbox.GetUnreadNumberResponse;
import com.norlenor.BF365Shop.net.response.order.GetOrderAdsResponse;
import com.norlenor.BF365Shop.utils.CommonUtils;
import com.norlenor.BF365Shop.utils.Const;
import com.norlenor.BF365Shop.utils.OpenPushReminder;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.AppUpdatePrompter;
import com.norlenor.BF365Shop.utils.iap.BillingHelper;
import com.norlenor.BF365Shop.utils.CrashlyticsUserUtils;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.Logger2;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives badge count changes as a NotificationHelper.BadgeListener, registered in onStart and
 * removed in onStop, and the ad dialog's action click as an ImageDialog.ActionListener.
 */
public class MainActivity extends BaseActivity implements
        NotificationHelper.BadgeListener,
        ImageDialog.ActionListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    // Bottom navigation menu item ids
    private static final int MENU_RESERVATION_ID = ResourceIds.navReservation;
    private static final int MENU_SHOP_INFO_ID = ResourceIds.navShopInfo;
    private static final int MENU_INCOME_ID = ResourceIds.navIncome;
    private static final int MENU_ORDERS_ID = ResourceIds.navOrders;
    // Menu state
    private int currentMenuId;
    // Badge views
    private TextView reviewBadgeView;
    /**
     * Both badge views are created on first use by createBadgeView and stay null until a positive
     * count arrives.
     */
    private TextView orderBadgeView;
    // Navigation
    private BottomNavigationView bottomNavigationView;
    // Loading / content views
    private View contentView;
    /**
     * onCreate assigns the fragment container to this field, so setLoadingState toggles the
     * container against contentView.
     */
    private View loadingView;
    private Button retryButton;
    // User data
    private Context appContext;
    /**
     * These user fields are filled from the "userDetails" preferences in onCreate only when a
     * "uid" entry exists; otherwise they stay null.
     */
    private String userId;
    private String userName;
    private String placeId;
    /**
     * Sent with every unread-number request made by fetchUnreadNumber.
     */
    private String token;
    private int userGroupId;
    // Remote data
    private String requestUrl;
    /**
     * Base prefix plus suffix, built once in onCreate; fetchBookingBadgeCount appends its query
     * string to it.
     */
    private String apiBaseUrl;
    /**
     * Kept only when an ad with at least one image URL was shown, so onActionClicked can open its
     * link later.
     */
    private GetOrderAdsResponse orderAds;
    /**
     * Set by setReviewCounts and passed as extras when MemberReviewActivity is launched.
     */
    private int unreadReviewCount;
    private int readReviewCount;
    // Counts
    public int unreadCount;
    /**
     * Stored in a field so the ad-hoc badge request's success handler can write the parsed value
     * back before handing it to the notification manager.
     */
    public int bookingBadgeCount;
    public int extraBadgeCount;
    // Dialogs
    LoadingDialog loadingDialog2;
    ImageDialog adsDialog;
    // Managers
    private NotificationHelper notificationManager;
    private BillingHelper billingHelper;
    /**
     * Set while an automatic selectShop call is pending and cleared in its onFinish.
     */
    private boolean shopAutoSelected;
    /**
     * Once true, autoSelectShop never acts again for the life of this activity, because nothing
     * resets it.
     */
    private boolean shopPromptShown;
    private ShopListViewModel viewModel;
    /**
     * Wired to the retry button in onCreate.
     */
    private final View.OnClickListener retryClickListener = view -> dispatchClick(view);

    /**
     * Does nothing while offline. Otherwise it calls setLoadingState(false) and asks the current
     * fragment to reload, so the fragment in the container is expected to be a BaseFragment2.
     */
    private void dispatchClick(View view) {
        if (AppUiUtils.isNetworkAvailable(this)) {
            setLoadingState(false);
            ((BaseFragment2) getCurrentFragment()).retryLoad();
        }
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {
        // The negative button only closes the dialog.
    }

    /**
     * Close-button handler for the shop picker sheet; the view argument is unused.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Runs each time the view model publishes a shop list. It returns at once if a selection is
     * pending, the prompt was already handled, or the activity is finishing.
     */
    private void autoSelectShop(GetListShopResponse response) {
        if (shopAutoSelected || shopPromptShown || isFinishing()) {
            return;
        }

        SharedPreferences prefs = getSharedPreferences("userDetails", MODE_PRIVATE);
        String savedPlaceId = prefs.getString("user_placeid", "");
        // A saved place id means a shop is already chosen, so the prompt is marked as handled
        // without switching.
        if (savedPlaceId != null && !savedPlaceId.trim().isEmpty()) {
            shopPromptShown = true;
            return;
        }

        List<Shop> shops = response == null ? null : response.getShops();
        // A null response yields a null list for the lookup. If nothing matches, no flag is set,
        // so a later list emission gets another try.
        Shop selectedShop = ShopListViewModel.find(savedPlaceId, shops);
        if (selectedShop == null) {
            return;
        }

        shopAutoSelected = true;
        shopPromptShown = true;
        selectShop(selectedShop);
    }

    private void openSettingFragment(String settingKey) {
        if (settingKey == null) {
            return ;
        }

        // Only these six setting keys open the shop host fragment; any other key, like a null one,
        // is ignored.
        if (TextUtils.equals(settingKey, "basic") || TextUtils.equals(settingKey, "photo") || TextUtils.equals(settingKey, "intro")|| TextUtils.equals(settingKey, "others_setting") || TextUtils.equals(settingKey, "service_setting")|| TextUtils.equals(settingKey, "booking_setting")) {
            Bundle bundle = new Bundle();
            // placeId is null when onCreate found no cached uid, which counts as not editing.
            bundle.putBoolean("IS_EDIT_SHOP_KEY", placeId != null && !placeId.isEmpty());
            bundle.putString("SETTING_BOOKING_KEY", settingKey);
            pushFragment(new MyShopHostFragment(), bundle, true);
        }
    }

    /**
     * A count of zero or less hides an existing badge but does not remove it, so it can be reused
     * without inflating again.
     */
    private void updateOrderBadge(int count) {
        if (count > 0) {
            if (orderBadgeView == null) {
                // Index 2 is the third item view inside the bottom navigation menu view.
                orderBadgeView = createBadgeView(2);
            }
            orderBadgeView.setVisibility(View.VISIBLE);
            orderBadgeView.setText(String.valueOf(count));
        } else if (orderBadgeView != null) {
            orderBadgeView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateReviewBadge(int count) {
        if (count > 0) {
            if (reviewBadgeView == null) {
                // Index 0 is the first item view, so review counts appear on the first tab.
                reviewBadgeView = createBadgeView(0);
            }
            reviewBadgeView.setVisibility(View.VISIBLE);
            reviewBadgeView.setText(String.valueOf(count));
        } else if (reviewBadgeView != null) {
            reviewBadgeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the starting tab and then installs the selection listener, so the initial
     * selectMenuItem call is made directly rather than through the listener.
     */
    private void setupBottomNavigation() {
        Logger2.debug(TAG, "setupBottomNavigation:  Start");

        bottomNavigationView.setSelectedItemId(ResourceIds.navReservation);
        if (bottomNavigationView != null) {
            Intent intent = getIntent();
            boolean isFromSwitch = intent.getBooleanExtra("SWITCH_SHOP_EXTRA_KEY", false);
            Menu menu = bottomNavigationView.getMenu();
            // The SWITCH_SHOP_EXTRA_KEY extra on the launching intent decides between restoring
            // the last tab and jumping to a fixed one.
            if (!isFromSwitch) {
                // Select the last selected tab, or the first one
                MenuItem defaultItem = menu.getItem(0);
                // currentMenuId was restored from saved state in onCreate before this runs. If no
                // item matches, for example on a fresh start where it is 0, the first item stays
                // the default.
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (currentMenuId == item.getItemId()) {
                        defaultItem = item;
                        break;
                    }
                }

                selectMenuItem(defaultItem);
            } else {
                // After switching shops, select the fourth tab
                MenuItem reservationItem = menu.getItem(3);

                // Uses the item at index 3, which needs a menu with at least four items.
                selectMenuItem(reservationItem);
            }

            // Each later tap goes through onNavItemSelected, which returns false and leaves the
            // checked state to selectMenuItem.
            bottomNavigationView.setOnNavigationItemSelectedListener(item -> onNavItemSelected(item));
        }

        Logger2.debug(TAG, "setupBottomNavigation:  End");
    }

    private void showUpdateDialog() {
        // Setting the positive button's listener after show() replaces the built-in handler that
        // would close the dialog. Together with setCancelable(false), the dialog stays up and each
        // tap only opens the store page.
        new AlertDialog.Builder(this)
                .setTitle(getString(StringIds.updateTitle))
                .setMessage(getString(StringIds.updateMessage))
                .setCancelable(false)
                .setPositiveButton(getString(StringIds.updateButton), null)
                .show()
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(view -> openMarketPage(view));
    }

    /**
     * The logout happens only from the positive button; the negative button just lets the dialog
     * close.
     */
    private void confirmLogout() {
        Logger2.debug(TAG, "logout:  Start");

        String message = getResources().getString(StringIds.logoutMessage);
        String positiveText = getResources().getString(StringIds.logoutConfirm);
        String negativeText = getResources().getString(StringIds.cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, (dialog, which) -> onLogoutConfirmed(dialog, which));
        builder.setNegativeButton(negativeText, (dialog, which) -> ignoreDialogClick(dialog, which));
        AlertDialog alert = builder.create();
        alert.show();
        Logger2.debug(TAG, "logout:  End");
    }
    /**
     * Returns without showing anything when both the Chinese and the English image URLs are null.
     */
    private void showOrderAds(GetOrderAdsResponse result) {
        boolean hasAds = result.getImgurl() != null || result.getEn_imgurl() != null;
        if (!hasAds) {
            return;
        }

        // Stored before the dialog opens so onActionClicked finds the links when the user taps the
        // ad.
        orderAds = result;

        // The image URL follows the app language: the Chinese URL when LanguageManager reports
        // Chinese, otherwise the English one.
        String imageUrl = LanguageManager.getInstance(this).isChinese()
                ? result.getImgurl()
                : result.getEn_imgurl();
        adsDialog = new ImageDialog(this, imageUrl, this);

        adsDialog.show();
    }

    /**
     * A visible BookingsFragment takes the new id itself. Any other fragment gets a full refresh
     * of token and counts, then reloads if it is a BaseFragment2.
     */
    private void applyPlaceIdToFragment(String normalizedPlaceId) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof BookingsFragment) {
            ((BookingsFragment) currentFragment).updatePlaceId(normalizedPlaceId);
            return;
        }

        setPlaceIdAndRefresh(normalizedPlaceId);
        if (currentFragment instanceof BaseFragment2) {
            ((BaseFragment2) currentFragment).retryLoad();
        }
    }

    /**
     * Switches the active shop on the server and then stores the returned user, place id and
     * crash-report identity locally.
     */
    private void selectShop(Shop shop) {
        String baseUrl = getString(StringIds.baseUrlPrefix);
        // A null place id becomes empty. An empty id lets the user returned by the server decide
        // the place id in onData.
        String initialPlaceId = shop.getPlaceid() == null ? "" : shop.getPlaceid().trim();
        // Runs with the loading dialog shown from onStart until onFinish, whether the request
        // succeeds or fails.
        SwitchShopRequest request = new SwitchShopRequest(baseUrl, stringProvider, initialPlaceId, themeMode);

        request.run(new RequestCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onData(Object response, boolean fromAuthServer) {
                UserModel user = (UserModel) response;
                // Example: a shop place id of " 12 " is trimmed to "12" and used as is; a null
                // place id becomes "", so the id comes from the returned user.
                String resolvedPlaceId = initialPlaceId.isEmpty() ? user.resolvePlaceId() : initialPlaceId;
                String normalizedPlaceId = resolvedPlaceId == null ? "" : resolvedPlaceId.trim();

                // These preferences must be written before applyPlaceIdToFragment, because
                // fetchBookingBadgeCount reads the place id back from preferences rather than from
                // its argument.
                PreferenceStore.getInstance().putString(MainActivity.this, "userDetails", "uid", user.getUserid() == null ? "" : user.getUserid());
                PreferenceStore.getInstance().putString(MainActivity.this, "userDetails", "username", user.getUsername() == null ? "" : user.getUsername());
                PreferenceStore.getInstance().putString(MainActivity.this, "userDetails", "user_placeid", normalizedPlaceId);
                CrashlyticsUserUtils.setUser(user.getUserid(), normalizedPlaceId);

                // Removes the push token registered for the previous shop.
                TokenRegistrar.getInstance(MainActivity.this).deleteFirebaseToken(true);

                applyPlaceIdToFragment(normalizedPlaceId);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (message != null && !message.isEmpty()) {
                    showToast(message);
                }
            }

            @Override
            public void onFinish() {
                // Only shopAutoSelected is cleared here; shopPromptShown stays true, so
                // autoSelectShop keeps returning early after the first switch.
                shopAutoSelected = false;
                hideLoading();
            }
        });
    }

    /**
     * Skipped once state is saved, because popping the back stack then throws
     * IllegalStateException.
     */
    private void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }

        // popBackStack is asynchronous, so the count stays the same during the loop and one pop is
        // queued per entry.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }

    private void dismissLoading() {
        loadingDialog2.dismiss();
    }

    /**
     * Sends the version string given here; VersionCheckCallback decides which prompt, if any,
     * follows.
     */
    private void checkAppVersion() {
        new AppVersionRequest(stringProvider, "5.2.0")
                .run(new VersionCheckCallback(this));
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
    }

    /**
     * The count is reset first, so a null result leaves it at 0 without notifying the notification
     * manager.
     */
    private void applyUnreadNumber(GetUnreadNumberResponse result) {
        unreadCount = 0;
        if(null != result){
            unreadCount = result.getUnreadNumber();
            notificationManager.setMessageCount(unreadCount, false);
        }
    }

    /**
     * Inflates the badge layout into the item view at menuIndex and returns its text view. It
     * relies on the navigation view's first child being the menu view.
     */
    private TextView createBadgeView(int menuIndex) {
        BottomNavigationMenuView menuView =
                (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        BottomNavigationItemView itemView =
                (BottomNavigationItemView) menuView.getChildAt(menuIndex);

        View badgeContainer = LayoutInflater.from(this).inflate(LayoutIds.badgeLayout, menuView, false);
        itemView.addView(badgeContainer);
        return badgeContainer.findViewById(ResourceIds.badgeText);
    }

    private void resetCounts() {
        unreadCount = 0;
        bookingBadgeCount = 0;
        extraBadgeCount = 0;
    }

    /**
     * Also reloads the shop list, because a change in counts may change what the list shows.
     */
    private void refreshReviewBadge(int count) {
        updateReviewBadge(count);
        viewModel.loadShops(LanguageManager.getInstance(MainActivity.this).getCurrentLanguageIndex());
    }

    private void refreshOrderBadge(int count) {
        updateOrderBadge(count);
        viewModel.loadShops(LanguageManager.getInstance(MainActivity.this).getCurrentLanguageIndex());
    }

    /**
     * Returning false keeps the navigation view from checking the item itself; selectMenuItem
     * calls setChecked.
     */
    private boolean onNavItemSelected(MenuItem item) {
        selectMenuItem(item);
        return false;
    }

    /**
     * Opens the store listing for this app's package name through a market URI.
     */
    private void openMarketPage(View view) {
        final Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        logoutUser();
    }
    public void logoutUser() {
        LogoutHelper.logout(this);
    }


    /**
     * Unlike applyPlaceIdToFragment, this does not ask the current fragment to reload afterwards.
     */
    public void refreshPlaceId(String placeId) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof BookingsFragment) {
            ((BookingsFragment) currentFragment).updatePlaceId(placeId);
        } else {
            setPlaceIdAndRefresh(placeId);
        }
    }



    // ========== Fragment Navigation ==========

    public void pushFragment(Fragment fragment, Bundle args, boolean isShowAnimation) {
        // Commits nothing when the fragment is null or state is already saved, since a commit
        // after state saving throws.
        Logger2.debug(TAG, "pushFragment:  Start");
        if (fragment == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }

        if (args != null) {
            fragment.setArguments(args);
        }

        // Fragments are tagged by class name. If a fragment of the same class is already in the
        // manager, the call does nothing, so pushing, for example, OrdersFragment while it is
        // shown leaves the current one in place.
        String fragmentTag = fragment.getClass().getName();
        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            setLoadingState(false);
            // The flag decides only whether the replacement is added to the back stack;
            // replaceFragment passes false, so tab switches cannot be undone with Back.
            if (isShowAnimation) {
                transaction.addToBackStack(null);
            }
            transaction.replace(ResourceIds.fragmentContainer, fragment, fragment.getClass().getName());
            transaction.commit();
        }

        Logger2.debug(TAG, "pushFragment:  End");
    }

    // ========== Bottom Navigation ==========

    protected void selectMenuItem(MenuItem item) {
        // The chosen id is saved in currentMenuId, so onSaveInstanceState and
        // setupBottomNavigation can restore the same tab.
        Logger2.debug(TAG, "selectFragment:  Start");

        Fragment fragment = null;
        this.currentMenuId = item.getItemId();
        // Any tab other than orders closes a push reminder dialog that is still open.
        if (item.getItemId() != MENU_ORDERS_ID) {
            OpenPushReminder.dismissDialog();
        }
        if (item.getItemId() != MENU_ORDERS_ID) {
            OpenPushReminder.dismissDialog();
        }

        // The income, orders and shop-info tabs also reload the shop list; the reservation tab,
        // which shows InboxFragment, does not.
        if (item.getItemId() == MENU_INCOME_ID) {
            fragment = new IncomeFragment();
            replaceFragment(fragment);
            item.setChecked(true);
            viewModel.loadShops(LanguageManager.getInstance(MainActivity.this).getCurrentLanguageIndex());
        } else if (item.getItemId() == MENU_ORDERS_ID) {
            fragment = new OrdersFragment();
            replaceFragment(fragment);
            item.setChecked(true);
            viewModel.loadShops(LanguageManager.getInstance(MainActivity.this).getCurrentLanguageIndex());
        } else if (item.getItemId() == MENU_RESERVATION_ID) {
            fragment = new InboxFragment();
            replaceFragment(fragment);
            item.setChecked(true);
        } else if (item.getItemId() == MENU_SHOP_INFO_ID) {
            // The shop-info tab shows BookingsFragment, the fragment type that
            // applyPlaceIdToFragment and refreshPlaceId update in place.
            item.setChecked(true);
            fragment = new BookingsFragment();
            replaceFragment(fragment);
            viewModel.loadShops(LanguageManager.getInstance(MainActivity.this).getCurrentLanguageIndex());
        }

        Logger2.debug(TAG, "selectFragment:  End");
    }


    /**
     * Only changes visibility when the bar is fully gone, so an invisible bar stays invisible.
     */
    public void showBottomNav() {
        if (bottomNavigationView != null && bottomNavigationView.getVisibility() == View.GONE) {
            bottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    // ========== UI State ==========

    public void setLoadingState(boolean isLoading) {
        // Opposite visibilities for the two views: false shows the fragment container and hides
        // contentView, true does the reverse.
        loadingView.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        contentView.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    // ========== Click Handler ==========

    public void OnClickHandler(View view) {
        // Click handler for views in the layout, matched by view id. Fragment-opening branches
        // hide the bottom bar first and push with a back-stack entry, so Back returns to the tab.
        Logger2.debug(TAG, "OnClickHandler:  Start");

        // Open PromotionParentFragment
        if (view.getId() == ResourceIds.promotionButton) {
            hideBottomNav();
            pushFragment(new PromotionParentFragment(), null, true);

            // Open VerifyIDFragment
        } else if (view.getId() == ResourceIds.verifyIdButton) {
            hideBottomNav();
            pushFragment(new VerifyIDFragment(), null, true);

            // Open MyShopHostFragment
        } else if (view.getId() == ResourceIds.myShopButton) {
            hideBottomNav();
            pushFragment(new MyShopHostFragment(), null, true);
            viewModel.loadShops(LanguageManager.getInstance(MainActivity.this).getCurrentLanguageIndex());

            // Open ScoringSurveyFragment
        } else if (view.getId() == ResourceIds.scoringSurveyButton) {
            // openFragment is inherited; the extra arguments are passed as they stand.
            openFragment(
                    ScoringSurveyFragment.class,
                    true,
                    3,
                    getString(StringIds.scoringSurveyTitle)
            );

            // Open MemberReviewActivity
        } else if (view.getId() == ResourceIds.memberReviewButton) {
            // The review counts come from the latest setReviewCounts call, or 0 if it was never
            // called.
            Intent reviewIntent = new Intent(getApplicationContext(), MemberReviewActivity.class);
            reviewIntent.putExtra("UNREAD_REVIEW_EXTRA_KEY", unreadReviewCount);
            reviewIntent.putExtra("READ_REVIEW_EXTRA_KEY", readReviewCount);
            pageLauncher.launch(reviewIntent);
            // Open MyFansFragment
        } else if (view.getId() == ResourceIds.myFansButton) {
            openFragment(
                    MyFansFragment.class,
                    true,
                    0,
                    ""
            );

            // Open FaqHomeFragment
        } else if (view.getId() == ResourceIds.faqButton) {
            openFragment(
                    FaqHomeFragment.class,
                    true,
                    0,
                    getString(StringIds.faqTitle)
            );

            // Open SettingsFragment
        } else if (view.getId() == ResourceIds.settingsButton) {
            hideBottomNav();
            pushFragment(new SettingsFragment(), null, true);

            // Show logout confirmation dialog
        } else if (view.getId() == ResourceIds.logoutButton) {
            confirmLogout();
        }

        Logger2.debug(TAG, "OnClickHandler:  End");
    }

    // ========== Shop Picker Dialog ==========

    public void showShopPicker(List<Shop> shopList, boolean isLinkFromScan, ShopAdapter.ShopSwitchListener listener) {
        // Builds a bottom sheet listing the given shops. The adapter receives the dialog, the
        // theme mode and the scan flag, and switch events go to the listener.
        Dialog dialog = new BottomSheetDialog(this);

        dialog.setTitle(getString(StringIds.shopPickerTitle));
        dialog.setContentView(LayoutIds.shopPickerDialog);

        RecyclerView recyclerView = dialog.findViewById(ResourceIds.shopRecyclerView);
        Button closeButton = dialog.findViewById(ResourceIds.closeButton);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView and close button are looked up in the layout just set, so both ids must
        // exist in that layout.
        recyclerView.setAdapter(new ShopAdapter(this, shopList, dialog, stringProvider, themeMode, isLinkFromScan, listener));
        closeButton.setOnClickListener(view -> dismissDialog(dialog, view));
        dialog.show();
    }

    // ========== Fragment Replacement ==========

    public void replaceFragment(Fragment fragment) {
        // Clears the back stack and pushes without adding a back-stack entry, so the new tab
        // becomes the only screen in the container.
        clearBackStack();
        pushFragment(fragment, null, false);
    }

    // ========== Review Count ==========

    public void setReviewCounts(int readCount, int unreadCount) {
        // Stored only; nothing here refreshes a badge.
        this.readReviewCount = readCount;
        this.unreadReviewCount = unreadCount;
    }

    @Override
    public void onMessageCountChanged(int reviewCount, boolean isSnackShop) {
        // The badge is updated on the UI thread because it touches views.
        runOnUiThread(() -> refreshReviewBadge(reviewCount));
    }

    // ========== Shop Info ==========

    public void setPlaceIdAndRefresh(String placeId) {
        // Null becomes "". The badge request that follows reloads placeId from preferences, so
        // preferences must already hold the new id for the field to keep it.
        this.placeId = placeId == null ? "" : placeId;
        TokenRegistrar.getInstance(this).fetchToken();
        fetchUnreadNumber();
        fetchBookingBadgeCount();
    }


    // ========== Lifecycle ==========

    public void showPushReminder() {
        // Runs on every resume, so the reminder can appear each time the screen returns.
        OpenPushReminder.requestNotificationPermission(this);
    }

    // Created on first use
    public BillingHelper getBillingHelper() {
        // Created on first call with empty product lists and kept for the life of the activity.
        if (billingHelper == null) {
            billingHelper = new BillingHelper(this, Collections.emptyList(), Const.IAP_INAPP_TYPE, Collections.emptyList(), Const.IAP_SUBS_TYPE, true);
        }
        return billingHelper;
    }

    public void fetchUnreadNumber() {
        // Uses the token cached in onCreate, which is null when no user was cached.
        new UnreadNumberRequest(stringProvider, token).run(new UnreadCountCallback(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the push reminder handle the permission result after the default handling.
        OpenPushReminder.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPushReminder();
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);

        // Back on the username editor submits the form instead of popping it.
        if (currentFragment instanceof EditUsernameFragment) {
            EditUsernameFragment editFragment = (EditUsernameFragment) currentFragment;
            editFragment.onSubmit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The observer is added here, but shops are first requested in onStart, so the first list
        // reaches autoSelectShop after start.
        viewModel = new ViewModelProvider(this).get(ShopListViewModel.class);
        viewModel.getShops().observe(this, result -> {

            autoSelectShop((GetListShopResponse) result);
        });
        if (savedInstanceState != null) {
            // Restored before setupBottomNavigation so the previously selected tab is chosen again
            // after recreation.
            currentMenuId = savedInstanceState.getInt("CURRENT_MENU_ID_EXTRA_KEY");
        }

        bottomNavigationView = findViewById(ResourceIds.bottomNavigation);
        contentView = findViewById(ResourceIds.contentLayout);
        // The container also serves as loadingView for setLoadingState.
        loadingView = findViewById(ResourceIds.fragmentContainer);
        retryButton = findViewById(ResourceIds.retryButton);
        retryButton.setOnClickListener(retryClickListener);

        // Runs before the loading dialog, user fields and notification manager are initialised, so
        // the first tab's fragment is committed before them.
        setupBottomNavigation();

        //init appContext
        appContext = getApplicationContext();
        loadingDialog2 = new LoadingDialog(MainActivity.this);
        // init counts
        resetCounts();

        //Cached user details
        SharedPreferences userPrefs = appContext.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // Fields are read only if a uid was cached; the group id defaults to 19 when its own key
        // is missing.
        if (userPrefs.contains("uid")) {
            userId = userPrefs.getString("uid", "");
            userName = userPrefs.getString("username", "");
            placeId = userPrefs.getString("user_placeid", "");
            token = userPrefs.getString("tokenKey", "");
            userGroupId = userPrefs.getInt("user_groupid", 19);
        }
        //init url variable
        apiBaseUrl = appContext.getString(StringIds.baseUrlPrefix) + appContext.getString(StringIds.baseUrlSuffix);
        // init notification manager
        notificationManager = NotificationHelper.getInstance(this);
        // check app version
        checkAppVersion();
        // fetch order ads
        fetchOrderAds();

        // A SETTING_BOOKING_KEY extra opens the matching shop setting screen on top of the first
        // tab.
        Intent intent = getIntent();

        if (intent != null) {
            openSettingFragment(intent.getStringExtra("SETTING_BOOKING_KEY"));
        }

    }

    @Override
    protected void onDestroy() {
        // Both dialogs are closed so their windows are not left attached to a destroyed activity.
        dismissLoading();
        if (null != adsDialog) {
            adsDialog.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate.
        outState.putInt("CURRENT_MENU_ID_EXTRA_KEY", currentMenuId);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registers for badge changes and refreshes unread count, booking badge, push token and
        // shop list each time the activity becomes visible.
        notificationManager.addListener(this);
        fetchUnreadNumber();
        fetchBookingBadgeCount();
        TokenRegistrar.getInstance(MainActivity.this).fetchToken();
        // The view model's observer then passes the result to autoSelectShop.
        viewModel.loadShops(LanguageManager.getInstance(MainActivity.this).getCurrentLanguageIndex());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Balances the addListener in onStart so no badge updates reach a stopped activity.
        notificationManager.removeListener(this);
    }
    public void fetchOrderAds() {
        // The callback shows the ad dialog only if the activity is still alive and not finishing.
        new GetRandomAdRequest(stringProvider).run(new OrderAdsCallback(this));
    }

    // ========== Badge Listener ==========

    @Override
    public void onNotificationCountChanged(int countOrder, boolean isSetCount) {
        runOnUiThread(() -> refreshOrderBadge(countOrder));
    }

    public void fetchBookingBadgeCount() {
        // The place id is read from preferences on each call, which replaces whatever the placeId
        // field held, and the count is reset to 0 until a reply arrives.
        this.placeId = PreferenceStore.getInstance().getString(appContext, "userDetails", "user_placeid");
        this.bookingBadgeCount = 0;

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("header", "jos");
        paramsMap.put("act", "booking_badge_shop");
        paramsMap.put("placeid", this.placeId);

        String encodedParams = "";
        // Each entry becomes "&key=value" in HashMap iteration order, so the URL looks like
        // apiBaseUrl + "?&header=jos&act=booking_badge_shop&placeid=12" with the three pairs in
        // any order.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            Logger2.debug("map values", entry.getKey() + ": " + entry.getValue());
            encodedParams = encodedParams + "&" + entry.getKey() + "=" + entry.getValue();
        }
        this.requestUrl = this.apiBaseUrl + "?" + encodedParams;
        Logger2.info("sendUrl", this.requestUrl);

        // Sent without a request tag or loading dialog; the reply is handled on OkGo's callback.
        OkGo.get(this.requestUrl)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject responseBody = new JSONObject(response.body());
                            // The reply is a JSON object whose "error" field selects the outcome.
                            // A missing field or a non-numeric "data" goes to the catch block.
                            int errorCode = responseBody.getInt("error");

                            String message = "";
                            switch (errorCode) {
                                // Only code 0 updates the count; it passes the parsed number to
                                // the notification manager without the set-count flag.
                                case 0:
                                    String data = responseBody.getString("data");
                                    bookingBadgeCount = Integer.parseInt(data);
                                    notificationManager.setNotificationCount(bookingBadgeCount, false);
                                    return;
                                case 1:
                                    message = "PlaceID unspecified";
                                    break;
                                case 2:
                                    message = "that PlaceID does not return an existing shop";
                                    break;
                                case 3:
                                    message = "that shop is not open for booking";
                                    break;
                                case 4:
                                    message = "that shop is using external competitors for booking";
                                    break;
                                case 5:
                                    message = "this user has no rights to access the summary, which is for management purposes";
                                    break;
                            }
                            // Codes 1 to 5 map to fixed descriptions for the log; any other code
                            // logs an empty message. The badge is not changed on these paths.
                            Logger2.debug("response error", "error value:" + errorCode + "| error message:" + message);
                        } catch (Exception e) {
                            // Reports the failure with the requested URL and raw body.
                            ErrorReporter.reportOkHttpJsonError("MainActivity.getUnassignedOrder", requestUrl, e, response.body());
                        }
                    }
                });
    }
    @Override
    protected int getLayoutId() {
        return LayoutIds.activityMain;
    }

    public void hideBottomNav() {
        // Mirrors showBottomNav: only a visible bar is set to gone.
        if (bottomNavigationView != null && bottomNavigationView.getVisibility() == View.VISIBLE) {
            bottomNavigationView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPushFragment(String fragmentClass, Bundle args) {
        try {
            // Builds the fragment by class name through its no-argument constructor. If the class
            // is missing or cannot be instantiated, the stack trace is printed and nothing is
            // pushed.
            Fragment fragment = (Fragment) Class.forName(fragmentClass).newInstance();
            pushFragment(fragment, args, true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onActionClicked() {
        if (orderAds == null)
            return;
        try {
            // The bf link wins unless it is empty, in which case the sw link is opened. Any
            // exception here, including when no app can handle the URI, is ignored.
            String url = this.orderAds.getBf_hyperlink().isEmpty() ?
                    this.orderAds.getSw_hyperlink()
                    :
                    this.orderAds.getBf_hyperlink();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Holds the activity weakly so a slow request does not keep a destroyed activity alive; a
     * cleared reference drops the result.
     */
    private static class UnreadCountCallback implements RequestCallback {
        final WeakReference activityRef;

        UnreadCountCallback(MainActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void onData(Object response, boolean isCache) {
            GetUnreadNumberResponse result = (GetUnreadNumberResponse) response;
            MainActivity currentActivity = (MainActivity) activityRef.get();
            if (currentActivity != null) {
                // Only replies with data update the count; failures leave the previous value.
                currentActivity.applyUnreadNumber(result);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int statusCode, String message) {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Decides how to prompt for updates from the server's version list.
     */
    private static class VersionCheckCallback implements RequestCallback {
        final WeakReference activityRef;

        VersionCheckCallback(MainActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void onData(Object response, boolean isCache) {
            AppVersionInfoResponse result = (AppVersionInfoResponse) response;
            MainActivity currentActivity = (MainActivity) activityRef.get();
            if (currentActivity == null) {
                return;
            }

            // An empty list is treated like an outdated version, and the soft update prompt is
            // shown.
            if (result.getFoundversions().isEmpty()) {
                AppUpdatePrompter.showUpdatePrompt(currentActivity);
                return;
            }

            AppVersionInfoResponse.AppVersionInfo versionInfo = result.getFoundversions().get(0);
            // Only the first entry is checked. A forced update opens the undismissable dialog;
            // otherwise a version that is not the latest gets the soft prompt.
            if (versionInfo.getForceUpdate()) {
                currentActivity.showUpdateDialog();
            } else if (!versionInfo.isLatest()) {
                AppUpdatePrompter.showUpdatePrompt(currentActivity);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int statusCode, String message) {
            // A failed check also shows the soft prompt, so the user is prompted even when the
            // server cannot be reached.
            MainActivity currentActivity = (MainActivity) activityRef.get();
            if (currentActivity != null) {
                AppUpdatePrompter.showUpdatePrompt(currentActivity);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    private static class OrderAdsCallback implements RequestCallback {
        final WeakReference activityRef;

        OrderAdsCallback(MainActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void onData(Object response, boolean isCache) {
            GetOrderAdsResponse result = (GetOrderAdsResponse) response;
            MainActivity currentActivity = (MainActivity) activityRef.get();
            // Also skips a finishing or destroyed activity, where showing a dialog would fail.
            if (currentActivity != null && !CommonUtils.isActivityFinished(currentActivity)) {
                currentActivity.showOrderAds(result);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int statusCode, String message) {
        }

        @Override
        public void onFinish() {
        }
    }

}
