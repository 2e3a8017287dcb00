/*
 * Draws and measures text from a strip image of glyphs, or from a small plain monospace system
 * Font when system-font mode is on. The constructor reads a header from the stream (a case flag,
 * the charset string and one width byte per character), then reads the glyph image from the same
 * stream. Each glyph's x position in the strip is the sum of the widths before it. Lookups find a
 * character's index in the charset and use the width and offset stored at that index, so the three
 * arrays must stay aligned.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <code>BitmapFont</code> class.
 */
public final class BitmapFont {

	private Image sheet;
	private byte[] charWidths;
	private short[] charOffsets;
	private String charset;
	private int glyphHeight;
	private boolean caseSensitive;
	private boolean systemFont = false;
	/**
	 * The bitmapfont can also represent a system font (Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL).
	 */
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/**
	 * A null stream leaves every bitmap field unset. Any exception while reading is caught and
	 * ends loading with whatever fields were filled so far.
	 */
	public BitmapFont(InputStream sheetData) {
		DataInputStream stream = null;

		try {
			if (sheetData != null) {
				stream = new DataInputStream(sheetData);
				caseSensitive = stream.readBoolean();
				charset = stream.readUTF();

				int length = charset.length();
				short charOffset = 0;

				charWidths = new byte[length];
				charOffsets = new short[length];

				for (int i = 0; i < length; i++) {
					charWidths[i] = stream.readByte();
					charOffsets[i] = charOffset;
					// Offsets are running totals: widths 3, 5 and 4 give offsets 0, 3 and 8.
					charOffset += charWidths[i];
				}

				// The image is decoded from the bytes that follow the width table, and its height
				// becomes the glyph height.
				sheet = Image.createImage(sheetData);
				glyphHeight = sheet.getHeight();
			}
		} catch (Exception e) {

		} finally {
			try {
				if (sheetData != null) {
					sheetData.close();
					stream.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	/**
	 * 
	 * @return true, if bitmap font represent a Font.
	 */
	public final boolean isSystemFont(){
		return this.systemFont;
	}
	/**
	 * 
	 * @param mode if true the font is represent a Font.
	 */
	public final void setSystemFont(boolean mode){
		this.systemFont = mode;
	}

	public final int getHeight() {
		return systemFont ? this.font.getHeight():glyphHeight;
	}

	public final int charWidth(char ch) {
		if(systemFont){
			return this.font.charWidth(ch);
		}
		int loc;

		loc = charset.indexOf(caseSensitive ? ch : Character.toLowerCase(ch));

		if (loc == -1) {
			loc = charset.indexOf('?');
		}

		if (loc != -1) {
			return charWidths[loc];
		}

		// A character missing from the charset, with no '?' either, gives -1, and charsWidth adds
		// that value as it is.
		return -1;
	}

	public final int stringWidth(String str) {
		if(systemFont){
			return this.font.stringWidth(str);
		}
		int xOffset = 0;

		// Unlike charWidth and drawString, characters absent from the charset add nothing here
		// rather than the width of '?'.
		if (!caseSensitive) {
			str = str.toLowerCase();
		}

		for (int i = 0; i < str.length(); i++) {
			int index;

			index = charset.indexOf(str.charAt(i));

			if (index != -1) {
				xOffset += charWidths[index];
			}
		}

		return xOffset;
	}
	public final int charsWidth(char[] ca, int offset, int len) {
		if(systemFont){
			return this.font.charsWidth(ca, offset, len);
		}else{
			int retVal = 0;
			for(int i = offset; i < offset + len; i++){
				retVal+= charWidth(ca[i]);
			}
			return retVal;
		}
	}

	public final void drawString(Graphics g, String str, int x, int y, int align) {
		if (systemFont) {
			g.setFont(font);
			g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		for (int i = 0; i < str.length(); i++) {
			char chr;

			chr = str.charAt(i);
			//anchor always top left.
			align = Graphics.TOP |Graphics.LEFT;
			if (systemFont) {
				g.setFont(font);
				g.drawChar(chr, x, y, align);
			} else {
				if (!caseSensitive) {
					chr = Character.toLowerCase(chr);
				}

				int charIndex;

				charIndex = charset.indexOf(chr);

				if (charIndex == -1) {
					charIndex = charset.indexOf('?');
				}

				if (charIndex >= 0) {
					int clipX;
					int clipY;
					int clipWidth;
					int clipHeight;
					int xOffset;

					clipX = g.getClipX();
					clipY = g.getClipY();
					clipWidth = g.getClipWidth();
					clipHeight = g.getClipHeight();
					// The whole strip is drawn shifted left by the glyph's offset while the clip
					// is narrowed to one glyph cell, so only that glyph shows. For example, offset
					// 8, width 4 and x 20 draw the strip at 12 and clip to 20..24.
					xOffset = charOffsets[charIndex];
					g.clipRect(x, y, charWidths[charIndex], glyphHeight);
					g.drawImage(sheet, x - xOffset, y, align);
					g.setClip(clipX, clipY, clipWidth, clipHeight);
				}
			}
			// The pen advances by charWidth of the original character, which applies the same case
			// folding and '?' fallback.
			x += charWidth(str.charAt(i));
		}
	}
}
