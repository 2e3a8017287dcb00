/*
 * Treats an int as a real number multiplied by 4096 and offers conversion to and from whole
 * numbers, ceiling rounding, multiplication and division. Every method reads fractionBits, unit or
 * fractionMask, which the static initializer sets. The initializer also rescales four coefficient
 * tables into the same format.
 */
package unnamed;

/**
 * Fixed-point arithmetic with 12 fractional bits.
 */
public final class FixedMath {
   private static final int[] coefficientsA = new int[]{16342350, 356589659};
   private static final int[] coefficientsB = new int[]{-20110432, 79737141, 227756102, 1686557206};
   private static final int[] coefficientsC = new int[]{1431655765, 858993459, 613566760, 477218077, 390489238, 328862160, 317788895};
   private static final int[] coefficientsD = new int[]{357913941, -5965232, 142029, -3550, 88};
   private static int unit;
   private static int tolerance;
   private static int fractionBits = 0;
   private static int fractionMask = 0;
   private static int decimalDigits;
   private static int decimalScale;
   private static int[] scaledA;
   private static int[] scaledB;
   private static int[] scaledC;
   private static int[] scaledD;

   public static int shiftLeft(int value) {
      // Works on the magnitude so negative inputs mirror positive ones: 3 becomes 12288, and -3
      // becomes -12288.
      return value >= 0?value << fractionBits:-(-value << fractionBits);
   }

   public static int shiftRight(int value) {
      // Truncates toward zero: -6144 (-1.5) gives -1, where a plain arithmetic shift would give
      // -2.
      return value >= 0?value >> fractionBits:-(-value >> fractionBits);
   }

   public static int roundFixed(int value) {
      boolean negative = false;
      if(value < 0) {
         value = -value;
         negative = true;
      }

      // A value with no fraction bits is returned unchanged; any other value rounds toward
      // positive infinity, so 6144 (1.5) gives 8192 (2.0) and -6144 gives -4096 (-1.0).
      if((value & fractionMask) == 0) {
         return negative?-value:value;
      } else {
         return negative?-(value & ~fractionMask):(value & ~fractionMask) + unit;
      }
   }

   public static int multiply(int left, int right) {
      // The product is formed in a long so it cannot overflow before it is scaled back: 6144 *
      // 8192 >> 12 = 12288, that is, 1.5 * 2.0 = 3.0.
      return (int)((long)left * (long)right >> fractionBits);
   }

   public static int divide(int dividend, int divisor) {
      // A zero dividend gives 0 even for a zero divisor; any other dividend over zero gives the
      // largest int of the dividend's sign.
      if(dividend == 0) {
         return 0;
      } else if(divisor == 0) {
         return dividend >= 0?Integer.MAX_VALUE:-2147483647;
      } else {
         boolean dividendNegative = false;
         boolean divisorNegative = false;
         if(dividend < 0) {
            dividendNegative = true;
            dividend = -dividend;
         }

         if(divisor < 0) {
            divisorNegative = true;
            divisor = -divisor;
         }

         // Moving the dividend's top bit up to bit 30 and dropping the divisor's trailing zero
         // bits keeps the integer quotient as precise as possible, and the combined shift is
         // undone after the division. For 6144 / 8192 (1.5 / 2.0) there are 18 leading and 13
         // trailing zeros, and 1610612736 / 1 shifted right by 19 gives 3072 (0.75).
         int leadingZeros = 0;

         int trailingZeros;
         for(trailingZeros = 0; (dividend & 1 << 30 - leadingZeros) == 0; ++leadingZeros) {
            ;
         }

         while((divisor & 1 << trailingZeros) == 0) {
            ++trailingZeros;
         }

         int shift = fractionBits - (leadingZeros + trailingZeros);
         int result = (dividend << leadingZeros) / (divisor >> trailingZeros);
         if(shift > 0) {
            result <<= shift;
         } else {
            result >>= -shift;
         }

         if(dividendNegative ^ divisorNegative) {
            result = -result;
         }

         return result;
      }
   }

   static {
      fractionBits = 12;
      unit = 1 << fractionBits;
      tolerance = 12867;
      scaledA = new int[coefficientsA.length];
      scaledB = new int[coefficientsB.length];
      scaledC = new int[coefficientsC.length];
      scaledD = new int[coefficientsD.length];

      int index;
      for(index = 0; index < coefficientsA.length; ++index) {
         // Each table is shifted from its own scale to 12 fraction bits: A, C and D by 19 bits and
         // B by 18.
         scaledA[index] = coefficientsA[index] >> 31 - fractionBits;
      }

      for(index = 0; index < coefficientsB.length; ++index) {
         scaledB[index] = coefficientsB[index] >> 30 - fractionBits;
      }

      for(index = 0; index < coefficientsC.length; ++index) {
         scaledC[index] = coefficientsC[index] >> 31 - fractionBits;
      }

      for(index = 0; index < coefficientsD.length; ++index) {
         scaledD[index] = coefficientsD[index] >> 31 - fractionBits;
      }

      fractionMask = unit - 1;
      decimalScale = 1;
      decimalDigits = 0;

      // Counts the decimal digits of unit: 4096 goes to 409, 40, 4 and then 0, giving
      // decimalDigits 4 and decimalScale 10000.
      for(int remaining = unit; remaining != 0; ++decimalDigits) {
         remaining /= 10;
         decimalScale *= 10;
      }

   }
}
