package adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlenor.BF365Shop.model.shopsetting.SearchAreaModel;

import java.util.ArrayList;
import java.util.List;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Right column of the area picker: the child areas of the current parent, each with a check box.
 * Checking edits the shared selectedIds list in place (Integer area indexes): the parent's own
 * index is kept in it exactly while every child of the parent is chosen. onChange runs after every
 * change.
 */
public class ChildAreaAdapter extends BaseQuickAdapter<SearchAreaModel, BaseViewHolder> {
    private final Runnable onChange;
    private final ArrayList<Integer> selectedIds;
    private int parentIndex = -1;

    public ChildAreaAdapter(Runnable onChange, ArrayList<Integer> selectedIds) {
        super(LayoutIds.item_area_child);
        this.onChange = onChange;
        this.selectedIds = selectedIds;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchAreaModel item) {
        CheckBox checkBox = helper.getView(ResourceIds.area_check);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(item.getName());
        checkBox.setChecked(selectedIds.contains(item.getIndex()));
        checkBox.setOnCheckedChangeListener((view, checked) -> {
            Integer index = item.getIndex();
            if (checked) {
                if (!selectedIds.contains(index)) {
                    selectedIds.add(index);
                }
            } else {
                selectedIds.remove(index);
            }
            updateParent();
            onChange.run();
        });
    }

    private void updateParent() {
        List<SearchAreaModel> children = getData();
        boolean all = !children.isEmpty();
        for (SearchAreaModel child : children) {
            if (!selectedIds.contains(child.getIndex())) {
                all = false;
                break;
            }
        }
        Integer parent = parentIndex;
        if (all) {
            if (!selectedIds.contains(parent)) {
                selectedIds.add(parent);
            }
        } else {
            selectedIds.remove(parent);
        }
    }
}
