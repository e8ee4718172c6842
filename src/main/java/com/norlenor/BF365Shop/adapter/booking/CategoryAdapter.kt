/*
 * Binds a list of categories where leaf categories (no sub_categories) get a checkbox that edits
 * the caller's selectedCategories list in place, and parent categories get an arrow that hands the
 * tapped category to onCategoryClick. The name shows in Chinese or English according to
 * LanguageManager, and the first case-insensitive match of keyword is bolded. updateData swaps the
 * list and keyword and rebinds every row while the selection list stays as it is. Every checkbox
 * tap ends by calling onSelectionChange, so the owner re-reads the shared list there.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import com.norlenor.BF365Shop.net.response.CategoryResponse.CategoryData
import com.norlenor.BF365Shop.utils.LanguageManager
import java.util.Locale

/**
 * selectedCategories is owned by the caller and mutated here, so both sides see the same entries;
 * matching is by catid, not object identity.
 */
class CategoryAdapter(
    private val context: Context,
    private var categories: List<CategoryData>,
    private var keyword: String,
    private val selectedCategories: MutableList<CategoryData>,
    private val onCategoryClick: (CategoryData) -> Unit,
    private val onSelectionChange: () -> Unit
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {
    
    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val categoryText: TextView = view.findViewById(ResourceIds.tvCategory)
        val checkBox: CheckBox = view.findViewById(ResourceIds.cbCategory)
        val arrow: ImageView = view.findViewById(ResourceIds.ivArrow)
        val divider: View = view.findViewById(ResourceIds.divider)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.categoryItem, parent, false)
        return CategoryViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        val isChinese = LanguageManager.getInstance(context).isChinese()
        val categoryName = if (isChinese) category.catname else category.engname
        
        if (category.sub_categories.isEmpty()) {
            // 沒有子類別，顯示選擇框
            holder.checkBox.visibility = View.VISIBLE
            holder.arrow.visibility = View.GONE
            // Holders are recycled, so the checked state is rebuilt from the selection list on
            // every bind instead of being kept on the view.
            holder.checkBox.isChecked = selectedCategories.any { it.catid == category.catid }
            
            // Clears a row click that a recycled parent-category row may have left behind; leaf
            // rows react only to the checkbox.
            holder.itemView.setOnClickListener(null)

            // By the time this runs the CheckBox has already toggled itself, so isChecked is the
            // state the user just asked for.
            holder.checkBox.setOnClickListener { view ->
                if (holder.checkBox.isChecked) {
                    // The cap is two: with two already selected, checking a third reverts the box
                    // and shows a toast, and onSelectionChange still fires below.
                    if (selectedCategories.size < 2) {
                        // A catid already in the list is not added twice.
                        if (!selectedCategories.any { it.catid == category.catid }) {
                            selectedCategories.add(category)
                        } else {
                            // 已經選中，無需操作
                            onSelectionChange.invoke()
                            return@setOnClickListener
                        }
                    } else {
                        holder.checkBox.isChecked = false
                        Toast.makeText(context, context.getString(StringIds.maxCategories), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Unchecking removes every entry with this catid, including duplicates.
                    selectedCategories.removeAll { it.catid == category.catid }
                }
                onSelectionChange.invoke()
            }
            
        } else {
            // 有子類別，顯示進入箭頭
            holder.checkBox.visibility = View.GONE
            holder.arrow.visibility = View.VISIBLE
            
            holder.itemView.setOnClickListener(null)
            // Parent rows open the next level through the callback; the adapter does not change
            // its own list here.
            holder.itemView.setOnClickListener {
                onCategoryClick.invoke(category)
            }
        }
        
        // 隱藏第一个项目的分隔線
        if (position == 0) {
            // The first row has no divider above it; every other row shows one, and this is reset
            // on each bind because views are reused.
            holder.divider.visibility = View.GONE
        } else {
            holder.divider.visibility = View.VISIBLE
        }
        
        // 處理關鍵字高亮
        val displayText = SpannableString(categoryName)
        if (!TextUtils.isEmpty(keyword)) {
            // Both strings are lowercased with the default locale, so "Hair Cut" with keyword
            // "cut" gives start 5 and bolds characters 5 to 8.
            val lowerName = categoryName.lowercase(Locale.getDefault())
            val lowerKeyword = keyword.lowercase(Locale.getDefault())
            val start = lowerName.indexOf(lowerKeyword)

            if (start > -1 ) {
                displayText.setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    start + keyword.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        holder.categoryText.text = displayText
    }
    
    override fun getItemCount(): Int {
        return categories.size
    }
    
    /**
     * Replaces the whole list and rebinds all rows without diffing; selections made earlier remain
     * in selectedCategories.
     */
    fun updateData(newList: List<CategoryData>, keyword: String) {
        this.categories = newList
        this.keyword = keyword
        notifyDataSetChanged()
    }
    
    companion object
}
