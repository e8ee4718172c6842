/*
 * Wraps the media detail layout in one object with a typed field for each required child: a
 * zoomable photo view, two images, a back button, header, scroll and body containers, seven text
 * views and a YouTubePlayerView. inflate builds the layout from LayoutIds.media_detail and hands
 * its root to bind. bind resolves the fifteen children by resource ID in a fixed order, casts each
 * one, and constructs the object only when all are present. Otherwise it throws a
 * NullPointerException naming the first ID it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.util.ViewFinder;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.sangcomz.fishbun.util.TouchImageView;

public final class MediaDetailBinding {

    /**
     * Root of the layout, exposed through getRoot. It is filled by casting the view given to bind
     * to ConstraintLayout, which throws ClassCastException for any other root type.
     */
    private final ConstraintLayout rootLayout;

    /**
     * This field is typed as TouchImageView, so the view with ID photo_view must be that class or
     * a subclass, or the cast in bind fails.
     */
    public final TouchImageView photoView;
    public final ImageView thumbnailView;
    public final ImageView coverView;
    public final AppCompatImageButton backButton;
    public final ConstraintLayout headerLayout;
    public final NestedScrollView contentScrollView;
    public final ConstraintLayout bodyLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView dateText;
    public final TextView authorText;
    public final TextView viewCountText;
    public final TextView likeCountText;
    public final TextView descriptionText;
    /**
     * This field holds the player view found under video_player. It is the last view looked up, so
     * it is reported only when every other child exists.
     */
    public final YouTubePlayerView videoPlayer;

    private MediaDetailBinding(
            ConstraintLayout rootLayout,
            TouchImageView photoView,
            ImageView thumbnailView,
            ImageView coverView,
            AppCompatImageButton backButton,
            ConstraintLayout headerLayout,
            NestedScrollView contentScrollView,
            ConstraintLayout bodyLayout,
            TextView titleText,
            TextView subtitleText,
            TextView dateText,
            TextView authorText,
            TextView viewCountText,
            TextView likeCountText,
            TextView descriptionText,
            YouTubePlayerView videoPlayer
    ) {
        this.rootLayout = rootLayout;
        this.photoView = photoView;
        this.thumbnailView = thumbnailView;
        this.coverView = coverView;
        this.backButton = backButton;
        this.headerLayout = headerLayout;
        this.contentScrollView = contentScrollView;
        this.bodyLayout = bodyLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.authorText = authorText;
        this.viewCountText = viewCountText;
        this.likeCountText = likeCountText;
        this.descriptionText = descriptionText;
        this.videoPlayer = videoPlayer;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static MediaDetailBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The layout is inflated with attaching off, so the parent only supplies layout params.
        // Attaching happens below, and it requires a non-null parent when attachToParent is true.
        final View root = inflater.inflate(LayoutIds.media_detail, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static MediaDetailBinding bind(View rootView) {
        // viewId tracks the lookup in progress, so the ID reported after a break is always the one
        // that came back null.
        int viewId = ResourceIds.photo_view;

        // Lookups stop at the first missing view so that its ID is reported.
        missingView:
        {
            // The lookups run in the order the fields are declared. When several views are
            // missing, only the first in this order is named.
            TouchImageView photoView = (TouchImageView)ViewFinder.findChildView(rootView, viewId);

            if (photoView == null) break missingView;

            viewId = ResourceIds.thumbnail;

            ImageView thumbnailView = (ImageView)ViewFinder.findChildView(rootView, viewId);

            if (thumbnailView == null) break missingView;

            viewId = ResourceIds.cover;

            ImageView coverView = (ImageView)ViewFinder.findChildView(rootView, viewId);

            if (coverView == null) break missingView;

            viewId = ResourceIds.back_button;

            AppCompatImageButton backButton = (AppCompatImageButton)ViewFinder.findChildView(rootView, viewId);

            if (backButton == null) break missingView;

            viewId = ResourceIds.header_layout;

            ConstraintLayout headerLayout = (ConstraintLayout)ViewFinder.findChildView(rootView, viewId);

            if (headerLayout == null) break missingView;

            // The header, scroll and body containers are each resolved from the root, not from one
            // another, so nesting changes in the layout do not affect these lookups.
            viewId = ResourceIds.content_scroll;

            NestedScrollView contentScrollView = (NestedScrollView)ViewFinder.findChildView(rootView, viewId);

            if (contentScrollView == null) break missingView;

            viewId = ResourceIds.body_layout;

            ConstraintLayout bodyLayout = (ConstraintLayout)ViewFinder.findChildView(rootView, viewId);

            if (bodyLayout == null) break missingView;

            viewId = ResourceIds.title_text;

            TextView titleText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (titleText == null) break missingView;

            viewId = ResourceIds.subtitle_text;

            TextView subtitleText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (subtitleText == null) break missingView;

            viewId = ResourceIds.date_text;

            TextView dateText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (dateText == null) break missingView;

            viewId = ResourceIds.author_text;

            TextView authorText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (authorText == null) break missingView;

            viewId = ResourceIds.view_count_text;

            TextView viewCountText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (viewCountText == null) break missingView;

            viewId = ResourceIds.like_count_text;

            TextView likeCountText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (likeCountText == null) break missingView;

            viewId = ResourceIds.description_text;

            TextView descriptionText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (descriptionText == null) break missingView;

            viewId = ResourceIds.video_player;

            // The cast to YouTubePlayerView throws ClassCastException if video_player belongs to a
            // view of another type.
            YouTubePlayerView videoPlayer = (YouTubePlayerView)ViewFinder.findChildView(rootView, viewId);

            if (videoPlayer == null) break missingView;

            // This point is reached only after all fifteen lookups succeeded. The argument order
            // must match the constructor's parameters, since several neighbours share the TextView
            // type.
            return new MediaDetailBinding(
                    (ConstraintLayout)rootView,
                    photoView,
                    thumbnailView,
                    coverView,
                    backButton,
                    headerLayout,
                    contentScrollView,
                    bodyLayout,
                    titleText,
                    subtitleText,
                    dateText,
                    authorText,
                    viewCountText,
                    likeCountText,
                    descriptionText,
                    videoPlayer
            );
        }

        // getResourceName converts the failing numeric ID into its full resource name for the
        // exception text.
        final String missingId = rootView.getResources().getResourceName(viewId);

        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
