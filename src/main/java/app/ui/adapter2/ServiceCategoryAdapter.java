/*
 * Lists service categories, each with its name, a service count and a nested RecyclerView of its
 * services built by ServiceItemAdapter. Tapping a category header shows or hides its nested list,
 * and the ids of opened categories are kept so a rebind restores the state. The first two
 * positions are always shown expanded. The listener, tag, remark and time flags and capacity
 * passed in the constructor go to every nested adapter.
 */
package app.ui.adapter2;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.model.ServiceCategoryModel;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import dialog.ServiceDetailDialog;
import listener.ServiceSelectionListener;

public class ServiceCategoryAdapter extends LocalizedAdapter {
    protected String tag;
    /**
     * Holds cat_id values of categories the user opened; state is kept here because view holders
     * are reused for other categories.
     */
    private final List expandedCategoryIds;
    ServiceSelectionListener listener;
    private int capacity;
    boolean showRemark;
    boolean showTime;

    /**
     * Delegates with a capacity of 0.
     */
    public ServiceCategoryAdapter(int i, List list, ServiceSelectionListener serviceSelectionListener, String str, boolean z, boolean z2, ServiceDetailDialog.Callback callback) {
        this(i, list, serviceSelectionListener, str, z, z2, callback, 0);
    }

    /**
     * The current visibility of the nested list decides the direction: 0 is VISIBLE and 8 is GONE.
     * Collapsing removes one matching id, expanding adds one.
     */
    private void toggleServices(BaseViewHolder baseViewHolder, ServiceCategoryModel serviceCategoryModel, View view) {
        if (baseViewHolder.itemView.findViewById(ResourceIds.resourceId2131297532).getVisibility() == 0) {
            this.expandedCategoryIds.remove(serviceCategoryModel.cat_id);
            baseViewHolder.itemView.findViewById(ResourceIds.resourceId2131297532).setVisibility(8);
        } else {
            this.expandedCategoryIds.add(serviceCategoryModel.cat_id);
            baseViewHolder.itemView.findViewById(ResourceIds.resourceId2131297532).setVisibility(0);
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object obj) {
        bindCategory(baseViewHolder, (ServiceCategoryModel) obj);
    }

    protected void bindCategory(BaseViewHolder baseViewHolder, ServiceCategoryModel serviceCategoryModel) {
        // A category with 5 services shows "5 " followed by the unit string.
        String str = serviceCategoryModel.getServiceCount() + " " + this.mContext.getString(StringIds.serviceCountUnit);
        String catName = serviceCategoryModel.getCatName();
        // A name that is empty or the literal text "null" hides the title view instead of showing
        // it.
        if (TextUtils.isEmpty(catName) || TextUtils.equals("null", catName)) {
            baseViewHolder.setVisible(ResourceIds.resourceId2131297593, false);
        } else {
            baseViewHolder.setVisible(ResourceIds.resourceId2131297593, true);
            baseViewHolder.setText(ResourceIds.resourceId2131297593, catName);
        }
        baseViewHolder.setText(ResourceIds.resourceId2131297598, str);
        // Each bind builds a fresh nested adapter and layout manager, so the inner list always
        // matches the bound category.
        ServiceItemAdapter createServiceAdapter = createServiceAdapter(serviceCategoryModel);
        RecyclerView recyclerView = (RecyclerView) baseViewHolder.getView(ResourceIds.resourceId2131297532);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        recyclerView.setAdapter(createServiceAdapter);
        // The header layout is the tap target for expanding and collapsing.
        View view = (RelativeLayout) baseViewHolder.getView(ResourceIds.resourceId2131297204);
        // Only the first two categories and the ones the user opened show their services
        if (baseViewHolder.getAdapterPosition() < 2 || this.expandedCategoryIds.contains(serviceCategoryModel.cat_id)) {
            baseViewHolder.itemView.findViewById(ResourceIds.resourceId2131297532).setVisibility(0);
        } else {
            baseViewHolder.itemView.findViewById(ResourceIds.resourceId2131297532).setVisibility(8);
        }
        // The listener is replaced on every bind so it refers to this row's holder and category.
        view.setOnClickListener(view2 -> toggleServices(baseViewHolder, serviceCategoryModel, view2));
    }

    protected ServiceItemAdapter createServiceAdapter(ServiceCategoryModel serviceCategoryModel) {
        // The nested adapter gets no dialog callback, along with this adapter's listener, tag,
        // flags and capacity plus the category id.
        return new ServiceItemAdapter(LayoutIds.layout102, serviceCategoryModel.services, this.listener, this.tag, this.showRemark, serviceCategoryModel.cat_id, this.showTime, null, this.capacity);
    }

    public ServiceCategoryAdapter(int i, List list, ServiceSelectionListener serviceSelectionListener, String str, boolean z, boolean z2, ServiceDetailDialog.Callback callback, int i2) {
        super(i, list);
        this.listener = serviceSelectionListener;
        this.tag = str;
        this.showRemark = z;
        this.showTime = z2;
        this.capacity = i2;
        // Expanded ids start empty, so at first only the first two positions are open.
        this.expandedCategoryIds = new ArrayList();
    }
}
