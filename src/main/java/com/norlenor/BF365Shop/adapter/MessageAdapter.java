/*
 * Binds inbox conversation rows: each row shows an archive or unarchive action chosen by the
 * adapter's fixed type, the sender avatar, date, time, message text, an unread badge and the user
 * name with the current search keyword highlighted. updateItems replaces or appends filtered
 * results and stores the keyword used by later binds, while updateUnreadCount edits one entry in
 * place; both refresh every row.
 */
package com.norlenor.BF365Shop.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.norlenor.BF365Shop.net.response.inbox.InboxItemResponse;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

public class MessageAdapter extends BaseQuickAdapter<InboxItemResponse, BaseViewHolder> {

    /**
     * Same list handed to the base adapter, so clearing or adding here changes what the base
     * adapter displays.
     */
    private final List<InboxItemResponse> items;
    private final TypeMessage type;
    /**
     * Starts empty so rows bind with no highlight until updateItems supplies a keyword.
     */
    private String keyword = "";

    public MessageAdapter(List<InboxItemResponse> items, TypeMessage type) {
        super(LayoutIds.itemMessage, items);
        this.items = items;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, InboxItemResponse item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, InboxItemResponse item) {
        ImageView imgType = holder.getView(ResourceIds.imgArchive);
        if (type == TypeMessage.TYPE_ARCHIVE) {
            holder.setText(ResourceIds.txtArchive, StringIds.archive);
            imgType.setImageResource(DrawableIds.icArchive);
        } else {
            holder.setText(ResourceIds.txtArchive, StringIds.unarchive);
            imgType.setImageResource(DrawableIds.icUnarchive);
        }

        ImageView imgAvatar = holder.getView(ResourceIds.imgAvatar);
        Glide.with(imgAvatar).load(item.avatar).error(DrawableIds.avatarPlaceholder).placeholder(DrawableIds.avatarPlaceholder).into(imgAvatar);
        holder.setText(ResourceIds.txtDate, item.getDate());
        holder.setText(ResourceIds.txtTime, item.getTime());
        holder.setText(ResourceIds.txtMessage, item.smessages);
        // Both branches set text and background so a recycled row never keeps an earlier item's
        // badge.
        if (item.newinbox > 0) {
            holder.setText(ResourceIds.txtUnreadCount, String.valueOf(item.newinbox));
            holder.setBackgroundRes(ResourceIds.txtUnreadCount, DrawableIds.unreadBadge);
        } else {
            holder.setText(ResourceIds.txtUnreadCount, "");
            holder.setBackgroundRes(ResourceIds.txtUnreadCount, 0);
        }

        // highlight the search keyword inside the user name
        Spannable sb = new SpannableString(item.username);
        if (!TextUtils.isEmpty(keyword)) {
            // Match is case-insensitive; for username "Anna" and keyword "nn" the index is 1 and
            // the span covers characters 1 to 3.
            int hlIndex = item.username.toLowerCase().indexOf(keyword.toLowerCase());
            if (hlIndex > -1)
                sb.setSpan(new ForegroundColorSpan(holder.itemView.getContext().getResources().getColor(ColorIds.highlight)), hlIndex, hlIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.setText(ResourceIds.txtUsername, sb);
    }

    /**
     * A searchFrom of 0 starts a fresh result set, while any other value appends a further page;
     * hidden items are skipped either way.
     */
    public void updateItems(List<?> items, int searchFrom, String keyword) {
        this.keyword = keyword;
        if (searchFrom == 0)
            this.items.clear();
        for (InboxItemResponse r : ((List<InboxItemResponse>) items)) {
            if (!r.isHide())
                this.items.add(r);
        }
        notifyDataSetChanged();
    }

    /**
     * Position indexes the shared list directly, so it must be within its current size.
     */
    public void updateUnreadCount(int position, int newUnreadCount) {
        items.get(position).newinbox = newUnreadCount;
        notifyDataSetChanged();
    }

    public enum TypeMessage {
        TYPE_ARCHIVE,
        TYPE_UNARCHIVE
    }
}
