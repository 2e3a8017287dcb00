/*
 * Builds a two-level collapsible menu row. The constructor picks a category and its highlight
 * images by matching a title, ignoring case, against a fixed list of section names; anything
 * unmatched becomes ARTICLES. It then makes one child row per "title%label" item and stacks the
 * children below the title panel. Each child matches its parent's title instead of its own, so all
 * children share the parent's category. The row starts 20 px high. Expand and collapse give the
 * widget a ResizeAnimation that grows it to the stacked height or shrinks it back to the title's
 * height. Draw advances that animation once per repaint, after painting the border, background,
 * images, title and children.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CategoryNode extends Widget implements Focusable {
  /**
   * Target state of the last expand or collapse; it flips as the animation starts, not when it
   * finishes.
   */
  private boolean expanded = false;
  public TextPanel contentView;
  public String label;
  public String category = "NONE";
  private boolean focused = false;
  /**
   * Full expanded height: the title panel's height plus every child's total height, as summed in
   * the constructor.
   */
  private int contentHeight = 0;
  public boolean isSubItem = false;
  public CategoryNode parentNode;
  /**
   * One child per constructor item; children are built with an empty item array, so the tree stops
   * at two levels.
   */
  public CategoryNode[] children;
  /**
   * Slots 0 and 1 hold the unfocused left and middle row images, the same for every category;
   * slots 2 and 3 hold the focused pair chosen for this node's category.
   */
  private Image[] icons = new Image[4];
  private Image patternImage;

  /**
   * parent is null for a top-level row; items must not be null, since its length sizes the
   * children array.
   */
  public CategoryNode(String title, String[] items, CategoryNode parent) {
     this.parentNode = parent;
     // A child takes its category from its parent's title panel text, so the parent must create
     // contentView before it constructs any children.
     if(parent != null) {
        if(parent.contentView.getText().toLowerCase().equals("Введение".toLowerCase())) {
           this.category = "INTRO";
           this.icons[2] = (Image)ResourceCache.get("item l_s[intro]:[image/png]");
           this.icons[3] = (Image)ResourceCache.get("item c_s[intro]:[image/png]");
        } else if(parent.contentView.getText().toLowerCase().equals("Новости".toLowerCase())) {
           this.category = "NEWS";
           this.icons[2] = (Image)ResourceCache.get("item l_s[news]:[image/png]");
           this.icons[3] = (Image)ResourceCache.get("item c_s[news]:[image/png]");
        } else if(parent.contentView.getText().toLowerCase().equals("Preview".toLowerCase())) {
           this.category = "PREVIEW";
           this.icons[2] = (Image)ResourceCache.get("item l_s[preview]:[image/png]");
           this.icons[3] = (Image)ResourceCache.get("item c_s[preview]:[image/png]");
        } else if(parent.contentView.getText().toLowerCase().equals("J2ME".toLowerCase())) {
           this.category = "JAVA";
           this.icons[2] = (Image)ResourceCache.get("item l_s[java]:[image/png]");
           this.icons[3] = (Image)ResourceCache.get("item c_s[java]:[image/png]");
        } else if(parent.contentView.getText().toLowerCase().equals("iOS".toLowerCase())) {
           this.category = "IPHONE";
           this.icons[2] = (Image)ResourceCache.get("item l_s[iphone]:[image/png]");
           this.icons[3] = (Image)ResourceCache.get("item c_s[iphone]:[image/png]");
        } else if(parent.contentView.getText().toLowerCase().equals("Symbian".toLowerCase())) {
           this.category = "SMARTPHONES";
           this.icons[2] = (Image)ResourceCache.get("item l_s[smartphones]:[image/png]");
           this.icons[3] = (Image)ResourceCache.get("item c_s[smartphones]:[image/png]");
        } else if(parent.contentView.getText().toLowerCase().equals("Hard\'n\'Soft".toLowerCase())) {
           this.category = "SOFTWARE";
           this.icons[2] = (Image)ResourceCache.get("item l_s[software]:[image/png]");
           this.icons[3] = (Image)ResourceCache.get("item c_s[software]:[image/png]");
        } else if(parent.contentView.getText().toLowerCase().equals("Offtopic".toLowerCase())) {
           this.category = "OFFTOPIC";
           this.icons[2] = (Image)ResourceCache.get("item l_s[offtopic]:[image/png]");
           this.icons[3] = (Image)ResourceCache.get("item c_s[offtopic]:[image/png]");
        } else {
           this.category = "ARTICLES";
           this.icons[2] = (Image)ResourceCache.get("item l_s[other]:[image/png]");
           this.icons[3] = (Image)ResourceCache.get("item c_s[other]:[image/png]");
        }
     } else if(title.toLowerCase().equals("Введение".toLowerCase())) {
        this.category = "INTRO";
        this.icons[2] = (Image)ResourceCache.get("item l_s[intro]:[image/png]");
        this.icons[3] = (Image)ResourceCache.get("item c_s[intro]:[image/png]");
     } else if(title.toLowerCase().equals("Новости".toLowerCase())) {
        this.category = "NEWS";
        this.icons[2] = (Image)ResourceCache.get("item l_s[news]:[image/png]");
        this.icons[3] = (Image)ResourceCache.get("item c_s[news]:[image/png]");
     } else if(title.toLowerCase().equals("Preview".toLowerCase())) {
        this.category = "PREVIEW";
        this.icons[2] = (Image)ResourceCache.get("item l_s[preview]:[image/png]");
        this.icons[3] = (Image)ResourceCache.get("item c_s[preview]:[image/png]");
     } else if(title.toLowerCase().equals("J2ME".toLowerCase())) {
        this.category = "JAVA";
        this.icons[2] = (Image)ResourceCache.get("item l_s[java]:[image/png]");
        this.icons[3] = (Image)ResourceCache.get("item c_s[java]:[image/png]");
     } else if(title.toLowerCase().equals("iOS".toLowerCase())) {
        this.category = "IPHONE";
        this.icons[2] = (Image)ResourceCache.get("item l_s[iphone]:[image/png]");
        this.icons[3] = (Image)ResourceCache.get("item c_s[iphone]:[image/png]");
     } else if(title.toLowerCase().equals("Symbian".toLowerCase())) {
        this.category = "SMARTPHONES";
        this.icons[2] = (Image)ResourceCache.get("item l_s[smartphones]:[image/png]");
        this.icons[3] = (Image)ResourceCache.get("item c_s[smartphones]:[image/png]");
     } else if(title.toLowerCase().equals("Hard\'n\'Soft".toLowerCase())) {
        this.category = "SOFTWARE";
        this.icons[2] = (Image)ResourceCache.get("item l_s[software]:[image/png]");
        this.icons[3] = (Image)ResourceCache.get("item c_s[software]:[image/png]");
     } else if(title.toLowerCase().equals("Offtopic".toLowerCase())) {
        this.category = "OFFTOPIC";
        this.icons[2] = (Image)ResourceCache.get("item l_s[offtopic]:[image/png]");
        this.icons[3] = (Image)ResourceCache.get("item c_s[offtopic]:[image/png]");
     } else {
        this.category = "ARTICLES";
        this.icons[2] = (Image)ResourceCache.get("item l_s[other]:[image/png]");
        this.icons[3] = (Image)ResourceCache.get("item c_s[other]:[image/png]");
     }

     // Loaded for every node but drawn only while the node is focused.
     this.patternImage = (Image)ResourceCache.get("pattern:[image/png]");
     this.contentView = new TextPanel(title);
     this.contentView.setStyle("font", SettingsStore.getSetting(0));
     this.contentView.updateLayout();
     this.contentView.setHeight(20);
     // Children are stacked downward from the bottom of the title panel, and offsetY accumulates
     // each child's total height.
     int offsetY = this.contentView.getTotalHeight();
     this.children = new CategoryNode[items.length];

     // each item is "title%label"
     for(int index = 0; index < items.length; ++index) {
        // Splits at the first '%': "Intro%12%b" gives the title "Intro" and the label "12%b". An
        // item with no '%' makes indexOf return -1, and substring then throws.
        String childTitle = items[index].substring(0, items[index].indexOf("%"));
        String childLabel = items[index].substring(items[index].indexOf("%") + 1);
        // Built with this node as parent, so the child reads this.contentView, already set above,
        // to pick its category.
        this.children[index] = new CategoryNode(childTitle, new String[0], this);
        this.children[index].setPadding(2, 0, 0, 0);
        this.children[index].label = childLabel;
        this.children[index].setStyle("font", SettingsStore.getSetting(0));
        this.children[index].isSubItem = true;
        // Placed 5 px in from this row's left edge, in this row's own coordinates.
        this.children[index].setPosition(5, offsetY);
        offsetY += this.children[index].getTotalHeight();
     }

     this.contentHeight = offsetY;
     // Starts at the 20 px title-row height; contentHeight is reached only through expand.
     this.setSize(MainView.screenWidth, 20);
     // The title text starts 25 px in; draw begins the row images 5 px left of that, at 20.
     this.contentView.setX(25);
     this.icons[0] = (Image)ResourceCache.get("item l_u:[image/png]");
     this.icons[1] = (Image)ResourceCache.get("item c_u:[image/png]");
  }

  public final boolean isExpanded() {
     return this.expanded;
  }

  public final void expand() {
     // Grows from the current size to contentHeight and keeps the width; isExpanded reports true
     // at once, before any step has run.
     this.setAnimation(new ResizeAnimation(this, this.getTotalWidth(), this.getTotalHeight(), this.getTotalWidth(), this.contentHeight));
     this.expanded = true;
  }

  public final void collapse() {
     // Shrinks the height back to the title panel's height and keeps the width.
     this.setAnimation(new ResizeAnimation(this, this.getTotalWidth(), this.getTotalHeight(), this.getTotalWidth(), this.contentView.getTotalHeight()));
     this.expanded = false;
  }

  /**
   * Paints with the node's top-left at the current origin, which is how this method translates to
   * each child before calling that child's draw.
   */
  public final void draw(Graphics p) {
     // The incoming translation and clip are saved so each nested draw can be undone and the
     // caller gets them back unchanged.
     int translateX = p.getTranslateX();
     int translateY = p.getTranslateY();
     int clipX = p.getClipX();
     int clipY = p.getClipY();
     int clipWidth = p.getClipWidth();
     int clipHeight = p.getClipHeight();
     int x = 0;
     int y = 0;
     int width = this.getTotalWidth();
     int height = this.getTotalHeight();
     // clipRect intersects with the incoming clip, so the painting stays inside the node's current
     // size, which may be animating.
     p.clipRect(x, y, width, height);
     p.setColor(Colors.BLACK);
     // The black border strips use margin.left as the top thickness, margin.bottom as the left,
     // margin.top as the right and margin.right as the bottom; each strip shrinks the remaining
     // box before the next strip is drawn.
     p.fillRect(x, y, width, this.margin.left);
     y += this.margin.left;
     height -= this.margin.left;
     p.fillRect(x, y, this.margin.bottom, height);
     x += this.margin.bottom;
     width -= this.margin.bottom;
     p.fillRect(x + width - this.margin.top, y, this.margin.top, height);
     width -= this.margin.top;
     p.fillRect(x, y + height - this.margin.right, width, this.margin.right);
     height -= this.margin.right;
     // An optional Painter in style slot 0 fills the area inside the border.
     Painter background = (Painter)this.styleValues[0];
     if(background != null) {
        background.paint(p, MenuBuilder.makeArray(x, y, width, height));
     }

     // Padding uses the same side mapping as the margin and gives the content box that the
     // following clip uses.
     x += this.padding.bottom;
     y += this.padding.left;
     width -= this.padding.bottom + this.padding.top;
     height -= this.padding.left + this.padding.right;
     p.clipRect(x, y, width, height);
     // The saved clip is in this node's coordinates, so the title row is skipped when it lies
     // outside the area being repainted.
     if(this.contentView.overlaps(clipX, clipY, clipWidth, clipHeight)) {
        if(this.focused) {
           // Row images begin 5 px left of the title panel, and the middle image is tiled across
           // the remaining width.
           p.drawImage(this.icons[2], x + this.contentView.getX() - 5, y, Graphics.TOP | Graphics.LEFT);
           ImageBackground.drawTiled(p, this.icons[3], MenuBuilder.makeArray(x + this.contentView.getX() - 5 + this.icons[2].getWidth(), y, width - this.icons[2].getWidth(), height), 256);
           // The pattern image is right-aligned and starts 20 px above the content top, so the
           // content clip hides its first 20 rows.
           p.drawImage(this.patternImage, x + width - this.patternImage.getWidth(), y - 20, Graphics.TOP | Graphics.LEFT);
        } else {
           p.drawImage(this.icons[0], x + this.contentView.getX() - 5, y, Graphics.TOP | Graphics.LEFT);
           ImageBackground.drawTiled(p, this.icons[1], MenuBuilder.makeArray(x + this.contentView.getX() - 5 + this.icons[0].getWidth(), y, width - this.icons[0].getWidth(), height), 256);
        }

        // The clip and origin move to the title panel so that its draw works from its own 0,0.
        p.clipRect(x + this.contentView.getX(), y + this.contentView.getY(), this.contentView.getTotalWidth(), this.contentView.getTotalHeight());
        p.translate(x + this.contentView.getX(), y + this.contentView.getY());
        this.contentView.draw(p);
        // translate is relative, so adding the saved value minus the current one puts the origin
        // back exactly where it was on entry.
        p.translate(translateX - p.getTranslateX(), translateY - p.getTranslateY());
        // setClip replaces the clip instead of intersecting it, so this undoes both clipRect
        // narrowings above.
        p.setClip(clipX, clipY, clipWidth, clipHeight);
     }

     // Each child is tested against the saved clip and drawn clipped to its own rectangle, at its
     // offset inside the padding box.
     for(int index = 0; index < this.children.length; ++index) {
        if(this.children[index].overlaps(clipX, clipY, clipWidth, clipHeight)) {
           p.clipRect(x + this.children[index].getX(), y + this.children[index].getY(), this.children[index].getTotalWidth(), this.children[index].getTotalHeight());
           p.translate(x + this.children[index].getX(), y + this.children[index].getY());
           this.children[index].draw(p);
           p.translate(translateX - p.getTranslateX(), translateY - p.getTranslateY());
           p.setClip(clipX, clipY, clipWidth, clipHeight);
        }
     }

     // Restores the incoming clip even when nothing overlapped, because the border and padding
     // clipRect calls narrowed it.
     p.setClip(clipX, clipY, clipWidth, clipHeight);
     Behavior behavior;
     // The running animation advances once per draw, so it only progresses while this node is
     // repainted. With MainView.animationState "Off" it is cancelled instead; a ResizeAnimation
     // then jumps straight to its target size.
     if((behavior = this.getAnimation()) != null && behavior.isEnabled()) {
        if(MainView.animationState.equals("Off")) {
           behavior.cancel();
           return;
        }

        behavior.trigger();
     }

  }

  public final boolean isFocused() {
     return this.focused;
  }

  public final boolean focus() {
     // Returns the new state, so focus always yields true and unfocus always yields false; the
     // flag only changes which row images draw.
     return this.focused = true;
  }

  public final boolean unfocus() {
     return this.focused = false;
  }
}
