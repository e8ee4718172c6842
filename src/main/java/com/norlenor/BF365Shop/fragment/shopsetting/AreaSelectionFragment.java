/*
 * Lets the user pick areas from a two-level list: parent areas in the primary list, and the
 * children of the highlighted parent in the child list. Preselected ids arrive through
 * newInstance2's arguments into selectedIds, which is also passed to ChildAreaAdapter. Area data
 * comes from the activity-scoped AreaViewModel and goes through onAreasLoaded into populateLists.
 * syncParentSelection recomputes the parent highlights and the confirm state. Confirm sends the
 * ordered ids to the target fragment through onActivityResult and then navigates back.
 */
package com.norlenor.BF365Shop.fragment.shopsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ChildAreaAdapter;
import adapter.PrimaryAreaAdapter;

import app.base2.BaseFragment2;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import com.norlenor.BF365Shop.model.shopsetting.SearchAreaModel;
import com.norlenor.BF365Shop.net.response.shopsetting.SearchAreaResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import searcharea.AreaViewModel;

public class AreaSelectionFragment extends BaseFragment2 implements View.OnClickListener {

    private RecyclerView childRecycler;
    private TextView clearButton;
    private TextView confirmButton;
    private ConstraintLayout contentLayout;
    private PrimaryAreaAdapter primaryAdapter;
    private ChildAreaAdapter childAdapter;
    private List<SearchAreaModel> areaModels;
    private AreaViewModel viewModel;
    /**
     * Holds both child and parent area ids. pruneSelection removes a parent id when any of its
     * children is unselected, and syncParentSelection removes it when none is selected.
     */
    private ArrayList selectedIds = new ArrayList<>();
    private ArrayList selectedParentIds = new ArrayList<>();
    private ImageButton closeButton;
    private String emptyText = "";
    /**
     * Used both as the argument key for preselected ids and as the result extra key.
     */
    public static String AREA_IDS_KEY = "AREA_IDS_EXTRA_KEY";

    public static Fragment newInstance2(ArrayList areaIds) {
        Bundle args = new Bundle();
        args.putIntegerArrayList(AreaSelectionFragment.AREA_IDS_KEY, areaIds);
        Fragment fragment = new AreaSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(AreaViewModel.class);
        Bundle args = getArguments();
        // Without arguments or an id list, the selection starts empty.
        if (args != null) {
            ArrayList<Integer> ids = args.getIntegerArrayList(AreaSelectionFragment.AREA_IDS_KEY);
            if (ids != null) {
                selectedIds = ids;
            }
        }
    }

    @Override
    public void retryLoad() {
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        viewModel.searchAreaData.observe(getViewLifecycleOwner(), this::onAreasLoaded);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitleText(getString(StringIds.search_area_title));
        clearButton = rootView.findViewById(ResourceIds.area_clear_button);
        confirmButton = rootView.findViewById(ResourceIds.area_confirm_button);
        contentLayout = rootView.findViewById(ResourceIds.area_content_layout);
        contentLayout.requestLayout();
        childRecycler = rootView.findViewById(ResourceIds.child_area_list);
        // Passing this::syncParentSelection lets the child list trigger the parent highlight and
        // confirm-button update.
        childAdapter = new ChildAreaAdapter(this::syncParentSelection, selectedIds);
        childRecycler.setAdapter(childAdapter);
        RecyclerView recyclerView = rootView.findViewById(ResourceIds.primary_area_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        primaryAdapter = new PrimaryAreaAdapter();
        recyclerView.setAdapter(primaryAdapter);
    }

    @Override
    protected void bindClicks() {
        super.bindClicks();
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        primaryAdapter.setOnItemClickListener(this::onParentItemClick);
    }

    private void onParentItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectParent(position);
    }

    private void onAreasLoaded(SearchAreaResponse response) {
        // Entries whose index is 0 are left out of both lists and of collectSelectedIds.
        areaModels = new ArrayList();
        for (SearchAreaModel area : response.getSearchAreaModelList()) {
            if (area.getIndex() != 0) {
                areaModels.add(area);
            }
        }
        populateLists();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(closeButton)) {
            navigateBack();
        } else if (view.equals(clearButton)) {
            // selectedIds is cleared in place rather than replaced, keeping the same list object
            // that was passed to ChildAreaAdapter.
            selectedParentIds.clear();
            primaryAdapter.setSelectedIds(new ArrayList<Integer>());
            selectedIds.clear();
            childAdapter.notifyDataSetChanged();
        } else if (view.equals(confirmButton)) {
            Fragment target = getTargetFragment();
            if (target != null) {
                Intent data = new Intent();
                data.putIntegerArrayListExtra(AreaSelectionFragment.AREA_IDS_KEY, collectSelectedIds());
                // Uses request code 1 and result code -1, the value of Activity.RESULT_OK;
                // navigateBack runs whether or not a target exists.
                target.onActivityResult(1, -1, data);
            }
            navigateBack();
        }
    }

    private void selectParent(int position) {
        // Highlights the parent, then gives the child list that parent's index and its children.
        primaryAdapter.setSelectedPosition(position);
        childAdapter.setParentIndex(primaryAdapter.getSelectedItem().getIndex());
        childAdapter.setNewData(primaryAdapter.getSelectedItem().getChildItems());
    }

    // Builds the final selection: when any child of a parent is selected, the
    // parent id is placed in front of its selected children.
    private ArrayList collectSelectedIds() {
        ArrayList<Integer> result = new ArrayList<>();
        // Example: a parent 10 with children 11 and 12 and selectedIds [12, 10] gives [10, 12]. A
        // parent with no selected child adds nothing, even if its own id is selected, and the
        // output follows list order rather than selection order.
        for (SearchAreaModel parent : areaModels) {
            ArrayList<Integer> group = new ArrayList<>();
            boolean hasChild = false;
            for (SearchAreaModel child : parent.getChildItems()) {
                if (selectedIds.contains(child.getIndex())) {
                    group.add(child.getIndex());
                    hasChild = true;
                }
            }
            if (hasChild) {
                // Integer.valueOf makes this remove(Object); an int argument would remove by
                // position instead. It also keeps the parent id from appearing twice if a child
                // shares it.
                group.remove(Integer.valueOf(parent.getIndex()));
                group.add(0, parent.getIndex());
            }
            result.addAll(group);
        }
        return result;
    }

    // Drops a parent from the selection when one of its children is not selected.
    private void pruneSelection() {
        // Example: a parent 10 with children 11 and 12 and selectedIds [10, 11]: 12 is missing, so
        // 10 is removed, leaving [11].
        for (SearchAreaModel parent : areaModels) {
            for (SearchAreaModel child : parent.getChildItems()) {
                if (!selectedIds.contains(child.getIndex())) {
                    selectedIds.remove(Integer.valueOf(parent.getIndex()));
                    break;
                }
            }
        }
    }

    private void populateLists() {
        // Data is set before selectParent(0), which reads the selected item from primaryAdapter.
        // Pruning runs before syncing so the highlights reflect the pruned ids.
        primaryAdapter.setNewData(areaModels);
        pruneSelection();
        selectParent(0);
        syncParentSelection();
    }

    private void syncParentSelection() {
        // Rebuilt from scratch on each call, so a parent stays highlighted only while at least one
        // of its children is selected.
        selectedParentIds = new ArrayList();
        for (SearchAreaModel parent : areaModels) {
            boolean hasChild = false;
            for (SearchAreaModel child : parent.getChildItems()) {
                if (selectedIds.contains(child.getIndex())) {
                    selectedParentIds.add(parent.getIndex());
                    hasChild = true;
                    break;
                }
            }
            if (!hasChild) {
                // A parent with no selected child also loses its own id, again removed by value
                // through Integer.valueOf.
                selectedIds.remove(Integer.valueOf(parent.getIndex()));
            }
        }
        // Confirm is enabled only while some id remains selected.
        confirmButton.setEnabled(!selectedIds.isEmpty());
        primaryAdapter.setSelectedIds(selectedParentIds);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_area_selection, container, false);
    }
}
