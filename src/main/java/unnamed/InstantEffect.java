package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <code>InstantEffect</code> class.
 */

public final class InstantEffect extends Effect {
	
	/**
	 * Mode stays 0, so the image shows only while the effect is active after start.
	 */
	public InstantEffect(){
		
	}

	protected final void drawFrame(Graphics g, Image img, long time) {
		//renders to screen position without any delay or effect
		g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

}
