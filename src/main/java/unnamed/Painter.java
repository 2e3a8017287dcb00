package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Interface for custom element painters
 * Allows different styles of element background drawing
 */
public interface Painter {
    /**
     * Draws background inside specified bounds
     * @param g graphics context for drawing
     * @param bounds element boundaries [x, y, width, height]
     */
    void paint(Graphics g, int[] bounds);
}
