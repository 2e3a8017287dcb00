/*
 * Lays out a string as wrapped lines in a bitmap font and draws them left-aligned, centred,
 * right-aligned or justified. draw only shows lines built by layoutFixedWidth or invalidate. Both
 * fill lines through wrapText, and for justified text they then widen inner lines with
 * balanceLines. The font in style slot 6 drives measuring, wrapping and drawing, and without it
 * wrapText leaves lines unchanged.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextBlock extends Widget {

  /**
   * Alignment code: 11 centres, 12 right-aligns and 13 justifies; any other value draws lines
   * flush left.
   */
  private int textAlign;
  private String text;
  /**
   * Trimmed wrapped lines, null until wrapText runs with a font set.
   */
  private String[] lines;
  private int width;
  /**
   * Pixels added before the first line, both when measuring in wrapText and when drawing; the
   * constructor sets it to 0.
   */
  private int firstLineIndent;

  public TextBlock(int width, String text, int display, int textAlign) {
    this.text = text;
    this.width = width;
    this.firstLineIndent = 0;    
    this.textAlign = textAlign;
    setWidth(width);
  }

  public final void draw(Graphics g) {
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipWidth = g.getClipWidth();
    int oldClipHeight = g.getClipHeight();
    int x;
    int y = 0;
    
    // Confines drawing to this block; the caller's clip saved above is restored afterwards.
    g.clipRect(0, 0, getTotalWidth(), getTotalHeight());

    // style slot 6 holds the font, slot 3 the colour
    if (styleValues[6] instanceof BitmapFont) {
       BitmapFont fontResource = (BitmapFont) styleValues[6];

      if (fontResource.isSystemFont()) {
        g.setColor(styleValues[3] instanceof Integer ? ((Integer)styleValues[3]).intValue() : 0x00000000);
      }

      if (lines != null && lines.length != 0) {
    
        for (int i = 0; i < lines.length; i++) {
          // Lines more than one font height above the clip top are skipped, but y still advances
          // so later lines keep their place; once y is past the clip bottom, no later line can
          // show.
          if (y < g.getClipY() - fontResource.getHeight()) {
            y += fontResource.getHeight();
            continue;
          }
          else if (y > g.getClipY() + g.getClipHeight()) {
            break;
          }  
    
          x = 0;

          if (i == 0) {
            x += firstLineIndent;
          }

          switch (textAlign) {
  
          // centred
          case 11:
      
            // Half the free width: with bounds.width 100 and a 40-pixel line, x is 30, plus the
            // indent on the first line.
            x += bounds.width / 2 - fontResource.stringWidth(lines[i]) / 2;
      
          break;
      
          // justified
          case 13:
      
          // No shift here, because balanceLines has already widened the inner lines with extra
          // spaces.
          break;
      
          // right-aligned
          case 12:
  
            x += (bounds.width - fontResource.stringWidth(lines[i]));
      
          break;
          }

          fontResource.drawString(g, lines[i], x, y, Graphics.LEFT | Graphics.TOP);
          y += fontResource.getHeight();
        }
      }
    }

    g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    Behavior animation = getAnimation();
    if (animation != null && animation.isEnabled()) {
      // With animations off the animation is cancelled, otherwise it is triggered on each draw.
      if(MainView.animationState.equals("Off")){
        animation.cancel();
      } else {    
        animation.trigger();
      }
    }
  }

  public final int getTotalWidth() {
    // -1 means no fixed width, so the total is the wrap width plus horizontal margins and padding.
    if (bounds.width == -1) {
      int w = 0;
      w += this.width;
      w += margin.left + margin.right + padding.left + padding.right;
      return w;
    }
    else return super.getTotalWidth();
  }

  public final int getTotalHeight() {
    if (bounds.height == -1 && lines != null) {
      int h = 0;
      BitmapFont fontResource;
      if ((fontResource = (BitmapFont) styleValues[6]) == null) {
        return 0;
      }  

      // One font height per line: 3 lines of height 12 plus 4 pixels of vertical margin and
      // padding give 40.
      for (int i = lines.length; i-- > 0;) {
        h += fontResource.getHeight(); 
      }
      h += margin.top + margin.bottom + padding.top + padding.bottom;
      return h;
    }
    else return super.getTotalHeight();
  }

  private void wrapText(String str, int width) {
    BitmapFont fontResource;
    boolean wrapped = false;
    
    if ((fontResource = (BitmapFont) styleValues[6]) == null || str == null) {
      return;
    }  

    Vector v = new Vector();
    int pos = 0;
    int breakPos = 0;
    int lastNonSpacePos = 0;
    char[] ch = str.toCharArray();

    for (int i = 0; i < ch.length; i++) {
      boolean wrapAfter = ch[i] == '-' || ch[i] == '/';
      boolean isSpace = ch[i] == ' ';
      boolean splitHere = ch[i] == '\n';
      splitHere = splitHere || ch[i] == '\r';   
      // Measures the pending line from pos up to, but not including, character i.
      int segmentWidth = fontResource.charsWidth(ch, pos, i - pos); 
      
      if (!wrapped) {
        segmentWidth += this.firstLineIndent;
      }

      // With 10-pixel characters and width 30, "ab cd" overflows at i = 4 ("ab c" is 40); breakPos
      // is 2, so "ab" is emitted and the rest trims to "cd".
      if (splitHere || segmentWidth > width ) {
      
        int end;

        if (splitHere) {
          end = i;
        }
        else if (breakPos > pos) { 
          end = breakPos;
        }  
        else {
          // No break point since pos, so the word is cut before the previous character.
          end = i - 1;
        }
        v.addElement(str.substring(pos, end).trim());

        wrapped = true;
        if (splitHere) {
          // Skips the newline character; other breaks leave pos at end and rely on trim.
          pos = end + 1;   
        }
        else {
          pos = end;
        }
      }
      
      if (wrapAfter) {
        breakPos = i + 1;
      }  
      if (isSpace) {
        // A space moves the break to just after the last non-space character, so trailing spaces
        // never count.
        breakPos = lastNonSpacePos + 1;
      }
      else {
        lastNonSpacePos = i;
      }
    }

    v.addElement(str.substring(pos).trim());

    lines = new String[v.size()];
    Enumeration en = v.elements();
    int y = 0;
    while (en.hasMoreElements()) {
      lines[y++] = (String) en.nextElement();
    }  
  }

  private void balanceLines() {
  BitmapFont fontResource;

    if ((fontResource = (BitmapFont) styleValues[6]) == null) {
      return;
    }  

    int maxW = 0;
    for (int i = 0; i < lines.length; i++) {
      if (fontResource.stringWidth(lines[i]) > maxW) {
        maxW = fontResource.stringWidth(lines[i]);
      }
    }
    for (int x = 0; x < lines.length; x++) {
      // Leaves alone lines within one space of the widest, the first and last lines, and lines
      // under three quarters of maxW.
      if (fontResource.stringWidth(lines[x]) > maxW - fontResource.charWidth(' ')) {
        continue;
      }
      if (x == 0 || x == lines.length - 1) {
        continue;
      }
      if (fontResource.stringWidth(lines[x]) < maxW / 2 + maxW / 4) {
        continue;
      }
      
      int j = 0;
      String remainder = null;
      boolean full = false;

      // Doubles gaps left to right and wraps back to the first space until the line exceeds maxW
      // minus a space: with maxW 100, 5-pixel spaces and two gaps, an 80-pixel line grows to 85,
      // 90, 95, then stops at 100.
      while (true) {

        int k = lines[x].indexOf(' ', j);
        if (k == -1) {

          if (!full) {

          break;

          }

          if (fontResource.stringWidth(lines[x]) < maxW - fontResource.charWidth(' ')) {

          k = lines[x].indexOf(' ', 0);
          remainder = lines[x].substring(0, k); 

          }

        }
        else {
        
          remainder = lines[x].substring(j, k);

        }

        // An empty remainder means j sits on a space inside a widened gap, so it steps over it
        // without inserting.
        if (remainder.length() == 0) {

          j = k + 1;
          full = true;

          continue;

        }  
        String firstWord = lines[x].substring(0, k);
        String rest = lines[x].substring(k);
        lines[x] = firstWord + " " + rest;
        if (fontResource.stringWidth(lines[x]) > maxW - fontResource.charWidth(' ')) {
          break;
        }
        // Index k+1 now holds the original space and yields an empty remainder, which moves the
        // search past this gap.
        j = k + 1;

        full = true;

      }

    } 
  }

  public final void layoutFixedWidth() {
    wrapText(text, width);

    // justified
    if(this.textAlign == 13) {
      balanceLines();
    } 
  }  

  public final void invalidate() {
    // Unlike layoutFixedWidth, this wraps to getTotalWidth, which includes margins and padding
    // when no fixed width is set.
    wrapText(text, getTotalWidth());

    // justified
    if(this.textAlign == 13) {
      balanceLines();
    } 
  }
}
