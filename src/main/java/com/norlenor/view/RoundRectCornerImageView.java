/*
 * An ImageView that clips its drawing to a rounded rectangle. cornerRadius comes from a dimension
 * resource unless the cornerRadius attribute overrides it, and squareBottom keeps the two lower
 * corners square. onDraw rebuilds a reused Path on each draw and clips the canvas before the image
 * is drawn.
 */
package com.norlenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.res.DimenIds;
import app.res.StyleableIds;

public class RoundRectCornerImageView extends AppCompatImageView {

    private int cornerRadius;
    private boolean squareBottom;

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private Path path;

    private void initAttributes(AttributeSet attrs) {
        cornerRadius = getContext().getResources().getDimensionPixelOffset(DimenIds.corner_radius);

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.RoundRectCornerImageView);
            cornerRadius = a.getDimensionPixelOffset(StyleableIds.RoundRectCornerImageView_cornerRadius, cornerRadius);
            squareBottom = a.getBoolean(StyleableIds.RoundRectCornerImageView_squareBottom, false);

            a.recycle();
        }

        path = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        float width = getWidth();
        float height = getHeight();
        // Lengths of the straight edges between corners; a 100x60 view with radius 10 gives hLeft
        // 80 and vLeft 40.
        float hLeft = width - 2 * cornerRadius;
        float vLeft = height - 2 * cornerRadius;

        // start a fresh outline on every draw
        path.reset();

        // The outline starts on the right edge at (width, r) and runs counterclockwise: top-right
        // curve, top edge, top-left curve, then down the left edge to (0, height - r).
        path.moveTo(getWidth(), cornerRadius);
        path.rQuadTo(0, -cornerRadius, -cornerRadius, -cornerRadius);
        path.rLineTo(-hLeft, 0);
        path.rQuadTo(-cornerRadius, 0, -cornerRadius, cornerRadius);
        path.rLineTo(0, vLeft);

        if (squareBottom) {
            path.rLineTo(0, cornerRadius);
            path.rLineTo(width, 0);
            path.rLineTo(0, -cornerRadius);
        } else {
            path.rQuadTo(0, cornerRadius, cornerRadius, cornerRadius);
            path.rLineTo(hLeft, 0);
            path.rQuadTo(cornerRadius, 0, cornerRadius, -cornerRadius);
        }

        // Both bottom branches end at (width, height - r); this line climbs back to the start
        // point.
        path.rLineTo(0, -vLeft);

        // Clipping before super.onDraw confines the image to the outline.
        canvas.clipPath(path);

        super.onDraw(canvas);
    }
}
