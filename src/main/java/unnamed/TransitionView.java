/*
 * Pairs a captured image with an optional Effect. Without an effect it draws the image directly
 * and always counts as finished; otherwise start and draw go to the effect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TransitionView {

	private Effect effect = null;
	private Image image = null;
	private int width = 0;
	private int height = 0;

	private TransitionView(Image img) {
		this.image = img;
		this.width = img.getWidth();
		this.height = img.getHeight();
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final Image getImage() {
		return this.image;
	}

	public TransitionView(Image img, Effect fx) {
		this(img);
		this.effect = fx;
	}

	public final void start(long duration) {
		if (effect != null) {
			effect.start(duration);
		}
	}

	public final boolean isFinished() {
		return effect == null || effect.isFinished();
	}

	public final void draw(Graphics g, int x, int y, int align) {
		if (effect == null) {
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}

		// The clip is saved first since effects may set their own, as GridEffect does for each
		// tile.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		// Project
		g.translate(x, y);
		// The effect draws at 0,0, which the translation maps to x,y.
		effect.draw(g, image);

		// Pop
		g.translate(-x, -y);
		g.setClip(clipX, clipY, clipWidth, clipHeight);

	}
}
