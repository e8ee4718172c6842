/*
 * Bottom sheet listing option labels from one resource array and mapping each row to an integer
 * code from a parallel array. The last label is dropped unless the ban info reports status 200,
 * and the final label is drawn in a separate colour. A tap turns the row position into a code and
 * calls either onSkip or onOptionSelected, then closes the sheet.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenor.BF365Shop.model.MyFansResponse;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.ArrayIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

public class OptionListDialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * Indexed by list position, so entries must line up with the options array; when the last
     * option is removed, the remaining positions still map to the same codes.
     */
    private final int[] codes;

    public OptionListDialog(Context context, OptionListener listener, MyFansResponse.BanInfo banInfo) {
        super(context);
        String[] labels = context.getResources().getStringArray(ArrayIds.options);
        this.codes = context.getResources().getIntArray(ArrayIds.codes);
        List<String> optionList = new ArrayList<>(Arrays.asList(labels));
        // The last option is only offered when the ban info reports status 200
        if (banInfo == null || banInfo.getStatus() != 200) {
            // Removes from a copy because Arrays.asList returns a fixed-size list that throws on
            // remove.
            optionList.remove(optionList.size() - 1);
        }

        setContentView(LayoutIds.dialog_options);
        ListView listView = (ListView) findViewById(ResourceIds.listview);
        listView.setAdapter(new ArrayAdapter<String>(context, LayoutIds.simple_list_item_2, optionList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                // Compared against the full labels length, not the shown list, so only the last
                // label colours as a ban action. When that label is removed, every shown row gets
                // the primary colour.
                if (position < labels.length - 1) {
                    textView.setTextColor(context.getResources().getColor(ColorIds.textColorPrimary));
                } else {
                    textView.setTextColor(context.getResources().getColor(ColorIds.color_ban_user));
                }
                return textView;
            }
        });
        listView.setOnItemClickListener((parent, view, id, position) -> {
            OptionListDialog.this.onOptionClicked(listener, parent, view, id, position);
        });
    }

    private void onOptionClicked(OptionListener listener, AdapterView parent, View view, int id, long position) {
        // The value here is the row position, so with four labels the third row reads codes[2].
        int code = this.codes[id];
        // A code of 0 marks the skip option
        if (code == 0) {
            listener.onSkip();
        } else {
            listener.onOptionSelected(code);
        }
        this.dismiss();
    }

    /**
     * Not attached to any view in this class; any view given this as its listener just closes the
     * sheet.
     */
    public void onClick(View v) {
        this.dismiss();
    }

    public interface OptionListener {
        public void onSkip();

        public void onOptionSelected(int code);
    }
}
