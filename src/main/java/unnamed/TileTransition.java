/*
 * An Effect that reveals an image as a grid of tiles, each appearing at its own time in a random
 * order and growing from its centre to full size. The constructor shuffles the reveal order,
 * start() splits the duration into a grow time per tile and a gap between tile starts, and
 * drawFrame() uses both with the elapsed time to clip each tile. Before start() both timings are
 * 0, so every tile with a non-negative time draws at full size.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileTransition extends Effect {

    private int rows = 4;
    private int columns = 8;
    /**
     * order[tile] is that tile's rank in the reveal sequence, a permutation of 0 to columns*rows -
     * 1.
     */
    private int[] order = null;
    private long tileDelay = 0;
    private long tileDuration = 0;

    public TileTransition(int columns, int rows, int mode) {
        // Modes 1 and 2 go to setMode() swapped; every other mode passes through unchanged.
        switch (mode) {
            case 0: {
                setMode(0);
                break;
            }
            case 1: {
                setMode(2);
                break;
            }
            case 2: {
                setMode(1);
                break;
            }
            default: {
                setMode(mode);
                break;
            }
        }
        checkMode(0);
        
        this.columns = columns;
        this.rows = rows;
        
        Random r = new Random();
        
        order = new int[columns*rows];
        for (int i = 0; i < order.length; i++) {
            order[i] = -1;
        }
        
        // Shuffle the tile order: place each tile at a random free slot
        for (int i = 0; i < order.length; i++) {
            // nextInt() % n lies in -(n-1) to n-1, so negating gives 0 to n-1; with 32 tiles, -7
            // becomes slot 7. A taken slot moves forward, wrapping to 0, to the next free one, and
            // n passes fill all n slots.
            int z = r.nextInt()%order.length;
            if (z < 0) {
                z = -z;
            }
            while (order[z] != -1) {
                if (++z >= order.length) {
                    z = 0;
                }
            }
            order[z] = i;
        }
    }

    public final void start(long duration) {
        super.start(duration);
        // A tile grows for one eighth of the duration, and the tile starts are spread over the
        // rest: 1600 ms with 8x4 tiles gives tileDuration 200 and tileDelay 1400/32 = 43, so the
        // last tile starts at 31*43 = 1333 ms and is full at 1533 ms.
        tileDuration = duration/8;
        tileDelay = (duration - tileDuration)/(columns*rows);
    }

    protected final void drawFrame(Graphics g, Image frameimage, long time) {
        int width = frameimage.getWidth();
        int height = frameimage.getHeight();

        int xTileSize = width/columns;
        int yTileSize = height/rows;

        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                // Tiles are numbered down each column: with 4 rows, the tile at column 2, row 1 is
                // index 9.
                int index = x*rows + y;
                int tileWidth = xTileSize;
                int tileHeight = yTileSize;
                // time2 is the time since this tile's start; a tile that has not started yet is
                // not drawn in this frame.
                long time2 = (time - (order[index]*tileDelay));
                if (time2 >= 0) {
                    // While growing, the tile's size is a percentage of tileDuration elapsed. A
                    // 30x40 tile at 100 of 200 ms is 50%, so 15x20, clipped 7 px in from the left
                    // and 10 px from the top so that it grows from its centre.
                    if ((time2 - tileDuration) < 0) {
                        int value = (int)(time2*100/tileDuration);
                        tileWidth = xTileSize*value/100;
                        tileHeight = yTileSize*value/100;
                    }
                    g.setClip(x*xTileSize + (xTileSize-tileWidth)/2, y*yTileSize + (yTileSize-tileHeight)/2, tileWidth, tileHeight);
                    // The whole image is drawn for each tile, and the clip limits it to that tile.
                    g.drawImage(frameimage, 0, 0, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }
}
