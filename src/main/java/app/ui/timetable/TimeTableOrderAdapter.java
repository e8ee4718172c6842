/*
 * Binds one order row of a tree-structured timetable list. createViewHolder wraps the inflated row
 * in a holder that looks up its views once. bindView then passes the node to bindViewHolder, which
 * reads its TimeTableOrderItem to fill in the texts and switch the icons and status views by the
 * item's flags. Holders are recycled, so every branch sets both the shown and the hidden state and
 * nothing from an earlier row carries over.
 */
package app.ui.timetable;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.model.TimeTableOrderItem;

import listener.TimeTableListener;

import app.res.LayoutIds;
import app.res.ResourceIds;

import tree.MainThreadHelper;
import tree.TreeNode;

public class TimeTableOrderAdapter extends MainThreadHelper {
    /**
     * Receives order selections from row taps; set once in the constructor.
     */
    private TimeTableListener orderListener;
    private View rootView;

    public TimeTableOrderAdapter(final TimeTableListener orderListener) {
        this.orderListener = orderListener;
    }

    /**
     * Disabled items swallow the tap, so the listener hears only about enabled orders and gets the
     * order id together with the item's BF flag.
     */
    private void onOrderClicked(final TimeTableOrderItem timeTableOrderItem, final View view) {
        if (timeTableOrderItem.isEnable()) {
            this.orderListener.onOrderSelected(timeTableOrderItem.getOrderId(), timeTableOrderItem.isBF());
        }
    }

    @Override
    public void bindView(final RecyclerView.ViewHolder viewHolder, final int n, final TreeNode node) {
        // The cast assumes the holder was made by this adapter's createViewHolder; a holder of
        // another type throws ClassCastException.
        this.bindViewHolder((TimeTableOrderViewHolder)viewHolder, n, node);
    }

    public void bindViewHolder(final TimeTableOrderViewHolder holder, final int n, final TreeNode node) {
        // Padding is reset on every bind, overriding padding from the layout or from an earlier
        // use of this recycled row.
        holder.itemView.setPadding(0, 0, 0, 0);
        final TimeTableOrderItem timeTableOrderItem = (TimeTableOrderItem)node.getContent();
        TimeTableOrderViewHolder.getOrderIdView(holder).setText(timeTableOrderItem.getOrderId());
        String s;
        // The asterisk marks guests who are not new: with getIsNewGuest false, a name "Guest"
        // shows as "*Guest", while new guests show the name unchanged.
        if (timeTableOrderItem.getIsNewGuest()) {
            s = "";
        }
        else {
            s = "*";
        }
        TimeTableOrderViewHolder.getCustomerNameView(holder).setText(s + timeTableOrderItem.getCustomerName());
        TimeTableOrderViewHolder.getPeopleView(holder).setText(timeTableOrderItem.getPeople());
        // BF orders show the first icon and hide the third, and other orders do the reverse; 4 is
        // INVISIBLE, which keeps the hidden icon's space in the row.
        if (timeTableOrderItem.isBF()) {
            TimeTableOrderViewHolder.getThirdIconView(holder).setVisibility(4);
            TimeTableOrderViewHolder.getFirstIconView(holder).setVisibility(0);
        }
        else {
            TimeTableOrderViewHolder.getThirdIconView(holder).setVisibility(0);
            TimeTableOrderViewHolder.getFirstIconView(holder).setVisibility(4);
        }
        // The second icon shows only when the shop handle equals "0"; equals is called on the
        // handle itself, so a null handle throws NullPointerException.
        if (timeTableOrderItem.getShophandle().equals("0")) {
            TimeTableOrderViewHolder.getSecondIconView(holder).setVisibility(0);
        }
        else {
            TimeTableOrderViewHolder.getSecondIconView(holder).setVisibility(4);
        }
        // Replaced on each bind so a recycled row reports the item it shows now.
        holder.itemView.setOnClickListener(view -> this.onOrderClicked(timeTableOrderItem, view));
        // A user status of "2" shows the status view and both extra views; any other value uses 8,
        // GONE, which drops them from the layout so the row closes up around them.
        if (timeTableOrderItem.getUserstatus().equals("2")) {
            TimeTableOrderViewHolder.getUserStatusView(holder).setVisibility(0);
            TimeTableOrderViewHolder.getExtraViewA(holder).setVisibility(0);
            TimeTableOrderViewHolder.getExtraViewB(holder).setVisibility(0);
        }
        else {
            TimeTableOrderViewHolder.getUserStatusView(holder).setVisibility(8);
            TimeTableOrderViewHolder.getExtraViewA(holder).setVisibility(8);
            TimeTableOrderViewHolder.getExtraViewB(holder).setVisibility(8);
        }
    }

    /**
     * The holder resolves its child views once here, so binding needs no repeated lookups.
     */
    @Override
    public TimeTableOrderViewHolder createViewHolder(final View rootView) {
        this.rootView = rootView;
        return new TimeTableOrderViewHolder(rootView);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.item_time_table_order;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter; bindViewHolder
     * reads its views through the static accessors below.
     */
    public class TimeTableOrderViewHolder extends ViewHolder {
        private View dividerView;
        private View extraViewA;
        private View extraViewB;
        private ImageView firstIconView;
        private ImageView secondIconView;
        private ImageView thirdIconView;
        private TextView customerNameView;
        private TextView orderIdView;
        private TextView peopleView;
        private View userStatusView;

        public TimeTableOrderViewHolder(final View view) {
            super(view);
            this.orderIdView = (TextView)view.findViewById(ResourceIds.orderIdText);
            this.peopleView = (TextView)view.findViewById(ResourceIds.orderPeopleText);
            this.customerNameView = (TextView)view.findViewById(ResourceIds.orderCustomerNameText);
            this.firstIconView = (ImageView)view.findViewById(ResourceIds.orderBfIcon);
            this.secondIconView = (ImageView)view.findViewById(ResourceIds.orderUnhandledIcon);
            this.thirdIconView = (ImageView)view.findViewById(ResourceIds.orderNonBfIcon);
            this.dividerView = view.findViewById(ResourceIds.orderDivider);
            this.userStatusView = view.findViewById(ResourceIds.orderUserStatusView);
            this.extraViewB = view.findViewById(ResourceIds.orderExtraViewB);
            this.extraViewA = view.findViewById(ResourceIds.orderExtraViewA);
        }

        /**
         * Each static accessor returns the view cached in the constructor, or null if the layout
         * lacked that id.
         */
        static ImageView getThirdIconView(final TimeTableOrderViewHolder timeTableOrderViewHolder) {
            return timeTableOrderViewHolder.thirdIconView;
        }

        static ImageView getFirstIconView(final TimeTableOrderViewHolder timeTableOrderViewHolder) {
            return timeTableOrderViewHolder.firstIconView;
        }

        static ImageView getSecondIconView(final TimeTableOrderViewHolder timeTableOrderViewHolder) {
            return timeTableOrderViewHolder.secondIconView;
        }

        static View getUserStatusView(final TimeTableOrderViewHolder timeTableOrderViewHolder) {
            return timeTableOrderViewHolder.userStatusView;
        }

        static View getExtraViewB(final TimeTableOrderViewHolder timeTableOrderViewHolder) {
            return timeTableOrderViewHolder.extraViewB;
        }

        static View getExtraViewA(final TimeTableOrderViewHolder timeTableOrderViewHolder) {
            return timeTableOrderViewHolder.extraViewA;
        }

        static TextView getCustomerNameView(final TimeTableOrderViewHolder timeTableOrderViewHolder) {
            return timeTableOrderViewHolder.customerNameView;
        }

        static TextView getOrderIdView(final TimeTableOrderViewHolder timeTableOrderViewHolder) {
            return timeTableOrderViewHolder.orderIdView;
        }

        static TextView getPeopleView(final TimeTableOrderViewHolder timeTableOrderViewHolder) {
            return timeTableOrderViewHolder.peopleView;
        }
    }
}
