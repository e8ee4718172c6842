package app.ui.adapter2;

import android.text.TextUtils;

import com.norlenor.BF365Shop.model.OrderDetailModel;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.res.ResourceIds;
import app.res.StringIds;

/**
 * The services of an order, one row each: name, duration, amount and the number of customers.
 * mode tells where the list is shown: "service" (order section), "mainService" (price section),
 * "modify" (time modification) or "modifyDeleteable" (service modification, with a remove button
 * that reaches the child-click listener).
 */
public class ServiceAdapter extends LocalizedAdapter {
    private final String mode;
    private String priceType;
    private String quantity;

    public ServiceAdapter(int layoutResId, List data, String mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    /** The order's pay method: "5" (points) shows each service's points instead of its amount. */
    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    /** The number of customers, shown as "xN"; unset or empty hides it. */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    protected void bindService(BaseViewHolder helper, OrderDetailModel.ServiceModel item) {
        helper.setText(ResourceIds.service_name, item.getServiceNameByLanguage(getLanguageCode()));
        helper.setText(ResourceIds.service_time, item.minute + " " + mContext.getString(StringIds.minuteUnit));
        String amount = TextUtils.equals("5", priceType)
                ? item.point + " " + mContext.getString(StringIds.points_unit)
                : mContext.getString(StringIds.price_format).replace("{price}", item.money == null ? "" : item.money);
        helper.setText(ResourceIds.service_price, amount);
        boolean hasQuantity = !TextUtils.isEmpty(quantity);
        helper.setGone(ResourceIds.service_quantity, hasQuantity);
        if (hasQuantity) {
            helper.setText(ResourceIds.service_quantity, "x" + quantity);
        }
        if ("modifyDeleteable".equals(mode)) {
            helper.addOnClickListener(ResourceIds.remove_button);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindService(helper, (OrderDetailModel.ServiceModel) item);
    }
}
