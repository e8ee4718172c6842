/*
 * Lists shops with their unread counts. Tapping a shop name asks for confirmation and then sends a
 * SwitchShopRequest for that shop. When user data arrives, the user id, username and place id are
 * saved under the userDetails preferences, passed to crash reporting, and the Firebase token is
 * deleted. The app then either restarts MainActivity or refreshes its place id, depending on
 * LoginFlowPolicy.negate(switchMode), and the hosting dialog is dismissed. Whether the loading
 * indicator or the ShopSwitchListener reports progress depends on LoginFlowPolicy.isInactive
 * applied to whether a listener exists.
 */
package app.ui.adapter2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.notification.TokenRegistrar;
import app.request.SwitchShopRequest;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import com.norlenor.BF365Shop.MainActivity;
import com.norlenor.BF365Shop.model.Shop;
import com.norlenor.BF365Shop.model.UserModel;
import com.norlenor.BF365Shop.utils.CommonUtils;
import com.norlenor.BF365Shop.utils.CrashlyticsUserUtils;
import com.norlenor.BF365Shop.utils.LoginFlowPolicy;

import dialog.LoadingHelper;

import java.util.List;

import prefs.PreferenceStore;

public class ShopAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Shop> shops;
    /**
     * Dialog hosting this list; it is dismissed once user data for a switch has been handled.
     */
    private Dialog dialog;
    private StatusMessageProvider session;
    /**
     * Passed unchanged into every SwitchShopRequest this adapter sends.
     */
    private final int requestType;
    private LoadingHelper loader;
    private boolean switchMode = false;

    public interface ShopSwitchListener {
        void onSwitchFinished(boolean success);
    }

    private ShopSwitchListener switchListener;

    public ShopAdapter(Context context, List<Shop> shops, Dialog dialog,
            StatusMessageProvider session, int requestType, boolean switchMode,
            ShopSwitchListener switchListener) {
        this.context = context;
        this.shops = shops;
        this.dialog = dialog;
        this.session = session;
        this.requestType = requestType;
        this.loader = new LoadingHelper(context);
        this.switchMode = switchMode;
        this.switchListener = switchListener;
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    public void bindShop(ShopViewHolder holder, int position) {
        Shop shop = shops.get(position);
        holder.nameView.setText(shop.getPlacename());

        // Counts above 99 get a "+" after the full number, so 150 shows "150+", not "99+". A count
        // of 0 or less hides the badge.
        String unreadText = String.valueOf(shop.getUnread());
        if (shop.getUnread() > 99) {
            unreadText = unreadText + "+";
        }
        holder.unreadView.setVisibility(shop.getUnread() > 0 ? View.VISIBLE : View.GONE);
        holder.unreadView.setText(unreadText);

        // The listener is reattached on every bind and resolves the position through the holder at
        // click time, not from the captured bind position.
        holder.nameView.setOnClickListener((view) -> {
            onItemClick(holder, view);
        });
    }

    @NonNull
    @Override
    public ShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(LayoutIds.item_shop, parent, false);

        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShopViewHolder shopView = (ShopViewHolder) holder;
        bindShop(shopView, position);
    }

    private void onItemClick(ShopViewHolder holder, View view) {
        // Falls back to getAdapterPosition when the binding position is unavailable.
        // showSwitchConfirm then returns early unless CommonUtils.inRange accepts the position for
        // the current list size.
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = holder.getAdapterPosition();
        }
        showSwitchConfirm(position);
    }

    private void onSwitchConfirmed(Shop shop, DialogInterface dialogInterface, int which) {
        switchShop(shop);
    }

    private void showSwitchConfirm(int position) {
        if (!CommonUtils.inRange(position, this.shops.size())) {
            return;
        }

        Shop shop = this.shops.get(position);

        // The cancel button has no listener and simply closes the dialog; only the confirm button
        // starts the switch.
        AlertDialog shopSwitchDialog = new AlertDialog.Builder(this.context)
                .setTitle(this.context.getString(StringIds.switch_shop_title, shop.getPlacename()))
                .setMessage(StringIds.switch_shop_message)
                .setNegativeButton(StringIds.switch_shop_cancel, null)
                .setPositiveButton(StringIds.switch_shop_confirm, (dialogInterface, which) -> {
                    onSwitchConfirmed(shop, dialogInterface, which);
                })
                .create();

        shopSwitchDialog.show();
    }

    private void switchShop(Shop shop) {
        String title = this.context.getResources().getString(StringIds.switch_shop_label);
        SwitchShopRequest request = new SwitchShopRequest(title,
                session,
                shop.getPlaceid(),
                requestType);
        request.run(new RequestCallback() {

            // Runs on every data delivery, whatever the success flag. A shop without a place id
            // takes the one resolved from the returned user. A null user id or username is stored
            // as an empty string, while CrashlyticsUserUtils receives the raw user id, which may
            // be null.
            public void onUserLoaded(UserModel user, boolean success) {
                String placeId = shop.getPlaceid();
                if (placeId == null || placeId.isEmpty()) {
                    placeId = user.resolvePlaceId();
                }

                PreferenceStore preferenceStore = PreferenceStore.getInstance();
                String userId = (user.getUserid() == null) ? "" : user.getUserid();
                String username = (user.getUsername() != null) ? user.getUsername() : "";

                preferenceStore
                        .putString(getContext(), "userDetails", "uid", userId);
                preferenceStore
                        .putString(getContext(), "userDetails", "username", username);
                preferenceStore
                        .putString(getContext(), "userDetails", "user_placeid", placeId);

                CrashlyticsUserUtils.setUser(user.getUserid(), placeId);

                // Runs in both navigation branches, before the activity is finished or refreshed.
                TokenRegistrar.getInstance(getContext())
                        .deleteFirebaseToken(true);

                // The restart branch casts the context to MainActivity without checking, so it
                // needs the adapter to be built with a MainActivity context. The refresh branch
                // checks the type first.
                if (LoginFlowPolicy.negate(ShopAdapter.this.switchMode)) {
                    ((MainActivity) getContext()).finish();

                    Intent intent = new Intent(getContext(), MainActivity.class);
                    // The new MainActivity receives the switchMode value under
                    // SWITCH_SHOP_EXTRA_KEY.
                    intent.putExtra("SWITCH_SHOP_EXTRA_KEY", ShopAdapter.this.switchMode);
                    getContext().startActivity(intent);
                } else {
                    if (ShopAdapter.this.getContext() instanceof MainActivity) {
                        MainActivity activity = (MainActivity) getContext();
                        activity.refreshPlaceId(placeId);
                    }
                }

                dialog.dismiss();
            }

            @Override
            public void onStart() {
                // onStart and onFinish test the same condition, so either the loader is shown and
                // later dismissed, or the listener is notified. On the listener path, onStart
                // dismisses the dialog and reports true, and onFinish later reports false, so the
                // listener receives both values for one request.
                if (LoginFlowPolicy.isInactive(ShopAdapter.this.switchListener != null)) {
                    loader.show();
                } else if (ShopAdapter.this.switchListener != null) {
                    dialog.dismiss();
                    ShopAdapter.this.switchListener.onSwitchFinished(true);
                }
            }

            @Override
            public void onData(Object data, boolean hasData) {
                UserModel user = (UserModel) data;
                onUserLoaded(user, hasData);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // A failure only shows the server message as a short toast. The dialog stays open
                // and nothing is saved.
                Toast.makeText(ShopAdapter.this.context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                if (LoginFlowPolicy.isInactive(ShopAdapter.this.switchListener != null)) {
                    loader.dismissDelayed();
                } else if (ShopAdapter.this.switchListener != null) {
                    ShopAdapter.this.switchListener.onSwitchFinished(false);
                }
            }
        });
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {

        TextView unreadView;
        TextView nameView;

        public ShopViewHolder(View itemView) {
            super(itemView);
            this.unreadView = itemView.findViewById(ResourceIds.unread_tv);
            this.nameView = itemView.findViewById(ResourceIds.name_tv);
        }
    }

    private Context getContext() {
        return context;
    }
}
