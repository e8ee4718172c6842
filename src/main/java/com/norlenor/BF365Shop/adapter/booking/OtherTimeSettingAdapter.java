/*
 * Presents preparation or cancellation delays for a list of hours: one row per label plus a final
 * row. Each row opens a picker of fixed minute values. The adapter holds the hours list passed to
 * setHours and edits it in place when a value is picked. After each pick it calls the fragment's
 * refresher and then redraws every row. The type given at construction selects the labels, the
 * value table, the dialog title and the special texts shown.
 */
package com.norlenor.BF365Shop.adapter.booking;

import dialog.ItemListDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.fragment.service.OtherSettingFragment;
import com.norlenor.BF365Shop.model.shopsetting.OtherHour;
import com.norlenor.BF365Shop.net.response.shopsetting.ShopSettingResponse;

import java.util.ArrayList;
import java.util.List;

import app.res.ArrayIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

public class OtherTimeSettingAdapter extends RecyclerView.Adapter<OtherTimeSettingAdapter.OtherTimeViewHolder> {

    /**
     * Minute choices offered for preparation; also used to decide whether a stored value is
     * displayable.
     */
    private static final int[] preparationValues = new int[]{
            0, 15, 30, 60, 120, 180, 240, 300, 720, 1440, 4320, 7200, 10080, ShopSettingResponse.CLOSE_BOOKING_VALUE
    };

    /**
     * Minute choices offered for cancellation, starting with the value rendered as "never".
     */
    private static final int[] cancellationValues = new int[]{
            ShopSettingResponse.INVALID_DELAY_VALUE, 1, 15, 30, 60, 120, 240, 720, 1440, 2880, 4320, 5760, 7200, 10080
    };

    private final Context context;
    private final LayoutInflater inflater;
    private final String[] labels;
    private List<OtherHour> hours = new ArrayList<>();
    private OtherTimeSettingType type;

    private OtherSettingFragment.Refresher listener;

    public OtherTimeSettingAdapter(Context context, OtherTimeSettingType type, OtherSettingFragment.Refresher refresher) {
        super();
        this.context = context;
        labels = context.getResources().getStringArray(type == OtherTimeSettingType.PREPARATION ? ArrayIds.preparationLabels : ArrayIds.cancellationLabels);
        inflater = LayoutInflater.from(context);
        this.type = type;
        this.listener = refresher;
    }

    @Override
    public int getItemCount() {
        // One row per label plus a trailing summary row that applies a choice to all hours.
        return labels.length + 1;
    }

    /**
     * Refresher runs before the redraw so the owning fragment sees the edited hours first.
     */
    private void notifyChanged() {
        listener.refresh();
        notifyDataSetChanged();
    }

    private boolean isPreparationValue(int value) {
        for (int item : preparationValues)
            if (item == value)
                return true;
        return false;
    }

    /**
     * False for an empty list; otherwise true only if every hour holds one of the preparation
     * choices.
     */
    public boolean hasOnlyPreparationValues() {
        if (hours.isEmpty())
            return false;

        for (OtherHour hour : hours) {
            if (!isPreparationValue(hour.getValue()))
                return false;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(OtherTimeViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public OtherTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutIds.itemOtherTime, parent, false);
        return new OtherTimeViewHolder(view);
    }

    public void setHours(List<OtherHour> hours) {
        this.hours = hours;
        notifyDataSetChanged();
    }

    public enum OtherTimeSettingType {
        PREPARATION,
        CANCELLATION
    }

    public class OtherTimeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row index is read from the value view's tag, which bind sets, so clicks must come after
         * binding.
         */
        private final View.OnClickListener clickListener = v -> showPicker(v);
        private TextView titleView;
        private TextView valueView;

        public OtherTimeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ResourceIds.txtTitle);
            valueView = (TextView) itemView.findViewById(ResourceIds.txtValue);
            valueView.setOnClickListener(clickListener);
        }

        /**
         * Shows the shared value only when all hours agree, e.g. all at 60 gives "1" plus the
         * hours string; an empty list or any mismatch gives the none text.
         */
        private String buildSummary() {
            if (hours == null || hours.size() <= 0) {
                return context.getString(StringIds.none);
            }

            OtherHour hour = hours.get(0);
            for (int i = 1; i < hours.size(); i++) {
                if (hours.get(i).getValue() != hour.getValue()) {
                    return context.getString(StringIds.none);
                }
            }
            return formatDuration(hour.getValue(), false);
        }

        private String formatDuration(int minutes, boolean isForDatePicker) {
            // On row display an unknown preparation value reads as none, while picker entries
            // always format their number.
            if (!isForDatePicker && type == OtherTimeSettingType.PREPARATION && !isPreparationValue(minutes)) {
                return context.getString(StringIds.none);
            }

            if (type == OtherTimeSettingType.PREPARATION && minutes == ShopSettingResponse.CLOSE_BOOKING_VALUE) {
                return context.getString(isForDatePicker ? StringIds.closedPicker : StringIds.closed);
            }

            if (type == OtherTimeSettingType.CANCELLATION && minutes == ShopSettingResponse.INVALID_DELAY_VALUE) {
                return context.getString(StringIds.never);
            }

            // Integer division truncates: 90 minutes shows "1" hours and 4320 shows "3" days.
            if (minutes < 60) {
                return String.format("%d %s", minutes, context.getString(StringIds.minutes));
            } else if (minutes < 1440) {
                return String.format("%d %s", minutes / 60, context.getString(StringIds.hours));
            } else {
                return String.format("%d %s", minutes / 1440, context.getString(StringIds.days));
            }
        }

        private void showPicker(View fromView) {
            final int[] values = type == OtherTimeSettingType.PREPARATION ? preparationValues : cancellationValues;
            String[] items = new String[values.length];
            for (int i = 0; i < values.length; i++)
                items[i] = formatDuration(values[i], true);

            // Any tag at or past hours.size(), including the summary row, falls through to the
            // apply-to-all branch below.
            int iPos = (int) fromView.getTag();
            final Dialog dlg = new ItemListDialog(context,
                    context.getString(type == OtherTimeSettingType.PREPARATION ? StringIds.preparationTitle : StringIds.cancellationTitle),
                    null,
                    items,
                    new ItemListDialog.ItemListener() {
                        @Override
                        public void onItemSelected(int i) {
                            if (iPos < hours.size()) {
                                OtherHour otherHour = hours.get(iPos);
                                // Re-picking the current value skips the refresh.
                                if (otherHour.getValue() == values[i]) {
                                    return;
                                }
                                otherHour.setValue(values[i]);
                            } else {
                                // the last row applies the chosen value to every entry
                                for (int d = 0; d < hours.size(); d++) {
                                    // Replaces each entry with a new OtherHour built from its list
                                    // index and the chosen minutes.
                                    hours.set(d, new OtherHour(d, values[i]));
                                }
                            }
                            notifyChanged();
                        }
                    });
            dlg.show();
        }

        void bind(int index) {
            valueView.setTag(index);
            // Rows past the labels array, i.e. the trailing row, get the generic title.
            if (index < labels.length) {
                titleView.setText(labels[index]);
            } else {
                titleView.setText(StringIds.noValue);
            }

            // Rows that have a matching hour show that hour's value; otherwise the row shows the
            // combined summary.
            if (hours != null && index < hours.size()) {
                valueView.setText(formatDuration(hours.get(index).getValue(), false));
                // Preparation rows holding exactly 46080 use the closed text color; every other
                // case uses the default color.
                valueView.setTextColor(context.getResources()
                        .getColor((hours.get(index).getValue() == 46080
                                && type == OtherTimeSettingType.PREPARATION) ? ColorIds.closedText : ColorIds.defaultText));
            } else {
                valueView.setText(buildSummary());
            }
        }
    }
}
