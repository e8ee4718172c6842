/*
 * Shows a shop's survey scores: the overall average as text, and willingness plus five rating
 * averages each as text and a progress bar. initValues reads the uid and place id from the
 * userDetails preferences. loadData sends a survey_analysis request tagged ScoreData for that
 * place, and onResponse parses the reply and passes the seven numbers to showScores. The more
 * button opens the feedback list.
 */
package com.norlenor.BF365Shop.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.norlenor.BF365Shop.utils.AppUiUtils;

import java.util.HashMap;
import java.util.Map;

import base.BaseRequestFragment;
import app.network.ErrorReporter;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoringSurveyFragment extends BaseRequestFragment {
    private TextView totalScoreView, willingnessView, moreButton, facView, positionView, serviceView, tidyView, cpValueView;
    private RoundCornerProgressBar willingnessBar, facBar, positionBar, tidyBar, serviceBar, cpValueBar;
    /**
     * uid and placeId stay null when the preferences hold no uid. lastRequest keeps the built
     * request for error reports.
     */
    private String uid, placeId, lastRequest;

    /**
     * Requests the survey analysis for placeId; the reply reaches onResponse with the ScoreData
     * tag.
     */
    private void requestScoreData() {
        Map params = new HashMap();
        params.put("header", "jos");
        params.put("act", "survey_analysis");
        params.put("placeid", placeId);
        lastRequest = buildRequest(params);
        sendRequest(context, "ScoreData", lastRequest, 0, true);
    }

    /**
     * Each value is shown with String.valueOf, so 4.5 appears as "4.5". Its float value sets the
     * bar's progress within that bar's own range.
     */
    private void showScores(Double totalavg, Double will, Double fac, Double pos, Double tidy, Double service, Double cpv) {
        totalScoreView.setText(String.valueOf(totalavg));
        willingnessView.setText(String.valueOf(will));
        willingnessBar.setProgress(will.floatValue());
        facView.setText(String.valueOf(fac));
        facBar.setProgress(fac.floatValue());
        positionView.setText(String.valueOf(pos));
        positionBar.setProgress(pos.floatValue());
        tidyView.setText(String.valueOf(tidy));
        tidyBar.setProgress(tidy.floatValue());
        serviceView.setText(String.valueOf(service));
        serviceBar.setProgress(service.floatValue());
        cpValueView.setText(String.valueOf(cpv));
        cpValueBar.setProgress(cpv.floatValue());
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds._pg_score_page;
    }

    @Override
    public void loadData(Context paramContext) {
        requestScoreData();
    }

    @Override
    public void setListeners() {
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onResponse(String response, int statusCode, String tag) {
        // The base handling runs first, then replies are dispatched by tag; other tags are ignored
        // here.
        super.onResponse(response, statusCode, tag);
        switch (tag) {
            case "ScoreData":
                try {
                    JSONObject scoreResponse = new JSONObject(response);
                    // totalavg and willingness sit at the top level, and the five averages sit
                    // under ratinginfo. getDouble throws JSONException when a key is missing or
                    // not numeric, so no score is shown unless all seven parse.
                    Double totalAvg = scoreResponse.getDouble("totalavg");
                    Double willaverage = scoreResponse.getDouble("willingness");
                    JSONObject ratingInfo = scoreResponse.getJSONObject("ratinginfo");
                    Double facAverage = ratingInfo.getDouble("avgfac");
                    Double posAverage = ratingInfo.getDouble("avgpos");
                    Double tidyAverage = ratingInfo.getDouble("avgtidy");
                    Double serviceAverage = ratingInfo.getDouble("avgservice");
                    Double cpvalueAverage = ratingInfo.getDouble("avgcpvalue");
                    showScores(totalAvg, willaverage, facAverage, posAverage, tidyAverage, serviceAverage, cpvalueAverage);
                } catch (JSONException e) {
                    // Parse failures are reported with the request and the raw reply, then passed
                    // to handleErrorCode as code 1.
                    ErrorReporter.reportOkHttpJsonError("ScoringSurveyFragment", lastRequest, e, response);
                    e.printStackTrace();
                    AppUiUtils.handleErrorCode(context, "1");
                }
                break;
        }
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == ResourceIds.more_button) {
            // Opens the feedback list titled with the score page's title string.
            startFragment(FeedbackListFragment.class, Boolean.TRUE, 3, getString(StringIds._tw_score_title));
        }
    }

    @Override
    public void initValues() {
        SharedPreferences sp = context.getSharedPreferences("userDetails", 0);
        if (sp.contains("uid")) {
            this.uid = sp.getString("uid", "");
            this.placeId = sp.getString("user_placeid", "");
        }
    }

    @Override
    public void bindViews() {
        totalScoreView = (TextView) this.findView(ResourceIds.total_score_text);
        willingnessView = (TextView) findView(ResourceIds.willingness_text);
        willingnessBar = (RoundCornerProgressBar) findView(ResourceIds.willingness_bar);
        moreButton = (TextView) findView(ResourceIds.more_button);
        facView = (TextView) findView(ResourceIds.fac_text);
        facBar = (RoundCornerProgressBar) findView(ResourceIds.fac_bar);
        positionView = (TextView) findView(ResourceIds.position_text);
        positionBar = (RoundCornerProgressBar) findView(ResourceIds.position_bar);
        tidyView = (TextView) findView(ResourceIds.tidy_text);
        tidyBar = (RoundCornerProgressBar) findView(ResourceIds.tidy_bar);
        serviceView = (TextView) findView(ResourceIds.service_text);
        serviceBar = (RoundCornerProgressBar) findView(ResourceIds.service_bar);
        cpValueView = (TextView) findView(ResourceIds.cp_value_text);
        cpValueBar = (RoundCornerProgressBar) findView(ResourceIds.cp_value_bar);
    }
}
