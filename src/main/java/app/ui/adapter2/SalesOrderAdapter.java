/*
 * Lists sales orders with id, paid amount, fee and receipt, and colors the pay field by payment
 * type. Colors and the unpaid label come from resources on the first bind and stay cached in
 * fields for later rows. convert casts each item and passes it to bindSalesModel.
 */
package app.ui.adapter2;

import android.text.TextUtils;

import com.norlenor.BF365Shop.model.SalesModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import app.res.ColorIds;
import app.res.ResourceIds;
import app.res.StringIds;

public class SalesOrderAdapter extends BaseQuickAdapter {
    /**
     * The three colors use 0 to mean not loaded yet; a resource color of exactly 0 would be
     * fetched again on every bind.
     */
    private int colorNormal;
    private int colorSuccess;
    private int colorWarning;
    private String unpaidText;

    public SalesOrderAdapter(int i, ArrayList arrayList) {
        super(i, arrayList);
    }

    protected void bindSalesModel(BaseViewHolder baseViewHolder, SalesModel salesModel) {
        // Resources are read through mContext, which is only available after the adapter is
        // attached, so loading waits until the first bind.
        if (this.colorSuccess == 0) {
            this.colorSuccess = this.mContext.getResources().getColor(ColorIds.color34);
        }
        if (this.colorNormal == 0) {
            this.colorNormal = this.mContext.getResources().getColor(ColorIds.color30);
        }
        if (this.colorWarning == 0) {
            this.colorWarning = this.mContext.getResources().getColor(ColorIds.color29);
        }
        baseViewHolder.setText(ResourceIds.resourceId2131296910, salesModel.order_id);
        baseViewHolder.setText(ResourceIds.resourceId2131296911, salesModel.pay);
        baseViewHolder.setText(ResourceIds.resourceId2131296909, salesModel.fee);
        baseViewHolder.setText(ResourceIds.resourceId2131296912, salesModel.receipt);
        // pay_type must not be null, since equals is called on it directly.
        String str = salesModel.pay_type;
        // Type "1" shows the amount in the success color, "5" replaces the amount with the unpaid
        // label in the warning color, and any other type keeps the amount in the normal color.
        if (!str.equals("1")) {
            if (!str.equals("5")) {
                baseViewHolder.setTextColor(ResourceIds.resourceId2131296911, this.colorNormal);
            } else {
                // The unpaid label is fetched once and reused for later rows.
                if (TextUtils.isEmpty(this.unpaidText)) {
                    this.unpaidText = this.mContext.getResources().getString(StringIds.unpaidText);
                }
                baseViewHolder.setText(ResourceIds.resourceId2131296911, this.unpaidText);
                baseViewHolder.setTextColor(ResourceIds.resourceId2131296911, this.colorWarning);
            }
        } else {
            baseViewHolder.setTextColor(ResourceIds.resourceId2131296911, this.colorSuccess);
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object obj) {
        bindSalesModel(baseViewHolder, (SalesModel) obj);
    }
}
