package com.norlenor.BF365Shop.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.norlenor.BF365Shop.utils.AppUiUtils;

import app.res.LayoutIds;
import app.res.ResourceIds;

/*** back button and close button: each pops the back stack, or
 * finishes the activity when the stack is empty; the back button
 * only acts when the network is available and then sets RESULT_OK ***/

public class BackButtonFragment extends Fragment implements
        android.view.View.OnClickListener {
    private View rootView;
    private Button backButton;
    private ImageButton closeButton;
    private Context context;

    private void finishOrPop(boolean forResult)
    {
        // When getFragmentManager().getBackStackEntryCount() is 0 the activity itself closes; otherwise one entry is popped.
        if (getFragmentManager().getBackStackEntryCount() == 0)
        {
            if (forResult)
            {
                // setResult comes before finish so the result is delivered with it.
                getActivity().setResult(Activity.RESULT_OK);
            }

            getActivity().finish();
        }
        else
        {
            getFragmentManager().popBackStack();
        }
    }

    private void bindViews() {
        backButton = rootView.findViewById(ResourceIds.backButton);
        closeButton = rootView.findViewById(ResourceIds.closeButton);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(LayoutIds.fragmentBackButton, container, false);
        // Captured here for the network check in onClick.
        context = getActivity();
        bindViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Back does nothing while the network is unavailable. Any other clicked view, the close
        // button, closes without a result.
        if (v.equals(backButton)) {
            if (AppUiUtils.isNetworkAvailable(context)) {
                finishOrPop(true);
            }
        }
        else {
            finishOrPop(false);
        }
    }

}
