/*
 * Names black and white as packed 0xRRGGBB values for Graphics.setColor calls.
 */
package unnamed;

public final class Colors {

    public static final int BLACK = 0x000000;
    public static final int WHITE = 0xFFFFFF;

}
