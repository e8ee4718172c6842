package app.ui.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ResourceIds;

import com.norlenor.BF365Shop.net.response.setting.NotificationSettingResponse.NotificationSettingDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per notification rule: its title and an on/off switch. Each switch carries its rule as
 * tag and reports changes to the listener given at construction. While push is not enabled on the
 * device the switches show off; a toggle listener may hold a change back, and the switch then
 * returns to its previous position.
 */
public class NotificationSettingAdapter extends RecyclerView.Adapter<NotificationSettingAdapter.ViewHolder> {

    public interface ToggleListener {
        /**
         * Returns true when the change is held back and must not be applied now.
         */
        boolean onToggle(NotificationSettingDetail detail, boolean checked);
    }

    private final CompoundButton.OnCheckedChangeListener changeListener;
    private final List<NotificationSettingDetail> items = new ArrayList<>();
    private ToggleListener toggleListener;
    private boolean pushEnabled = true;

    public NotificationSettingAdapter(CompoundButton.OnCheckedChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
        notifyDataSetChanged();
    }

    public void setItems(List<NotificationSettingDetail> details) {
        items.clear();
        items.addAll(details);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_notification_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationSettingDetail detail = items.get(position);
        holder.titleView.setText(detail.title);
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setTag(detail);
        holder.switchView.setChecked(pushEnabled && detail.is_checked);
        holder.switchView.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void onCheckedChanged(CompoundButton button, boolean checked) {
        NotificationSettingDetail detail = (NotificationSettingDetail) button.getTag();
        if (toggleListener != null && toggleListener.onToggle(detail, checked)) {
            button.setOnCheckedChangeListener(null);
            button.setChecked(!checked);
            button.setOnCheckedChangeListener(this::onCheckedChanged);
            return;
        }
        changeListener.onCheckedChanged(button, checked);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final CompoundButton switchView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.settingTitle);
            switchView = itemView.findViewById(ResourceIds.settingSwitch);
        }
    }
}
