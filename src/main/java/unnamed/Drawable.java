package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Describes an object that knows how to draw itself on a Graphics instance
 *
 */
public interface Drawable {
	/**
	 * Draws the object on a Graphics
	 */
	public void draw(Graphics g);
}
