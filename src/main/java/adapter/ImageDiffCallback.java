package adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlenor.BF365Shop.model.shopsetting.ServiceCategory;

import java.util.ArrayList;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * One column (level 1, 2 or 3) of the service category picker. A tap on a row highlights it and
 * asks the listener to show its children; the check box adds or removes the category ID in the
 * shared selected list, which is edited in place.
 */
public class ImageDiffCallback extends BaseQuickAdapter<ServiceCategory, BaseViewHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClick(ServiceCategory category, int level);

        void onSelectionChange(String id, int level, boolean select);
    }

    private final int level;
    private final OnCategoryClickListener listener;
    private final ArrayList<String> selectedIds;
    private String highlightedId;

    public ImageDiffCallback(int level, OnCategoryClickListener listener, ArrayList<String> selectedIds) {
        super(LayoutIds.item_category_picker);
        this.level = level;
        this.listener = listener;
        this.selectedIds = selectedIds;
    }

    /**
     * Highlights the category and shows its children, as a tap on its row does.
     */
    public void selectCategory(ServiceCategory category) {
        highlightedId = category.getID();
        notifyDataSetChanged();
        listener.onCategoryClick(category, level);
    }

    public void clearSelection() {
        highlightedId = null;
    }

    /**
     * Empties the column and drops its highlight.
     */
    public void reset() {
        highlightedId = null;
        setNewData(new ArrayList<>());
    }

    public String getSelectedId() {
        return highlightedId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceCategory item) {
        boolean highlighted = item.getID() != null && item.getID().equals(highlightedId);
        helper.setText(ResourceIds.category_name, item.getCategory_name())
                .setBackgroundRes(ResourceIds.category_row, highlighted ? ColorIds.area_row_selected : ColorIds.area_row_normal);
        helper.itemView.setOnClickListener(view -> selectCategory(item));
        CheckBox checkBox = helper.getView(ResourceIds.category_check);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedIds.contains(item.getID()));
        checkBox.setOnCheckedChangeListener((view, checked) -> {
            if (checked) {
                if (!selectedIds.contains(item.getID())) {
                    selectedIds.add(item.getID());
                }
            } else {
                selectedIds.remove(item.getID());
            }
            listener.onSelectionChange(item.getID(), level, checked);
        });
    }
}
