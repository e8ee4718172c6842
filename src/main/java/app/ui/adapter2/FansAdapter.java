/*
 * Binds one fan record per list row: it loads the avatar with Glide, shows the username, and
 * builds a multi-line remark from the fan-since date, last purchase, points and ban expiry, adding
 * each line only when its data is present. Purchase figures and the points line appear only when
 * the pay count is neither empty nor "0". The ban block switches the blacklist button between a
 * day-count state and an add-to-blacklist state. Button taps go to the base adapter's child click
 * listener, so the hosting screen does the actual blacklisting.
 */
package app.ui.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.norlenor.BF365Shop.model.MyFansResponse;
import com.norlenor.BF365Shop.utils.FormattingKt;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.ResourceIds;
import app.res.StringIds;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FansAdapter extends BaseQuickAdapter<MyFansResponse.MyFansData, BaseViewHolder> {

    /**
     * Stores the context in the base adapter's mContext field, which bindFan uses for Glide loads
     * and for string and color lookups.
     */
    public FansAdapter(int layoutResId, Context context, ArrayList<MyFansResponse.MyFansData> list) {
        super(layoutResId, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFansResponse.MyFansData item) {
        bindFan(helper, item);
    }

    protected void bindFan(BaseViewHolder helper, MyFansResponse.MyFansData item) {
        // 头像处理
        CircleImageView imageView = helper.getView(ResourceIds.touxiang_iv);
        // The default logo serves as both placeholder and error image, so a row whose avatar is
        // missing or fails to load still shows a picture.
        com.bumptech.glide.Glide.with(mContext)
                .load(item.getAvatarmedium())
                .error(DrawableIds.user_logo)
                .placeholder(DrawableIds.user_logo)
                .into(imageView);

        // 用户名
        helper.setText(ResourceIds.username_tv, item.getUsername());

        // Collects remark lines. Each later section adds a newline only if text is already
        // present, so the remark never starts with a blank line.
        StringBuilder fanInfo = new StringBuilder();

        if (!TextUtils.isEmpty(item.getBeafan())) {
            // The server timestamp arrives as yyyy-MM-dd HH:mm:ss and is shown as day/month/year
            // with the time dropped.
            fanInfo.append(mContext.getString(StringIds.fan_since_label)).append(" ").append(
                    FormattingKt.reformatDate(item.getBeafan(), "yyyy-MM-dd HH:mm:ss","dd/MM/yyyy")
            );
        }

        // A pay count of "0" counts as no purchases. The buy row is hidden, and no last-purchase
        // or points line is added even when those fields hold values.
        if (!TextUtils.isEmpty(item.getPaytimes()) && !TextUtils.equals("0", item.getPaytimes())) {

            if (!TextUtils.isEmpty(item.getLast())) {
                if (fanInfo.length() > 0) {
                    fanInfo.append("\n");
                }
                fanInfo.append(mContext.getString(StringIds.last_purchase_label)).append(" ").append(
                        FormattingKt.reformatDate(item.getLast(), "yyyy-MM-dd HH:mm:ss","dd/MM/yyyy")
                );
            }

            // 总积分
            String point = item.getPoint();
            // Points show only when the point flag is exactly TRUE, so null counts as off, and the
            // string is all digits. isDigitsOnly rejects signs, so negatives never reach parseInt.
            // A digit string too large for int throws, and the catch skips it.
            if (Boolean.TRUE.equals(item.is_point_open()) && !TextUtils.isEmpty(point) &&
                TextUtils.isDigitsOnly(point)) {
                try {
                    int totalPoints = Integer.parseInt(point);
                    // Zero points adds no line, so "0" is left out just like an empty value.
                    if (totalPoints > 0) {
                        if (fanInfo.length() > 0) {
                            fanInfo.append("\n");
                        }
                        fanInfo.append(mContext.getString(StringIds.points_label))
                                .append(" ")
                                .append(point)
                                .append(" ")
                                .append(mContext.getString(StringIds.points_unit));
                    }
                } catch (NumberFormatException e) {
                    // Invalid integer, skip points display
                }
            }

            // 订单数和总花费
            helper.setText(ResourceIds.goumai_tv, item.getPaytimes());
            helper.setText(ResourceIds.qian_tv, String.format("%s %s", "$", item.getTotalcost()));
            // The second argument of setGone is visibility, so true shows the buy row and the else
            // branch hides it.
            helper.setGone(ResourceIds.buy_ll, true);
        } else {
            helper.setGone(ResourceIds.buy_ll, false);
        }
        TextView tvBlack = helper.getView(ResourceIds.btn_add_black);
        // A ban counts as active only when ban_info exists, its status is 200 and its result list
        // is non-empty. Only the first result entry supplies the day count and the expiry.
        if (item.getBan_info() != null && item.getBan_info().getStatus() == 200 &&
            !item.getBan_info().getResult().isEmpty()) {
            tvBlack.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.yes, 0, 0, 0);
            helper.setText(ResourceIds.btn_add_black, String.format("%s %s",
                    item.getBan_info().getResult().get(0).getCnt_day(),
                    mContext.getString(StringIds.ban_days_unit)
            ));
            helper.setTextColor(ResourceIds.btn_add_black, mContext.getResources().getColor(ColorIds.color26));

            // Expiry dates have no time part, which is why the input pattern here is yyyy-MM-dd
            // rather than the full timestamp used for the other two dates.
            if (!TextUtils.isEmpty(item.getBan_info().getResult().get(0).getExpire_day())) {
                if (fanInfo.length() > 0) {
                    fanInfo.append("\n");
                }
                fanInfo.append(mContext.getString(StringIds.ban_expire_label)).append(" ").append(
                        FormattingKt.reformatDate(item.getBan_info().getResult().get(0).getExpire_day(), "yyyy-MM-dd","dd/MM/yyyy")
                );
            }
        } else {
            tvBlack.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.no, 0, 0, 0);
            helper.setTextColor(ResourceIds.btn_add_black, mContext.getResources().getColor(ColorIds.color22));
            helper.setText(ResourceIds.btn_add_black, mContext.getString(StringIds.add_to_blacklist_label));
        }

        // Written after every section has run, so the ban expiry line, appended last, always sits
        // at the bottom of the remark.
        helper.setText(ResourceIds.remark_tv, fanInfo.toString());

        helper.addOnClickListener(ResourceIds.btn_add_black);
    }
}
