/*
 * Builds an AlertDialog with two NumberPickers: months 0 to 11 shown by their short locale names,
 * and years from ten years before the current year up to it. The start values travel in the
 * fragment arguments, so they outlive recreation. The listener is a plain field, so it must be set
 * again on a recreated instance, or OK does nothing.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.norlenor.BF365Shop.utils.monthyearpicker.MonthFormat;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

/**
 * Picks a month and year, starting on the given ones. Months are zero-based, as in
 * Calendar.MONTH; years run from ten years back to the current year. OK reports the choice to the
 * listener, cancel only closes.
 */
public class MonthPickerDialog extends DialogFragment {
    private static final String ARG_MONTH = "month";
    private static final String ARG_YEAR = "year";
    /**
     * With the current year Y, the year picker spans Y-10 to Y, which gives eleven choices.
     */
    private static final int YEARS_BACK = 10;
    private static final MonthFormat MONTH_FORMAT = MonthFormat.SHORT;

    private OnMonthSelectedListener listener;

    public interface OnMonthSelectedListener {
        void onMonthSelected(int year, int month);
    }

    public static MonthPickerDialog newInstance(int month, int year) {
        Bundle args = new Bundle();
        args.putInt(ARG_MONTH, month);
        args.putInt(ARG_YEAR, year);
        MonthPickerDialog dialog = new MonthPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        View view = LayoutInflater.from(requireContext()).inflate(LayoutIds.dialog_month_picker, null);
        NumberPicker monthPicker = view.findViewById(ResourceIds.month_picker);
        NumberPicker yearPicker = view.findViewById(ResourceIds.year_picker);

        DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.getDefault());
        String[] names = MONTH_FORMAT == MonthFormat.SHORT ? symbols.getShortMonths() : symbols.getMonths();
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        // Java's month name arrays have a thirteenth entry for thirteen-month calendars. Copying
        // the first 12 matches the 0 to 11 range, since NumberPicker needs at least as many labels
        // as values.
        monthPicker.setDisplayedValues(Arrays.copyOf(names, 12));
        monthPicker.setValue(args.getInt(ARG_MONTH));

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker.setMinValue(currentYear - YEARS_BACK);
        yearPicker.setMaxValue(currentYear);
        yearPicker.setValue(args.getInt(ARG_YEAR));

        return new AlertDialog.Builder(requireContext())
                .setTitle(StringIds.month_picker_title)
                .setView(view)
                .setPositiveButton(StringIds.dialogOk, (dialog, which) -> {
                    if (listener != null) {
                        // The year comes first, then the zero-based month, in the interface's
                        // order. Picking March, for example, reports month 2.
                        listener.onMonthSelected(yearPicker.getValue(), monthPicker.getValue());
                    }
                })
                .setNegativeButton(StringIds.dialog_cancel, null)
                .create();
    }
}
