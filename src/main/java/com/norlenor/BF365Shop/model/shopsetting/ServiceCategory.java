/*
 * Service category that can form a two-level tree: a category keeps child categories in childList
 * and may carry its Service list, while flags mark whether it is a child and whether it is
 * selected. Shop and service counts are kept as strings. isAllCat treats a category whose parentID
 * equals its own ID as the "all" entry. clone copies only the scalar fields, so each copy starts
 * with an empty childList and a null serviceList.
 */
package com.norlenor.BF365Shop.model.shopsetting;

import android.text.TextUtils;

import com.norlenor.BF365Shop.model.Service;

import java.util.ArrayList;
import java.util.List;

public class ServiceCategory {
    private String ID;
    private String category_name;
    private String parentID;
    private String shop_count;
    private String service_count;
    private boolean isChild;
    private boolean isSelected;
    private List<ServiceCategory> childList;
    private List<Service> serviceList;

    public ServiceCategory(String iD, String category_name, String parentID, String shop_count, String service_count, boolean isChild, boolean isSelected) {
        ID = iD;
        this.category_name = category_name;
        this.parentID = parentID;
        this.shop_count = shop_count;
        this.service_count = service_count;
        this.isChild = isChild;
        this.isSelected = isSelected;
        // childList is created here and is never null, whereas serviceList has no initial value
        // and stays null until setServiceList is called.
        this.childList = new ArrayList<>();
    }
    public String getCategory_name() {
        return category_name;
    }
    public List<ServiceCategory> getChildList() {
        return childList;
    }
    public String getID() {
        return ID;
    }
    public String getParentID() {
        return parentID;
    }
    public List<Service> getServiceList() {
        return serviceList;
    }
    public String getService_count() {
        return service_count;
    }
    public String getShop_count() {
        return shop_count;
    }
    /**
     * TextUtils.equals is also true when both values are null, so a category with neither ID nor
     * parentID counts as well. For example, ID "5" with parentID "5" is the all entry.
     */
    public boolean isAllCat(){
        return TextUtils.equals(parentID, ID);
    }
    public boolean isChild() {
        return isChild;
    }
    public boolean isSelected() {
        return isSelected;
    }
    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
    public void setChild(boolean child) {
        isChild = child;
    }
    /**
     * Appends instead of replacing, so two calls keep the entries of both lists. Passing a null
     * list makes addAll throw NullPointerException.
     */
    public void setChildList(List<ServiceCategory> list) {
        childList.addAll(list);
    }
    public void setID(String iD) {
        ID = iD;
    }
    public void setParentID(String parentID) {
        this.parentID = parentID;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    public void setServiceList(List<Service> list) {
        serviceList = list;
    }
    public void setService_count(String service_count) {
        this.service_count = service_count;
    }
    public void setShop_count(String shop_count) {
        this.shop_count = shop_count;
    }
    @Override
    public ServiceCategory clone(){
        return new ServiceCategory(ID,category_name,parentID,shop_count,service_count,isChild,isSelected);
    }
}
