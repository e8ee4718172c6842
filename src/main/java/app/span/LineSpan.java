/*
 * Line background span that draws a horizontal stroke of fixed length, centred on the line's box,
 * with the given stroke width and colour.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class LineSpan implements LineBackgroundSpan {
   public static final int DEFAULT_COLOR;
   private final int strokeWidth;
   private final int length;
   private final int color;

   static {
      // Parsed once when the class loads; parseColor throws IllegalArgumentException for a string
      // it cannot parse.
      DEFAULT_COLOR = Color.parseColor("#9E9E9E");
   }

   public LineSpan(int length, int strokeWidth, int color) {
      super();
      this.strokeWidth = strokeWidth;
      this.length = length;
      this.color = color;
   }

   @Override
   public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
      float centerX = (left + right) / 2;
      float centerY = (top + bottom) / 2;
      paint.setStrokeWidth(strokeWidth);
      paint.setColor(color);
      // With centerX 100, centerY 30 and length 20, the stroke runs from (90, 30) to (110, 30).
      canvas.drawLine(centerX - length / 2, centerY, centerX + length / 2, centerY, paint);
   }
}
