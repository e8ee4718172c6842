/*
 * Binds one time-slot row of the timetable tree, where a level-1 row acts on its child rows and a
 * level-2 row is indented under its parent. bindViewHolder reads the node's TimeTableTimeItem and
 * sets the checkbox and strike-through, indentation, colours, enabled state, two counters with
 * their add and subtract buttons, and a zero height for past days, then attaches click handlers.
 * Each handler first changes the item model (for a level-1 row, every child item) and only then
 * calls TimeTableListener with the node's time and level, so the listener sees the updated state.
 * The hideCounts flag, fixed at construction, hides the second counter on every row, and each bind
 * also posts a size report of the row to the listener.
 */
package app.ui.timetable;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.model.TimeTableTimeItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import listener.TimeTableListener;

import app.res.ColorIds;
import app.res.DimenIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

import tree.MainThreadHelper;
import tree.TreeItem;
import tree.TreeNode;

public class TimeTableTimeAdapter extends MainThreadHelper {
    /**
     * Source of the colours and dimensions looked up while binding.
     */
    private Context context;
    /**
     * When true, the second counter and its two buttons are set INVISIBLE on every row and its
     * text is not filled.
     */
    private final boolean hideCounts;
    /**
     * Receives every change made from a row, plus the size reports.
     */
    private TimeTableListener timeListener;
    private View rootView;

    public TimeTableTimeAdapter(final Context context, final boolean hideCounts, final TimeTableListener timeListener) {
        this.context = context;
        this.hideCounts = hideCounts;
        this.timeListener = timeListener;
    }

    /**
     * Runs from the message posted in bindViewHolder. A row still measuring 0 by 0 is skipped, but
     * one nonzero side is enough: a collapsed past-day row 720 wide and 0 high still reports (720,
     * 0).
     */
    private void notifyItemSize(final TimeTableTimeViewHolder timeTableTimeViewHolder) {
        if (timeTableTimeViewHolder.itemView.getHeight() > 0 || timeTableTimeViewHolder.itemView.getWidth() > 0) {
            this.timeListener.onHeaderHeightChanged(timeTableTimeViewHolder.itemView.getWidth(), timeTableTimeViewHolder.itemView.getHeight());
        }
    }

    /**
     * time and level are read from the node's content, which is the same item bound to this row.
     * On a level-1 row only the children's second counters change and the parent's own counter
     * stays as it is; on any other level only this item changes. The listener then gets "add" for
     * the second slot, and the counter text on screen is rewritten only on the next bind.
     */
    private void onAddNum2Clicked(final TreeNode node, final TimeTableTimeItem timeTableTimeItem, final View view) {
        final String time = ((TimeTableTimeItem)node.getContent()).getTime();
        final int level = ((TimeTableTimeItem)node.getContent()).getLevel();
        if (timeTableTimeItem.getLevel() == 1) {
            // Children whose content isn't a TimeTableTimeItem are skipped; a level-1 row with no
            // children changes nothing, yet the listener is still called.
            final Iterator iterator = node.getChildren().iterator();
            while (iterator.hasNext()) {
                final TreeItem content = ((TreeNode)iterator.next()).getContent();
                if (content instanceof TimeTableTimeItem) {
                    ((TimeTableTimeItem)content).addNum2();
                }
            }
        }
        else {
            timeTableTimeItem.addNum2();
        }
        this.timeListener.onSecondRoomSlot(time, level, "add");
    }

    /**
     * Same flow as onAddNum2Clicked but on the first counter, reported through onFirstRoomSlot
     * with "add".
     */
    private void onAddNumClicked(final TreeNode node, final TimeTableTimeItem timeTableTimeItem, final View view) {
        final String time = ((TimeTableTimeItem)node.getContent()).getTime();
        final int level = ((TimeTableTimeItem)node.getContent()).getLevel();
        if (timeTableTimeItem.getLevel() == 1) {
            final Iterator iterator = node.getChildren().iterator();
            while (iterator.hasNext()) {
                final TreeItem content = ((TreeNode)iterator.next()).getContent();
                if (content instanceof TimeTableTimeItem) {
                    ((TimeTableTimeItem)content).addNum();
                }
            }
        }
        else {
            timeTableTimeItem.addNum();
        }
        this.timeListener.onFirstRoomSlot(time, level, "add");
    }

    /**
     * Mirror of onAddNum2Clicked that calls subNum2 and reports "sub" through onSecondRoomSlot.
     */
    private void onSubNum2Clicked(final TreeNode node, final TimeTableTimeItem timeTableTimeItem, final View view) {
        final String time = ((TimeTableTimeItem)node.getContent()).getTime();
        final int level = ((TimeTableTimeItem)node.getContent()).getLevel();
        if (timeTableTimeItem.getLevel() == 1) {
            final Iterator iterator = node.getChildren().iterator();
            while (iterator.hasNext()) {
                final TreeItem content = ((TreeNode)iterator.next()).getContent();
                if (content instanceof TimeTableTimeItem) {
                    ((TimeTableTimeItem)content).subNum2();
                }
            }
        }
        else {
            timeTableTimeItem.subNum2();
        }
        this.timeListener.onSecondRoomSlot(time, level, "sub");
    }

    /**
     * Mirror of onAddNumClicked that calls subNum and reports "sub" through onFirstRoomSlot.
     */
    private void onSubNumClicked(final TreeNode node, final TimeTableTimeItem timeTableTimeItem, final View view) {
        final String time = ((TimeTableTimeItem)node.getContent()).getTime();
        final int level = ((TimeTableTimeItem)node.getContent()).getLevel();
        if (timeTableTimeItem.getLevel() == 1) {
            final Iterator iterator = node.getChildren().iterator();
            while (iterator.hasNext()) {
                final TreeItem content = ((TreeNode)iterator.next()).getContent();
                if (content instanceof TimeTableTimeItem) {
                    ((TimeTableTimeItem)content).subNum();
                }
            }
        }
        else {
            timeTableTimeItem.subNum();
        }
        this.timeListener.onFirstRoomSlot(time, level, "sub");
    }

    /**
     * Runs after the CheckBox has toggled itself, so checked is its new state; a ticked box means
     * closed, hence setOpen(!checked). Example: ticking an open level-1 row reads checked true,
     * and setOpen(false) closes the row and all its child items.
     */
    private void toggleChecked(final TreeNode node, final TimeTableTimeViewHolder timeTableTimeViewHolder, final TimeTableTimeItem timeTableTimeItem, final View view) {
        final String time = ((TimeTableTimeItem)node.getContent()).getTime();
        final int level = ((TimeTableTimeItem)node.getContent()).getLevel();
        final boolean checked = TimeTableTimeViewHolder.getCheckBox(timeTableTimeViewHolder).isChecked();
        timeTableTimeItem.setOpen(!checked);
        if (timeTableTimeItem.getLevel() == 1) {
            final Iterator iterator = node.getChildren().iterator();
            while (iterator.hasNext()) {
                final TreeItem content = ((TreeNode)iterator.next()).getContent();
                if (content instanceof TimeTableTimeItem) {
                    ((TimeTableTimeItem)content).setOpen(!checked);
                }
            }
        }
        else {
            // A parent time stays open while any of its children is open
            final TimeTableTimeItem timeTableTimeItem2 = (TimeTableTimeItem)node.getParent().getContent();
            // The parent is recomputed from all siblings, this one included, after it was changed
            // above: closing the last open child closes the parent, and reopening one child
            // reopens it. This needs a parent node whose content is a TimeTableTimeItem.
            final Iterator iterator2 = node.getParent().getChildren().iterator();
            boolean opened = false;
            while (iterator2.hasNext()) {
                final TreeItem content2 = ((TreeNode)iterator2.next()).getContent();
                if (content2 instanceof TimeTableTimeItem && ((TimeTableTimeItem)content2).isOpen()) {
                    opened = true;
                }
            }
            timeTableTimeItem2.setOpen(opened);
        }
        // Only this row's paint flags change here: open clears the strike-through bit 0x10 and
        // sets anti-alias 0x1, closed adds strike-through, and other flags are kept. Parent and
        // child rows show their new state when rebound.
        if (timeTableTimeItem.isOpen()) {
            TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).setPaintFlags((TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).getPaintFlags() & ~0x10) | 0x1);
        }
        else {
            TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).setPaintFlags(TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).getPaintFlags() | 0x10);
        }
        // Reports the box's current state (true when the row is now closed) with this row's time
        // and level.
        this.timeListener.onTimeSelected(TimeTableTimeViewHolder.getCheckBox(timeTableTimeViewHolder).isChecked(), time, level);
    }

    @Override
    public void bindView(final RecyclerView.ViewHolder viewHolder, final int n, final TreeNode node) {
        // The cast assumes the holder was made by this adapter's createViewHolder.
        this.bindViewHolder((TimeTableTimeViewHolder)viewHolder, n, node);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.item_time_table_time;
    }

    public void bindViewHolder(final TimeTableTimeViewHolder timeTableTimeViewHolder, final int n, final TreeNode node) {
        // Posting defers the size check until after this bind, when the row has usually been laid
        // out, so getWidth and getHeight hold real values. A Handler made with no arguments uses
        // the calling thread's Looper, so binding must run on a Looper thread such as the main
        // thread.
        new Handler().post(() -> this.notifyItemSize(timeTableTimeViewHolder));
        final TimeTableTimeItem timeTableTimeItem = (TimeTableTimeItem)node.getContent();
        // An open item shows an empty box and plain text; a closed one shows a ticked box and
        // struck-through text. Both branches set the flags because the holder may have shown the
        // other state before.
        if (timeTableTimeItem.isOpen()) {
            TimeTableTimeViewHolder.getCheckBox(timeTableTimeViewHolder).setChecked(false);
            TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).setPaintFlags((TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).getPaintFlags() & ~0x10) | 0x1);
        }
        else {
            TimeTableTimeViewHolder.getCheckBox(timeTableTimeViewHolder).setChecked(true);
            TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).setPaintFlags(TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).getPaintFlags() | 0x10);
        }
        TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).setText(timeTableTimeItem.getTime());
        // The add and subtract buttons get a colour state list, so their colour follows the
        // enabled state set further down.
        TimeTableTimeViewHolder.getSubView(timeTableTimeViewHolder).setTextColor(this.context.getResources().getColorStateList(ColorIds.time_table_text));
        TimeTableTimeViewHolder.getAddView(timeTableTimeViewHolder).setTextColor(this.context.getResources().getColorStateList(ColorIds.time_table_text));
        TimeTableTimeViewHolder.getAddTwoView(timeTableTimeViewHolder).setTextColor(this.context.getResources().getColorStateList(ColorIds.time_table_text));
        TimeTableTimeViewHolder.getSubTwoView(timeTableTimeViewHolder).setTextColor(this.context.getResources().getColorStateList(ColorIds.time_table_text));
        // Level-2 rows are indented by timeTableIndent and use a plain sub-text colour, while
        // every other level gets no padding and the state-list colour. Both are set every time
        // because a holder can be reused for a row of the other level.
        if (timeTableTimeItem.getLevel() == 2) {
            TimeTableTimeViewHolder.getIndentView(timeTableTimeViewHolder).setPadding(this.context.getResources().getDimensionPixelOffset(DimenIds.timeTableIndent), 0, 0, 0);
            TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).setTextColor(this.context.getResources().getColor(ColorIds.timeTableSubText));
            TimeTableTimeViewHolder.getCountView(timeTableTimeViewHolder).setTextColor(this.context.getResources().getColor(ColorIds.timeTableSubText));
            TimeTableTimeViewHolder.getCountTwoView(timeTableTimeViewHolder).setTextColor(this.context.getResources().getColor(ColorIds.timeTableSubText));
        }
        else {
            TimeTableTimeViewHolder.getIndentView(timeTableTimeViewHolder).setPadding(0, 0, 0, 0);
            TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).setTextColor(this.context.getResources().getColorStateList(ColorIds.time_table_text));
            TimeTableTimeViewHolder.getCountView(timeTableTimeViewHolder).setTextColor(this.context.getResources().getColorStateList(ColorIds.time_table_text));
            TimeTableTimeViewHolder.getCountTwoView(timeTableTimeViewHolder).setTextColor(this.context.getResources().getColorStateList(ColorIds.time_table_text));
        }
        // All eight controls follow the item's enabled flag; a past item disables the checkbox
        // again further down, whatever this sets.
        if (timeTableTimeItem.isEnable()) {
            TimeTableTimeViewHolder.getCheckBox(timeTableTimeViewHolder).setEnabled(true);
            TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).setEnabled(true);
            TimeTableTimeViewHolder.getCountView(timeTableTimeViewHolder).setEnabled(true);
            TimeTableTimeViewHolder.getCountTwoView(timeTableTimeViewHolder).setEnabled(true);
            TimeTableTimeViewHolder.getSubView(timeTableTimeViewHolder).setEnabled(true);
            TimeTableTimeViewHolder.getAddView(timeTableTimeViewHolder).setEnabled(true);
            TimeTableTimeViewHolder.getAddTwoView(timeTableTimeViewHolder).setEnabled(true);
            TimeTableTimeViewHolder.getSubTwoView(timeTableTimeViewHolder).setEnabled(true);
        }
        else {
            TimeTableTimeViewHolder.getCheckBox(timeTableTimeViewHolder).setEnabled(false);
            TimeTableTimeViewHolder.getTimeView(timeTableTimeViewHolder).setEnabled(false);
            TimeTableTimeViewHolder.getCountView(timeTableTimeViewHolder).setEnabled(false);
            TimeTableTimeViewHolder.getCountTwoView(timeTableTimeViewHolder).setEnabled(false);
            TimeTableTimeViewHolder.getSubView(timeTableTimeViewHolder).setEnabled(false);
            TimeTableTimeViewHolder.getAddView(timeTableTimeViewHolder).setEnabled(false);
            TimeTableTimeViewHolder.getAddTwoView(timeTableTimeViewHolder).setEnabled(false);
            TimeTableTimeViewHolder.getSubTwoView(timeTableTimeViewHolder).setEnabled(false);
        }
        final TextView countView = TimeTableTimeViewHolder.getCountView(timeTableTimeViewHolder);
        String text;
        // A count of -1 shows an empty field: 3 shows "3", and -1 shows "".
        if (timeTableTimeItem.getNum() != -1) {
            text = String.valueOf(timeTableTimeItem.getNum());
        }
        else {
            text = "";
        }
        countView.setText(text);
        // INVISIBLE keeps the hidden views' space in the layout. When counts are shown, the second
        // count follows the same -1 rule as the first.
        if (this.hideCounts) {
            TimeTableTimeViewHolder.getAddTwoView(timeTableTimeViewHolder).setVisibility(4);
            TimeTableTimeViewHolder.getSubTwoView(timeTableTimeViewHolder).setVisibility(4);
            TimeTableTimeViewHolder.getCountTwoView(timeTableTimeViewHolder).setVisibility(4);
        }
        else {
            final TextView countTwoView = TimeTableTimeViewHolder.getCountTwoView(timeTableTimeViewHolder);
            String text2;
            if (timeTableTimeItem.getNum2() != -1) {
                text2 = String.valueOf(timeTableTimeItem.getNum2());
            }
            else {
                text2 = "";
            }
            countTwoView.setText(text2);
            TimeTableTimeViewHolder.getAddTwoView(timeTableTimeViewHolder).setVisibility(0);
            TimeTableTimeViewHolder.getSubTwoView(timeTableTimeViewHolder).setVisibility(0);
            TimeTableTimeViewHolder.getCountTwoView(timeTableTimeViewHolder).setVisibility(0);
        }
        // Only the date part is compared, because today is formatted and parsed back to midnight
        // in the default time zone. A level-1 row dated the day before today parses earlier and
        // collapses; a row dated today does not.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String date = timeTableTimeItem.getDate();
        // Top-level rows of days before today are collapsed
        if (timeTableTimeViewHolder.defaultHeight != null) {
            timeTableTimeViewHolder.itemView.getLayoutParams().height = timeTableTimeViewHolder.defaultHeight;
        }
        try {
            // A date that doesn't fit yyyy-MM-dd throws ParseException, which is only printed and
            // leaves the row at the height restored above.
            final long time = simpleDateFormat.parse(date).getTime();
            if (simpleDateFormat.parse(simpleDateFormat.format(new Date(System.currentTimeMillis()))).getTime() > time
                    && timeTableTimeItem.getLevel() == 1) {
                // The height is saved the first time this holder collapses a row, and kept from
                // then on.
                if (timeTableTimeViewHolder.defaultHeight == null) {
                    timeTableTimeViewHolder.defaultHeight = timeTableTimeViewHolder.itemView.getLayoutParams().height;
                }
                // Height 0 hides the row while it stays in the tree; level-2 rows of past days
                // keep their height.
                timeTableTimeViewHolder.itemView.getLayoutParams().height = 0;
            }
        }
        catch (ParseException ex) {
            ex.printStackTrace();
        }
        // A past item loses its checkbox and both counters, whatever isEnable or hideCounts say.
        // The other branch brings back only the first counter's views, leaving the second counter
        // as the hideCounts branch set it.
        if (timeTableTimeItem.getPast()) {
            TimeTableTimeViewHolder.getCheckBox(timeTableTimeViewHolder).setEnabled(false);
            TimeTableTimeViewHolder.getAddView(timeTableTimeViewHolder).setVisibility(4);
            TimeTableTimeViewHolder.getAddTwoView(timeTableTimeViewHolder).setVisibility(4);
            TimeTableTimeViewHolder.getSubView(timeTableTimeViewHolder).setVisibility(4);
            TimeTableTimeViewHolder.getSubTwoView(timeTableTimeViewHolder).setVisibility(4);
            TimeTableTimeViewHolder.getCountView(timeTableTimeViewHolder).setVisibility(4);
            TimeTableTimeViewHolder.getCountTwoView(timeTableTimeViewHolder).setVisibility(4);
        }
        else {
            TimeTableTimeViewHolder.getAddView(timeTableTimeViewHolder).setVisibility(0);
            TimeTableTimeViewHolder.getSubView(timeTableTimeViewHolder).setVisibility(0);
            TimeTableTimeViewHolder.getCountView(timeTableTimeViewHolder).setVisibility(0);
        }
        // Handlers are attached again on each bind, so their lambdas capture this row's current
        // node and item rather than those from an earlier use of the holder.
        TimeTableTimeViewHolder.getCheckBox(timeTableTimeViewHolder).setOnClickListener(view -> this.toggleChecked(node, timeTableTimeViewHolder, timeTableTimeItem, view));
        TimeTableTimeViewHolder.getSubView(timeTableTimeViewHolder).setOnClickListener(view -> this.onSubNumClicked(node, timeTableTimeItem, view));
        TimeTableTimeViewHolder.getAddView(timeTableTimeViewHolder).setOnClickListener(view -> this.onAddNumClicked(node, timeTableTimeItem, view));
        TimeTableTimeViewHolder.getSubTwoView(timeTableTimeViewHolder).setOnClickListener(view -> this.onSubNum2Clicked(node, timeTableTimeItem, view));
        TimeTableTimeViewHolder.getAddTwoView(timeTableTimeViewHolder).setOnClickListener(view -> this.onAddNum2Clicked(node, timeTableTimeItem, view));
    }

    @Override
    public TimeTableTimeViewHolder createViewHolder(final View rootView) {
        this.rootView = rootView;
        return new TimeTableTimeViewHolder(rootView);
    }

    /**
     * Non-static inner class holding the row's views, fetched once in the constructor and read
     * through the static accessors.
     */
    public class TimeTableTimeViewHolder extends ViewHolder {
        private TextView addTwoView;
        private TextView addView;
        private CheckBox checkBox;
        private TextView countTwoView;
        private TextView countView;
        /**
         * Null until this holder first collapses a past-day row; after that, the layout height to
         * restore on later binds.
         */
        private Integer defaultHeight;
        private View indentView;
        private TextView subTwoView;
        private TextView subView;
        private TextView timeView;

        public TimeTableTimeViewHolder(final View view) {
            super(view);
            this.checkBox = (CheckBox)view.findViewById(ResourceIds.timeCheckBox);
            this.timeView = (TextView)view.findViewById(ResourceIds.timeText);
            this.addView = (TextView)view.findViewById(ResourceIds.timeAddButton);
            this.countView = (TextView)view.findViewById(ResourceIds.timeCountText);
            this.subView = (TextView)view.findViewById(ResourceIds.timeSubButton);
            this.addTwoView = (TextView)view.findViewById(ResourceIds.timeAddTwoButton);
            this.countTwoView = (TextView)view.findViewById(ResourceIds.timeCountTwoText);
            this.subTwoView = (TextView)view.findViewById(ResourceIds.timeSubTwoButton);
            this.indentView = view.findViewById(ResourceIds.timeIndentLayout);
        }

        /**
         * Each static accessor returns the view cached in the constructor, or null if the layout
         * lacked that id.
         */
        static CheckBox getCheckBox(final TimeTableTimeViewHolder timeTableTimeViewHolder) {
            return timeTableTimeViewHolder.checkBox;
        }

        static View getIndentView(final TimeTableTimeViewHolder timeTableTimeViewHolder) {
            return timeTableTimeViewHolder.indentView;
        }

        static TextView getAddView(final TimeTableTimeViewHolder timeTableTimeViewHolder) {
            return timeTableTimeViewHolder.addView;
        }

        static TextView getAddTwoView(final TimeTableTimeViewHolder timeTableTimeViewHolder) {
            return timeTableTimeViewHolder.addTwoView;
        }

        static TextView getCountView(final TimeTableTimeViewHolder timeTableTimeViewHolder) {
            return timeTableTimeViewHolder.countView;
        }

        static TextView getCountTwoView(final TimeTableTimeViewHolder timeTableTimeViewHolder) {
            return timeTableTimeViewHolder.countTwoView;
        }

        static TextView getSubView(final TimeTableTimeViewHolder timeTableTimeViewHolder) {
            return timeTableTimeViewHolder.subView;
        }

        static TextView getSubTwoView(final TimeTableTimeViewHolder timeTableTimeViewHolder) {
            return timeTableTimeViewHolder.subTwoView;
        }

        static TextView getTimeView(final TimeTableTimeViewHolder timeTableTimeViewHolder) {
            return timeTableTimeViewHolder.timeView;
        }
    }
}
