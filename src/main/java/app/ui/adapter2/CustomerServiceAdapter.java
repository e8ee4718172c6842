/*
 * List adapter that shows each customer service entry as one row holding only its name. The base
 * adapter calls convert for each row, and convert casts the item and passes it to
 * bindCustomerService.
 */
package app.ui.adapter2;

import com.norlenor.BF365Shop.model.CustomerServiceModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import app.res.ResourceIds;

public class CustomerServiceAdapter extends BaseQuickAdapter {
    public CustomerServiceAdapter(int i, ArrayList arrayList) {
        super(i, arrayList);
    }

    /**
     * Writes the model's name into the row's text view, with no formatting and no null check.
     */
    protected void bindCustomerService(BaseViewHolder baseViewHolder, CustomerServiceModel customerServiceModel) {
        baseViewHolder.setText(ResourceIds.resourceId2131296626, customerServiceModel.name);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object obj) {
        // Items must be CustomerServiceModel instances, or the cast throws ClassCastException.
        bindCustomerService(baseViewHolder, (CustomerServiceModel) obj);
    }
}
