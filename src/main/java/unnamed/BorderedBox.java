package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image widget with a border and a background shown while selected
 */
public final class BorderedBox extends Widget implements Focusable {
    private Image overlay;
    private Image image;
    private boolean checked = false;
    
    /**
     * Creates empty bordered box
     */
    public BorderedBox() {
        // A 1x1 blank image keeps the image non-null and the size 1x1.
        this(Image.createImage(1, 1));
    }
    
    /**
     * Creates bordered box with single image
     * @param image main image
     */
    public BorderedBox(Image image) {
        this.image = image;
        setSize(image.getWidth(), image.getHeight());
    }
    
    /**
     * Creates bordered box with overlay
     * @param image main image
     * @param overlay image drawn instead of the main one when present
     */
    public BorderedBox(Image image, Image overlay) {
        this.image = image;
        this.overlay = overlay;
        // When an overlay is present it decides the size, because draw shows it in place of the
        // main image.
        if(overlay != null) {
            setSize(overlay.getWidth(), overlay.getHeight());
        } else {
            setSize(image.getWidth(), image.getHeight());
        }
    }
    
    /**
     * Draws border box
     * @param g Graphics context
     */
    public final void draw(Graphics g) {
        int x = g.getClipX();
        int y = g.getClipY();
        int w = g.getClipWidth();
        int h = g.getClipHeight();
        int width = getTotalWidth();
        int height = getTotalHeight();
        // Despite their names, marginOfMarginsX tracks the top offset and marginOfMarginsY the
        // left offset.
        int marginOfMarginsX = 0;
        int marginOfMarginsY = 0;
        g.clipRect(0, 0, width, height);
        // The margins are filled with style slot 3, the "color" key, or black when it holds no
        // Integer.
        g.setColor((styleValues[3] instanceof Integer) ? 
        ((Integer)styleValues[3]).intValue() : 0);
        // The strips go top, left, right, then bottom, each shrinking the remaining area. At 30x20
        // with all margins 2, this leaves the inner rectangle 2,2,26,16.
        g.fillRect(0, 0, width, margin.top);
        marginOfMarginsX += margin.top;
        height -= margin.top;
        g.fillRect(0, marginOfMarginsX, margin.left, height);
        marginOfMarginsY += margin.left;
        width -= margin.left;
        g.fillRect((marginOfMarginsY + width) - margin.right, marginOfMarginsX, margin.right, height);
        width -= margin.right;
        g.fillRect(marginOfMarginsY, marginOfMarginsX + height - margin.bottom, width, margin.bottom);
        height -= margin.bottom;
        if(styleValues[0] != null) {
            ((Painter)styleValues[0]).paint(g, MenuBuilder.makeArray(marginOfMarginsY, marginOfMarginsX, width, height));
        }
        // The focus background is painted over the normal one only while the box is selected.
        if(styleValues[1] != null && checked) {
            ((Painter)styleValues[1]).paint(g, MenuBuilder.makeArray(marginOfMarginsY, marginOfMarginsX, width, height));
        }
        marginOfMarginsY += padding.left;
        marginOfMarginsX += padding.top;
        // This intersects the clip with the area inside the padding, so a large image is cut at
        // the padding edge.
        g.clipRect(marginOfMarginsY, marginOfMarginsX, width - (padding.left + padding.right), height - (padding.top + padding.bottom));
        if(overlay != null) {
            g.drawImage(overlay, marginOfMarginsY, marginOfMarginsX, Graphics.TOP|Graphics.LEFT);
        } else {
            g.drawImage(image, marginOfMarginsY, marginOfMarginsX, Graphics.TOP|Graphics.LEFT);
        }
        g.setClip(x, y, w, h);
        
        Behavior animation;
        // An enabled animation is triggered on every draw unless animationState is "Off", in which
        // case it is cancelled.
        if((animation = getAnimation()) != null && animation.isEnabled()) {
            if(MainView.animationState.equals("Off")) {
                animation.cancel();
            } else {
                animation.trigger();
            }
        }
    }
    
    /**
     * Gets main image
     * @return Image used as main image
     */
    public final Image getImage() {
        return image;
    }
    
    /**
     * Checks if element is selected
     * @return true if element is selected
     */
    public final boolean isFocused() {
        return checked;
    }
    
    /**
     * Marks element as selected
     * @return true
     */
    public final boolean focus() {
        return checked=true;
    }

    /**
     * Marks element as not selected
     * @return false
     */
    public final boolean unfocus() {
        return checked=false;
    }
}
