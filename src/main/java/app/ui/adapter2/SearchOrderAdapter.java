/*
 * RecyclerView adapter for order search results: each row shows the order id and customer mobile
 * with the search text highlighted, the date, and icons chosen from status flags. Tapping a row
 * saves its position and order id, then tells the OrderClickListener the order id and shop ref.
 * The host can later call updateShopHandle to change the handle flag of that saved row and redraw
 * it. setHighlightText only stores the query, so rows change only when they are bound again.
 */
package app.ui.adapter2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.model.SearchOrderItem;

import java.util.List;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

public class SearchOrderAdapter extends RecyclerView.Adapter {
    private Context context;
    private String highlightText;
    private LayoutInflater inflater;
    private OrderClickListener listener;
    private List orders;
    /**
     * orderId, shopHandle and shopRef are overwritten by every bindView call and hold whichever
     * row was bound most recently.
     */
    private String orderId;
    private String shopHandle;
    private String shopRef;
    /**
     * selectedPosition and selectedOrderId are set together by a tap, so updateShopHandle can
     * confirm the row at that position is still the same order.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private String selectedOrderId;

    public interface OrderClickListener {
        /**
         * Receives the order id and then the shop ref of the tapped order.
         */
        void onOrderClick(String str, String str2);
    }

    class SearchOrderViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        ImageView firstIcon;
        ImageView handleIcon;
        TextView mobileView;
        TextView orderIdView;
        ImageView refIcon;
        View statusView;

        public SearchOrderViewHolder(View view) {
            super(view);
            this.orderIdView = (TextView) view.findViewById(ResourceIds.resourceId2131297330);
            this.mobileView = (TextView) view.findViewById(ResourceIds.resourceId2131297261);
            this.dateView = (TextView) view.findViewById(ResourceIds.resourceId2131296636);
            this.firstIcon = (ImageView) view.findViewById(ResourceIds.resourceId2131296436);
            this.handleIcon = (ImageView) view.findViewById(ResourceIds.resourceId2131297365);
            this.refIcon = (ImageView) view.findViewById(ResourceIds.resourceId2131297634);
            this.statusView = view.findViewById(ResourceIds.resourceId2131296646);
            // The handle and first icons start invisible; bindView sets them for each row anyway.
            this.handleIcon.setVisibility(View.INVISIBLE);
            this.firstIcon.setVisibility(View.INVISIBLE);
        }
    }

    public SearchOrderAdapter(Context context2, List list, OrderClickListener orderClickListener) {
        this.context = context2;
        this.inflater = LayoutInflater.from(context2);
        this.orders = list;
        this.listener = orderClickListener;
    }

    /**
     * Only the first case-sensitive match is colored. With query "12" and text "A1234", characters
     * 1 to 2 ("12") get the highlight color. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private Spannable highlight(String str) {
        SpannableString spannableString = new SpannableString(str);
        if (!TextUtils.isEmpty(this.highlightText)) {
            int indexOf = str.indexOf(this.highlightText);
            if (indexOf > -1) {
                spannableString.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(ColorIds.searchHighlight)), indexOf, this.highlightText.length() + indexOf, 33);
            }
        }
        return spannableString;
    }

    /**
     * Position i is the one captured when the row was bound; the listener must be non-null or the
     * tap throws.
     */
    private void onItemClick(int i, View view) {
        this.selectedPosition = i;
        List list = this.orders;
        SearchOrderItem item = (SearchOrderItem) list.get(i);
        this.selectedOrderId = item.getOrderid();
        this.listener.onOrderClick(item.getOrderid(), item.getShopref());
    }

    public void bindView(SearchOrderViewHolder searchOrderViewHolder, int i) {
        String str;
        SearchOrderItem searchOrderItem = (SearchOrderItem) this.orders.get(i);
        this.orderId = ((SearchOrderItem) this.orders.get(i)).getOrderid();
        // A missing or empty mobile number hides the mobile view entirely rather than showing a
        // blank line.
        if (!TextUtils.isEmpty(searchOrderItem.getCustomer_mobile())) {
            str = searchOrderItem.getCustomer_mobile();
        } else {
            str = "";
        }
        String date = ((SearchOrderItem) this.orders.get(i)).getDate();
        ((SearchOrderItem) this.orders.get(i)).getCustomer_name();
        this.shopHandle = ((SearchOrderItem) this.orders.get(i)).getShophandle();
        ((SearchOrderItem) this.orders.get(i)).getShopstatus();
        String userstatus = ((SearchOrderItem) this.orders.get(i)).getUserstatus();
        this.shopRef = ((SearchOrderItem) this.orders.get(i)).getShopref();
        Spannable highlight = highlight(this.orderId);
        searchOrderViewHolder.orderIdView.setText(highlight);
        if (TextUtils.isEmpty(str)) {
            searchOrderViewHolder.mobileView.setVisibility(View.GONE);
        } else {
            Spannable highlight2 = highlight(str);
            searchOrderViewHolder.mobileView.setVisibility(View.VISIBLE);
            searchOrderViewHolder.mobileView.setText(highlight2);
        }
        searchOrderViewHolder.dateView.setText(date);
        // Only userstatus "2" shows the status view.
        if (TextUtils.equals(userstatus, "2")) {
            searchOrderViewHolder.statusView.setVisibility(View.VISIBLE);
        } else {
            searchOrderViewHolder.statusView.setVisibility(View.GONE);
        }
        // The handle icon is shown only when shopHandle is "0".
        if (TextUtils.equals(this.shopHandle, "0")) {
            searchOrderViewHolder.handleIcon.setVisibility(View.VISIBLE);
        } else {
            searchOrderViewHolder.handleIcon.setVisibility(View.INVISIBLE);
        }
        // Exactly one of the first and ref icons is visible: first when shopRef is "0", ref
        // otherwise.
        if (TextUtils.equals(this.shopRef, "0")) {
            searchOrderViewHolder.firstIcon.setVisibility(View.VISIBLE);
            searchOrderViewHolder.refIcon.setVisibility(View.INVISIBLE);
        } else {
            searchOrderViewHolder.refIcon.setVisibility(View.VISIBLE);
            searchOrderViewHolder.firstIcon.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on each bind so the captured position matches the row's current
        // content.
        searchOrderViewHolder.itemView.setOnClickListener(view -> onItemClick(i, view));
    }

    @Override
    public SearchOrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SearchOrderViewHolder(this.inflater.inflate(LayoutIds.item_search_order, viewGroup, false));
    }

    /**
     * Rows already on screen keep the old highlight until the caller notifies a data change.
     */
    public void setHighlightText(String str) {
        this.highlightText = str;
    }

    @Override
    public int getItemCount() {
        // A null order list counts as empty.
        List list = this.orders;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * The update happens only when a row was tapped, the position is still inside the list, and
     * the order there still has the saved id; after a shrink or reorder the call does nothing.
     */
    public void updateShopHandle(String str) {
        if (this.selectedPosition != RecyclerView.NO_POSITION && this.selectedPosition < this.orders.size()
                && TextUtils.equals(((SearchOrderItem) this.orders.get(this.selectedPosition)).getOrderid(), this.selectedOrderId)) {
            ((SearchOrderItem) this.orders.get(this.selectedPosition)).setShophandle(str);
            // Only that row is rebound, which redraws its handle icon from the new value.
            notifyItemChanged(this.selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Every holder comes from onCreateViewHolder, so the cast always succeeds.
        bindView((SearchOrderViewHolder) holder, i);
    }
}
