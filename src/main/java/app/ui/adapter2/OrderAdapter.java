/*
 * Binds one fan order per row: order number prefixed with "#", display time, amount payable, a
 * localized and colored status, service text in the current app locale, optional reward points,
 * and the evaluate button. The locale is read once from LanguageManager at construction, so rows
 * keep that locale until a new adapter is created. Taps on the evaluate button go to the base
 * adapter's child click listener.
 */
package app.ui.adapter2;

import android.content.Context;
import android.text.TextUtils;

import com.norlenor.BF365Shop.model.FansOrderModel;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.NumberFormats;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.res.ResourceIds;
import app.res.StringIds;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

public class OrderAdapter extends BaseQuickAdapter<FansOrderModel, BaseViewHolder> {

    private final Locale locale;

    public OrderAdapter(int layoutResId, Context context,
            ArrayList<FansOrderModel> list) {
        super(layoutResId, list);
        this.locale = LanguageManager.getInstance(context)
                .getCurrentLocale();
    }

    @Override
    protected void convert(BaseViewHolder helper, FansOrderModel item) {
        bindOrder(helper, item);
    }

    protected void bindOrder(BaseViewHolder helper, FansOrderModel item) {
        String orderId = item.getResolvedOrderId();

        if (!TextUtils.isEmpty(orderId)) {

            // "#" is added only when missing, so "123" and "#123" both show as "#123".
            helper.setText(ResourceIds.orderid_tv, orderId.startsWith("#")
                    ? orderId
                    : "#" + orderId);
        } else {
            helper.setText(ResourceIds.orderid_tv, "");
        }

        helper.setText(ResourceIds.order_time_tv, item.getDisplayDateTime());
        helper.addOnClickListener(ResourceIds.btn_evaluate);


        String pricePayable = item.getDisplayTotal();
        // A null display total falls back to originaltotal minus discounttotal. For example, 25.5
        // minus 5.5 gives 20.0, formatted with TWO_DECIMAL_FORMAT after a "$". An exact zero is
        // written as "0.00" directly.
        if (pricePayable != null) {
            helper.setText(ResourceIds.price_payable_tv, pricePayable);
        } else {
            double orderPrice = AppUiUtils.parseTrimmedDouble(item.originaltotal)
                                - AppUiUtils.parseTrimmedDouble(item.discounttotal);
            helper.setText(ResourceIds.price_payable_tv, "$" + (orderPrice == 0
                    ? "0.00"
                    : NumberFormats.TWO_DECIMAL_FORMAT.format(orderPrice)));
        }

        int statusLabelRes = item.getStatusLabelRes();
        String statusText;
        // A label id of 0 means there is no resource, so the model's raw orderStatusString is
        // shown instead. If that is empty too, the status view is hidden.
        if (statusLabelRes != 0) {
            statusText = mContext.getString(statusLabelRes);
        } else {
            statusText = item.orderStatusString;
        }

        if (!TextUtils.isEmpty(statusText)) {
            // setGone's second argument is visibility, so true shows the view here.
            helper.setGone(ResourceIds.status_tv, true);
            helper.setText(ResourceIds.status_tv, statusText);
            // The color resource comes from the item, so each status keeps its own color even on
            // recycled rows.
            helper.setTextColor(ResourceIds.status_tv, ContextCompat.getColor(mContext, item.getStatusColorRes()));
        } else {
            helper.setGone(ResourceIds.status_tv, false);
        }

        helper.setText(ResourceIds.pay_way_icon_iv, item.getDisplayServices(locale));


        if (item.shouldShowRewards()) {
            helper.setGone(ResourceIds.integral_ll, true);
            String rewardsPoints = item.getDisplayRewardsPoints();
            // An empty points value clears the text but keeps the rewards row visible.
            if (TextUtils.isEmpty(rewardsPoints)) {
                helper.setText(ResourceIds.integration_tv, "");
            } else {
                helper.setText(ResourceIds.integration_tv, rewardsPoints +" "+ mContext.getString(StringIds.rewards_points_unit));
            }
        } else {
            helper.setGone(ResourceIds.integral_ll, false);
        }

        // The evaluate button is visible exactly when hasReview returns true.
        helper.setGone(ResourceIds.btn_evaluate, item.hasReview());


    }
}
