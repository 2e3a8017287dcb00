/*
 * Positions a container's widgets one after another along a single axis, either left to right or
 * top to bottom. Each widget's layer bits choose its offset on the cross axis: end, middle or
 * start. A widget with bit 0x100 is placed at the running position without moving it. Any mode
 * other than the two handled leaves every widget where it was.
 */
package unnamed;

/**
 * Flow layout - arranges widgets in horizontal or vertical flow
 */
public final class FlowLayout {
    /**
     * Arrange widgets according to flow direction
     * @param container WidgetContainer whose widgets will be arranged
     * @param mode flow direction: 131072 horizontal, 65536 vertical
     */
    public static void arrange(WidgetContainer container, int mode) {
        if(mode == 131072) {
            Widget[] widgets = container.getWidgets();
            int posX = 0, posY = 0;
            for(int i = 0; i < widgets.length; ++i) {
                int l;
                // A widget with bit 0x100 takes the current position and keeps the posY left by
                // the previous widget; the next widget shares that spot.
                if(((l = widgets[i].getLayer()) & 0x100) != 0) {
                    widgets[i].setPosition(posX, posY);
                    continue;
                } else if((l & 0x20) != 0) {
                    posY = container.getTotalHeight() - widgets[i].getTotalHeight();
                } else if((l & 2) != 0) {
                    // Centres vertically; for a container height of 40 and a widget height of 10,
                    // posY is 20 - 5 = 15.
                    posY = container.getTotalHeight() / 2 - widgets[i].getTotalHeight() / 2;
                } else {
                    posY = 0;
                }
                widgets[i].setPosition(posX, posY);
                posX += widgets[i].getTotalWidth();
            }
        } else if(mode == 65536) {
            Widget[] widgets = container.getWidgets();
            int posX = 0, posY = 0;
            for(int i = 0; i < widgets.length; ++i) {
                int l;
                if(((l = widgets[i].getLayer()) & 0x100) != 0) {
                    widgets[i].setPosition(posX, posY);
                    continue;
                } else if((l & 8) != 0) {
                    posX = container.getTotalWidth() - widgets[i].getTotalWidth();
                } else if((l & 1) != 0) {
                    posX = container.getTotalWidth() / 2 - widgets[i].getTotalWidth() / 2;
                } else {
                    posX = 0;
                }
                widgets[i].setPosition(posX, posY);
                posY += widgets[i].getTotalHeight();
            }
        }
    }
}
