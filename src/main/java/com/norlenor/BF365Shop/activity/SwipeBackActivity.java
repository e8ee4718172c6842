/*
 * Loads a fragment named by class into the shared header layout, as DefaultActivity does, and is
 * marked with the SwipeEnabled annotation. initParams takes the class name, arguments, header
 * style and title from the launch bundle only, with no override from the intent. initViews finds
 * the header widgets, and initContent builds the fragment by reflection, adds it and sets up the
 * header. The view fields must be found before initContent and setListeners use them.
 */
package com.norlenor.BF365Shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.norlenor.BF365Shop.fragment.FragmentHelper;

import app.base2.AppBaseActivity;
import app.base2.BaseFragment;
import app.res.LayoutIds;
import app.res.ResourceIds;

import android.text.TextUtils;

import annotation.SwipeEnabled;

import common.ExtraBundle;

/**
 * Simple activity loads a fragment in a provided layout.
 */
@SwipeEnabled( true )
public class SwipeBackActivity extends AppBaseActivity {
    private String fragmentClassName;
    private Bundle extras;
    private Toolbar toolbar;
    private ImageButton backButton, closeButton;
    /**
     * 1 shows the toolbar, 2 shows it with a back button and a bottom-to-top animation, and 3
     * shows it with a close button; other values leave the layout's defaults.
     */
    private int headerType;
    private String title;
    private TextView titleView;


    @Override
    public void initParams(ExtraBundle arg) {
        fragmentClassName = arg.getString("fragment");
        extras = (Bundle)arg.get("extras");
        headerType =arg.getInt("header");
        title = arg.getString("title");
        logDebug("addFragment", title);

    }

    @Override
    public void initViews() {
        toolbar = findViewById(ResourceIds.material_toolbar);
        titleView = findViewById(ResourceIds.title_name);
        backButton = findViewById(ResourceIds.close_btn);
        closeButton = findViewById(ResourceIds.close);
    }

    @Override
    protected int getLayoutRes() {
        return LayoutIds.layout_header;
    }

    @Override
    protected void onStateChanged(boolean arg) {

    }

    @Override
    public void initContent(Context context) {

        if (!TextUtils.isEmpty(fragmentClassName)) {
            BaseFragment fragment = null;
            try {
                // The class must extend BaseFragment and have a public no-argument constructor. A
                // plain Fragment fails the cast, and that or any other failure is caught below,
                // leaving the container empty while the header is still configured.
                fragment = (BaseFragment)Class.forName(fragmentClassName).newInstance();
                if (extras != null) {
                    logDebug("addFragment",  "extras isExist");
                    fragment.setArguments(extras);
                } else {
                    logDebug("addFragment",  "extras isNotExist");
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(ResourceIds.fragment_container, fragment);
                // As primary navigation fragment, its child fragment manager gets the first chance
                // to pop its own back stack when back is pressed.
                transaction.setPrimaryNavigationFragment(fragment);
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(headerType==1){
            toolbar.setVisibility(View.VISIBLE);
        }else if(headerType==2){
            // Unlike DefaultActivity, style 2 here keeps the toolbar's elevation.
            animationType = FragmentHelper.AnimationType.PUSH_BOTTOM_TO_TOP_ANIMATION;
            toolbar.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }else  if(headerType==3){
            toolbar.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {

        int id = view.getId();
        // Either button finishes the activity outright.
        if(id == ResourceIds.close){
            finish();
        }else if(id == ResourceIds.close_btn){
            finish();
        }
    }
}
