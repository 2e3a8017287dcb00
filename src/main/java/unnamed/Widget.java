package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Base class for all UI widgets used in the player interface
 * Implements common functionality for positioning, styling, event handling
 */
public abstract class Widget implements Drawable {
    protected int layer;
    protected Bounds bounds;
    protected Margins margin;
    protected Margins padding;
    protected Object[] styleValues;
    protected Widget parent;
    private SoftKeyHandler softKeyHandler;
    private Listener leftCommand;
    private Listener rightCommand;
    private Behavior animation;
    
    private String[] styleKeys = {
        "background", 
        "background:focus", 
        "background:click", 
        "color", 
        "color:focus", 
        "color:click",
        "font", 
        "font:focus", 
        "font:click",
        "border-color"
    };
    
    /**
     * Constructor - initializes widget with default values
     */
    public Widget() {
        // A width and height of -1 mark the size as not yet set. With zero margins and padding,
        // the total size then stays negative until a setter runs.
        this.bounds = new Bounds(0, 0, -1, -1);
        this.styleValues = new Object[styleKeys.length];
        this.margin = new Margins();
        this.padding = new Margins();
        // 515 is 0x203, so bits 2 and 1 are set and bit 0x100 is clear. FlowLayout therefore
        // centres a fresh widget across the flow in either direction and advances the cursor past
        // it.
        this.layer = 515;
    }
    
    /**
     * Sets style property for the widget
     * @param key style key name
     * @param value style value
     */
    public final void setStyle(String key, Object value) {
        // Keys are matched exactly against styleKeys, and the match gives the slot in styleValues.
        // An unknown key is ignored without invalidating, and a null key throws
        // NullPointerException.
        for(int i = 0; i < styleKeys.length; i++) {
            if(key.equals(styleKeys[i])) {
                styleValues[i] = value;
                invalidate();
                return;
            }
        }
    }
    
    /**
     * Gets X coordinate of widget
     * @return X position
     */
    public final int getX() {
        return bounds.x;
    }
    
    /**
     * Gets Y coordinate of widget
     * @return Y position
     */
    public final int getY() {
        return bounds.y;
    }
    
    /**
     * Sets X coordinate of widget
     * @param x new X position
     */
    public final void setX(int x) {
        // Moving a widget does not call invalidate. Only size, layer and style changes propagate.
        if(bounds.x != x) {
            bounds.x = x;
        }
    }
    
    /**
     * Sets Y coordinate of widget
     * @param y new Y position
     */
    public final void setY(int y) {
        if(bounds.y != y) {
            bounds.y = y;
        }
    }
    
    /**
     * Sets widget position
     * @param x X coordinate
     * @param y Y coordinate
     */
    public final void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }
    
    /**
     * Gets total width including margins and padding
     * @return total width
     */
    public int getTotalWidth() {
        // The sum includes both sides of margin and padding. For example, width 20 with margins 2
        // and padding 1 gives 26.
        return (bounds.width + margin.left + margin.right + padding.left + padding.right);
    }
    
    /**
     * Gets total height including margins and padding
     * @return total height
     */
    public int getTotalHeight() {
        return bounds.height + margin.top + margin.bottom + padding.top + padding.bottom;
    }

    /**
     * Sets widget width
     * @param width new width
     * @throws IllegalArgumentException if width is negative
     */
    public final void setWidth(int width) {
        if(width < 0) {
            throw new IllegalArgumentException("Cannot set negative width");
        }
        if(bounds.width != width) {
            bounds.width = width;
            invalidate();
        }
    }
    
    /**
     * Sets widget height
     * @param height new height
     * @throws IllegalArgumentException if height is negative
     */
    public final void setHeight(int height) {
        if(height < 0) {
            throw new IllegalArgumentException("Cannot set negative height");
        }
        if(bounds.height != height) {
            bounds.height = height;
            invalidate();
        }
    }
    
    /**
     * Sets both width and height
     * @param width new width
     * @param height new height
     */
    public final void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }
    
    /**
     * Sets padding around widget content
     * @param top top padding
     * @param right right padding
     * @param bottom bottom padding
     * @param left left padding
     * @throws IllegalArgumentException if any padding is negative
     */
    public final void setPadding(int top, int right, int bottom, int left) {
        // All four values are checked before any is written, so a rejected call leaves padding
        // unchanged. Padding changes do not call invalidate.
        if(top < 0 || right < 0 || bottom < 0 || left < 0) {
            throw new IllegalArgumentException("Cannot set negative pading");
        }
        padding.top = top;
        padding.right = right;
        padding.bottom = bottom;
        padding.left = left;
    }
    
    /**
     * Propagates invalidation to the parent widget
     */
    public void invalidate() {
        // The call walks up the parent chain. A widget with no parent stops here, and subclasses
        // override this to react.
        if(parent != null) parent.invalidate();
    }

    /**
     * Gets widget layout flags
     * @return layout flags
     */
    public final int getLayer() {
        return layer;
    }
    
    /**
     * Sets widget layout flags
     * @param newLayer new layout flags
     */
    public final void setLayer(int newLayer) {
        if(layer != newLayer) {
            layer = newLayer;
            invalidate();
        }
    }

    /**
     * Sets soft-key handler
     * @param handler soft-key handler
     */
    public final void setSoftKeyHandler(SoftKeyHandler handler) {
        // The handler is only stored here.
        softKeyHandler = handler;
    }
    
    /**
     * Gets soft-key handler
     * @return soft-key handler or null
     */
    public final SoftKeyHandler getSoftKeyHandler() {
        return softKeyHandler;
    }

    /**
     * Handles pointer press event
     * @param x pointer X coordinate
     * @param y pointer Y coordinate
     */
    public void onPointerPressed(int x, int y) {}
    
    /**
     * Handles pointer drag event
     * @param x pointer X coordinate
     * @param y pointer Y coordinate
     */
    public void onPointerDragged(int x, int y) {}
    
    /**
     * Handles pointer release event
     * @param x pointer X coordinate
     * @param y pointer Y coordinate
     */
    public void onPointerReleased(int x, int y) {}
    
    /**
     * Handles key press event
     * @param keyCode pressed key code
     */
    public void onKeyPressed(int keyCode) {}
    
    /**
     * Handles key release event
     * @param keyCode released key code
     */
    public void onKeyReleased(int keyCode) {}

    /**
     * Gets left soft-key command
     * @return left soft-key command
     */
    public final Listener getLeftCommand() {
        return leftCommand;
    }
    
    /**
     * Sets left soft-key command
     * @param listener left soft-key command
     */
    public final void setLeftCommand(Listener listener) {
        leftCommand = listener;
    }

    /**
     * Gets right soft-key command
     * @return right soft-key command
     */
    public final Listener getRightCommand() {
        return rightCommand;
    }
    
    /**
     * Sets right soft-key command
     * @param listener right soft-key command
     */
    public final void setRightCommand(Listener listener) {
        rightCommand = listener;
    }

    /**
     * Checks if point is inside widget bounds
     * @param x point X coordinate
     * @param y point Y coordinate
     * @return true if point is inside widget
     */
    public final boolean contains(int x, int y) {
        // The test covers a half-open range over the total size, margins included. With x 10 and
        // total width 20, points 10 through 29 hit and 30 misses.
        return x >= bounds.x && 
               y >= bounds.y && 
               x < bounds.x + getTotalWidth() && 
               y < bounds.y + getTotalHeight();
    }
    
    /**
     * Checks if rectangle overlaps with widget bounds
     * @param x rectangle X coordinate
     * @param y rectangle Y coordinate
     * @param width rectangle width
     * @param height rectangle height
     * @return true if rectangle overlaps with widget
     */
    public final boolean overlaps(int x, int y, int width, int height) {
        // Empty rectangles and widgets with no positive total size never overlap.
        if(width <= 0 || height <= 0) return false;
        if(getTotalWidth() <= 0 || getTotalHeight() <= 0) return false;
        
        int minX = bounds.x;
        int minY = bounds.y;
        int maxX = x + width;
        int maxY = y + height;

        boolean overlap = false;
        
        if(maxX >= x && maxX <= minX) {
            overlap = true;
        }
        if(maxY >= y && maxY <= minY) {
            overlap = true;
        }
        if(bounds.x + getTotalWidth() >= minX && bounds.x + getTotalWidth() <= x) {
            overlap = true;
        }
        if(bounds.y + getTotalHeight() >= minY && bounds.y + getTotalHeight() <= y) {
            overlap = true;
        }
        
        return !overlap;
    }

    /**
     * Gets animation behavior
     * @return animation behavior
     */
    public final Behavior getAnimation() {
        return animation;
    }
    
    /**
     * Sets animation behavior
     * @param behavior animation behavior
     */
    public final void setAnimation(Behavior behavior) {
        animation = behavior;
    }

    /**
     * Renders widget to image
     * @return rendered image
     */
    public final Image renderToImage() {
        // The image is sized to the total size. MIDP createImage throws for a non-positive width
        // or height, so the size must be set first. A new mutable image starts filled white.
        synchronized(this) {
            Image img = Image.createImage(getTotalWidth(), getTotalHeight());
            draw(img.getGraphics());
            return img;
        }
    }
    
    /**
     * Returns string representation of widget
     * @return string description
     */
    public String toString() {
        // This gives the identity hash followed by the text of the bounds.
        return hashCode() + bounds.toString();
    }
}
