package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GridEffect extends Effect {

	private int spread = 7;
	private int rows = 4;
	private int columns = 8;

	/**
	 * The grid is always 10x10 tiles; rows, cols and spr are ignored.
	 * 
	 * @param rows ignored.
	 * @param cols ignored.
	 * @param spr ignored.
	 * @param mode effect mode.
	 */
	public GridEffect(int rows, int cols, int spr, int mode) {
		setMode(mode);
		spread = 7;
		columns = 10;
		this.rows = 10;

	}

	/**
	 * Each tile moves from its own place toward a point that is spread times its offset from the
	 * centre tile, scaled by the progress percent.
	 */
	protected final void drawFrame(Graphics g, Image img, long time) {
		// draw the image as a grid of tiles moving away from the centre
		int progress = getProgress(time);
		int tileWidth = img.getWidth() / columns;
		int tileHeight = img.getHeight() / rows;
		int startX = (img.getWidth() - tileWidth) / 2;
		int startY = (img.getHeight() - tileHeight) / 2;

		for (int i = 0; i < columns; ++i) {
			for (int j = 0; j < rows; ++j) {
				// For a 100 px wide image, tileWidth is 10 and startX is 45, so tile 0 heads to 0
				// + (0 - 45) * 7 = -315.
				int x0 = i * tileWidth + (i * tileWidth - startX) * spread;
				int y0 = j * tileHeight + (j * tileHeight - startY) * spread;
				int x = ((i * tileWidth) + ((x0 - (i * tileWidth)) * progress) / 100);
				int y = ((j * tileHeight) + ((y0 - (j * tileHeight)) * progress) / 100);
				// This sets the clip rather than narrowing it, so the caller must restore it.
				g.setClip(x, y, tileWidth, tileHeight);
				g.drawImage(img, x - (i * tileWidth), y - (j * tileHeight), Graphics.TOP | Graphics.LEFT);
			}
		}
	}

}
