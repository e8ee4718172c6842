/*
 * Lists the services of one category with price, original price, duration, name and a remark
 * button, greyed out when the service fails its capacity check. A row tap reports the service and
 * category id to the ServiceSelectionListener; the remark button opens a ServiceDetailDialog.
 * ServiceCategoryAdapter creates one of these for each category row.
 */
package app.ui.adapter2;

import android.view.View;
import android.widget.TextView;

import com.norlenor.BF365Shop.model.ServiceCategoryModel;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

import app.res.ColorIds;
import app.res.ResourceIds;
import app.res.StringIds;
import dialog.ServiceDetailDialog;
import listener.ServiceSelectionListener;

public class ServiceItemAdapter extends LocalizedAdapter {
    private String categoryId;
    ServiceSelectionListener callback;
    private ServiceDetailDialog dialog;
    private int capacity;
    /**
     * "#.00" always prints two decimals and no leading zero: 12.5 becomes "12.50" and 0.5 becomes
     * ".50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.00");
    private boolean showRemark;
    private boolean showTime;
    private String tag;

    public ServiceItemAdapter(int layoutResId, List data, ServiceSelectionListener callback2, String str, boolean z, String str2, boolean z2, ServiceDetailDialog.Callback callback3, int i) {
        super(layoutResId, data);
        this.callback = callback2;
        this.tag = str;
        this.showRemark = z;
        this.showTime = z2;
        this.categoryId = str2;
        this.capacity = i;
    }

    /**
     * A null listener makes row taps do nothing.
     */
    private void selectService(ServiceCategoryModel.ServiceModel serviceModel, View view) {
        ServiceSelectionListener listener = this.callback;
        if (listener != null) {
            listener.onServiceSelected(serviceModel, this.categoryId);
        }
    }

    /**
     * A new dialog is built and shown on every tap, and the field keeps only the latest one.
     */
    private void showDialog(ServiceCategoryModel.ServiceModel serviceModel, View view) {
        this.dialog = new ServiceDetailDialog(this.mContext, serviceModel, this.categoryId, null, true);
        this.dialog.show();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object obj) {
        bindService(baseViewHolder, (ServiceCategoryModel.ServiceModel) obj);
    }

    protected void bindService(BaseViewHolder baseViewHolder, ServiceCategoryModel.ServiceModel serviceModel) {
        // For 45 minutes this reads "45 " plus the minute unit string.
        String str = serviceModel.minute + " " + this.mContext.getString(StringIds.minuteUnit);
        String str2 = "";
        try {
            // A regura other than "0" or empty is shown with the suffix, as "HK$80.00" plus suffix
            // for "80"; otherwise regula is shown with no suffix. A value that does not parse
            // leaves the price empty.
            if (!serviceModel.regura.equals("0") && !serviceModel.regura.equals(str2)) {
                str2 = "HK$" + this.priceFormat.format(Double.valueOf(serviceModel.regura)) + this.mContext.getString(StringIds.priceSuffix);
            } else {
                str2 = "HK$" + this.priceFormat.format(Double.valueOf(serviceModel.regula));
            }
        } catch (NumberFormatException unused) {
        }
        baseViewHolder.setText(ResourceIds.resourceId2131297597, str2);
        // Capacity decides the color of both views: color24 when the service has enough capacity,
        // color36 when it does not.
        baseViewHolder.setTextColor(ResourceIds.resourceId2131297597, this.mContext.getResources().getColor(serviceModel.isEnoughCapacity(this.capacity) ? ColorIds.color24 : ColorIds.color36));
        baseViewHolder.setTextColor(ResourceIds.resourceId2131297767, this.mContext.getResources().getColor(serviceModel.isEnoughCapacity(this.capacity) ? ColorIds.color24 : ColorIds.color36));
        // In this adapter's setGone, true means visible, so this label appears only when once is
        // 1.
        baseViewHolder.setGone(ResourceIds.resourceId2131297767, serviceModel.once == 1);
        // A regular price other than "0" or "0.00" is drawn struck through (paint flag 16) as the
        // original price; a value that does not parse leaves the view as the recycled row had it.
        if (!serviceModel.regular.equalsIgnoreCase("0") && !serviceModel.regular.equalsIgnoreCase("0.00")) {
            try {
                TextView textView = (TextView) baseViewHolder.getView(ResourceIds.resourceId2131297599);
                textView.setText("$" + this.priceFormat.format(Double.valueOf(serviceModel.regular)));
                baseViewHolder.setVisible(ResourceIds.resourceId2131297599, true);
                textView.setPaintFlags(textView.getPaintFlags() | 16);
                baseViewHolder.setTextColor(ResourceIds.resourceId2131297599, this.mContext.getResources().getColor(serviceModel.isEnoughCapacity(this.capacity) ? ColorIds.color45 : ColorIds.color36));
            } catch (NumberFormatException unused2) {
            }
        } else {
            baseViewHolder.setVisible(ResourceIds.resourceId2131297599, false);
        }
        baseViewHolder.setText(ResourceIds.resourceId2131297604, serviceModel.getServiceName());
        baseViewHolder.setTextColor(ResourceIds.resourceId2131297604, this.mContext.getResources().getColor(serviceModel.isEnoughCapacity(this.capacity) ? ColorIds.color29 : ColorIds.color36));
        // When showTime is set the duration view is visible with the duration text; otherwise it
        // is gone.
        if (this.showTime) {
            baseViewHolder.setGone(ResourceIds.resourceId2131297603, true);
            baseViewHolder.setText(ResourceIds.resourceId2131297603, str);
            baseViewHolder.setTextColor(ResourceIds.resourceId2131297603, this.mContext.getResources().getColor(serviceModel.isEnoughCapacity(this.capacity) ? ColorIds.color45 : ColorIds.color36));
        } else {
            baseViewHolder.setGone(ResourceIds.resourceId2131297603, false);
        }
        baseViewHolder.setVisible(ResourceIds.resourceId2131296903, true);
        // The remark button shows only when the service has a non-empty remark and showRemark is
        // set.
        if (serviceModel.getRemark().equals("") || !this.showRemark) {
            baseViewHolder.setVisible(ResourceIds.resourceId2131296903, false);
        } else {
            baseViewHolder.setVisible(ResourceIds.resourceId2131296903, true);
        }
        baseViewHolder.getView(ResourceIds.resourceId2131296903).setOnClickListener(view -> showDialog(serviceModel, view));
        baseViewHolder.itemView.setOnClickListener(view -> selectService(serviceModel, view));
        // The divider is hidden on the last row only; the check compares references, so an equal
        // but different object elsewhere in the list still shows one.
        baseViewHolder.setVisible(ResourceIds.resourceId2131298281, serviceModel != getItem(getItemCount() - 1));
    }
}
