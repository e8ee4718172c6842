/*
 * Shows a bottom sheet where the user browses a tree of booking categories, searches them and
 * marks selections. Categories come from a ViewModel shared with the host fragment, whose loading,
 * data and error streams drive a delayed skeleton, the list and dismissal. Drilling into a
 * category pushes its children and title onto two stacks, and the close button pops them until
 * only the root level remains, then dismisses. On dismissal the current category list is returned
 * to the caller through the fragment result API under "CATEGORY_KEY".
 */
package com.norlenor.BF365Shop.fragment.service

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.base2.BaseBottomSheetFragment
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.adapter.booking.CategoryAdapter
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.CategoryResponse.CategoryData
import com.norlenor.BF365Shop.utils.ClickThrottle
import com.norlenor.BF365Shop.utils.LanguageManager
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel
import common.R as CommonR
import app.network.ApiError

import java.util.Stack

class BookingCategoryDialog : BaseBottomSheetFragment() {
    private lateinit var rootView: View
    private lateinit var layoutLoading: View
    private lateinit var categorySkeleton: View
    private lateinit var rvCategory: RecyclerView
    private lateinit var etSearch: BaseEditText
    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView

    private var categoryAdapter: CategoryAdapter? = null
    /**
     * Each entry is one level of the tree, with the full root list at the bottom; the top entry is
     * what the list shows.
     */
    private val dialogStack = Stack<List<CategoryData>>()
    /**
     * The same list instance is handed to the adapter and then refilled in place by setCategories
     * rather than replaced.
     */
    private val categories = arrayListOf<CategoryData>()
    private val selectedKeys = arrayListOf<String>()
    private var categoryTitle = ""
    /**
     * Holds one title per drilled level, so it always has one entry fewer than dialogStack,
     * because the root has no title.
     */
    private val titleStack = Stack<String>()
    private var searchText = ""
    private var selectionChanged = false
    private var skeletonScheduled = false

    // Shows the skeleton only while loading is still running after the delay
    private val showSkeletonRunnable =
        Runnable {
            skeletonScheduled = false
            if (viewModel.categoriesLoadingLive.value == true) {
                if (ClickThrottle.isIntervalElapsed(!viewModel.categoriesLive.value.isNullOrEmpty(), 1000L)) {
                    layoutLoading.visibility = View.GONE
                    rvCategory.visibility = View.GONE
                    categorySkeleton.visibility = View.VISIBLE
                }
            }
        }

    /**
     * Uses the first BookingAddServiceFragment in the same fragment manager, or else the parent
     * fragment, so categories loaded there are reused here; requireParentFragment throws if there
     * is neither.
     */
    private val viewModel: BookingServicesSettingViewModel by lazy {
        val host = parentFragmentManager.fragments
            .mapNotNull { it as? BookingAddServiceFragment }
            .firstOrNull()
            ?: requireParentFragment()
        ViewModelProvider(host)[BookingServicesSettingViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        rootView = inflater.inflate(R.layout.booking_category_dialog, container, false)
        return rootView
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }

    override fun onDestroyView() {
        // Cancels a pending skeleton post so the runnable never touches views after they are
        // destroyed.
        rootView.removeCallbacks(showSkeletonRunnable)
        super.onDestroyView()
    }

    override fun isExpandedByDefault(): Boolean = false

    private fun initViews() {
        layoutLoading = rootView.findViewById(R.id.loadingLayout)
        categorySkeleton = rootView.findViewById(R.id.categorySkeleton)
        rvCategory = rootView.findViewById(R.id.rvCategory)
        etSearch = rootView.findViewById(R.id.etSearchCategory)
        ivClose = rootView.findViewById(R.id.ivClose)
        tvTitle = rootView.findViewById(R.id.tvTitle)

        etSearch.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {}

                override fun afterTextChanged(s: Editable?) {
                    searchText = s.toString()
                    // Stack.peek throws EmptyStackException on an empty stack, so text changes
                    // rely on the root level having already been pushed.
                    categoryAdapter?.updateData(filterCategoryTree(dialogStack.peek(), searchText), searchText)
                }
            },
        )

        ivClose.setOnClickListener {
            // Only the root level is filtered by the search text; deeper levels are shown
            // unfiltered, and the search box is hidden there.
            if (dialogStack.size > 1) {
                dialogStack.pop()
                titleStack.pop()
                // Back at the root, titleStack is empty, so categoryTitle keeps its last value,
                // but updateHeaderViews then shows the generic title.
                if (titleStack.isNotEmpty()) categoryTitle = titleStack.peek()
                if (dialogStack.size == 1) {
                    categoryAdapter?.updateData(filterCategoryTree(dialogStack.peek(), searchText), searchText)
                } else {
                    categoryAdapter?.updateData(dialogStack.peek(), searchText)
                }
                updateHeaderViews()
            } else {
                dismiss()
            }
        }

        context?.let { context ->
            categoryAdapter =
                CategoryAdapter(
                    context,
                    emptyList(),
                    searchText,
                    categories,
                    { item ->
                        if (item.sub_categories.isNotEmpty()) {
                            categoryTitle =
                                if (LanguageManager.getInstance(context).isChinese()) item.catname else item.engname
                            titleStack.push(categoryTitle)
                            dialogStack.push(item.sub_categories)
                            categoryAdapter?.updateData(dialogStack.peek(), searchText)
                            updateHeaderViews()
                        }
                    },
                ) {
                    selectionChanged = true
                }
            rvCategory.adapter = categoryAdapter
        }
    }

    private fun initData() {
        arguments
            ?.getIntegerArrayList("CATEGORY_SELECTED_KEY")
            ?.map { it.toString() }
            ?.let(selectedKeys::addAll)

        viewModel.categoriesLive.observe(viewLifecycleOwner) { source ->
            hideSkeletonViews()
            setCategories(source)
            // Pushes the root only once, so a later emission does not reset the user's current
            // level.
            if (dialogStack.isEmpty()) dialogStack.push(source)
            categoryAdapter?.updateData(dialogStack.peek(), searchText)
            showContentViews()
        }

        viewModel.categoryErrorLive.observe(viewLifecycleOwner) { error: ApiError ->
            hideSkeletonViews()
            // Dismissing first runs onDismiss, which may still send a result before the toast
            // appears.
            dismiss()
            val apiError = when (error.code) {
                // Codes 999 and 998 get the generic network_error text; any other code shows the
                // error's own message.
                999, 998 -> getString(R.string.network_error)
                else -> error.message
            }
            showToast(apiError)
        }

        viewModel.categoriesLoadingLive.observe(viewLifecycleOwner) {
            // The skeleton is only scheduled when nothing is cached yet; if data already exists,
            // the existing list stays on screen while it reloads.
            if (it == true && viewModel.categoriesLive.value.isNullOrEmpty()) {
                postShowSkeleton()
            } else {
                hideSkeletonViews()
                if (!viewModel.categoriesLive.value.isNullOrEmpty()) {
                    showContentViews()
                }
            }
        }

        // When ClickThrottle.not returns true for "categories already present", a load is started;
        // otherwise the cached list is shown at once without a request.
        if (ClickThrottle.not(!viewModel.categoriesLive.value.isNullOrEmpty())) {
            viewModel.loadCategories(stringResolver)
        } else {
            viewModel.categoriesLive.value?.let {
                setCategories(it)
                if (dialogStack.isEmpty()) dialogStack.push(it)
                categoryAdapter?.updateData(dialogStack.peek(), searchText)
                showContentViews()
            }
        }
    }

    private fun setCategories(source: List<CategoryData>) {
        categories.clear()
        categories.addAll(CategoryFilter.filterSelected(source, selectedKeys))
    }

    private fun showContentViews() {
        layoutLoading.visibility = View.GONE
        categorySkeleton.visibility = View.GONE
        rvCategory.visibility = View.VISIBLE
        // The search box is shown only at the root level, which matches updateHeaderViews.
        if (dialogStack.size <= 1) etSearch.visibility = View.VISIBLE
    }

    private fun updateHeaderViews() {
        if (dialogStack.size > 1) {
            tvTitle.text = categoryTitle
            ivClose.setImageResource(R.mipmap.ic_back)
            etSearch.visibility = View.GONE
        } else {
            tvTitle.text = getText(R.string.select_category)
            ivClose.setImageResource(CommonR.drawable.ic_close)
            etSearch.visibility = View.VISIBLE
        }
    }

    private fun postShowSkeleton() {
        // Prevents posting the runnable twice or re-showing a skeleton that is already visible.
        if (skeletonScheduled || categorySkeleton.visibility == View.VISIBLE) return
        skeletonScheduled = true
        // The one-second delay means loads that finish sooner never flash the skeleton.
        rootView.postDelayed(showSkeletonRunnable, 1000L)
    }

    private fun hideSkeletonViews() {
        // Clearing the flag allows postShowSkeleton to schedule again on the next loading cycle.
        skeletonScheduled = false
        rootView.removeCallbacks(showSkeletonRunnable)
        categorySkeleton.visibility = View.GONE
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The result carries the whole category list, not only the selected keys, and is sent only
        // when CategoryFilter.showCategory allows it.
        if (CategoryFilter.showCategory(selectedKeys, categories.size, selectionChanged)) {
            setFragmentResult(
                "CATEGORY_KEY",
                bundleOf("CATEGORY_SELECTED_KEY" to categories),
            )
        }
        super.onDismiss(dialog)
    }

    private fun filterCategoryTree(
        source: List<CategoryData>,
        search: String,
    ): List<CategoryData> {
        // An empty query returns the same list instance, unfiltered.
        if (search.isEmpty()) return source

        val matched = arrayListOf<CategoryData>()
        val parentsToKeep = linkedSetOf<CategoryData>()

        // Works recursively. A category whose catname or engname contains the query, ignoring
        // case, is kept as a copy with its filtered children. Matching descendants of any category
        // are also lifted into the flat result after the direct matches. Non-matching categories
        // themselves are dropped. Example: for query "app" and source [A(no match, child B
        // "apple"), C "apple"], the result is [C, B].
        source.forEach { category ->
            val isMatch = category.catname.contains(search, ignoreCase = true) ||
                category.engname.contains(search, ignoreCase = true)
            val filteredChildren = filterCategoryTree(category.sub_categories, search)

            if (isMatch) {
                matched.add(category.copy(sub_categories = filteredChildren))
                // A match's filtered children are both nested under its copy and added to the flat
                // list, so with X "apple" holding Y "apple" the result is [X(Y), Y].
                parentsToKeep.addAll(filteredChildren)
            } else {
                parentsToKeep.addAll(filteredChildren)
            }
        }
        // The linked set keeps first-seen order and drops entries equal to ones already added, but
        // matched entries are not deduplicated against it.
        return matched + parentsToKeep
    }
}
