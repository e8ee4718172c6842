/*
 * Wraps the form layout in one object that exposes each of its required children as a typed field:
 * text, button, input, images, scroll and content containers, radio buttons, seek bars, eighteen
 * labels and three nested panel bindings. inflate builds the layout from LayoutIds.form and hands
 * its root to bind. bind resolves thirty-six children by resource ID in a fixed order, casting
 * each one to its declared type, and builds the object through the private constructor only if
 * none is missing. The first missing ID in that order stops the lookups and is named in a
 * NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.util.ViewFinder;

public final class FormBinding {

    /**
     * Root of the layout, returned by getRoot. bind fills it by casting the given view to
     * ConstraintLayout, so a root of any other type fails with ClassCastException once every child
     * has been found.
     */
    private final ConstraintLayout rootLayout;

    public final TextView titleText;
    public final Button submitButton;
    public final View divider;
    public final AppCompatEditText inputField;
    /**
     * This field is a nested binding built from the seek_panel view rather than the view itself,
     * and the same holds for progressPanel, sharePanel and controlsPanel below.
     */
    public final SeekPanelBinding seekPanel;
    public final ImageView imageLeft;
    public final ImageView imageRight;
    public final ImageView imageTop;
    public final ImageView imageBottom;
    public final NestedScrollView scrollView;
    public final ConstraintLayout contentLayout;
    public final ProgressPanelBinding progressPanel;
    public final SharePanelBinding sharePanel;
    public final ControlsPanelBinding controlsPanel;
    public final AppCompatRadioButton onRadio;
    public final AppCompatRadioButton offRadio;
    public final AppCompatSeekBar volumeBar;
    public final AppCompatSeekBar brightnessBar;
    /**
     * The labels run from first_label to eighteenth_label and are looked up in that order. All
     * eighteen are required, so a layout that drops any of them cannot be bound.
     */
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    public final TextView fourthLabel;
    public final TextView fifthLabel;
    public final TextView sixthLabel;
    public final TextView seventhLabel;
    public final TextView eighthLabel;
    public final TextView ninthLabel;
    public final TextView tenthLabel;
    public final TextView eleventhLabel;
    public final TextView twelfthLabel;
    public final TextView thirteenthLabel;
    public final TextView fourteenthLabel;
    public final TextView fifteenthLabel;
    public final TextView sixteenthLabel;
    public final TextView seventeenthLabel;
    public final TextView eighteenthLabel;

    /**
     * The constructor is private, so instances come only from bind, which has already checked that
     * every view it passes in is non-null.
     */
    private FormBinding(
            ConstraintLayout rootLayout,
            TextView titleText,
            Button submitButton,
            View divider,
            AppCompatEditText inputField,
            SeekPanelBinding seekPanel,
            ImageView imageLeft,
            ImageView imageRight,
            ImageView imageTop,
            ImageView imageBottom,
            NestedScrollView scrollView,
            ConstraintLayout contentLayout,
            ProgressPanelBinding progressPanel,
            SharePanelBinding sharePanel,
            ControlsPanelBinding controlsPanel,
            AppCompatRadioButton onRadio,
            AppCompatRadioButton offRadio,
            AppCompatSeekBar volumeBar,
            AppCompatSeekBar brightnessBar,
            TextView firstLabel,
            TextView secondLabel,
            TextView thirdLabel,
            TextView fourthLabel,
            TextView fifthLabel,
            TextView sixthLabel,
            TextView seventhLabel,
            TextView eighthLabel,
            TextView ninthLabel,
            TextView tenthLabel,
            TextView eleventhLabel,
            TextView twelfthLabel,
            TextView thirteenthLabel,
            TextView fourteenthLabel,
            TextView fifteenthLabel,
            TextView sixteenthLabel,
            TextView seventeenthLabel,
            TextView eighteenthLabel
    ) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.submitButton = submitButton;
        this.divider = divider;
        this.inputField = inputField;
        this.seekPanel = seekPanel;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.imageTop = imageTop;
        this.imageBottom = imageBottom;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.progressPanel = progressPanel;
        this.sharePanel = sharePanel;
        this.controlsPanel = controlsPanel;
        this.onRadio = onRadio;
        this.offRadio = offRadio;
        this.volumeBar = volumeBar;
        this.brightnessBar = brightnessBar;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.sixthLabel = sixthLabel;
        this.seventhLabel = seventhLabel;
        this.eighthLabel = eighthLabel;
        this.ninthLabel = ninthLabel;
        this.tenthLabel = tenthLabel;
        this.eleventhLabel = eleventhLabel;
        this.twelfthLabel = twelfthLabel;
        this.thirteenthLabel = thirteenthLabel;
        this.fourteenthLabel = fourteenthLabel;
        this.fifteenthLabel = fifteenthLabel;
        this.sixteenthLabel = sixteenthLabel;
        this.seventeenthLabel = seventeenthLabel;
        this.eighteenthLabel = eighteenthLabel;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static FormBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The layout is inflated without attaching, so the parent only shapes the root's layout
        // params. Attaching is done by hand, which needs a non-null parent whenever attachToParent
        // is true.
        final View root = inflater.inflate(LayoutIds.form, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static FormBinding bind(View rootView) {
        // The starting ID matches the first lookup. Every later step reassigns viewId before
        // searching, so a break always leaves it on the ID that failed.
        int viewId = ResourceIds.form_title_text;

        // Lookups stop at the first missing view so that its ID is reported.
        missingView:
        {
            // The order of these lookups decides which ID gets reported when several are missing.
            // For example, if both the title and the submit button are absent, only
            // form_title_text is named, because the block exits at the first null.
            TextView titleText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (titleText == null) break missingView;

            viewId = ResourceIds.submit_button;

            Button submitButton = (Button)ViewFinder.findChildView(rootView, viewId);

            if (submitButton == null) break missingView;

            viewId = ResourceIds.divider;

            // The divider is kept as a plain View with no cast, so any view type with this ID is
            // accepted.
            View divider =  ViewFinder.findChildView(rootView, viewId);

            if (divider == null) break missingView;

            viewId = ResourceIds.input_field;

            // The cast to AppCompatEditText throws ClassCastException, not the missing-view
            // message, if the view with this ID has a different type. The same applies to every
            // typed cast in this block.
            AppCompatEditText inputField = (AppCompatEditText)ViewFinder.findChildView(rootView, viewId);

            if (inputField == null) break missingView;

            viewId = ResourceIds.seek_panel;

            View seekPanelView =  ViewFinder.findChildView(rootView, viewId);

            if (seekPanelView == null) break missingView;

            // The seek panel's root is passed to SeekPanelBinding.bind, and the result is stored
            // in place of the raw view.
            SeekPanelBinding seekPanel = SeekPanelBinding.bind(seekPanelView);

            viewId = ResourceIds.image_left;

            ImageView imageLeft = (ImageView)ViewFinder.findChildView(rootView, viewId);

            if (imageLeft == null) break missingView;

            viewId = ResourceIds.image_right;

            ImageView imageRight = (ImageView)ViewFinder.findChildView(rootView, viewId);

            if (imageRight == null) break missingView;

            viewId = ResourceIds.image_top;

            ImageView imageTop = (ImageView)ViewFinder.findChildView(rootView, viewId);

            if (imageTop == null) break missingView;

            viewId = ResourceIds.image_bottom;

            ImageView imageBottom = (ImageView)ViewFinder.findChildView(rootView, viewId);

            if (imageBottom == null) break missingView;

            viewId = ResourceIds.form_scroll;

            // The scroll view and the content layout are separate lookups, each resolved against
            // the form root rather than against each other.
            NestedScrollView scrollView = (NestedScrollView)ViewFinder.findChildView(rootView, viewId);

            if (scrollView == null) break missingView;

            viewId = ResourceIds.content_layout;

            ConstraintLayout contentLayout = (ConstraintLayout)ViewFinder.findChildView(rootView, viewId);

            if (contentLayout == null) break missingView;

            viewId = ResourceIds.progress_panel;

            View progressPanelView =  ViewFinder.findChildView(rootView, viewId);

            if (progressPanelView == null) break missingView;

            // The progress panel follows the same pattern as the seek panel: check that its view
            // exists, then hand that view to its own binding class.
            ProgressPanelBinding progressPanel = ProgressPanelBinding.bind(progressPanelView);

            viewId = ResourceIds.share_panel;

            View sharePanelView =  ViewFinder.findChildView(rootView, viewId);

            if (sharePanelView == null) break missingView;

            // The share panel is bound from its own root in the same way before the lookups go on.
            SharePanelBinding sharePanel = SharePanelBinding.bind(sharePanelView);

            viewId = ResourceIds.controls_panel;

            // The controls panel uses the same controls_panel ID and the same ControlsPanelBinding
            // as the chart detail layout.
            View controlsPanelView =  ViewFinder.findChildView(rootView, viewId);

            if (controlsPanelView == null) break missingView;

            ControlsPanelBinding controlsPanel = ControlsPanelBinding.bind(controlsPanelView);

            viewId = ResourceIds.on_radio;

            // The two radio buttons are looked up one after the other, and both must be present.
            AppCompatRadioButton onRadio = (AppCompatRadioButton)ViewFinder.findChildView(rootView, viewId);

            if (onRadio == null) break missingView;

            viewId = ResourceIds.off_radio;

            AppCompatRadioButton offRadio = (AppCompatRadioButton)ViewFinder.findChildView(rootView, viewId);

            if (offRadio == null) break missingView;

            viewId = ResourceIds.volume_bar;

            // Both seek bars are cast to AppCompatSeekBar, so a plain SeekBar carrying either ID
            // would fail the cast rather than the null check.
            AppCompatSeekBar volumeBar = (AppCompatSeekBar)ViewFinder.findChildView(rootView, viewId);

            if (volumeBar == null) break missingView;

            viewId = ResourceIds.brightness_bar;

            AppCompatSeekBar brightnessBar = (AppCompatSeekBar)ViewFinder.findChildView(rootView, viewId);

            if (brightnessBar == null) break missingView;

            viewId = ResourceIds.first_label;

            // The run of eighteen label lookups starts here, each one moving viewId to the next
            // label ID before searching.
            TextView firstLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (firstLabel == null) break missingView;

            viewId = ResourceIds.second_label;

            TextView secondLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (secondLabel == null) break missingView;

            viewId = ResourceIds.third_label;

            TextView thirdLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (thirdLabel == null) break missingView;

            viewId = ResourceIds.fourth_label;

            TextView fourthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (fourthLabel == null) break missingView;

            viewId = ResourceIds.fifth_label;

            TextView fifthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (fifthLabel == null) break missingView;

            viewId = ResourceIds.sixth_label;

            TextView sixthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (sixthLabel == null) break missingView;

            viewId = ResourceIds.seventh_label;

            TextView seventhLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (seventhLabel == null) break missingView;

            viewId = ResourceIds.eighth_label;

            TextView eighthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (eighthLabel == null) break missingView;

            viewId = ResourceIds.ninth_label;

            TextView ninthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (ninthLabel == null) break missingView;

            viewId = ResourceIds.tenth_label;

            TextView tenthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (tenthLabel == null) break missingView;

            viewId = ResourceIds.eleventh_label;

            TextView eleventhLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (eleventhLabel == null) break missingView;

            viewId = ResourceIds.twelfth_label;

            TextView twelfthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (twelfthLabel == null) break missingView;

            viewId = ResourceIds.thirteenth_label;

            TextView thirteenthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (thirteenthLabel == null) break missingView;

            viewId = ResourceIds.fourteenth_label;

            TextView fourteenthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (fourteenthLabel == null) break missingView;

            viewId = ResourceIds.fifteenth_label;

            TextView fifteenthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (fifteenthLabel == null) break missingView;

            viewId = ResourceIds.sixteenth_label;

            TextView sixteenthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (sixteenthLabel == null) break missingView;

            viewId = ResourceIds.seventeenth_label;

            TextView seventeenthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (seventeenthLabel == null) break missingView;

            viewId = ResourceIds.eighteenth_label;

            // The last lookup. If only this label is missing, all thirty-five earlier views were
            // found and the message names eighteenth_label.
            TextView eighteenthLabel = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (eighteenthLabel == null) break missingView;

            // The arguments must follow the constructor's parameter order exactly. Many share the
            // type TextView, so swapping two of them would still compile but would bind the wrong
            // views.
            return new FormBinding(
                    (ConstraintLayout)rootView,
                    titleText,
                    submitButton,
                    divider,
                    inputField,
                    seekPanel,
                    imageLeft,
                    imageRight,
                    imageTop,
                    imageBottom,
                    scrollView,
                    contentLayout,
                    progressPanel,
                    sharePanel,
                    controlsPanel,
                    onRadio,
                    offRadio,
                    volumeBar,
                    brightnessBar,
                    firstLabel,
                    secondLabel,
                    thirdLabel,
                    fourthLabel,
                    fifthLabel,
                    sixthLabel,
                    seventhLabel,
                    eighthLabel,
                    ninthLabel,
                    tenthLabel,
                    eleventhLabel,
                    twelfthLabel,
                    thirteenthLabel,
                    fourteenthLabel,
                    fifteenthLabel,
                    sixteenthLabel,
                    seventeenthLabel,
                    eighteenthLabel
            );
        }

        // getResourceName converts whichever ID viewId held at the break into its full resource
        // name for the message.
        final String missingId = rootView.getResources().getResourceName(viewId);

        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
