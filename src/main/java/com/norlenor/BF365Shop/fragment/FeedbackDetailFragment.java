/*
 * Shows one finished feedback survey in read-only form. initData reads the user and place from the
 * "userDetails" preferences and the survey, order and willingness flag from the fragment extras,
 * then builds the tag label arrays. initViews looks up the five rating bars, reason boxes and tag
 * rows, plus the remark text. loadData posts the request, and onResponse fills the views from the
 * "surveyinfo" object. Each rating both sets its bar and, through showTags, picks which labels to
 * show, so the label arrays and the views must both be ready before the response arrives.
 */
package com.norlenor.BF365Shop.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.lzy.okgo.model.HttpParams;

import java.util.HashMap;
import java.util.Map;

import app.base2.BaseFragment;
import app.network.ErrorReporter;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDetailFragment extends BaseFragment {
    /**
     * Label arrays per category. The High set is used for integer ratings above 3 and the Low set
     * for 3 or less. Their lengths, such as five facilities labels or three position-high labels,
     * fix how many bits of the rating showTags reads.
     */
    private String[] tidinessLowLabels;
    private String[] tidinessHighLabels;
    private String[] serviceLowLabels;
    private String[] cpValueLowLabels;
    private String[] serviceHighLabels;
    private String[] positionHighLabels;
    private String[] positionLowLabels;
    private String[] facilitiesHighLabels;
    private String[] facilitiesLowLabels;
    private String[] cpValueHighLabels;
    private RatingBar facilitiesRating;
    private RatingBar positionRating;
    private RatingBar tidinessRating;
    private RatingBar serviceRating;
    private RatingBar cpValueRating;
    private EditText facilitiesReason;
    private EditText positionReason;
    private EditText tidinessReason;
    private EditText serviceReason;
    private EditText cpValueReason;
    private LinearLayout facilitiesTags;
    private LinearLayout positionTags;
    private LinearLayout tidinessTags;
    private LinearLayout serviceTags;
    private LinearLayout cpValueTags;
    private TextView remarkText;
    private boolean willingness;
    /**
     * Request fields. surveyId, orderId and willingness come from the extras, and userId and
     * placeId from preferences; requestDetail sends all five.
     */
    private String surveyId;
    private String orderId;
    private String userId;
    private String placeId;

    /**
     * Kept so that a JSON parse failure can be reported together with the URL that produced it.
     */
    private String signedUrl;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentFeedbackDetail;
    }

    @Override
    public void loadData(Context context) {
        // Sends the single request this fragment makes; the reply comes back through onResponse
        // under the tag "FeedbackDetail".
        requestDetail();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onResponse(String response, int arg1, String arg2) {
        super.onResponse(response, arg1, arg2);
        // arg2 carries the request tag. Only "FeedbackDetail" is handled, so responses with other
        // tags go no further than the base class.
        switch (arg2) {
            case "FeedbackDetail":
                try {
                    Double facilitiesrating, positionrating, tidinessrating, servicerating, cpvaluerating;
                    String remark, facilitiesreason, positionreason, tidinessreason, servicereason, cpvaluereason;
                    JSONObject jobj=new JSONObject(response);
                    // getJSONObject throws when "error" is missing or is not an object, which
                    // sends the response to the catch block instead of the views.
                    JSONObject err=jobj.getJSONObject("error");
                    int errcode=err.getInt("code");
                    // Code 0 fills the screen, and codes 1 to 4 each show a fixed error message.
                    // Any other code leaves the views unchanged.
                    switch (errcode)
                    {
                        case 0:
                            JSONObject surveyinfo=jobj.optJSONObject("surveyinfo");
                            // optDouble yields NaN for a missing or non-numeric rating. NaN's
                            // intValue is 0, whose binary form "0" has no set bit, so showTags
                            // adds no tags for that category.
                            facilitiesrating=surveyinfo.optDouble("facilitiesrating");
                            positionrating=surveyinfo.optDouble("positionrating");
                            tidinessrating=surveyinfo.optDouble("tidinessrating");
                            servicerating=surveyinfo.optDouble("servicerating");
                            cpvaluerating=surveyinfo.optDouble("cpvaluerating");
                            // optString yields an empty string for a missing field, so the isEmpty
                            // checks below treat an absent reason the same as a blank one.
                            remark=surveyinfo.optString("remark");
                            facilitiesreason=surveyinfo.optString("facilitiesreason");
                            positionreason=surveyinfo.optString("positionreason");
                            tidinessreason=surveyinfo.optString("tidinessreason");
                            servicereason=surveyinfo.optString("servicereason");
                            cpvaluereason=surveyinfo.optString("cpvaluereason");

                            facilitiesRating.setRating(facilitiesrating.floatValue());
                            positionRating.setRating(positionrating.floatValue());
                            tidinessRating.setRating(tidinessrating.floatValue());
                            serviceRating.setRating(servicerating.floatValue());
                            cpValueRating.setRating(cpvaluerating.floatValue());

                            // A reason box is filled and made visible only when its text is
                            // non-empty; otherwise it keeps whatever visibility the layout gave
                            // it.
                            if(!facilitiesreason.isEmpty()) {
                                facilitiesReason.setText(facilitiesreason);
                                facilitiesReason.setVisibility(View.VISIBLE);
                            }
                            if(!positionreason.isEmpty()) {
                                positionReason.setText(positionreason);
                                positionReason.setVisibility(View.VISIBLE);
                            }
                            if(!tidinessreason.isEmpty()) {
                                tidinessReason.setText(tidinessreason);
                                tidinessReason.setVisibility(View.VISIBLE);
                            }
                            if(!servicereason.isEmpty()) {
                                serviceReason.setText(servicereason);
                                serviceReason.setVisibility(View.VISIBLE);
                            }
                            if(!cpvaluereason.isEmpty()) {
                                cpValueReason.setText(cpvaluereason);
                                cpValueReason.setVisibility(View.VISIBLE);
                            }
                            // The rating is truncated to an int before the labels are chosen. For
                            // example, 4.5 becomes 4, which is above 3 and so uses the high
                            // labels; that same int is then read as a bit pattern.
                            showTags(facilitiesTags,facilitiesrating.intValue(),facilitiesHighLabels,facilitiesLowLabels);
                            showTags(positionTags,positionrating.intValue(),positionHighLabels,positionLowLabels);
                            showTags(tidinessTags,tidinessrating.intValue(),tidinessHighLabels,tidinessLowLabels);
                            showTags(serviceTags,servicerating.intValue(),serviceHighLabels,serviceLowLabels);
                            showTags(cpValueTags,cpvaluerating.intValue(),cpValueHighLabels,cpValueLowLabels);
                            remarkText.setText(remark);
                            break;
                        case 1:
                            showError("FeedbackDetailError", "no have this shop");
                            break;
                        case 2:
                            showError("FeedbackDetailError", "Login account incompatible");
                            break;
                        case 3:
                            showError("FeedbackDetailError", "This feedback is not for you");
                            break;
                        case 4:
                            showError("FeedbackDetailError", "Insufficient balance");
                            break;
                    }
                } catch (JSONException e) {
                    // The signed request URL and the raw response are reported along with the
                    // exception, and then the generic error code "1" is handled for the user.
                    ErrorReporter.reportOkHttpJsonError("FeedbackDetailFragment", signedUrl, e, response);
                    e.printStackTrace();
                    AppUiUtils.handleErrorCode(mContext,"1");
                }
                break;
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void initData() {
        // uid and user_placeid are read only when uid exists; otherwise userId and placeId stay
        // null and are sent that way.
        SharedPreferences settings = mContext.getSharedPreferences("userDetails",0);
        if(settings.contains("uid"))
        {
            userId=settings.getString("uid",null);
            placeId=settings.getString("user_placeid",null);
        }
        // These keys match the bundle that FeedbackListFragment builds when an unlocked row is
        // opened.
        surveyId=getExtras().getString("feedback_id");
        orderId=getExtras().getString("orderid");
        willingness=getExtras().getBoolean("isWillingness");

// labels for ratings above 3
        facilitiesHighLabels=new String[] {getString(StringIds.facilitiesHighTag1),getString(StringIds.facilitiesHighTag2),getString(StringIds.facilitiesHighTag3),getString(StringIds.facilitiesHighTag4),getString(StringIds.facilitiesHighTag5)};
        // Order within each array matters. Index i is shown when character i of the left-padded
        // binary rating is '1', so reordering the strings changes which rating shows which label.
        positionHighLabels=new String[] {getString(StringIds.positionHighTag1),getString(StringIds.positionHighTag2),getString(StringIds.positionHighTag3)};
        tidinessHighLabels=new String[] {getString(StringIds.tidinessHighTag1),getString(StringIds.tidinessHighTag2),getString(StringIds.tidinessHighTag3),getString(StringIds.tidinessHighTag4),getString(StringIds.tidinessHighTag5),getString(StringIds.tidinessHighTag6)};
        serviceHighLabels=new String[] {getString(StringIds.serviceHighTag1),getString(StringIds.serviceHighTag2),getString(StringIds.serviceHighTag3),getString(StringIds.serviceHighTag4),getString(StringIds.serviceHighTag5),getString(StringIds.serviceHighTag6)};
        cpValueHighLabels=new String[] {getString(StringIds.cpValueHighTag1),getString(StringIds.cpValueHighTag2),getString(StringIds.cpValueHighTag3),getString(StringIds.cpValueHighTag4)};
// labels for ratings of 3 or less
        facilitiesLowLabels=new String[] {getString(StringIds.facilitiesLowTag1),getString(StringIds.facilitiesLowTag2),getString(StringIds.facilitiesLowTag3),getString(StringIds.facilitiesLowTag4),getString(StringIds.facilitiesLowTag5)};
        positionLowLabels=new String[] {getString(StringIds.positionLowTag1),getString(StringIds.positionLowTag2),getString(StringIds.positionLowTag3),getString(StringIds.positionLowTag4)};
        tidinessLowLabels=new String[] {getString(StringIds.tidinessLowTag1),getString(StringIds.tidinessLowTag2),getString(StringIds.tidinessLowTag3),getString(StringIds.tidinessLowTag4),getString(StringIds.tidinessLowTag5),getString(StringIds.tidinessLowTag6),getString(StringIds.tidinessLowTag7)};
        serviceLowLabels=new String[] {getString(StringIds.serviceLowTag1),getString(StringIds.serviceLowTag2),getString(StringIds.serviceLowTag3),getString(StringIds.serviceLowTag4),getString(StringIds.serviceLowTag5),getString(StringIds.serviceLowTag6),getString(StringIds.serviceLowTag7)};
        cpValueLowLabels=new String[] {getString(StringIds.cpValueLowTag1),getString(StringIds.cpValueLowTag2),getString(StringIds.cpValueLowTag3),getString(StringIds.cpValueLowTag4)};

    }

    @Override
    public void initViews() {
        // onResponse and showTags write to these fields, so this lookup has to happen before any
        // response is handled.
        facilitiesRating= (RatingBar) findView(ResourceIds.facilitiesRatingBar);
        positionRating= (RatingBar) findView(ResourceIds.positionRatingBar);
        tidinessRating=(RatingBar) findView(ResourceIds.tidinessRatingBar);
        serviceRating=(RatingBar) findView(ResourceIds.serviceRatingBar);
        cpValueRating= (RatingBar) findView(ResourceIds.cpValueRatingBar);

        facilitiesReason=(EditText) findView(ResourceIds.facilitiesReasonEdit);
        positionReason=(EditText) findView(ResourceIds.positionReasonEdit);
        tidinessReason=(EditText) findView(ResourceIds.tidinessReasonEdit);
        serviceReason=(EditText) findView(ResourceIds.serviceReasonEdit);
        cpValueReason=(EditText) findView(ResourceIds.cpValueReasonEdit);

        facilitiesTags=(LinearLayout) findView(ResourceIds.facilitiesTagLayout);
        positionTags=(LinearLayout) findView(ResourceIds.positionTagLayout);
        tidinessTags=(LinearLayout) findView(ResourceIds.tidinessTagLayout);
        serviceTags=(LinearLayout) findView(ResourceIds.serviceTagLayout);
        cpValueTags=(LinearLayout) findView(ResourceIds.cpValueTagLayout);
        remarkText=(TextView) findView(ResourceIds.remarkTextView);
    }

    /**
     * Appends one styled label to the end of the row. Nothing is removed, so each call to showTags
     * adds to any tags already present.
     */
    private void addTagView(LinearLayout layout, String val)
    {
        TextView tag=new TextView(mContext);
        tag.setText(val);
        tag.setTextColor(getResources().getColor(ColorIds.tagText));
        // setTextSize with a bare float is in scaled pixels, while the padding and margin values
        // here are raw pixels.
        tag.setTextSize(14);
        tag.setBackground(getResources().getDrawable(DrawableIds.tagBackground));
        tag.setPadding(18,6,18,6);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,16,0);
        layout.addView(tag,params);
    }

    // Each set bit of the rating, padded to the label count, adds the label at that position.
    private void showTags(LinearLayout layout,int rating,String[] highLabels, String[] lowLabels)
    {
        String[] labels;
        // Strictly above 3 selects the high set, so ratings of 3, 2, 1 and 0 all use the low set.
        if(rating>3)
        {
            labels=highLabels;
        }
        else
        {
            labels=lowLabels;
        }
        // Example: rating 5 with the five facilities high labels gives "101", padded to "00101";
        // the loop finds '1' at indexes 4 and 2 and adds labels[4], then labels[2]. Rating 3 with
        // seven low labels gives "0000011" and adds labels[6], then labels[5].
        String bitstr=Integer.toBinaryString(rating);
        StringBuilder bits=new StringBuilder(bitstr);
        // When the binary form is as long as the label array or longer, diff is zero or negative,
        // no padding happens, and only its first labels.length characters are read.
        int diff=labels.length-bits.length();
        if(diff>0)
        {
            while(diff>0)
            {
                bits.insert(0,'0');
                diff--;
            }
        }
        // Walking from the last index down adds the tags for the low-order bits first, so those
        // tags sit leftmost in the row.
        for(int i=labels.length-1;i>=0;i--)
        {
            if(bits.charAt(i)=='1')
            {
                addTagView(layout,labels[i]);
            }
        }
    }

    private void requestDetail()
    {
        final String REQUEST_TAG = "FeedbackDetail";
        HttpParams params = new HttpParams();
        // Body parameters for the POST. Willingness is sent as the boolean taken from the extras,
        // not as the "1" string the list rows hold.
        params.put("userid", userId,new boolean[0]);
        params.put("placeid", placeId,new boolean[0]);
        params.put("orderid", orderId,new boolean[0]);
        params.put("surveyid", surveyId,new boolean[0]);
        params.put("willingness", willingness,new boolean[0]);

        Map<String, String> getParams;
        getParams = new HashMap<>();
        // These query values select the server action. The built URL is stored before posting so
        // that the catch block in onResponse can report it.
        getParams.put("header", "jos");
        getParams.put("act", "unlock_feedback");
        getParams.put("do", "see");
        signedUrl=buildUrl(getParams);
        postRequest(mContext,REQUEST_TAG, signedUrl, params, 0,true);
    }
}
