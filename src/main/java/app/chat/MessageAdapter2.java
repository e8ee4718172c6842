/*
 * Binds chat messages into rows of a BaseQuickAdapter list, each row built from one layout that
 * holds both a current-user block and an other-user block. convert casts each item to Message, and
 * bindItem compares its sender id with currentUserId to pick which block to fill, then chooses
 * audio, photo or text content inside it. Text in the current user's rows goes through
 * bindReviewMessage, which links review messages and otherwise falls back to bindPlainMessage;
 * other users' text goes straight to bindPlainMessage. Playback state is shared by all rows
 * through audioPlayer and playProgress, whose setters redraw the whole list, and taps on photos,
 * audio and error icons are passed to MessageActionListener.
 */
package app.chat;

import kotlin.Unit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlenor.BF365Shop.R;
import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.media.MediaInfo;
import com.norlenor.BF365Shop.model.inbox.Message;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.DateUtils;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.SpanClickHelper;
import com.norlenor.BF365Shop.utils.SpanClickType;
import com.norlenor.BF365Shop.utils.SpanData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter2 extends BaseQuickAdapter
{

    private final String currentUserId;
    private MessageActionListener listener;
    private final String avatarUrl;
    private MediaInfo audioPlayer;
    /**
     * Progress of the playing clip, shown only in the row whose audio URL matches audioPlayer's
     * path; it is passed to formatMinutesSeconds, so it uses the same unit as duration times
     * MILLIS_PER_SECOND.
     */
    private int playProgress;


    /**
     * Rebinds every row, not just the playing one, because the adapter does not track which
     * position holds the matching clip.
     */
    public void setPlayProgress(int playProgress)
    {
        this.playProgress = playProgress;
        notifyDataSetChanged();
    }

    /**
     * A null player means nothing is playing, so after the redraw every audio row shows the play
     * icon with an empty progress bar.
     */
    public void setAudioPlayer(MediaInfo audioPlayer)
    {
        this.audioPlayer = audioPlayer;
        notifyDataSetChanged();
    }

    /**
     * One layout serves both directions; bindItem hides whichever half does not apply to the row.
     */
    public MessageAdapter2(MessageActionListener listener, String currentUserId, String avatarUrl)
    {
        super(R.layout.view_chat_op2);
        this.currentUserId = currentUserId;
        this.avatarUrl = avatarUrl;
        this.listener = listener;
    }


    private void onErrorRetryClicked(Message message, View v)
    {
        listener.onErrorClick(message);
    }

    /**
     * Routes to the same onErrorClick callback as the resend icon, so tapping the status icon and
     * tapping resend behave alike for the listener.
     */
    private void onStatusClicked(Message message, View v)
    {
        listener.onErrorClick(message);
    }

    private void onPhotoClicked(View v)
    {
        listener.onPhotoClick((Message) v.getTag());
    }

    /**
     * A single listener instance is shared by all rows; the row's Message is recovered from the
     * view tag, which bindItem sets on every bind.
     */
    private final View.OnClickListener photoClickListener = v -> onPhotoClicked(v);

    private void onAudioClicked(View v)
    {
        listener.onAudioClick((Message) v.getTag());
    }

    private final View.OnClickListener audioClickListener = v -> onAudioClicked(v);

    /**
     * Has a Unit return type so it can serve as the Kotlin callback passed to applyClickableSpans,
     * and it returns null. Only TYPE_ORDER spans open OrderDetailActivity; for span data ending in
     * /orders/123, the last path segment "123" is put under "orderid" inside a Bundle stored as
     * the "bundle" extra.
     */
    private Unit handleOrderLink(Integer position, SpanData spanData)
    {
        if (spanData.getTypeClickType() == SpanClickType.TYPE_ORDER)
        {
            Uri uri = Uri.parse(spanData.getData());
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderid", uri.getLastPathSegment());
            intent.putExtra("bundle", bundle);
            mContext.startActivity(intent);
        }
        return null;
    }

    private void bindPlainMessage(TextView textView, Message message)
    {
        try
        {
            int linkColor = androidx.core.content.ContextCompat.getColor(mContext, R.color.color33);
            // Cheap gate: text without the substring "orders" skips URL extraction and only gets
            // web links auto-detected.
            if (!message.getMessage().contains("orders"))
            {
                textView.setText(message.getMessage());
                textView.setLinkTextColor(linkColor);
                Linkify.addLinks(textView, Linkify.WEB_URLS);
                return;
            }
            List<String> orders = AppUiUtils.extractUrls(message.getMessage());
            // Text can mention "orders" without containing an extractable URL, in which case it is
            // handled like plain text.
            if (orders.isEmpty())
            {
                textView.setText(message.getMessage());
                textView.setLinkTextColor(linkColor);
                Linkify.addLinks(textView, Linkify.WEB_URLS);
                return;
            }
            // Needed so the clickable spans built below react to taps; without a movement method
            // they render but ignore clicks.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            List<SpanData> spanDataList = new ArrayList<>();

            for (String o : orders)
            {
                spanDataList.add(new SpanData(o, linkColor, SpanClickType.TYPE_ORDER));
            }
            textView.setText(SpanClickHelper.applyClickableSpans(message.getMessage(), spanDataList, (index, it) -> handleOrderLink((Integer) index, (SpanData) it)));

        } catch (Exception ex)
        {
            textView.setText(message.getMessage());
        }
    }

    private void bindReviewMessage(TextView textView, Message message)
    {
        // Only messages whose type carries a review id other than "0" become review links; a null
        // type or id "0" goes to plain handling.
        if (null != message.getMessageType() && !TextUtils.equals("0", message.getMessageType().getReviewId()))
        {
            String token;
            // Prefers the ASCII colon and falls back to the full-width colon. If neither is
            // present, indexOf returns -1, the title becomes empty and the whole text is linked.
            if (message.getMessage().contains(":"))
            {
                token = ":";
            } else
            {
                token = "：";
            }
            int index = message.getMessage().indexOf(token);
            try
            {
                String lang = LanguageManager.getInstance(mContext)
                        .getLocaleTag();
                // Splits after the colon: "Review: great" gives the title "Review:" and the linked
                // content " great". Every part is HTML-encoded so that message text is not read as
                // markup by Html.fromHtml.
                String title = TextUtils.htmlEncode(message.getMessage().substring(0, index + 1));
                String content = TextUtils.htmlEncode(message.getMessage().substring(index + 1));
                String reviewId = TextUtils.htmlEncode(String.valueOf(message.getMessageType().getReviewId()));
                String ownerId = TextUtils.htmlEncode(String.valueOf(message.getMessageType().getOwnerId()));
                textView.setText(Html.fromHtml(title + String.format("<a href=\"https://store.example/%s/review/%s/?uid=%s\">%s</a>", lang,
                        reviewId, ownerId, content)));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception ex)
            {
                bindPlainMessage(textView, message);
            }
        } else
        {
            bindPlainMessage(textView, message);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item)
    {
        // Items that are not Message instances fail here with a ClassCastException.
        bindItem(helper, (Message) item);
    }

    protected void bindItem(BaseViewHolder holder, Message message)
    {
        // The date header is filled in only for the first row of a run of equal dates: if rows 0
        // and 1 share a date, row 0 sets and shows the header and row 1 hides it.
        int position = holder.getAdapterPosition();
        if (position > 0 && TextUtils.equals(((Message) getItem(position - 1)).getDate(), message.getDate()))
        {
            holder.setGone(R.id.conversationDate, false);
        } else
        {
            holder.setText(R.id.conversationDate, message.getDate());
            holder.setGone(R.id.conversationDate, true);
        }
        // Sender id equal to currentUserId selects the first block; any other id, including a null
        // sender when currentUserId is non-null, selects the second.
        boolean isMe = TextUtils.equals(message.getSenderId(), currentUserId);
        if (isMe)
        {
            //用当前用户的message
            holder.setGone(R.id.laySentMessageWrapper, false);
            holder.setGone(R.id.layReceivedMessageWrapper, true);

            CircleImageView imgSenderAvatar = holder.getView(R.id.imgSenderAvatar);
            // With an empty avatarUrl no load is started, so the image view keeps what it already
            // shows.
            if (!TextUtils.isEmpty(avatarUrl))
            {
                Picasso.get().load(avatarUrl)
                        .placeholder(R.drawable.ic_personal_inbox)
                        .into(imgSenderAvatar);
            }
            View laySentMessageContent = holder.getView(R.id.laySentMessageContent);
            View layMessageAudioSent = holder.getView(R.id.layMessageAudioSent);
            ImageView imgPlayAudioReceived = holder.getView(R.id.imgPlayAudioReceived);
            ProgressBar progressAudioPlay = holder.getView(R.id.progressAudioPlay);

            TextView txtPlayTimeSent = holder.getView(R.id.txtPlayTimeSent);
            TextView audioDurationSent = holder.getView(R.id.audioDurationSent);

            imgPlayAudioReceived.setOnClickListener(audioClickListener);
            TextView txtMessageContent = holder.getView(R.id.txtMessageContent);
            txtMessageContent.setTextIsSelectable(true);
            bindReviewMessage(txtMessageContent, message);
            holder.setText(R.id.txtMessageTime, message.getTime());

            String photoUrl = message.getPhotoAttachment();
            String audioUrl = message.getAudioAttachment();
            ImageView imgAttachmentImage = holder.getView(R.id.imgAttachmentImage);
            // An audio attachment takes priority over a photo or text: the text or photo container
            // is hidden and the audio bar is shown.
            if (!TextUtils.isEmpty(audioUrl))
            {
                laySentMessageContent.setVisibility(View.GONE);
                layMessageAudioSent.setVisibility(View.VISIBLE);

                // The tag lets the shared audioClickListener recover this message when the play
                // icon is tapped.
                imgPlayAudioReceived.setTag(message);
                txtPlayTimeSent.setText(message.getTime());
                audioDurationSent.setText(DateUtils.formatMinutesSeconds(message.getDuration() * DateUtils.MILLIS_PER_SECOND));
                // The row counts as playing only when the player's path equals this message's
                // audio URL exactly; the progress bar then spans the player's duration and the
                // duration label shows elapsed progress instead of the clip length.
                if (null != this.audioPlayer && TextUtils.equals(this.audioPlayer.getPath(), audioUrl))
                {
                    imgPlayAudioReceived.setImageResource(R.drawable.pause_normal_light);
                    progressAudioPlay.setMax(audioPlayer.getDuration());
                    progressAudioPlay.setProgress(playProgress);
                    audioDurationSent.setText(DateUtils.formatMinutesSeconds(playProgress));
                } else
                {
                    imgPlayAudioReceived.setImageResource(R.drawable.play_normal_light);
                    // Resetting both values is needed because rows are recycled and may still show
                    // progress from the clip that was playing before.
                    progressAudioPlay.setMax(0);
                    progressAudioPlay.setProgress(0);
                }
            } else
            {
                laySentMessageContent.setVisibility(View.VISIBLE);
                layMessageAudioSent.setVisibility(View.GONE);

                // A photo replaces the text view in the same container; with no photo the text is
                // shown and the image hidden.
                if (!TextUtils.isEmpty(photoUrl))
                {
                    imgAttachmentImage.setVisibility(View.VISIBLE);
                    txtMessageContent.setVisibility(View.GONE);
                    Picasso.get().load(photoUrl).placeholder(R.drawable.default_product_image).into(imgAttachmentImage);
                } else
                {
                    imgAttachmentImage.setVisibility(View.GONE);
                    txtMessageContent.setVisibility(View.VISIBLE);
                }
            }
            // Set outside the audio branch, so the image keeps a current tag and listener even
            // while it is hidden.
            imgAttachmentImage.setTag(message);
            imgAttachmentImage.setOnClickListener(photoClickListener);
        } else
        {
            //其他用户发送的message
            View imgSendError = holder.getView(R.id.imgSendError);
            View progressSending = holder.getView(R.id.progressSending);
            View layReceivedMessageContent = holder.getView(R.id.layReceivedMessageContent);
            View layMessageAudioReceived = holder.getView(R.id.layMessageAudioReceived);
            ImageView imgPlayAudioSent = holder.getView(R.id.imgPlayAudioSent);
            ProgressBar progressAudioReceivedPlay = holder.getView(R.id.progressAudioReceivedPlay);
            TextView txtPlayTimeReceived = holder.getView(R.id.txtPlayTimeReceived);
            TextView audioDurationReceived = holder.getView(R.id.audioDurationReceived);

            imgPlayAudioSent.setOnClickListener(audioClickListener);
            holder.setGone(R.id.layReceivedMessageWrapper, false);
            holder.setGone(R.id.laySentMessageWrapper, true);
            // The error label shows once the message has failed.
            holder.setVisible(R.id.txtSendError, Message.MESSAGE_ERROR_ID.equals(message.getMessageId()));

            TextView txtMessageContent = holder.getView(R.id.txtMessageContentReceived);
            bindPlainMessage(txtMessageContent, message);

            View imgResendMessage = holder.getView(R.id.imgResendMessage);
            // INVISIBLE rather than GONE keeps the icon's space reserved, so the layout does not
            // shift when a message turns into an error.
            imgResendMessage.setVisibility(Message.MESSAGE_ERROR_ID.equals(message.getMessageId()) ? View.VISIBLE : View.INVISIBLE);
            // New lambdas are made on each bind so they capture this row's message instead of
            // reading a view tag.
            imgResendMessage.setOnClickListener(v -> onErrorRetryClicked(message, v));
            imgSendError.setOnClickListener(v -> onStatusClicked(message, v));

            holder.setText(R.id.txtMessageTimeReceived, message.getTime());
            // Any positive read count shows a single tick. Otherwise the image is cleared
            // explicitly, since a recycled view could still hold a tick.
            if (message.getReaded() > 0)
            {
                holder.setImageResource(R.id.imgMessageMark, R.drawable.one_tick);
            } else
            {
                holder.<ImageView>getView(R.id.imgMessageMark).setImageDrawable(null);
            }
            ImageView imgAttachmentImageReceived = holder.getView(R.id.imgAttachmentImageReceived);

            imgAttachmentImageReceived.setTag(message);
            imgAttachmentImageReceived.setOnClickListener(photoClickListener);

            String photoUrl = message.getPhotoAttachment();
            String audioUrl = message.getAudioAttachment();
            if (!TextUtils.isEmpty(audioUrl))
            {
                layReceivedMessageContent.setVisibility(View.GONE);
                layMessageAudioReceived.setVisibility(View.VISIBLE);
                // A message with no id yet is shown as still sending, and a message whose id
                // equals MESSAGE_ERROR_ID shows the error icon; these indicators are only updated
                // for audio rows.
                progressSending.setVisibility(TextUtils.isEmpty(message.getMessageId()) ? View.VISIBLE : View.GONE);
                imgSendError.setVisibility(Message.MESSAGE_ERROR_ID.equals(message.getMessageId()) ? View.VISIBLE : View.GONE);
                imgPlayAudioSent.setTag(message);
                txtPlayTimeReceived.setText(message.getTime());
                audioDurationReceived.setText(DateUtils.formatMinutesSeconds(message.getDuration() * DateUtils.MILLIS_PER_SECOND));
                if (null != this.audioPlayer && TextUtils.equals(this.audioPlayer.getPath(), audioUrl))
                {
                    imgPlayAudioSent.setImageResource(R.drawable.pause_normal_light);
                    progressAudioReceivedPlay.setMax(audioPlayer.getDuration());
                    progressAudioReceivedPlay.setProgress(playProgress);
                    audioDurationReceived.setText(DateUtils.formatMinutesSeconds(playProgress));
                } else
                {
                    imgPlayAudioSent.setImageResource(R.drawable.play_normal_light);
                    progressAudioReceivedPlay.setMax(0);
                    progressAudioReceivedPlay.setProgress(0);
                }
            } else
            {
                layReceivedMessageContent.setVisibility(View.VISIBLE);
                layMessageAudioReceived.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(photoUrl))
                {
                    imgAttachmentImageReceived.setVisibility(View.VISIBLE);
                    txtMessageContent.setVisibility(View.GONE);
                    // Anything starting with "http" is loaded as a URL; any other value is treated
                    // as a path to a local file.
                    if (photoUrl.startsWith("http") || photoUrl.startsWith("https"))
                    {
                        Picasso.get().load(photoUrl).placeholder(R.drawable.default_product_image).into(imgAttachmentImageReceived);
                    } else
                    {
                        // 本地文件路径
                        Picasso.get().load(new File(photoUrl)).placeholder(R.drawable.default_product_image).into(imgAttachmentImageReceived);
                    }
                } else
                {
                    imgAttachmentImageReceived.setVisibility(View.GONE);
                    txtMessageContent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Implemented by the screen that owns the adapter; each callback receives the Message of the
     * tapped row.
     */
    public interface MessageActionListener
    {
        void onPhotoClick(Message item);

        void onAudioClick(Message item);

        void onErrorClick(Message item);
    }
}
