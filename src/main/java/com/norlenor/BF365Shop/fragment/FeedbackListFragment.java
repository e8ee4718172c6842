/*
 * Lists the feedback surveys for the user's place and lets each row either open its details or be
 * unlocked. loadData fetches the list, onResponse replaces the shared item list and refreshes the
 * adapter, and clicks on a row's child views go through handleItemClick. Unlocking first fetches
 * the balance and then shows a confirm dialog, which reports back through onUnlockResult.
 * selectedFeedback, set on each click, ties these steps to the clicked row.
 */
package com.norlenor.BF365Shop.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.model.FeedbackModel;
import com.norlenor.BF365Shop.net.response.IncomeResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.ShopDialogs;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ui.adapter2.FeedbackAdapter;
import app.base2.BaseFragment;
import app.network.RequestCallback;
import app.request.IncomeRequest;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.UnlockCallback;

import common.ExtraBundle;

public class FeedbackListFragment extends BaseFragment implements UnlockCallback{
    /**
     * This is the same list object the adapter was built with, so rows change by clearing or
     * adding here and then calling notifyDataSetChanged.
     */
    private ArrayList feedbackItems;
    private FeedbackAdapter feedbackAdapter;
    private RecyclerView feedbackList;
    private String userId;
    private String placeId;
    private String username;

    private String signedSurveyListUrl;
    private UnlockCallback unlockCallback;
    private FeedbackModel selectedFeedback;
    private BaseQuickAdapter.OnItemChildClickListener childClickListener;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentFeedbackList;
    }

    @Override
    public void loadData(Context context)
    {
        requestSurveyList();
    }

    @Override
    public void initListeners()
    {
        // childClickListener is created in initData, so initData must run before this call for the
        // adapter to get a real listener.
        feedbackAdapter.setOnItemChildClickListener(childClickListener);
    }

    @Override
    public void onUnlockResult(boolean purchased, boolean sufficient, String remark) {
        // When nothing was bought, a share dialog is shown, and its message depends on whether the
        // balance was sufficient.
        if (!purchased) {
            String msg = "";
            if (sufficient) {
                msg = getString(StringIds.unlockSufficientMessage);
            } else {
                msg = getString(StringIds.unlockInsufficientMessage);
            }
            ShopDialogs.showShareDialog(mContext, msg,username);
        } else {
            // Rebinds the rows so the clicked item shows unlocked without refetching.
            selectedFeedback.unlocked = "1";
            feedbackAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponse(String response, int arg1, String arg2) {
        super.onResponse(response, arg1, arg2);
        switch (arg2) {
            case "FeedbackList":
            {
                // Clearing first means each successful fetch replaces the rows instead of
                // appending to them.
                feedbackItems.clear();
                try {
                    JSONArray jArray=new JSONArray(response);
                    int l = jArray.length();
                    for (int i = 0; i < l; i++) {
                        JSONObject jobj = jArray.getJSONObject(i);
                        FeedbackModel item = new FeedbackModel();
                        item.parser(jobj);
                        feedbackItems.add(item);
                    }
                    feedbackAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUiUtils.handleErrorCode(mContext,"1");
                }
                break;
            }
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void initData() {
        SharedPreferences settings = mContext.getSharedPreferences("userDetails",0);
        if(settings.contains("uid"))
        {
            // Missing keys default to empty strings here, and all three fields stay null when uid
            // is absent.
            userId=settings.getString("uid","");
            placeId=settings.getString("user_placeid","");
            username=settings.getString("username","");
        }

        feedbackItems = new ArrayList();
        feedbackAdapter = new FeedbackAdapter(LayoutIds.itemFeedback,feedbackItems);
        // feedbackList is looked up in initViews, so initViews has to run before initData.
        feedbackList.setAdapter(feedbackAdapter);

        // Kept as a field so the anonymous RequestCallback in requestUnlock can hand this fragment
        // to the confirm dialog as its result listener.
        unlockCallback = this;

        childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter,
                                         View view, int position) {
                // Stored on the fragment because the unlock flow finishes later, in
                // requestUnlock's callback and in onUnlockResult, and both of them read it.
                selectedFeedback = (FeedbackModel) adapter.getItem(position);
                handleItemClick(view, selectedFeedback);
            }

        };
    }

    @Override
    public void initViews() {
        feedbackList= (RecyclerView) findView(ResourceIds.feedbackRecyclerView);
        feedbackList.setHasFixedSize(true);
        feedbackList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void requestSurveyList()
    {
        final String REQUEST_TAG="FeedbackList";
        Map<String, String> getParams = new HashMap<>();
        getParams.put("header", "jos");
        getParams.put("act", "survey_list");
        // placeId goes in the query string; the built URL is kept in signedSurveyListUrl.
        getParams.put("placeid", placeId);
        signedSurveyListUrl=buildUrl(getParams);

        getRequest(mContext, REQUEST_TAG, signedSurveyListUrl,0, true);
    }

    /*** fetches the current balance, then asks to confirm
     * unlocking the selected feedback ***/
    private void requestUnlock() {

        String url = getString(StringIds.incomeUrl);
        new IncomeRequest(url, placeId, requestTag)
                .run(new RequestCallback() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void handleResponse(Object response, boolean canLoadMore) {
                        IncomeResponse data = (IncomeResponse) response;
                        String balance = data.getLatestbalance();
                        // Keeps the text after the first '$', so "$12.50" becomes "12.50". With no
                        // '$', indexOf returns -1, which becomes 0, so the whole string is kept.
                        balance = balance.substring(balance.indexOf('$') + 1);
                        // The dialog receives the row's survey, order and willingness along with
                        // the user and place, and reports its outcome to onUnlockResult through
                        // unlockCallback.
                        ShopDialogs.confirmUnlock(mContext, balance, selectedFeedback.willingness, username, placeId, userId,
                                selectedFeedback.surveyid, selectedFeedback.orderid, unlockCallback);
                    }

                    @Override
                    public void onFailure(int errCode, String errMessage) {
                        AppUiUtils.showToast(mContext,null, errMessage);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    private void handleItemClick(View view, FeedbackModel item) {
        Object tag = view.getTag();
        // The clicked child view's tag picks the action: "unlocked" opens the detail screen and
        // "unlock" starts the balance check. Any other tag does nothing.
        if (tag == "unlocked") {
            ExtraBundle bundle = new ExtraBundle();
            bundle.put("feedback_id",item.surveyid);
            bundle.put("orderid",item.orderid);
            // The row holds willingness as a string. "1" maps to TRUE and anything else to FALSE,
            // and the detail screen reads this back as the boolean isWillingness.
            if(item.willingness.equals("1"))
            {
                bundle.put("isWillingness", Boolean.TRUE);
            }
            else
            {
                bundle.put("isWillingness", Boolean.FALSE);
            }
            openFragment(FeedbackDetailFragment.class, bundle,Boolean.TRUE,3,getString(StringIds.feedbackDetailTitle));
        } else if (tag == "unlock") {
            requestUnlock();
        }
    }
}
