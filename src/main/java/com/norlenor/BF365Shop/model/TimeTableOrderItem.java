/*
 * Row model for one order in a time table tree; getLayoutId tells the tree which layout to use for
 * it. The constructor stores the order fields and derives two flags from raw values. The open and
 * enable flags can be changed later through setters.
 */
package com.norlenor.BF365Shop.model;

import tree.TreeItem;

import app.res.LayoutIds;

public class TimeTableOrderItem implements TreeItem {

    private String orderId;
    private String customerName;
    private String people;
    private String userstatus;
    private boolean isBF, isNewGuest, isOpen, isEnable;
    private String shophandle;

    public TimeTableOrderItem(String orderId, String people, String customerName, String userstatus, String member, String shophandle, int fpost, boolean isOpen, boolean isEnable) {
        this.orderId = orderId;
        this.people = people;
        this.customerName = customerName;
        this.userstatus = userstatus;
        // member "0" sets isBF, "1" clears it, and any other value leaves the default false.
        // member must be non-null, or equals throws NullPointerException.
        if (member.equals("0")) {
            this.isBF = true;
        } else if (member.equals("1")) {
            this.isBF = false;
        }
        this.shophandle = shophandle;
        // An fpost of 0 marks a new guest; any other value, such as 2, gives false.
        this.isNewGuest = (fpost == 0);
        this.isOpen = isOpen;
        this.isEnable = isEnable;
    }

    public boolean isBF() {
        return this.isBF;
    }

    public boolean getIsNewGuest() {
        return this.isNewGuest;
    }

    public boolean isOpen() {
        return this.isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isEnable() {
        return this.isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getPeople() {
        return this.people;
    }

    public String getShophandle() {
        return this.shophandle;
    }

    public String getUserstatus() {
        return this.userstatus;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.item_time_table_order;
    }
}
