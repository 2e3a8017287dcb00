package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints background using tiled image
 */
public class ImageBackground implements Painter {
    private Image image;
    
    public ImageBackground(Image image) {
        this.image = image;
    }
    
    public ImageBackground() {}
    
    public final void paint(Graphics g, int[] bounds) {
        // Both repeat bits are set, so the image fills the whole bounds as a grid. Without an image
        // nothing is painted.
        if (image != null) {
            drawTiled(g, image, bounds, 0x200|0x100);
        }
    }

    /**
     * Draw image with tiling
     * @param g Graphics context
     * @param img Image to draw
     * @param bounds Bounds to clip to
     * @param alignment tiling mode: 0x100 repeats horizontally, 0x200 vertically, 0x400 draws once
     */
    public static void drawTiled(Graphics g, Image img, int bounds[], int alignment) {
        // The caller's clip is saved so it can be restored after the tiles are clipped to bounds.
        int sx = g.getClipX();
        int sy = g.getClipY();
        int sw = g.getClipWidth();
        int sh = g.getClipHeight();
        g.clipRect(bounds[0], bounds[1], bounds[2], bounds[3]);
        if((alignment & 0x100) != 0
        && (alignment & 0x200) != 0) {
            // x is reset at the start of each row. A partial last tile is cut by the clip. With
            // width 50 and a 20-wide image, tiles land at 0, 20 and 40.
            for(int y = bounds[1], x = bounds[0]; y < bounds[1] + bounds[3]; 
                y += img.getHeight(), x = bounds[0]) {
                for(; x < bounds[0] + bounds[2]; x += img.getWidth()) {
                    g.drawImage(img, x, y, Graphics.TOP|Graphics.LEFT);
                }
            }
        } else if((alignment & 0x100) != 0) {
            for(int x = bounds[0]; x < bounds[0] + bounds[2]; x += img.getWidth()) {
                g.drawImage(img, x, bounds[1], Graphics.TOP|Graphics.LEFT);
            }
        } else if((alignment & 0x200) != 0) {
            for(int y = bounds[1]; y < bounds[1] + bounds[3]; y += img.getHeight()) {
                g.drawImage(img, bounds[0], y, Graphics.TOP|Graphics.LEFT);
            }
        } else if((alignment & 0x400) != 0) {
            g.drawImage(img, bounds[0], bounds[1], Graphics.TOP|Graphics.LEFT);
        }
        g.setClip(sx, sy, sw, sh);
    }
}
