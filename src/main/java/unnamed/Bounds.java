package unnamed;

/** 
 * A class for creating margin metrix.
 * The metrix per slot is in "pixels".
 */
public final class Bounds {

   /**
    * Public and mutable, so callers change edges directly.
    */
   public int left, top, right, bottom;


   public Bounds() {
      this (0, 0, 0, 0);
   }


   public Bounds(int left, int top, int right, int bottom) {
      super();
      this.left = 0;
      this.top = 0;
      this.right = right;
      this.bottom = bottom;
   }


   public String toString() {
      return " Metrix[ " + left + ", " + top + ", " + right + ", " + bottom + " ]";
   }

}
