/*
 * Paints a frame from one cached image by clipping. The image's four 15-pixel corners go into the
 * corners of a w by h area, its middle strip is tiled along each edge, and its middle is tiled
 * over the interior. Static helpers build ARGB images in memory: a uniform fill, a one-pixel frame
 * and a blurred copy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameBorder implements Painter {
	private Image cornerImage;

	public FrameBorder() {
		this.cornerImage = (Image) ResourceCache.get("cycler:[image/png]");
	}

	/**
	 * Only the width bounds[2] and the height bounds[3] are read, and drawing starts at 0,0. The
	 * image must be more than 30 pixels each way; otherwise the tile steps below are zero or less
	 * and the loops never advance.
	 */
	public final void paint(Graphics g, int[] bounds) {
		int s = 15, w = bounds[2], h = bounds[3];

		g.setClip(0, 0, s, s);
		g.drawImage(this.cornerImage, 0, 0, 0);
		g.setClip(w - s, 0, s, s);
		g.drawImage(this.cornerImage, w - this.cornerImage.getWidth(), 0, 0);
		g.setClip(0, h - s, s, s);
		g.drawImage(this.cornerImage, 0, h - this.cornerImage.getHeight(), 0);
		g.setClip(w - s, h - s, s, s);
		g.drawImage(this.cornerImage, w - this.cornerImage.getWidth(), h - this.cornerImage.getHeight(), 0);

		int tileWidth = this.cornerImage.getWidth() - 2 * s;
		int tileHeight = this.cornerImage.getHeight() - 2 * s;
		int x;
		int y;
		// Each pass clips to the top strip between the corners, then to one tile-wide column, and
		// draws the image shifted so its column 15 lands at x + 15. A 50-pixel image gives a step
		// of 20 and tiles at 15, 35, 55 and so on.
		for (x = 0; x < w - s; x += tileWidth) {
			g.setClip(s, 0, w - 2 * s, s);
			g.clipRect(x + s, 0, tileWidth, s);
			g.drawImage(this.cornerImage, x, 0, 0);
		}

		for (x = 0; x < w - s; x += tileWidth) {
			g.setClip(s, h - s, w - 2 * s, s);
			g.clipRect(x + s, h - s, tileWidth, s);
			g.drawImage(this.cornerImage, x, h - this.cornerImage.getHeight(), 0);
		}

		for (y = 0; y < h - s; y += tileHeight) {
			g.setClip(0, s, s, h - 2 * s);
			g.clipRect(0, y + s, s, tileHeight);
			g.drawImage(this.cornerImage, 0, y, 0);
		}

		for (y = 0; y < h - s; y += tileHeight) {
			g.setClip(w - s, s, s, h - 2 * s);
			g.clipRect(w - s, y + s, s, tileHeight);
			g.drawImage(this.cornerImage, w - this.cornerImage.getWidth(), y, 0);
		}

		int startY = 0;

		for (x = 0; x < w - s; x += tileWidth) {
			for (y = startY; y < h - s; y += tileHeight) {
				g.setClip(s, s, w - 2 * s, h - 2 * s);
				g.clipRect(x + s, y + s, 20, 20);
				g.drawImage(this.cornerImage, x, y, 0);
			}

			startY = 0;
		}

		// The clip ends up covering the whole w by h area rather than the clip the caller had
		// before.
		g.setClip(0, 0, w, h);
	}

	public static Image createSolidImage(int w, int h, int a, int r, int g, int b) {
		int[] data = new int[w * h];

		int i;
		for (i = 0; i < h; ++i)
			for (int j = 0; j < w; ++j)
				data[w * i + j] = -1778384896;

		return Image.createRGBImage(data, w, h, true);
	}

	public static Image createFrameImage(int w, int h, int a, int r, int g, int b, int margin) {
		int[] data = new int[w * h];

		for (int i = 0; i < h; ++i) {
			for (int j = 0; j < w; ++j) {
				if (i > 0 && i < h - 1 && j > 0 && j < w - 1) {
					data[w * i + j] = 16777215;
				} else {
					data[w * i + j] = -1761607681;
				}
			}
		}

		return Image.createRGBImage(data, w, h, true);
	}

	/**
	 * Works in place on rows 1 to h - 1 and columns 1 to w - 2, averaging each channel with the
	 * four neighbours, so the pixels above and to the left are already averaged. For example, blue
	 * values 10, 20, 30, 40 and 50 give 150 / 5 = 30. The last row reuses itself as the row below,
	 * and the result has no alpha.
	 */
	public static Image blurImage(Image image) {
		int i, j, w = image.getWidth(), h = image.getHeight();
		int[] pixels = new int[w * h];
		image.getRGB(pixels, 0, w, 0, 0, w, h);

		for (i = 1; i < h; ++i) {
			int prevRow = (i - 1) * w;
			int row = i * w;
			int nextRow = i + 1 < h ? (i + 1) * w : row;

			for (j = 1; j < w - 1; ++j) {
				int center = pixels[row + j];
				int above = pixels[prevRow + j];
				int left = pixels[row + j - 1];
				int below = pixels[nextRow + j];
				int right = pixels[row + j + 1];
				int red = (center & 16711680)
						+ (above & 16711680)
						+ (left & 16711680)
						+ (below & 16711680)
						+ (right & 16711680);
				int green = (center & '\uff00')
						+ (above & '\uff00')
						+ (left & '\uff00')
						+ (below & '\uff00')
						+ (right & '\uff00');
				int blue = (center & 255)
						+ (above & 255)
						+ (left & 255)
						+ (below & 255)
						+ (right & 255);
				red /= 5;
				green /= 5;
				blue /= 5;
				pixels[row + j] = red & 16711680 | green & '\uff00' | blue & 255;
			}
		}

		return Image.createRGBImage(pixels, w, h, false);
	}
}
