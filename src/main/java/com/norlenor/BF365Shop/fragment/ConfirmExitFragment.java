/*
 * Routes back navigation through a confirmation step. handleBack asks the subclass whether
 * confirmation is needed. If it is, a dialog opens whose OK button calls navigateBack and whose
 * Cancel button only dismisses it. Otherwise the inherited back handling runs unchanged.
 */
package com.norlenor.BF365Shop.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.base2.BaseFragment2;
import app.res.StringIds;

public abstract class ConfirmExitFragment extends BaseFragment2 {

    /**
     * Checked on every back press; returning false skips the dialog entirely.
     */
    protected abstract boolean needsConfirmation();

    private void onConfirmed(DialogInterface dialog, int which){
        navigateBack();
    }

    private void showExitDialog(){
        new AlertDialog.Builder(requireContext())
                .setMessage(StringIds._tw_are_you_sure_to_exit)
                .setPositiveButton(StringIds._all_ok,(dialog, which)-> onConfirmed(dialog,which))
                .setNegativeButton(StringIds._all_cancel,null)
                .show();
    }

    @Override
    protected void handleBack() {
        if (needsConfirmation()) {
            showExitDialog();
        } else {
            super.handleBack();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
