/*
 * Turns CategoryResponse.CategoryData trees into ServiceCategory trees. mapCategories converts
 * each top-level entry, and toServiceCategory recurses into sub_categories, passing true as the
 * parent argument for every nested node and false only at the top. The localized flag picks which
 * name field is preferred.
 */
package com.norlenor.BF365Shop.utils;

import com.norlenor.BF365Shop.model.shopsetting.ServiceCategory;
import com.norlenor.BF365Shop.net.response.CategoryResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class CategoryConverter {
    public static final CategoryConverter INSTANCE = new CategoryConverter();

    private CategoryConverter() {
    }

    /**
     * Null or empty input returns Kotlin's emptyList(); otherwise the result is a new list in
     * input order.
     */
    public static final List mapCategories(List categories, boolean localized) {
        if (categories == null || categories.isEmpty()) {
            return CollectionsKt.emptyList();
        }
        Iterable iterable = categories;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(INSTANCE.toServiceCategory((CategoryResponse.CategoryData) it.next(), localized, false));
        }
        return arrayList;
    }

    /**
     * Prefers catname when localized, else engname, and falls back to the other field when the
     * preferred one is blank. For example, localized with catname " " and engname "Hair" gives
     * "Hair". The fallback is returned even if it is blank too.
     */
    private final String getCategoryName(CategoryResponse.CategoryData data, boolean localized) {
        String primary = localized ? data.getCatname() : data.getEngname();
        String fallback = localized ? data.getEngname() : data.getCatname();
        String nonBlank = StringsKt.isBlank(primary) ? null : primary;
        return nonBlank == null ? fallback : nonBlank;
    }

    private final ServiceCategory toServiceCategory(CategoryResponse.CategoryData data, boolean localized, boolean parent) {
        ServiceCategory serviceCategory = new ServiceCategory(data.getCatid(), getCategoryName(data, localized), data.getParentid(), "0", "0", parent, false);
        List<CategoryResponse.CategoryData> subCategories = data.getSub_categories();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(subCategories, 10));
        for (CategoryResponse.CategoryData categoryData : subCategories) {
            arrayList.add(toServiceCategory(categoryData, localized, true));
        }
        serviceCategory.setChildList(arrayList);
        return serviceCategory;
    }
}
