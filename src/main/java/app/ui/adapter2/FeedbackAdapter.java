/*
 * Binds customer feedback rows: avatar via Picasso, username, remark, order number, time and a
 * willing or unwilling label, then sets the report button's state. bindFeedback stores the row's
 * button in the shared btnReports field before calling updateUnlockState. As a result,
 * updateUnlockState acts on whichever row was bound most recently and must run only right after
 * that row's bind.
 */
package app.ui.adapter2;

import android.text.TextUtils;
import android.widget.TextView;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.ResourceIds;
import app.res.StringIds;

import com.norlenor.BF365Shop.model.FeedbackModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FeedbackAdapter extends BaseQuickAdapter<FeedbackModel, BaseViewHolder> {
    /**
     * Report button of the most recently bound row, overwritten on every bind.
     */
    private TextView btnReports;

    public FeedbackAdapter(int layoutResId, ArrayList<FeedbackModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackModel item) {
        bindFeedback(helper, item);
    }

    protected void bindFeedback(BaseViewHolder helper, FeedbackModel item) {
        btnReports = helper.getView(ResourceIds.btn_report);
        CircleImageView img_pic_iv = helper.getView(ResourceIds.user_pic_iv);
        Picasso.get().load(item.avatar).into(img_pic_iv);
        helper.setText(ResourceIds.username_tv, item.username);

        // remark must be non-null here. An empty remark clears comment_tv.
        if (!item.remark.isEmpty()) {
            helper.setText(ResourceIds.comment_tv, item.remark);
        } else {
            helper.setText(ResourceIds.comment_tv, "");
        }
        helper.setText(ResourceIds.orderno_tv, item.orderid);
        helper.setText(ResourceIds.time_tv, item.begintime);
        // willingness is compared with "1" directly, so every other value, including an empty
        // string, shows the unwilling label. The field must be non-null.
        if (item.willingness.equals("1")) {
            // The colon is added only when a remark exists, so the label reads as a lead-in to the
            // comment text.
            helper.setText(ResourceIds.willing_tv, mContext.getString(StringIds.willing_label) + (TextUtils.isEmpty(item.remark) ? "" : ":"));
        } else {
            helper.setText(ResourceIds.willing_tv, mContext.getString(StringIds.unwilling_label) + (TextUtils.isEmpty(item.remark) ? "" : ":"));
        }
        helper.addOnClickListener(ResourceIds.btn_report);
        updateUnlockState(item);
    }

    /**
     * Three states. No remark, or a survey id that is empty or the literal "null", gives a
     * disabled gray not-filled button. Otherwise, unlocked equal to "1" gives a green unlocked
     * button and any other value a red unlock button, and both are enabled. The tag string records
     * the state so code handling the click can read it from the view.
     */
    public void updateUnlockState(FeedbackModel item) {
        if (TextUtils.isEmpty(item.remark) || TextUtils.isEmpty(item.surveyid) || item.surveyid.equals("null")) {
            btnReports.setText(mContext.getString(StringIds.not_filled_label));
            btnReports.setTextColor(mContext.getResources().getColor(ColorIds.color_disabled));
            btnReports.setBackground(mContext.getResources().getDrawable(DrawableIds.tv_rounded_gray));
            btnReports.setTag("not_fill");
            btnReports.setEnabled(false);
        } else {
            if (item.unlocked.equals("1")) {
                btnReports.setText(mContext.getString(StringIds.unlocked_label));
                btnReports.setTextColor(mContext.getResources().getColor(ColorIds.color23));
                btnReports.setBackground(mContext.getResources().getDrawable(DrawableIds.tv_bordered_green));
                btnReports.setTag("unlocked");
            } else {
                btnReports.setText(mContext.getString(StringIds.unlock_label));
                btnReports.setTextColor(mContext.getResources().getColor(ColorIds.color17));
                btnReports.setBackground(mContext.getResources().getDrawable(DrawableIds.tv_bordered_red));
                btnReports.setTag("unlock");
            }
            btnReports.setEnabled(true);
        }


    }
}
