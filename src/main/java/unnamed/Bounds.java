/*
 * Holds a rectangle as four public mutable ints that callers read and write directly; the
 * no-argument constructor gives an all-zero rectangle.
 */
package unnamed;

/** 
 * A widget's position and size, in pixels.
 */
public final class Bounds {

   public int x, y, width, height;


   public Bounds() {
      this (0, 0, 0, 0);
   }


   public Bounds(int x, int y, int width, int height) {
      super();
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }


   public String toString() {
      return " Metrix[ " + x + ", " + y + ", " + width + ", " + height + " ]";
   }

}
