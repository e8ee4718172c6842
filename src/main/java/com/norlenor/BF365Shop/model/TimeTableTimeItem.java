/*
 * Row model for one time slot in a time table tree. It holds the slot's time and date, two
 * counters, a tree level and open, past and enable flags. The list constructor keeps time as given
 * and takes the counters from the list, while the int constructor appends ":00" to time. A counter
 * is -1 where no value was given.
 */
package com.norlenor.BF365Shop.model;

import tree.TreeItem;

import java.util.List;

import app.res.LayoutIds;

public class TimeTableTimeItem implements TreeItem {
    public String time;
    public String date;
    private int num, num2, level;
    private boolean open, past, isEnable;

    public TimeTableTimeItem(String time, String date, List<Integer> numberInfo, int level, boolean isOpen, boolean past, boolean isEnable) {
        this.time = time;
        this.level = level;
        this.open = isOpen;
        this.date = date;
        this.past = past;
        this.isEnable = isEnable;
        // The first two list entries become num and num2; for example, [4] gives num 4 and num2
        // -1, and an empty list gives -1 for both.
        if (numberInfo.size() > 1) {
            this.num = numberInfo.get(0);
            this.num2 = numberInfo.get(1);
        } else if (numberInfo.size() > 0) {
            this.num = numberInfo.get(0);
            this.num2 = -1;
        } else {
            this.num = -1;
            this.num2 = -1;
        }
    }

    public TimeTableTimeItem(String time, String date, int num, int num2, int level, boolean isOpen, boolean past, boolean isEnable) {
        // For example, "14" becomes "14:00".
        this.time = time + ":00";
        this.num = num;
        this.num2 = num2;
        this.level = level;
        this.open = isOpen;
        this.date = date;
        this.past = past;
        this.isEnable = isEnable;
    }

    public boolean isOpen() {
        return this.open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getLevel() {
        return this.level;
    }

    public String getTime() {
        return this.time;
    }

    public int getNum() {
        return this.num;
    }

    public void addNum() {
        this.num++;
    }

    public void addNum2() {
        this.num2++;
    }

    /**
     * Never lowers a counter below zero, so a -1 counter stays -1 here, while addNum would turn it
     * into 0.
     */
    public void subNum() {
        if (this.num > 0) {
            this.num--;
        }
    }

    public void subNum2() {
        if (this.num2 > 0) {
            this.num2--;
        }
    }

    public int getNum2() {
        return this.num2;
    }

    public String getDate() {
        return this.date;
    }

    public boolean getPast() {
        return this.past;
    }

    public boolean isEnable() {
        return this.isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.item_time_table_time;
    }
}
