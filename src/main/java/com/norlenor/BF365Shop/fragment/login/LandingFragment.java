/*
 * Shows the first screen of the login flow and sends each tap on it to the next screen. initViews
 * looks up the views and setListeners registers this fragment as their click listener, so
 * initViews has to run first. onViewClicked chooses a target by view id and passes the fragment's
 * own arguments on to it. A hidden trigger counts taps and sets the shared DebugFlags switch,
 * which onCreate clears again.
 */
package com.norlenor.BF365Shop.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hbb20.CountryCodePicker;

import app.base2.BaseFragment;
import app.res.LayoutIds;
import app.res.ResourceIds;

import annotation.KeepAnnotation;

@KeepAnnotation
public class LandingFragment extends BaseFragment {
    private View debugTrigger;
    private Button signInButton;
    private CountryCodePicker countryPicker;
    /**
     * The tap count of the current run and the time that run began; a time of 0 means no run has
     * started yet.
     */
    private int debugTapCount = 0;
    private long lastTapTime = 0;

    // Ten taps on the trigger within ten seconds switch debug mode on.
    private void onDebugTap() {
        // Once debug mode is on, further taps only show the toast again.
        if (DebugFlags.debugMode) {
            showDebugModeToast();
            return;
        }
        // The window is measured from the first tap of a run, because lastTapTime is set only when
        // a run restarts. For example, taps at 0 s and then nine more before 10 s reach ten, but a
        // tap at 10.5 s starts a new run at a count of 1.
        if (lastTapTime == 0 || System.currentTimeMillis() - lastTapTime > 10000) {
            lastTapTime = System.currentTimeMillis();
            debugTapCount = 1;
        } else {
            debugTapCount++;
        }
        if (debugTapCount >= 10) {
            DebugFlags.debugMode = true;
            showDebugModeToast();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentLanding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared each time onCreate runs, so debug mode never survives past that point.
        DebugFlags.debugMode = false;
    }

    @Override
    public void initContext(Context context) {
    }

    @Override
    public void setListeners() {
        View loginButton = findChildView(ResourceIds.loginOption);
        loginButton.setOnClickListener(this);
        this.signInButton.setOnClickListener(this);
        this.countryPicker.setOnClickListener(this);
        this.debugTrigger.setOnClickListener(this);
    }

    @Override
    public void onViewClicked(View clickedView) {
        if (clickedView.getId() == ResourceIds.loginOption) {
            openFragment(LoginFragment.class, getArguments(), true, true);
        } else if (clickedView.getId() == ResourceIds.signInButton || clickedView.getId() == ResourceIds.countryCodePicker) {
            openFragment(PhoneNumberFragment.class, getArguments(), true, true);
        } else if (clickedView.getId() == ResourceIds.debugTrigger) {
            onDebugTap();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        super.initViews();
        this.debugTrigger = findView(ResourceIds.debugTrigger);
        this.signInButton = (Button) findView(ResourceIds.signInButton);
        CountryCodePicker codePicker = (CountryCodePicker) findView(ResourceIds.countryCodePicker);
        this.countryPicker = codePicker;
        // The picker's own click handling is turned off, so a tap on it reaches onViewClicked like
        // the sign-in button.
        codePicker.setCcpClickable(false);
    }

    private void showDebugModeToast() {
        Toast.makeText(this.context, "Debug mode enabled", Toast.LENGTH_LONG).show();
    }

    /**
     * The order id is stored under "orderid" in the arguments, and onViewClicked forwards those
     * arguments to the next fragment.
     */
    public static Fragment newInstance(String orderId) {
        Bundle args = new Bundle();
        args.putString("orderid", orderId);
        Fragment fragment = new LandingFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
