/*
 * Lets the user pick service categories from a three-level tree shown in three lists, then hands
 * the chosen ids back to the caller. Category data comes from ServiceCategoryViewModel and is kept
 * in categoryResponse. Clicking a category calls highlightCategory to fill the list below it, and
 * selection changes go through updateSelection, which adds or drops parent ids in
 * selectedCategoryIds. That one id list is passed to all three adapters when they are created.
 * onViewsReady uses the lists found in bindViews, and the click handlers expect categoryResponse
 * to be loaded already.
 */
package com.norlenor.BF365Shop.fragment.shopsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseFragment2;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import adapter.ImageDiffCallback;

import com.norlenor.BF365Shop.model.shopsetting.ServiceCategory;
import com.norlenor.BF365Shop.net.response.shopsetting.GetServiceCategoryResponse;
import com.norlenor.BF365Shop.utils.LanguageManager;

import java.util.ArrayList;
import java.util.List;

import viewmodel.ServiceCategoryViewModel;

public class ServiceCategoryFragment extends BaseFragment2 {

    private View headerView, contentView, loadingView2;
    private TextView clearButton;
    private TextView confirmButton;
    private RecyclerView topCategoryList;
    private RecyclerView secondCategoryList;
    private RecyclerView thirdCategoryList;

    private ImageDiffCallback topCategoryAdapter;
    private ImageDiffCallback secondCategoryAdapter;
    private ImageDiffCallback thirdCategoryAdapter;

    /**
     * Key used both for the initial id list in the fragment arguments and for the result extra
     * sent back to the target fragment.
     */
    public static String CAT_IDS_EXTRA_KEY = "CAT_IDS_EXTRA_KEY";
    /**
     * Selected ids across all levels; the same list object is passed to each adapter in
     * onViewsReady, so it is cleared and edited in place rather than replaced.
     */
    private ArrayList selectedCategoryIds = new ArrayList();
    private LanguageManager userSession;
    /**
     * Latest loaded tree; highlightCategory and updateSelection walk it, so they need the data to
     * have arrived first.
     */
    private GetServiceCategoryResponse categoryResponse;

    /**
     * Stores the pre-selected ids under CAT_IDS_EXTRA_KEY as a string list, so the list must hold
     * string ids.
     */
    public static Fragment newInstance3(ArrayList contentIds) {
        Bundle args = new Bundle();
        args.putStringArrayList(CAT_IDS_EXTRA_KEY, contentIds);
        Fragment fragment = new ServiceCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userSession = LanguageManager.getInstance(this.requireContext());

        // With no arguments, or no list under the key, the empty default list stays in use.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList selected = arguments.getStringArrayList(CAT_IDS_EXTRA_KEY);
            if (selected != null) {
                selectedCategoryIds = selected;
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_service_category, container, false);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        // Each adapter is built with its level number 1, 2 or 3, matching the depth values that
        // highlightCategory and updateSelection check.
        topCategoryAdapter = new ImageDiffCallback(1, categoryClickListener, selectedCategoryIds);
        secondCategoryAdapter = new ImageDiffCallback(2, categoryClickListener, selectedCategoryIds);
        thirdCategoryAdapter = new ImageDiffCallback(3, categoryClickListener, selectedCategoryIds);

        topCategoryList.setAdapter(topCategoryAdapter);
        secondCategoryList.setAdapter(secondCategoryAdapter);
        thirdCategoryList.setAdapter(thirdCategoryAdapter);

        // Scoped to the host activity, so the same view model instance is shared with other
        // fragments of that activity.
        ServiceCategoryViewModel viewModel = new ViewModelProvider(requireActivity()).get(ServiceCategoryViewModel.class);
        viewModel.loadCategories(stringProvider, userSession.isChinese())
                .observe(getViewLifecycleOwner(), data -> {
                    showCategories((GetServiceCategoryResponse) data);
                });

        viewModel.getLoadingState().observe(getViewLifecycleOwner(), data -> {
            showLoading((Boolean) data);
        });
    }

    /**
     * Shows the top level and restores an earlier selection: the first top category whose id is
     * selected is itself selected if it has children, together with the first of those children
     * whose id is also selected. Example: ids [A, A2] and top list [A(A1, A2), B] select A and A2.
     * If no selected top category with children is found, the first top category is selected
     * instead; an empty list selects nothing.
     */
    private void showCategories(GetServiceCategoryResponse data) {
        categoryResponse = data;
        topCategoryAdapter.setNewData(data.getCategoryList());
        ServiceCategory topCat = null;
        for (ServiceCategory cat : data.getCategoryList()) {
            if (selectedCategoryIds.contains(cat.getID())) {
                List<ServiceCategory> secondCats = cat.getChildList();
                if (secondCats != null && !secondCats.isEmpty()) {
                    topCat = cat;
                    topCategoryAdapter.selectCategory(topCat);
                    for (ServiceCategory secondSelected : secondCats) {
                        if (selectedCategoryIds.contains(secondSelected.getID())) {
                            secondCategoryAdapter.selectCategory(secondSelected);
                            break;
                        }
                    }
                }
                // Stops at the first selected top category even when it has no children, which
                // leaves topCat null and falls through to the default below.
                break;
            }
        }

        if (topCat == null && !data.getCategoryList().isEmpty()) {
            topCat = data.getCategoryList().get(0);
            topCategoryAdapter.selectCategory(topCat);
        }
    }

    /**
     * The loading view and the content view are always shown alternately, never together.
     */
    private void showLoading(Boolean data) {
        boolean loading = data;
        loadingView2.setVisibility(loading ? View.VISIBLE : View.GONE);
        contentView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        headerView = (View) this.findView(ResourceIds.header_view);
        contentView = (View) this.findView(ResourceIds.content_view);

        clearButton = (TextView) this.findView(ResourceIds.clear_button);
        confirmButton = (TextView) this.findView(ResourceIds.confirm_button);
        loadingView2 = (View) this.findView(ResourceIds.loading_view);

        topCategoryList = (RecyclerView) this.findView(ResourceIds.top_category_list);
        // Each list gets its own LinearLayoutManager, which lays items out vertically by default.
        topCategoryList.setLayoutManager(new LinearLayoutManager(this.requireContext()));

        secondCategoryList = (RecyclerView) this.findView(ResourceIds.second_category_list);
        secondCategoryList.setLayoutManager(new LinearLayoutManager(this.requireContext()));

        thirdCategoryList = (RecyclerView) this.findView(ResourceIds.third_category_list);
        thirdCategoryList.setLayoutManager(new LinearLayoutManager(requireContext()));

        ((TextView) this.findView(ResourceIds.title_text)).setText(StringIds.service_category_title);
    }

    @Override
    public void retryLoad() {

    }

    @Override
    protected void bindClicks() {
        super.bindClicks();

        clearButton.setOnClickListener(this::onFirstButtonClick);
        confirmButton.setOnClickListener(this::onSecondButtonClick);
    }

    /**
     * Clear button: empties the shared id list and the second and third adapters' selection, then
     * refreshes all three lists; the top adapter's selection is not cleared here.
     */
    private void onFirstButtonClick(View v) {
        selectedCategoryIds.clear();
        secondCategoryAdapter.clearSelection();
        thirdCategoryAdapter.clearSelection();

        topCategoryAdapter.notifyDataSetChanged();
        secondCategoryAdapter.notifyDataSetChanged();
        thirdCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Confirm button: passes the selected ids to the target fragment with request code 2 and
     * RESULT_OK, then goes back whether or not a target is set.
     */
    private void onSecondButtonClick(View v) {
        Fragment targetFragment = getTargetFragment();
        if(targetFragment !=null){
            Intent intent = new Intent();
            intent.putStringArrayListExtra(CAT_IDS_EXTRA_KEY, selectedCategoryIds);
            targetFragment.onActivityResult(2, Activity.RESULT_OK, intent);
        }

        this.navigateBack();
    }


    /**
     * Fills the list below a clicked category: depth 1 loads the clicked top category's children
     * into the second list, depth 2 loads the clicked second-level category's children into the
     * third list, and depth 3 changes no list data. Null child lists are treated as empty.
     * Example: tree A(X(x1, x2), Y) with a click on Y at depth 2 scans X's children without a
     * match, then matches Y at row 1 and loads Y's empty child list into the third list.
     */
    private void highlightCategory(String id, int targetCategoryDeepth) {

        List<ServiceCategory> models = null;
        List<ServiceCategory> categoryList = null;

        int findSubCategoryRowIndex = -1;
        int findServiceRowIndex = -1;


        // Lower lists are reset before new data is loaded for the clicked level.
        if( targetCategoryDeepth == 1){
            secondCategoryAdapter.reset();
            thirdCategoryAdapter.reset();
        }
        if(targetCategoryDeepth == 2){
            thirdCategoryAdapter.reset();
        }

        for (ServiceCategory model : categoryResponse.getCategoryList()) {
            models = model.getChildList() != null ? model.getChildList() : new ArrayList<>();
            // For a depth-1 click shouldShowThird is false, so the scan stops here with models
            // holding the clicked category's children.
            if (TextUtils.equals(model.getID(), id) && targetCategoryDeepth <= 1) {
                boolean shouldShowThird = !models.isEmpty() && targetCategoryDeepth != 1;
                if (!shouldShowThird) {
                    break;
                }
            }

            // 查找目标品类所在的二级品类行
            int secondRowIndex = 0;
            for (ServiceCategory catModel : models) {
                categoryList = catModel.getChildList() != null ? catModel.getChildList() : new ArrayList<>();
                // For a depth-2 match shouldShowThirdCat is false, so the scan stops with
                // categoryList holding the clicked category's children, and the outer loop stops
                // too because the row index is now set.
                if (TextUtils.equals(catModel.getID(), id) && targetCategoryDeepth <= 2) {
                    boolean shouldShowThirdCat = !categoryList.isEmpty() && targetCategoryDeepth != 2;
                    if (shouldShowThirdCat) {
                        findSubCategoryRowIndex = secondRowIndex;
                    } else {
                        findSubCategoryRowIndex = secondRowIndex;
                        break;
                    }
                }

                int thirdRow = 0;
                // Depth-3 clicks are located here; a match also ends both enclosing loops.
                for (ServiceCategory serviceModel : categoryList) {
                    if (TextUtils.equals(serviceModel.getID(), id)) {
                        findServiceRowIndex = thirdRow;
                        break;
                    }
                    thirdRow++;
                }

                if (findServiceRowIndex != -1) {
                    findSubCategoryRowIndex = secondRowIndex;
                    break;
                }

                secondRowIndex++;
            }

            if (findSubCategoryRowIndex != -1) {
                break;
            }
        }

        if (targetCategoryDeepth == 1) {
            secondCategoryAdapter.setNewData(models);
        }else if(targetCategoryDeepth == 2){
            thirdCategoryAdapter.setNewData(categoryList);
        }

        // The second list's background shows whether the third list now has any items.
        secondCategoryList.setBackgroundColor(this.getResources().getColor(thirdCategoryAdapter.getData().size() == 0  ? ColorIds.list_background_empty : ColorIds.list_background_filled));
    }

    /**
     * Bridges adapter events: a click on a category shows its children, and a selection change
     * updates parent ids and refreshes all three lists.
     */
    private final ImageDiffCallback.OnCategoryClickListener categoryClickListener =
            new ImageDiffCallback.OnCategoryClickListener() {
                @Override
                public void onCategoryClick(ServiceCategory mode, int deery) {
                    highlightCategory(mode.getID(), deery);
                }

                @Override
                public void onSelectionChange(String id, int index, boolean select) {

                    // updateSelection works from the level and each adapter's current selected id.
                    updateSelection(index, select);
                    topCategoryAdapter.notifyDataSetChanged();
                    secondCategoryAdapter.notifyDataSetChanged();
                    thirdCategoryAdapter.notifyDataSetChanged();
                    return;
                }
            };

    /**
     * Keeps parent ids in step with a change at level index; levels 1 and below are ignored.
     * Selecting at level 2 adds the selected top id, and at level 3 also adds the selected
     * second-level id, each only if missing. Deselecting removes a parent once it has no selected
     * child left.
     */
    private void updateSelection(int index, boolean select) {
        if (index <= 1) {
            return;
        }
        String topCatId = topCategoryAdapter.getSelectedId();
        String midCatId = secondCategoryAdapter.getSelectedId();

        if (select) {
            //自动增加 二级品类
            if (index == 3 && !selectedCategoryIds.contains(midCatId)) {
                selectedCategoryIds.add(midCatId);
            }
            if (!selectedCategoryIds.contains(topCatId)) {
                selectedCategoryIds.add(topCatId);
            }
            return;
        }

        // Example: with ids [T, M] left after a level-3 deselect under top T and second M, M has
        // no selected child, so M is removed and the call repeats at level 2, where T has no
        // selected child and is removed, leaving the list empty.
        for (ServiceCategory catModel : categoryResponse.getCategoryList()) {
            if (TextUtils.equals(topCatId, catModel.getID())) {
                boolean hasOther = false;
                for (ServiceCategory midCatModel : catModel.getChildList()) {
                    // At level 2, any second-level child that is still selected keeps the top id.
                    if (index == 2 && selectedCategoryIds.contains(midCatModel.getID())) {
                        // 仍有二级品类选中, 保留一级品类
                        return;
                    } else if (index == 3 && TextUtils.equals(midCatId, midCatModel.getID())) {
                        // 取消三级品类, 判断当前二级品类下是否还有选中的三级品类
                        for (ServiceCategory serviceModel : midCatModel.getChildList()) {
                            if (selectedCategoryIds.contains(serviceModel.getID())) {
                                hasOther = true;
                                break;
                            }
                        }
                        if (!hasOther) {
                            selectedCategoryIds.remove(midCatId);
                            updateSelection(2, false);
                        }
                        return;
                    }
                }
                // 没有二级品类选中, 删除一级品类
                if (!hasOther) {
                    selectedCategoryIds.remove(topCatId);
                }
                break;
            }
        }
    }

}
