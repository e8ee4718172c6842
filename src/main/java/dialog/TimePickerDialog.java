/*
 * Bottom sheet with a 24-hour time picker and OK and cancel buttons that reports the chosen hour
 * and minute on OK. Unless allowHighTime is set, every change is checked against the current clock
 * and pulled back to the present if it is not later. Both buttons close the sheet, and only OK
 * calls the listener.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import app.res.LayoutIds;
import app.res.ResourceIds;

public class TimePickerDialog extends com.google.android.material.bottomsheet.BottomSheetDialog implements View.OnClickListener {
    private final TimeSetListener listener;
    private final TimePicker timePicker;

    public TimePickerDialog(Context context, int hour, int minute, boolean allowHighTime, TimeSetListener listener) {
        super(context);
        this.listener = listener;
        setContentView(LayoutIds.dialog_time_picker);

        TextView ok = findViewById(ResourceIds.ok);
        TextView cancel = findViewById(ResourceIds.cancel);
        ok.setOnClickListener(TimePickerDialog.this);
        cancel.setOnClickListener(TimePickerDialog.this);
        timePicker = findViewById(ResourceIds.time_picker);
        // Starting values are applied before the change listener is attached, so an initial time
        // in the past is not clamped until the user moves the picker.
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener((view, hourOfDay, minute1) ->
                TimePickerDialog.clampToNow(allowHighTime, view, hourOfDay, minute1));
    }

    // Unless allowed, resets a chosen time that is not later than now to the current time
    private static void clampToNow(boolean allowHighTime, TimePicker view, int hourOfDay, int minute1) {
        if (!allowHighTime) {
            // Compares only hour and minute of today, so a picked time is treated as today's even
            // if it means tomorrow.
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);
            // At 14:30, picking 13:45 or 14:30 resets the picker to 14:30, while 14:31 is kept.
            if (hourOfDay < currentHour || (hourOfDay == currentHour && minute1 <= currentMinute)) {
                view.setCurrentHour(currentHour);
                view.setCurrentMinute(currentMinute);
            }
        }
    }

    public void onClick(View v) {
        // Any click closes the sheet; cancel simply skips the callback below.
        dismiss();
        if (v.getId() == ResourceIds.ok) {
            listener.onTimeSet(timePicker.getHour(), timePicker.getMinute());
        }
    }

    public interface TimeSetListener {
        public void onTimeSet(int hourOfDay, int minute);
    }
}
