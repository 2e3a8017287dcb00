/*
 * A one-line text label that draws its string in the BitmapFont from style slot 6, centred
 * vertically and clipped to its own size. When the text is wider than its bounds, it is cut and
 * ended with "...". After drawing, the label steps any enabled animation behavior and narrows
 * itself so it does not run past the right screen edge. setText resizes the panel to the text
 * through updateLayout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPanel extends Widget {

	private String text;

	public TextPanel() {
		this("");
	}

	public TextPanel(String text) {
		this.text = text;
		setSize(0, 0);
	}

	public final void draw(Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int lineHeight;

		// Clipping
		g.clipRect(0, 0, getTotalWidth(), getTotalHeight());

		BitmapFont font = null;

		// style slot 6 holds the font, slot 3 the color
		if (styleValues[6] instanceof BitmapFont) {
			font = (BitmapFont) styleValues[6];

			// System font
			if (font.isSystemFont()) {
				// Only the system font takes a color here; a bitmap font draws with the colors of
				// its glyph image.
				g.setColor(styleValues[3] instanceof Integer
						? ((Integer) styleValues[3])
						.intValue()
						: 0);
				lineHeight = font.getHeight();
			} else // Bitmap font
			{
				lineHeight = font.getHeight();
			}

			if (font.stringWidth(text) > bounds.width) {
				int textLength = 0;

				// Keeps the longest prefix whose width plus "..." stays under the bounds, stopping
				// at the first prefix that does not fit. If none fits, only "..." is drawn.
				for (int i = 0; i < text.length(); i++) {
					String outStr = text.substring(0, i);
					if (font.stringWidth(outStr + "...") < bounds.width) {
						textLength = i;
					} else {
						break;
					}
				}

				font.drawString(g, (text.substring(0, textLength) + "..."), 0,
						0 + ((getTotalHeight() - lineHeight) / 2),
						Graphics.TOP | Graphics.LEFT);
			} else {
				font.drawString(g, text, 0,
						0 + ((getTotalHeight() - lineHeight) / 2),
						Graphics.TOP | Graphics.LEFT);
			}
		}
		// Restore clip
		g.setClip(clipX, clipY, clipWidth, clipHeight);

		Behavior t = getAnimation();
		if ((t != null) && t.isEnabled()) {
			// With the animation state "Off", the animation is cancelled and draw returns before the
			// width clamp below.
			if (MainView.animationState.equals("Off")) {
				t.cancel();
				return;
			} else {
				t.trigger();
			}
		}
		if (getX() + getTotalWidth() > MainView.screenWidth) {
			// For example, x 200 and width 80 on a 240-pixel screen leave a width of 40.
			setWidth(MainView.screenWidth - getX());
		}

	}

	public final void setText(String text) {
		this.text = text;
		updateLayout();
	}

	public final String getText() {
		return this.text;
	}

	public final void updateLayout() {
		if (styleValues[6] instanceof BitmapFont) {
			// Update overall metrics
			setSize(
					((BitmapFont) styleValues[6]).
					stringWidth(text),
					((BitmapFont) styleValues[6]).
					getHeight());

		}
	}

}
