package app.ui.adapter2;

import android.text.TextUtils;

import com.norlenor.BF365Shop.model.OrderDetailModel;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.res.ResourceIds;

/**
 * The services of an order in the balance section: each name followed by the number of customers,
 * e.g. "Massage x2".
 */
public class ServiceQuantityAdapter extends LocalizedAdapter {
    private String quantity;

    public ServiceQuantityAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /** The number of customers; unset or empty shows the name alone. */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    protected void bindService(BaseViewHolder helper, OrderDetailModel.ServiceModel item) {
        String name = item.getServiceNameByLanguage(getLanguageCode());
        helper.setText(ResourceIds.service_name, TextUtils.isEmpty(quantity) ? name : name + " x" + quantity);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindService(helper, (OrderDetailModel.ServiceModel) item);
    }
}
