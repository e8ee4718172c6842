/*
 * Bottom sheet holding a number picker bounded by the given range, with a done button. Pressing
 * done closes the sheet and reports the new value only if it differs from the starting one. The
 * constructor stores that starting value so onClick can compare against it.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.res.LayoutIds;
import app.res.ResourceIds;

public class NumberPickerDialog extends BottomSheetDialog implements View.OnClickListener {
    private final int initialValue;
    private final NumberPicker.OnValueChangeListener listener;
    private NumberPicker picker;

    public NumberPickerDialog(Context context, int minValue, int maxValue, int value, NumberPicker.OnValueChangeListener listener) {
        super(context);
        this.initialValue = value;
        this.listener = listener;
        setContentView(LayoutIds.dialog_number_picker);
        TextView done = (TextView) findViewById(ResourceIds.done);
        picker = (NumberPicker) findViewById(ResourceIds.picker);
        // The range is set before setValue because NumberPicker clamps the value into its current
        // range, so setting it first would clamp against the defaults.
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        done.setOnClickListener(this);
        picker.setValue(value);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // If the user scrolls from 3 to 5 and back to 3, no callback fires; if they stop at 5, the
        // listener gets old 3 and new 5.
        if (initialValue != picker.getValue()) {
            listener.onValueChange(picker, initialValue, picker.getValue());
        }
    }
}
