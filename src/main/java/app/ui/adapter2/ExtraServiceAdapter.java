/*
 * Lists an order's extra services, each row holding the service name in the current language
 * followed by the quantity. The base adapter's convert sends each item to bindExtraService.
 */
package app.ui.adapter2;

import com.norlenor.BF365Shop.model.OrderDetailModel;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.res.ResourceIds;

public class ExtraServiceAdapter extends LocalizedAdapter {
    public ExtraServiceAdapter(int i, List list) {
        super(i, list);
    }

    protected void bindExtraService(BaseViewHolder baseViewHolder, OrderDetailModel.ExtraServiceModel extraServiceModel) {
        // Clicks on this child view go to the adapter's item child click listener, so the hosting
        // screen handles them.
        baseViewHolder.addOnClickListener(ResourceIds.resourceId2131296647);
        // A service named Massage with quantity 2 shows as "Massage x2".
        baseViewHolder.setText(ResourceIds.resourceId2131297596, extraServiceModel.getServiceNameByLanguage(getLanguageCode()) + " x" + extraServiceModel.quantity);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object obj) {
        bindExtraService(baseViewHolder, (OrderDetailModel.ExtraServiceModel) obj);
    }
}
