/*
 * Widget that breaks its text into lines that fit a width, using the BitmapFont in styleValues[6],
 * and draws them aligned with an optional highlight. wrapText fills lines, and breakLongLines then
 * widens inner lines when alignment is 13; reset and invalidate run both. Until one of them has
 * run, lines is null, so draw shows nothing and getTotalHeight defers to the superclass.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WrappedText extends Widget implements Focusable {
    /**
     * In draw, 11 centres each line and 12 right-aligns it, while 13 also justifies through
     * breakLongLines. The default 10 matches no case, so lines start at the left.
     */
    private int alignment;
    private String text;
    private String[] lines;
    private int width;
    /**
     * Extra pixels before the first line, added both when wrapping and when drawing.
     */
    private int firstLineIndent;
    private boolean highlighted;
    public String label;

    public WrappedText(int width, String text, int x, int y) {
        this.highlighted = false;
        this.text = text;
        this.width = width;
        this.firstLineIndent = 0;
        this.alignment = 10;
        super.setWidth(width);
    }

    public final void draw(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int y = 0;
        g.clipRect(0, 0, this.getTotalWidth(), this.getTotalHeight());
        int x;
        BitmapFont font;
        if (this.styleValues[6] instanceof BitmapFont) {
            font = (BitmapFont) this.styleValues[6];
            if (this.lines != null) {
                if (this.lines.length != 0) {
                    for (int line = 0; line < this.lines.length; ++line) {
                        // Lines above the clip are skipped but still advance y, and drawing stops
                        // once y passes the clip bottom. With a 12-pixel font and clipY 30, the
                        // line at y 12 is skipped, and the one at y 24 is drawn because it reaches
                        // into the clip.
                        if (y >= g.getClipY() - font.getHeight()) {
                            if (y > g.getClipY()
                                    + g.getClipHeight()) {
                                break;
                            }

                            x = 0;
                            if (line == 0) {
                                x += this.firstLineIndent;
                            }

                            switch (this.alignment) {
                                case 11:
                                    // Example: bounds.width 100 and a 40-pixel line give x = 50 - 20 =
                                    // 30.
                                    x += this.bounds.width / 2 - font.stringWidth(this.lines[line]) / 2;
                                    break;
                                case 12:
                                    // Right alignment puts the end of the line at bounds.width.
                                    x += this.bounds.width - font.stringWidth(this.lines[line]);
                            }

                            if (this.highlighted) {
                                g.setColor(4098302);
                                g.fillRect(x, y,
                                        font.stringWidth(this.lines[line]),
                                        font.getHeight());
                            }

                            // The colour from styleValues[3], or 0 when it is absent, is set only
                            // for system fonts, and other fonts draw without it.
                            if (font.isSystemFont()) {
                                int color = this.styleValues[3] instanceof Integer ? (Integer) this.styleValues[3]
                                        : 0;
                                g.setColor(color);
                            }

                            font.drawString(g, this.lines[line],
                                    x, y, Graphics.TOP | Graphics.LEFT);
                            y += font.getHeight();
                        } else {
                            y += font.getHeight();
                        }
                    }
                }
            }
        }

        // The clip is restored before the animation step, which cancels the animation while
        // animationState is "Off" and triggers it otherwise.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        Behavior animation;
        if ((animation = this.getAnimation()) != null
                && animation.isEnabled()) {
            if (MainView.animationState.equals("Off")) {
                animation.cancel();
            } else {
                animation.trigger();
            }
        }

    }

    public final int getTotalWidth() {
        // A bounds.width of -1 means no width is set, so the width is the wrap width plus horizontal
        // margin and padding.
        if (this.bounds.width == -1) {
            int total = 0;
            total += this.width;
            total += this.margin.left + this.margin.right;
            total += this.padding.left + this.padding.right;
            return total;
        } else {
            return super.getTotalWidth();
        }
    }

    public final int getTotalHeight() {
        // With no height set and lines wrapped, the height is one font height per line plus
        // vertical margin and padding. For example, 3 lines of 12 pixels with margins 2 and 2 and
        // padding 1 and 1 give 42, and no font gives 0.
        if (this.bounds.height == -1 && this.lines != null) {
            int total = 0;
            BitmapFont font;
            if ((font = (BitmapFont) this.styleValues[6]) == null) {
                return 0;
            } else {
                int lineCount = this.lines.length;

                for (int i = 0; i < lineCount; ++i) {
                    total += font.getHeight();
                }

                total += this.margin.top + this.margin.bottom;
                total += this.padding.top + this.padding.bottom;
                return total;
            }
        } else {
            return super.getTotalHeight();
        }
    }

    /**
     * For each character, the width of chars[lineStart, i) is measured, plus firstLineIndent on
     * the first line. A newline ends the line at i and is skipped. An overflow ends the line at
     * breakPos if that lies past lineStart, otherwise at i - 1. Each line is trimmed, the
     * remainder after the loop becomes the last line, and nothing happens when the font or text is
     * null.
     */
    private void wrapText(String text, int maxWidth) {
        BitmapFont font;
        if ((font = (BitmapFont) this.styleValues[6]) != null && text != null) {
            Vector result = new Vector();
            int lineStart = 0;
            int breakPos = 0;
            int lastNonSpace = 0;
            char[] chars = text.toCharArray();
            boolean afterFirstLine = false;

            int lineEnd;
            for (int i = 0; i < chars.length; ++i) {
                boolean isBreakChar = chars[i] == '-'
                        || chars[i] == '/';
                boolean isSpace = chars[i] == ' ';
                boolean isNewline = chars[i] == '\n' || chars[i] == '\r';
                int lineWidth = font.charsWidth(chars,
                        lineStart, i - lineStart);
                if (!afterFirstLine) {
                    lineWidth += this.firstLineIndent;
                }

                if (isNewline || lineWidth > maxWidth) {
                    lineEnd = isNewline ? i
                            : (breakPos > lineStart
                            ? breakPos
                            : i - 1);
                    result.addElement(text.substring(
                            lineStart, lineEnd).trim());
                    afterFirstLine = true;
                    lineStart = isNewline ? lineEnd + 1
                            : lineEnd;
                }

                // A break after '-' or '/' keeps that character on the current line, while a space
                // moves breakPos to just after the last word. With 10-pixel characters and
                // maxWidth 35, the space in "ab cd" sets breakPos to 2, and at i 4 the width 40
                // overflows, giving the lines "ab" and "cd".
                if (isBreakChar) {
                    breakPos = i + 1;
                }

                if (isSpace) {
                    breakPos = lastNonSpace + 1;
                } else {
                    lastNonSpace = i;
                }
            }

            result.addElement(text.substring(lineStart).trim());
            this.lines = new String[result.size()];
            Enumeration elements = result.elements();

            for (lineEnd = 0; elements.hasMoreElements(); ++lineEnd) {
                this.lines[lineEnd] = (String) elements.nextElement();
            }

        }
    }

    // Justifies inner lines by inserting extra spaces between words until they nearly reach the widest line.
    private void breakLongLines() {
        BitmapFont font;
        if ((font = (BitmapFont) this.styleValues[6]) != null) {
            int maxWidth = 0;

            for (int line = 0; line < this.lines.length; ++line) {
                if (font.stringWidth(this.lines[line]) > maxWidth) {
                    maxWidth = font.stringWidth(this.lines[line]);
                }
            }

            // A line qualifies when it is neither first nor last, is at least one space narrower
            // than the widest line, and is at least three quarters of its width. With a widest
            // line of 200 and a 4-pixel space, that means widths 150 to 196.
            for (int line = 0; line < this.lines.length; ++line) {
                if (font.stringWidth(this.lines[line]) <= maxWidth
                        - font.charWidth(' ')
                        && line != 0
                        && line != this.lines.length - 1
                        && font.stringWidth(this.lines[line]) >= maxWidth / 2
                        + maxWidth / 4) {
                    String word = null;
                    boolean foundSpace = false;
                    int searchFrom = 0;

                    while (true) {
                        int spaceIndex;
                        if ((spaceIndex = this.lines[line].indexOf(32, searchFrom)) == -1) {
                            // End of the line reached: start over from the first word while there is room left.
                            if (!foundSpace || font.stringWidth(this.lines[line]) >= maxWidth
                                    - font.charWidth(' ')) {
                                break;
                            }
                            spaceIndex = this.lines[line].indexOf(32, 0);
                            word = this.lines[line].substring(0, spaceIndex);
                        } else {
                            word = this.lines[line].substring(searchFrom, spaceIndex);
                        }

                        // Each step inserts a space before the one found, which doubles that gap,
                        // so "a b" becomes "a  b". searchFrom then lands on the original space,
                        // whose empty word is skipped, so that gap is not widened again on this
                        // pass. The loop ends once the line passes maxWidth minus a space, or at
                        // once if the line has no space.
                        if (word.length() != 0) {
                            String head = this.lines[line].substring(0,
                                    spaceIndex);
                            String tail = this.lines[line].substring(
                                    spaceIndex);
                            this.lines[line] = head.concat(" ")
                                    .concat(tail);
                            if (font.stringWidth(this.lines[line]) > maxWidth
                                    - font.charWidth(' ')) {
                                break;
                            }
                        }

                        searchFrom = spaceIndex + 1;
                        foundSpace = true;
                    }
                }
            }
        }

    }

    public final void reset() {
        this.wrapText(this.text, this.width);
        if (this.alignment == 13) {
            this.breakLongLines();
        }

    }

    /**
     * isFocused reports highlighted; focus sets it and unfocus clears it, each returning the
     * new value.
     */
    public final boolean isFocused() {
        return this.highlighted;
    }

    public final boolean focus() {
        this.highlighted = true;
        return this.highlighted;
    }

    public final boolean unfocus() {
        this.highlighted = false;
        return this.highlighted;
    }

    public final void invalidate() {
        // Unlike reset, this wraps at getTotalWidth, which adds margin and padding when no width
        // is set and otherwise gives the superclass total.
        this.wrapText(this.text, this.getTotalWidth());
        if (this.alignment == 13) {
            this.breakLongLines();
        }

    }
}
