/*
 * Shows an order's extra services with name, price and quantity in three separate text views, all
 * drawn in one color. The name comes from LocalizedAdapter's language code, and the price fills a
 * string resource template. convert casts each item and hands it to bindExtraServicePrice.
 */
package app.ui.adapter2;

import com.norlenor.BF365Shop.model.OrderDetailModel;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.res.ColorIds;
import app.res.ResourceIds;
import app.res.StringIds;

public class ExtraServicePriceAdapter extends LocalizedAdapter {
    public ExtraServicePriceAdapter(int i, List list) {
        super(i, list);
    }

    protected void bindExtraServicePrice(BaseViewHolder baseViewHolder, OrderDetailModel.ExtraServiceModel extraServiceModel) {
        // The registered child view reports clicks to the adapter's item child click listener.
        baseViewHolder.addOnClickListener(ResourceIds.resourceId2131296647);
        String serviceNameByLanguage = extraServiceModel.getServiceNameByLanguage(getLanguageCode());
        // Each "{price}" placeholder in the template gets the raw money string, so with money
        // "120" every placeholder becomes "120".
        String replace = this.mContext.getString(StringIds.priceTemplate).replace("{price}", extraServiceModel.money);
        // A quantity of 3 yields "x3".
        String str = "x" + extraServiceModel.quantity;
        baseViewHolder.setText(ResourceIds.resourceId2131297596, serviceNameByLanguage);
        // Name, price and quantity all use ColorIds.color29, looked up again for each bind.
        baseViewHolder.setTextColor(ResourceIds.resourceId2131297596, this.mContext.getResources().getColor(ColorIds.color29));
        baseViewHolder.setText(ResourceIds.resourceId2131297602, replace);
        baseViewHolder.setTextColor(ResourceIds.resourceId2131297602, this.mContext.getResources().getColor(ColorIds.color29));
        baseViewHolder.setText(ResourceIds.resourceId2131297591, str);
        baseViewHolder.setTextColor(ResourceIds.resourceId2131297591, this.mContext.getResources().getColor(ColorIds.color29));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object obj) {
        bindExtraServicePrice(baseViewHolder, (OrderDetailModel.ExtraServiceModel) obj);
    }
}
