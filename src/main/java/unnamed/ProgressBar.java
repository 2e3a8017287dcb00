/*
 * Draws a progress bar 20 pixels high. A left cap, a tiled centre and a right cap form the track
 * inside a 1-pixel padding, and a 6-pixel-high fill image is tiled over it from the left for
 * chunkWidth pixels. setProgress sets chunkWidth, and draw reads it on its next call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar extends Widget {
    private Image[] images;
    private int chunkWidth;

    public ProgressBar(int width) {
        super();
        // Index 0 holds the fill, and indexes 1 to 3 hold the left, centre and right track pieces.
        this.images = (new Image[4]);
        this.chunkWidth = 0;

        this.images[0] = ((Image) ResourceCache.get("pb pb:[image/png]"));
        this.images[1] = ((Image) ResourceCache.get("pb pb bg-l:[image/png]"));
        this.images[2] = ((Image) ResourceCache.get("pb pb bg-c:[image/png]"));
        this.images[3] = ((Image) ResourceCache.get("pb pb bg-r:[image/png]"));
        super.setSize(width, 20);
        super.setPadding(1, 1, 1, 1);
    }

    public final void draw(Graphics g) {
        int totalWidth = super.getTotalWidth();
        int totalHeight = super.getTotalHeight();
        int x = 0;
        x += super.padding.left;
        int y = 0;
        y += super.padding.top;
        int width = totalWidth - (super.padding.left + super.padding.right);
        int height = totalHeight - (super.padding.top + super.padding.bottom);
        // The clip narrows to the area inside the padding, and the centre tile spans the width
        // left between the two caps.
        g.clipRect(x, y, width, height);
        g.drawImage(this.images[1], x, y, Graphics.TOP | Graphics.LEFT);
        ImageBackground.drawTiled(g, this.images[2],
                MenuBuilder.makeArray(
                        x + this.images[1].getWidth(), y, width - this.images[1].getWidth()
                                - this.images[3].getWidth(), height),
                256);
        g.drawImage(
                this.images[3],
                x + width - this.images[3].getWidth(),
                y, Graphics.TOP | Graphics.LEFT);
        // The fill sits 6 pixels right of and 7 below the padding corner, so with the
        // constructor's padding of 1 it starts 7 pixels in from the outer edge.
        ImageBackground.drawTiled(g, this.images[0],
                MenuBuilder.makeArray(
                        x + 6, y + 7, this.chunkWidth, 6),
                256);
    }

    // Fixed-point scaling of the inner bar width by a percentage.
    public final void setProgress(int progress) {
        // Subtracting 14 from the width leaves room for that 7-pixel inset on each side. Progress
        // then scales the remaining width out of 100 through the FixedMath helpers, and roundFixed
        // and shiftRight bring the result back to pixels.
        this.chunkWidth = FixedMath
                .shiftRight(FixedMath
                        .roundFixed(FixedMath
                                .multiply(
                                        FixedMath
                                                .divide(FixedMath
                                                                .shiftLeft(this.getTotalWidth() - 14),
                                                        FixedMath
                                                                .shiftLeft(100)),
                                        FixedMath
                                                .shiftLeft(progress))));
    }
}
