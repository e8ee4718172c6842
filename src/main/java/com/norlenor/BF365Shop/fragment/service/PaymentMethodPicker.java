/*
 * Turns a row picked in the payment method list into a method code, a title and a confirmation
 * message, then hands them to OtherSettingFragment's confirm dialog; the method is applied only if
 * the user accepts.
 */
package com.norlenor.BF365Shop.fragment.service;

import dialog.ItemListDialog;

import app.res.StringIds;

// Maps the chosen list entry to a payment method and asks for confirmation.
class PaymentMethodPicker implements ItemListDialog.ItemListener {

    private final OtherSettingFragment fragment;

    PaymentMethodPicker(OtherSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int index) {
        // Index 1 maps to method 0 and index 2 to method 2; index 0 and any other index fall
        // through to method 1.
        int titleResId = StringIds.payment_method_label_1;
        String message = fragment.getString(StringIds.payment_method_confirm_1);
        int method = 1;
        if (index == 1) {
            titleResId = StringIds.payment_method_label_0;
            message = fragment.getString(StringIds.payment_method_confirm_0);
            method = 0;
        } else if (index == 2) {
            titleResId = StringIds.payment_method_label_2;
            message = fragment.getString(StringIds.payment_method_confirm_2);
            method = 2;
        }
        OtherSettingFragment.showDialogFromListener(fragment, titleResId, message, method);
    }
}
