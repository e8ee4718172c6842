/*
 * Line background span that draws a triangle pointing up below a line of text, centred
 * horizontally, and picks how far below the line it sits from how low the line is.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.style.LineBackgroundSpan;

public class TriangleSpan implements LineBackgroundSpan {
   private final float size;
   private final int color;

   public TriangleSpan(float size, int color) {
      this.size = size;
      this.color = color;
   }

   /**
    * The triangle is as tall as it is wide, with y as its vertical centre: for x 100, y 60 and
    * side 10, the apex is at (100, 55) and the base runs from (95, 65) to (105, 65).
    */
   public void drawTriangle(Canvas canvas, Paint paint, float x, float y, float side) {
      float half = side / 2.0F;
      float apexY = y - half;
      float baseY = y + half;
      Path path = new Path();
      path.moveTo(x, apexY);
      path.lineTo(x - half, baseY);
      path.lineTo(x + half, baseY);
      path.lineTo(x, apexY);
      path.close();
      canvas.drawPath(path, paint);
   }

   @Override
   public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
      float centerX = (left + right) / 2;
      float y = bottom + size;
      int previousColor = paint.getColor();
      int color = this.color;
      // A colour of 0 keeps the paint's current colour, and the earlier colour is put back once
      // drawing is done.
      if(color != 0) {
         paint.setColor(color);
      }

      if(y > 50.0F) {
         // The side length is the configured size, whatever the horizontal centre.
         drawTriangle(canvas, paint, centerX, y + 34.0F, size);
      } else if(y > 40.0F) {
         drawTriangle(canvas, paint, centerX, y + 15.0F, size);
      }

      // This line is reached after either branch and also when y is 40 or less, in which case
      // nothing was drawn.
      paint.setColor(previousColor);
   }
}
