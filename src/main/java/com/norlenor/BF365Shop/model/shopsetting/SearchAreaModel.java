/*
 * Tree node for search areas: each node has an index, a name and a child list that starts empty
 * and grows through addChild.
 */
package com.norlenor.BF365Shop.model.shopsetting;

import java.util.ArrayList;
import java.util.List;

public class SearchAreaModel {
    private String name;
    private int index;
    private List<SearchAreaModel> childItems;

    public SearchAreaModel(int index, String name) {
        this.name = name;
        this.index = index;
        this.childItems = new ArrayList<>();
    }

    /**
     * Appends without checking for duplicates or cycles. getChildItems returns this same live
     * list, so callers can change it too.
     */
    public void addChild(SearchAreaModel child){
        this.childItems.add(child);
    }

    public List<SearchAreaModel> getChildItems() {
        return childItems;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
