/*
 * Bottom sheet that shows a title, optional details text and a plain list of strings. Tapping a
 * row reports its index to the caller and closes the sheet. The constructor inflates the layout,
 * fills the views and wires the adapter and click handler, so everything is ready before show is
 * called.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.res.LayoutIds;
import app.res.ResourceIds;

public class ItemListDialog extends BottomSheetDialog {
    private ListView listView;

    /**
     * items is handed straight to the adapter, so row indexes reported to itemListener match
     * positions in this array.
     */
    public ItemListDialog(Context context, String title, String details, String[] items, ItemListener itemListener) {
        super(context);
        setContentView(LayoutIds.dialog_item_list);
        listView = (ListView) findViewById(ResourceIds.listview);
        ((TextView) findViewById(ResourceIds.dialog_title)).setText(title);
        TextView detailsTextView = (TextView) findViewById(ResourceIds.dialog_details);
        // Null or empty details hide the whole details view with GONE, so it takes no space rather
        // than leaving a blank line.
        if (TextUtils.isEmpty(details)) {
            detailsTextView.setVisibility(View.GONE);
        } else {
            detailsTextView.setVisibility(View.VISIBLE);
            detailsTextView.setText(details);
        }
        listView.setAdapter(new ArrayAdapter<String>(context, LayoutIds.simple_list_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Returns the default row unchanged; this override is the place to style
                // individual rows by position.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                return textView;
            }
        });
        listView.setOnItemClickListener((adapterView, view, index, id) ->
                ItemListDialog.this.onItemClicked(itemListener, adapterView, view, index, id));
    }

    private void onItemClicked(ItemListener itemListener, AdapterView adapterView, View view, int index, long id) {
        // The listener runs before dismiss, and a null itemListener would throw here on the first
        // tap instead of closing the sheet.
        itemListener.onItemSelected(index);
        this.dismiss();
    }

    public interface ItemListener {
        public void onItemSelected(int index);
    }
}
