/*
 * List adapter that shows one text row per customer service detail entry, holding its title. Each
 * row binds through convert, which casts the item and passes it to bindDetail.
 */
package app.ui.adapter2;

import com.norlenor.BF365Shop.model.CustomerServiceDetailModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.res.ResourceIds;

public class CustomerServiceDetailAdapter extends BaseQuickAdapter {
    public CustomerServiceDetailAdapter(int i, List list) {
        super(i, list);
    }

    /**
     * Uses the same view id as CustomerServiceAdapter, so both adapters can share a row layout.
     */
    protected void bindDetail(BaseViewHolder baseViewHolder, CustomerServiceDetailModel customerServiceDetailModel) {
        baseViewHolder.setText(ResourceIds.resourceId2131296626, customerServiceDetailModel.title);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object obj) {
        // A list element that is not a CustomerServiceDetailModel makes this cast throw.
        bindDetail(baseViewHolder, (CustomerServiceDetailModel) obj);
    }
}
