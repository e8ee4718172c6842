/*
 * Lists the time slots of a service with price, time and original price, greying slots that are
 * already past and checking the one selected slot. If a service model is given, every slot shows
 * that service's price chosen by its price type; otherwise each slot shows its own timeprice. The
 * selection is a data index set through select or setSelectedPosition and cleared by
 * clearSelection. The shared CalendarController supplies the selected date used for the past-slot
 * test.
 */
package app.ui.adapter2;

import android.text.TextUtils;
import android.widget.TextView;

import com.norlenor.BF365Shop.model.ServiceCategoryModel;
import com.norlenor.BF365Shop.model.ServiceTimePriceModel;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.CalendarController;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.res.ColorIds;
import app.res.ResourceIds;

public class ServiceTimePriceAdapter extends BaseQuickAdapter {
    private CalendarController calendar;
    private ServiceCategoryModel.ServiceModel serviceModel;
    /**
     * -1 means no slot is selected; other values are indexes into the data list, not adapter
     * positions.
     */
    private int selectedPosition = -1;

    public ServiceTimePriceAdapter(int layoutResId, List data, CalendarController calendar2, ServiceCategoryModel.ServiceModel serviceModel2) {
        super(layoutResId, data);
        this.calendar = calendar2;
        this.serviceModel = serviceModel2;
    }

    /**
     * Every row is redrawn so the old check is removed and the new one drawn.
     */
    public void select(int position) {
        setSelectedPosition(position);
        notifyDataSetChanged();
    }

    protected void bindTimePrice(BaseViewHolder baseViewHolder, ServiceTimePriceModel serviceTimePriceModel) {
        ServiceCategoryModel.ServiceModel serviceModel2 = this.serviceModel;
        // With a service model the price is the trial price, the limited-time price, or regula for
        // any other price type, and is the same on every row.
        if (serviceModel2 != null) {
            if (TextUtils.equals(serviceModel2.getPriceType(), ServiceCategoryModel.PriceType.FIRST_TRIAL_PRICE.getType())) {
                baseViewHolder.setText(ResourceIds.resourceId2131297595, serviceModel.trial);
            } else if (TextUtils.equals(serviceModel.getPriceType(), ServiceCategoryModel.PriceType.LIMITED_TIME_PRICE.getType())) {
                baseViewHolder.setText(ResourceIds.resourceId2131297595, serviceModel.cheaper);
            } else {
                baseViewHolder.setText(ResourceIds.resourceId2131297595, serviceModel.regula);
            }
        } else {
            baseViewHolder.setText(ResourceIds.resourceId2131297595, serviceTimePriceModel.timeprice);
        }
        baseViewHolder.setText(ResourceIds.resourceId2131297603, serviceTimePriceModel.timestr);
        // timestr is both the shown time and the value compared with the current time for today's
        // slots.
        String str = serviceTimePriceModel.timestr;
        // A slot is available when its date is after today, or today and not yet passed
        int dateCompare = AppUiUtils.compareDateWithToday(this.calendar.selectedDate);
        boolean z = dateCompare > 0 || (dateCompare == 0 && AppUiUtils.compareTimeWithNow(str) >= 0);
        TextView textView = (TextView) baseViewHolder.getView(ResourceIds.resourceId2131297600);
        // Past slots use color36 in every view; available slots use color45, color29 and color35.
        textView.setTextColor(this.mContext.getResources().getColor(z ? ColorIds.color45 : ColorIds.color36));
        baseViewHolder.setTextColor(ResourceIds.resourceId2131297603, this.mContext.getResources().getColor(z ? ColorIds.color29 : ColorIds.color36));
        baseViewHolder.setTextColor(ResourceIds.resourceId2131297595, this.mContext.getResources().getColor(z ? ColorIds.color35 : ColorIds.color36));
        baseViewHolder.setTextColor(ResourceIds.resourceId2131297775, this.mContext.getResources().getColor(z ? ColorIds.color35 : ColorIds.color36));
        // Both values must parse as whole numbers or a NumberFormatException escapes the bind.
        // With original "300" and timeprice "250", "$300" shows struck through; equal or lower
        // originals leave the text empty.
        if (Integer.parseInt(serviceTimePriceModel.original) > Integer.parseInt(serviceTimePriceModel.timeprice)) {
            textView.setText("$" + serviceTimePriceModel.original);
            textView.setPaintFlags(textView.getPaintFlags() | 16);
        } else {
            textView.setText("");
        }
        // Taps on the check view go to the adapter's item child click listener, where the host can
        // call select.
        baseViewHolder.addOnClickListener(ResourceIds.resourceId2131297398);
        // Subtracting the header count turns the holder's adapter position into a data index, so
        // it matches selectedPosition.
        if (this.selectedPosition == baseViewHolder.getAdapterPosition() - getHeaderLayoutCount()) {
            baseViewHolder.setChecked(ResourceIds.resourceId2131297398, true);
        } else {
            baseViewHolder.setChecked(ResourceIds.resourceId2131297398, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object obj) {
        bindTimePrice(baseViewHolder, (ServiceTimePriceModel) obj);
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Does not redraw; select or a separate notify is needed for the change to appear.
     */
    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    public void clearSelection() {
        // Every row is redrawn so no slot stays checked.
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }
}
