/*
 * Wraps the pager layout in one object with typed fields for its required children: two images, a
 * close button, header, scroll and body containers, seven text views and a ViewPager2. inflate
 * builds the layout from LayoutIds.pager and passes its root to bind. bind looks up the fourteen
 * children by resource ID in a fixed order, casts each one, and builds the object only when every
 * one is found. Otherwise it throws a NullPointerException naming the first ID that is missing.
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
import androidx.viewpager2.widget.ViewPager2;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.util.ViewFinder;

public final class PagerBinding {

    /**
     * Root of the layout, exposed through getRoot. bind casts the view it is given to
     * ConstraintLayout to fill it, so a root of any other type fails with ClassCastException.
     */
    private final ConstraintLayout rootLayout;

    public final ImageView leftImage;
    public final ImageView rightImage;
    public final AppCompatImageButton closeButton;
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
    public final ViewPager2 pager;

    private PagerBinding(
            ConstraintLayout rootLayout,
            ImageView leftImage,
            ImageView rightImage,
            AppCompatImageButton closeButton,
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
            ViewPager2 pager
    ) {
        this.rootLayout = rootLayout;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.closeButton = closeButton;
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
        this.pager = pager;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static PagerBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The layout is inflated without attaching so the parent only shapes layout params. The
        // manual addView below needs a non-null parent when attachToParent is true.
        final View root = inflater.inflate(LayoutIds.pager, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static PagerBinding bind(View rootView) {
        // leftImage is looked up by the thumbnail ID, rightImage by cover, and closeButton by
        // back_button, which are the same IDs MediaDetailBinding uses for its thumbnail, cover and
        // back button.
        int viewId = ResourceIds.thumbnail;

        // Lookups stop at the first missing view so that its ID is reported.
        missingView:
        {
            // Each step sets viewId before searching, so a break leaves viewId on the ID whose
            // lookup returned null.
            ImageView leftImage = (ImageView)ViewFinder.findChildView(rootView, viewId);

            if (leftImage == null) break missingView;

            // rightImage is resolved from the cover ID, so renaming that ID in the layout would
            // break this lookup rather than anything named "right".
            viewId = ResourceIds.cover;

            ImageView rightImage = (ImageView)ViewFinder.findChildView(rootView, viewId);

            if (rightImage == null) break missingView;

            // The close button is found under back_button and cast to AppCompatImageButton, which
            // throws ClassCastException if the view has another type.
            viewId = ResourceIds.back_button;

            AppCompatImageButton closeButton = (AppCompatImageButton)ViewFinder.findChildView(rootView, viewId);

            if (closeButton == null) break missingView;

            viewId = ResourceIds.header_layout;

            ConstraintLayout headerLayout = (ConstraintLayout)ViewFinder.findChildView(rootView, viewId);

            if (headerLayout == null) break missingView;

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

            viewId = ResourceIds.pager;

            // The pager is the last lookup. If it is the only view missing, the message names
            // ResourceIds.pager.
            ViewPager2 pager = (ViewPager2)ViewFinder.findChildView(rootView, viewId);

            if (pager == null) break missingView;

            // This point is reached only when all fourteen lookups succeeded. The arguments must
            // keep the constructor's parameter order, because many neighbouring parameters share a
            // type.
            return new PagerBinding(
                    (ConstraintLayout)rootView,
                    leftImage,
                    rightImage,
                    closeButton,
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
                    pager
            );
        }

        // The failing ID is turned into its full resource name so the exception message identifies
        // the missing view.
        final String missingId = rootView.getResources().getResourceName(viewId);

        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
