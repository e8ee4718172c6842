/*
 * Line background span that draws a dot below a line of text, centred horizontally, in its own
 * colour or in the paint's current one.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class CircleSpan implements LineBackgroundSpan {
   private final float radius;
   private final int color;

   public CircleSpan(float radius, int color) {
      super();
      this.radius = radius;
      this.color = color;
   }

   @Override
   public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
      float centerX = (left + right) / 2;
      float y = bottom + this.radius;
      int previousColor = paint.getColor();
      int color = this.color;
      // A colour of 0 keeps the paint's existing colour, and the original colour is restored at
      // the end so later drawing is not affected.
      if(color != 0) {
         paint.setColor(color);
      }

      // The dot's offset below the line depends on how low the line sits
      if(y > 50.0F) {
         // With bottom 48 and radius 4, y is 52 and the centre lands at 87; when y is 40 or less,
         // neither branch runs and no dot appears.
         canvas.drawCircle(centerX, y + 35.0F, this.radius, paint);
      } else if(y > 40.0F) {
         canvas.drawCircle(centerX, y + 15.0F, this.radius, paint);
      }

      paint.setColor(previousColor);
   }
}
