/*
 * Fills a rectangle with a linear blend between two ARGB colours, drawing one line per pixel along
 * the blend direction. Each channel is interpolated in 8.8 fixed point and packed back into a
 * colour for every line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GradientFill implements Painter {
  /**
   * 0 draws vertical lines across the width and 1 draws horizontal lines down the height; any
   * other value paints nothing.
   */
  private int direction = 1;
  private int startColor = 0;
  private int endColor = 5263440;

  public GradientFill(int direction, int startColor, int endColor) {
  }

  public final void paint(Graphics p, int[] bounds) {
     // A box with no width or height has nothing to fill, and would make span 0 below.
     if(bounds[2] == 0 || bounds[3] == 0) {
        return;
     }
     if(this.direction == 0) {
        int startA = this.startColor >>> 24;
        int startR = this.startColor >>> 16 & 255;
        int startG = this.startColor >>> 8 & 255;
        int startB = this.startColor & 255;
        int endA = this.endColor >>> 24;
        int endR = this.endColor >>> 16 & 255;
        int endG = this.endColor >>> 8 & 255;
        int endB = this.endColor & 255;
        // One line per pixel of the width.
        int span = bounds[2];
        // Each channel steps in 8.8 fixed point so the fraction is kept from line to line: red
        // from 0 to 255 over 4 lines gives a step of 16320, so the lines get red 63, 127, 191 and
        // 255.
        int stepA = (endA - startA << 8) / span;
        int stepR = (endR - startR << 8) / span;
        int stepG = (endG - startG << 8) / span;
        int stepB = (endB - startB << 8) / span;
        int a = startA << 8;
        int r = startR << 8;
        int g = startG << 8;
        int b = startB << 8;

        // The step is added before each line is drawn, so the first line already differs from
        // startColor and the last lands on endColor, apart from truncation in the division.
        for(int offset = 0; offset < span; ++offset) {
           a += stepA;
           r += stepR;
           g += stepG;
           b += stepB;
           // The whole part of each 8.8 channel goes into its byte: alpha into bits 24-31, red
           // into 16-23, green into 8-15 and blue into 0-7.
           int color = a << 16 & -16777216 | r << 8 & 16711680 | g & '\uff00' | b >>> 8;
           p.setColor(color);
           p.drawLine(bounds[0] + offset, bounds[1], bounds[0] + offset, bounds[1] + bounds[3]);
        }

     } else if(this.direction == 1) {
        int startA = this.startColor >>> 24;
        int startR = this.startColor >>> 16 & 255;
        int startG = this.startColor >>> 8 & 255;
        int startB = this.startColor & 255;
        int endA = this.endColor >>> 24;
        int endR = this.endColor >>> 16 & 255;
        int endG = this.endColor >>> 8 & 255;
        int endB = this.endColor & 255;
        // The same blend, with the span taken from the height.
        int span = bounds[3];
        int stepA = (endA - startA << 8) / span;
        int stepR = (endR - startR << 8) / span;
        int stepG = (endG - startG << 8) / span;
        int stepB = (endB - startB << 8) / span;
        int a = startA << 8;
        int r = startR << 8;
        int g = startG << 8;
        int b = startB << 8;

        for(int offset = 0; offset < span; ++offset) {
           a += stepA;
           r += stepR;
           g += stepG;
           b += stepB;
           int color = a << 16 & -16777216 | r << 8 & 16711680 | g & '\uff00' | b >>> 8;
           p.setColor(color);
           p.drawLine(bounds[0], bounds[1] + offset, bounds[0] + bounds[2], bounds[1] + offset);
        }
     }

  }
}
