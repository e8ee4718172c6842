/*
 * Mutable holder for a form's draft values; text fields start as "" so reads need no null check,
 * while title starts null.
 */
package com.norlenor.BF365Shop.utils;

public final class FormDraftState {

    public String keyword = "";

    public String region = "";

    public String city = "";

    public String email = "";

    public String phone = "";

    public String address = "";

    public String note = "";

    public boolean isSelected;

    public String title;

    public boolean isVisible;

    public boolean isLoading;

    public int pageIndex;

    public int pageSize;
}
