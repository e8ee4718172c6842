/*
 * Shows the booking service categories for the place id kept in preferences, lets the user pick
 * one, and deletes categories either here or in BookingAddEditCategoryFragment. loadData asks the
 * view model for the list, and servicesSettingLive feeds showCategories, which caches the list and
 * fills the adapter with a trailing add entry. Deletions reported by categoryLive or by the
 * add/edit result listener take the same steps: record the id, reset the selection if needed,
 * remove it from the adapter and drop it from the cache. handleBack returns the chosen category
 * and every recorded deleted id under "CATEGORY_SERVICE_DATA_KEY". The adapter is lateinit and is
 * created in bindViews, so nothing may touch it before that runs.
 */
package com.norlenor.BF365Shop.fragment.service

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.adapter.booking.CategoryAdapter2
import com.norlenor.BF365Shop.net.response.service.CategoryServiceResponse
import com.norlenor.BF365Shop.utils.FlagHelper
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel
import databinding.FragmentBookingCategorySettingBinding
import app.network.ApiError
import event.EventObserver
import prefs.PreferenceStore
import res.R

class BookingCategorySettingFragment : BaseFragment2() {

    /**
     * Set to null in onDestroyView, so getBinding throws outside the time between
     * createContentView and onDestroyView.
     */
    private var binding: FragmentBookingCategorySettingBinding? = null
    private lateinit var viewModel: BookingServicesSettingViewModel
    private lateinit var adapter: CategoryAdapter2

    private var _placeId: String = ""
    private var _selectedId: String = ""
    /**
     * Null until the first list is shown; loadData and the error observer use that null to tell a
     * first load from a reload, and the field outlives the view.
     */
    private var _categories: List<CategoryServiceResponse.BookingCategoryService>? = null
    private var _selectedCategory: CategoryServiceResponse.BookingCategoryService? = null
    /**
     * Holds each id at most once, though the same deletion can be reported more than once.
     */
    private val _deletedIds = ArrayList<String>()

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, saved: Bundle?): View {
        binding = FragmentBookingCategorySettingBinding.inflate(inflater, parent, false)
        return getBinding().root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(BookingServicesSettingViewModel::class.java)
        arguments?.let { bundle ->
            _selectedId = bundle.getString("CATEGORY_SERVICE_SELECT_ID_KEY") ?: ""
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun getBinding(): FragmentBookingCategorySettingBinding = binding!!

    override fun bindViews() {
        super.bindViews()
        _placeId = PreferenceStore.getInstance().getString(requireContext(), "userDetails", "user_placeid")
        setTitleRes(R.string.booking_category_setting_title)
        // The starting selection from the arguments reaches the adapter only here; later changes
        // go through updateSelectedId.
        adapter = CategoryAdapter2(_selectedId)
        getBinding().rvCategory.adapter = adapter
    }

    override fun bindClicks() {
        super.bindClicks()
        // The same key is used as the argument key for edits, and here as the request key for
        // deletions reported back by the add/edit screen.
        setFragmentResultListener("CATEGORY_SERVICE_ADD_EDIT_KEY") { _, bundle ->
            bundle.getStringArrayList("CATEGORY_SERVICE_DEL_DATA_KEY")?.forEach { catId ->
                if (!_deletedIds.contains(catId)) {
                    _deletedIds.add(catId)
                }
                selectCategory(catId)
                adapter.removeByCatId(catId)
                // Keeps the cache in step with the adapter, so a cached reload in loadData cannot
                // bring a deleted category back.
                _categories = _categories?.filter { it.cat_id != catId }
            }
        }
        getBinding().btnAdd.setOnClickListener {
            openFragment(BookingAddEditCategoryFragment::class.java, null, true, true, false)
        }
        adapter.deleteListener = { catId: String -> confirmDelete(catId) }
        // Picking a category ends the screen at once through handleBack, which carries the pick
        // back to the caller.
        adapter.itemClickListener = { category -> _selectedCategory = category
            _selectedId = category.cat_id
            handleBack() }
        adapter.editListener = { category ->
            openFragment(
                BookingAddEditCategoryFragment::class.java,
                bundleOf("CATEGORY_SERVICE_ADD_EDIT_KEY" to category),
                true,
                true,
                false
            )
        }
    }

    override fun handleBack() {
        super.handleBack()
        // _selectedCategory stays null unless a category was clicked or a removal reset it to the
        // placeholder, so the caller can receive null.
        setFragmentResult(
            "CATEGORY_SERVICE_DATA_KEY",
            bundleOf(
                "CATEGORY_SERVICE_SELECTED_DATA_KEY" to _selectedCategory,
                "CATEGORY_SERVICE_DEL_DATA_KEY" to _deletedIds
            )
        )
    }

    override fun onViewsReady() {
        super.onViewsReady()
        val owner = viewLifecycleOwner
        // Only a false value is handled; the loading view is shown directly by loadData and
        // confirmDelete.
        viewModel.busyLive.observe(owner) { visible ->
            if (visible.not()) {
                setLoading(false)
            }
        }
        viewModel.servicesSettingLive.observe(owner) { categories ->
            showCategories(categories)
        }
        viewModel.errorLive.observe(owner, EventObserver { error: ApiError ->
            setLoading(false)
            setError(false)
            // Codes 998 and 999 show a fixed message while data is present, otherwise the error view
            if (error.code == 999
                || error.code == 998
            ) {
                if (_categories != null)
                    showToast(getString(R.string.request_failed_message))
                else
                    showErrorView()
            } else
                showToast(error.message)
        })
        // Receives the id of the category removed by deleteCategory, which the dialog in
        // confirmDelete starts.
        viewModel.categoryLive.observe(owner) { catId ->
            if (!_deletedIds.contains(catId)) {
                _deletedIds.add(catId)
            }
            selectCategory(catId)
            adapter.removeByCatId(catId)
            _categories = _categories?.filter { it.cat_id != catId }
            setLoading(false)
        }
        // With a false argument, a view recreated from the back stack can reuse _categories
        // without a request.
        loadData(false)
    }

    override fun showLoading() {
        if (FlagHelper.alwaysFalse()) {
            super.showLoading()
        }
    }

    override fun retryLoad() {
        // A forced load skips the cached list.
        loadData(true)
    }

    private fun loadData(forced: Boolean) {
        if (_placeId.isEmpty()) return
        val isDirty = FlagHelper.consumeFlag()
        val cached = _categories
        // The cache is reused only when it exists, consumeFlag returned false and the load is not
        // forced.
        if (cached != null && isDirty.not() && forced.not()) {
            showCategories(cached)
            return
        }
        if (FlagHelper.negate(cached != null))
            setError(true)
        else
            setLoading(true)
        // The answer arrives through servicesSettingLive or errorLive, and both hide the loading
        // view.
        viewModel.loadCategoryServices(stringProvider, _placeId)
    }

    private fun setLoading(visible: Boolean) {
        getBinding().layoutLoading.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setError(visible: Boolean) {
        getBinding().layoutError.root.visibility = if (visible) View.VISIBLE else View.GONE
        // INVISIBLE hides the list but keeps its space in the layout.
        getBinding().rvCategory.visibility = if (visible) View.INVISIBLE else View.VISIBLE
    }

    private fun showCategories(categories: List<CategoryServiceResponse.BookingCategoryService>) {
        // Id "0" is kept for the local add entry, so server ids ["0","3","7"] give the cache
        // ["3","7"] and the adapter ["3","7","0"].
        val filtered = categories.filter { it.cat_id != "0" }
        _categories = filtered
        // The placeholder entry with id "0" always comes last
        val list = filtered.toMutableList()
        list.add(createAddPlaceholder())
        adapter.submitList(list)
        setError(false)
        setLoading(false)
    }

    private fun createAddPlaceholder(): CategoryServiceResponse.BookingCategoryService {
        val addText = getString(R.string.n_6_1_4_1_1_3a_002)
        return CategoryServiceResponse.BookingCategoryService(cat_id = "0", cat_name_zh = addText, cat_name_en = addText)
    }

    private fun confirmDelete(catId: String) {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.delete_category_title))
            .setMessage(getString(R.string.delete_category_message))
            .setNegativeButton(getString(R.string.delete_category_cancel), null)
            .setPositiveButton(getString(R.string.delete_category_confirm)) { _, _ ->
                setLoading(true)
                // The loading view stays up until categoryLive, errorLive or busyLive with false
                // hides it.
                viewModel.deleteCategory(stringProvider, _placeId, catId)
            }
            .show()
    }

    // Falls back to the placeholder when the removed category was the selected one
    private fun selectCategory(catId: String) {
        // Goes on only when FlagHelper.isNonEmptyMatch accepts the removed id against the current
        // selection.
        if (!FlagHelper.isNonEmptyMatch(catId, _selectedId)) return
        val placeholder = createAddPlaceholder()
        _selectedId = placeholder.cat_id
        _selectedCategory = placeholder
        adapter.updateSelectedId(placeholder.cat_id)
    }
}
