package adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlenor.BF365Shop.model.shopsetting.SearchAreaModel;

import java.util.ArrayList;
import java.util.List;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Left column of the area picker: the top-level areas. The row at the selected position is
 * highlighted, and areas whose index is in the selected ids show a mark (some of their children
 * are chosen).
 */
public class PrimaryAreaAdapter extends BaseQuickAdapter<SearchAreaModel, BaseViewHolder> {
    private List<Integer> selectedIds = new ArrayList<>();
    private int selectedPosition = 0;

    public PrimaryAreaAdapter() {
        super(LayoutIds.item_area_primary);
    }

    public void setSelectedIds(ArrayList<Integer> ids) {
        selectedIds = ids;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public SearchAreaModel getSelectedItem() {
        return getItem(selectedPosition);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchAreaModel item) {
        boolean current = helper.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition;
        helper.setText(ResourceIds.area_name, item.getName())
                .setBackgroundRes(ResourceIds.area_name, current ? ColorIds.area_row_selected : ColorIds.area_row_normal)
                .setVisible(ResourceIds.area_mark, selectedIds.contains(item.getIndex()));
    }
}
