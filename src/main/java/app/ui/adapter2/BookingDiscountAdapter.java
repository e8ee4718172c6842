package app.ui.adapter2;

import com.norlenor.BF365Shop.model.BookingDiscountModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.res.ColorIds;
import app.res.ResourceIds;

/**
 * The discount and adjustment lines of an order: title and signed amount, e.g. "Discount" and
 * "-$20.00". Deductions are shown in the negative colour, additions in the positive one.
 */
public class BookingDiscountAdapter extends BaseQuickAdapter {

    public BookingDiscountAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindDiscount(BaseViewHolder helper, BookingDiscountModel item) {
        helper.setText(ResourceIds.discount_name, item.title);
        helper.setText(ResourceIds.discount_amount, item.unit + item.value);
        helper.setTextColor(ResourceIds.discount_amount, mContext.getResources().getColor(item.isPositive() ? ColorIds.amountPositive : ColorIds.amountNegative));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDiscount(helper, (BookingDiscountModel) item);
    }
}
