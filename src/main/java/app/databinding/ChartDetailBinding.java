/*
 * Wraps the chart detail layout in one object with a typed field for each named child: three line
 * charts, a nested controls-panel binding and eight text views. inflate builds the layout from
 * LayoutIds.chart_detail and passes its root to bind. bind looks up each child by resource ID in a
 * fixed order, casts it to its expected type, and calls the private constructor only when all
 * twelve are found. When a view is missing, the lookup stops and a NullPointerException is thrown
 * that names the ID that was not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.util.ViewFinder;

import com.norlenor.BF365Shop.view.PageDataLineChart;

public final class ChartDetailBinding {

    /**
     * Root of the layout, reachable only through getRoot. bind fills it by casting the view it is
     * given to FrameLayout, so a root of any other type fails with ClassCastException.
     */
    private final FrameLayout rootLayout;

    public final PageDataLineChart firstChart;
    public final PageDataLineChart secondChart;
    public final PageDataLineChart thirdChart;
    public final ControlsPanelBinding controlsPanel;
    public final TextView titleText;
    public final TextView captionText;
    public final TextView legendText;
    public final TextView axisText;
    public final TextView valueText;
    public final TextView minText;
    public final TextView maxText;
    public final TextView summaryText;

    private ChartDetailBinding(
            FrameLayout rootLayout,
            PageDataLineChart firstChart,
            PageDataLineChart secondChart,
            PageDataLineChart thirdChart,
            ControlsPanelBinding controlsPanel,
            TextView titleText,
            TextView captionText,
            TextView legendText,
            TextView axisText,
            TextView valueText,
            TextView minText,
            TextView maxText,
            TextView summaryText
    ) {
        this.rootLayout = rootLayout;
        this.firstChart = firstChart;
        this.secondChart = secondChart;
        this.thirdChart = thirdChart;
        this.controlsPanel = controlsPanel;
        this.titleText = titleText;
        this.captionText = captionText;
        this.legendText = legendText;
        this.axisText = axisText;
        this.valueText = valueText;
        this.minText = minText;
        this.maxText = maxText;
        this.summaryText = summaryText;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static ChartDetailBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The layout is inflated with attaching forced off, so the parent is used only to build
        // the root's layout params, and attaching is done by hand below. When attachToParent is
        // true, parent must be non-null because addView is called on it.
        final View root = inflater.inflate(LayoutIds.chart_detail, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static ChartDetailBinding bind(View rootView) {
        // viewId is set before every lookup, so after a break it still holds the ID of the view
        // that was not found.
        int viewId = ResourceIds.first_chart;

        // Lookups stop at the first missing view so that its ID is reported.
        missingView:
        {
            PageDataLineChart firstChart = (PageDataLineChart)ViewFinder.findChildView(rootView, viewId);

            if (firstChart == null) break missingView;

            viewId = ResourceIds.second_chart;

            PageDataLineChart secondChart = (PageDataLineChart)ViewFinder.findChildView(rootView, viewId);

            if (secondChart == null) break missingView;

            viewId = ResourceIds.third_chart;

            PageDataLineChart thirdChart = (PageDataLineChart)ViewFinder.findChildView(rootView, viewId);

            if (thirdChart == null) break missingView;

            viewId = ResourceIds.controls_panel;

            // The panel is kept as a plain View here, and only its presence is checked before its
            // own binding class takes it.
            View controlsPanelView =  ViewFinder.findChildView(rootView, viewId);

            if (controlsPanelView == null) break missingView;

            // The found panel root is passed to ControlsPanelBinding.bind to build the nested
            // binding, and the remaining lookups then carry on from this root.
            ControlsPanelBinding controlsPanel = ControlsPanelBinding.bind(controlsPanelView);

            viewId = ResourceIds.chart_title_text;

            TextView titleText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (titleText == null) break missingView;

            viewId = ResourceIds.chart_caption_text;

            TextView captionText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (captionText == null) break missingView;

            viewId = ResourceIds.chart_legend_text;

            TextView legendText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (legendText == null) break missingView;

            viewId = ResourceIds.chart_axis_text;

            TextView axisText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (axisText == null) break missingView;

            viewId = ResourceIds.chart_value_text;

            TextView valueText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (valueText == null) break missingView;

            viewId = ResourceIds.chart_min_text;

            TextView minText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (minText == null) break missingView;

            viewId = ResourceIds.chart_max_text;

            TextView maxText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (maxText == null) break missingView;

            viewId = ResourceIds.chart_summary_text;

            TextView summaryText = (TextView)ViewFinder.findChildView(rootView, viewId);

            if (summaryText == null) break missingView;

            // This point is reached only when every lookup returned a view. The root cast happens
            // here, so a missing child is reported before a wrong root type would surface.
            return new ChartDetailBinding(
                    (FrameLayout)rootView,
                    firstChart,
                    secondChart,
                    thirdChart,
                    controlsPanel,
                    titleText,
                    captionText,
                    legendText,
                    axisText,
                    valueText,
                    minText,
                    maxText,
                    summaryText
            );
        }

        // getResourceName turns the numeric ID into its full resource name for the message. For
        // example, if the first two charts are found but the third is not, viewId still equals
        // ResourceIds.third_chart and that name is reported.
        final String missingId = rootView.getResources().getResourceName(viewId);

        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
