/*
 * Holds an ordered array of child widgets, sizes itself from them and paints them in order. Layer
 * bits choose the mode: 0x10000 sums child heights and takes the widest child, 0x20000 sums widths
 * and takes the tallest, and 0x40000 stops sizing from children. Every add or remove calls
 * invalidate, which passes the container to FlowLayout.arrange in the chosen mode and then to
 * Widget.invalidate. draw paints the margins, an optional background Painter and then each child
 * at its offset, and steps animations.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WidgetContainer extends Widget {

    /**
     * Replaced by a new array on every add or remove, so an array returned earlier by getWidgets
     * does not see later changes.
     */
    private Widget widgets[] = new Widget[0];

    public WidgetContainer(int aLayer) {
        this(null, aLayer);
    }

    private WidgetContainer(Widget mWidgets[], int aLayer) {
        int _cnt;
        for (_cnt = widgets.length; _cnt-- > 0;) {
            widgets[_cnt].parent = this;
        }

        // The low two bits are always set on top of the caller's flags.
        layer = aLayer | 3;
    }

    public int getTotalWidth() {
        // The width is computed from the children only while bounds.width is -1; otherwise
        // Widget's value is used.
        if (bounds.width == -1) {
            int contentWidth = 0;
            if ((layer & 0x40000) == 0) {
                // Horizontal layout sums the child widths, vertical layout takes the widest child;
                // children flagged 0x100 take no space
                if ((layer & 0x20000) != 0) {
                    for (int _cnt = widgets.length; _cnt-- > 0;) {
                        Widget widget;
                        if (((widget = widgets[_cnt]).getLayer() & 0x100) == 0) {
                            contentWidth += widget.getTotalWidth();
                        }

                    }
                } else if ((layer & 0x10000) != 0) {
                    Widget widget;
                    int maxWidth = 0;
                    for (int _cnt = widgets.length; _cnt-- > 0;) {
                        if (((widget = widgets[_cnt]).getLayer() & 0x100) == 0) {
                            int widgetWidth;
                            if ((widgetWidth = widget.getTotalWidth()) > maxWidth) {
                                maxWidth = widgetWidth;
                            }
                        }
                    }
                    // In vertical mode, children 50 and 80 wide with padding 2 on each side and no
                    // margin give 80 + 4 = 84.
                    contentWidth = maxWidth > 0 ? maxWidth : 0;
                }
            }
            // With 0x40000 set, or with neither layout bit set, only margin and padding count.
            return contentWidth
                    + margin.left + margin.right + padding.left + padding.right;
        } else {
            return super.getTotalWidth();
        }
    }

    public int getTotalHeight() {
        // As in getTotalWidth, the height comes from the children only while bounds.height is -1.
        if (bounds.height == -1) {
            int contentHeight = 0;
            if ((layer & 0x40000) == 0) {
                // Vertical layout sums the child heights, horizontal layout takes the tallest child
                if ((layer & 0x10000) != 0) {
                    for (int _cnt = widgets.length; _cnt-- > 0;) {
                        Widget widget;
                        if (((widget = widgets[_cnt]).getLayer() & 0x100) == 0) {
                            contentHeight += widget.getTotalHeight();
                        }

                    }
                } else if ((layer & 0x20000) != 0) {
                    Widget widget;
                    int maxHeight = 0;
                    for (int _cnt = widgets.length; _cnt-- > 0;) {
                        if (((widget = widgets[_cnt]).getLayer() & 0x100) == 0) {
                            int widgetHeight;
                            if ((widgetHeight = widget.getTotalHeight()) > maxHeight) {
                                maxHeight = widgetHeight;
                            }
                        }
                    }
                    contentHeight = maxHeight > 0 ? maxHeight : 0;
                }
            }
            // In vertical mode, children 20 and 30 high with padding 1 on each side and no margin
            // give 52.
            return contentHeight
                    + margin.top + margin.bottom + padding.top + padding.bottom;
        } else {
            return super.getTotalHeight();
        }
    }

    public Widget addWidget(Widget widget) {
        if (widget == null) {
            throw new IllegalArgumentException("Invalid widget");
        }
        // For a Focusable child whose isFocused is true, unfocus is called before it is added. For
        // ToggleWidget this clears the pressed highlight.
        if ((widget instanceof Focusable) ? ((Focusable) widget).isFocused() : true) {
            if (widget instanceof Focusable) ((Focusable) widget).unfocus();
        }
        int length = widgets.length;
        // Each add copies the array into one a slot longer, so the order of adding is the order of
        // drawing.
        Widget add[] = new Widget[length + 1];
        System.arraycopy(widgets, 0, add, 0, length);
        widget.parent = this;
        add[length] = widget;
        widgets = add;
        invalidate();
        return widget;
    }

    public Widget[] getWidgets() {
        return widgets;
    }

    public Widget getWidget(int aIndex) {
        // An index outside 0 to getWidgetCount() - 1 throws ArrayIndexOutOfBoundsException.
        return widgets[aIndex];
    }

    public int getWidgetCount() {
        return widgets.length;
    }

    /**
     * Removes every occurrence of the widget, compared by identity, clearing its parent and focus.
     * If the widget is not present, only invalidate runs.
     */
    public void removeWidget(Widget widget) {
        if (widget != null) {
            for (int w = 0; w < widgets.length; w++) {
                if (widgets[w] == widget) {
                    if ((widget instanceof Focusable) ? ((Focusable) widget).isFocused() : true) {
                        if (widget instanceof Focusable) ((Focusable) widget).unfocus();
                    }
                    widget.parent = null;
                    Widget add[] = new Widget[widgets.length - 1];
                    if (w > 0) System.arraycopy(widgets, 0, add, 0, w);
                    if (w < widgets.length - 1) System.arraycopy(widgets, w + 1, add, w, widgets.length - w - 1);
                    widgets = add;
                    // The next entry has moved into slot w, so w is checked again.
                    w--;
                }
            }
            invalidate();
        }
    }

    public void draw(Graphics g) {
        int saved[] = new int[4];
        saved[0] = g.getTranslateX();
        saved[1] = g.getTranslateY();
        saved[2] = g.getClipX();
        saved[3] = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int totalWidth = getTotalWidth();
        int totalHeight = getTotalHeight();

        g.clipRect(0, 0, totalWidth, totalHeight);

        // The four margin strips are filled with the colour in style slot 3, black by default.
        // Slot 0, when set, holds a Painter for the area inside the margins.
        g.setColor((styleValues[3] instanceof Integer) ? ((Integer) styleValues[3]).intValue() : 0x000000);
        g.fillRect(0, 0, totalWidth, margin.top);
        g.fillRect(0, 0 + margin.top, margin.left, totalHeight - margin.top);
        g.fillRect(0 + margin.left + totalWidth - margin.left - margin.right, 0 + margin.top, margin.right, totalHeight - margin.top);
        g.fillRect(0 + margin.left, 0 + margin.top + totalHeight - margin.top - margin.bottom, totalWidth - margin.left - margin.right, margin.bottom);
        if(styleValues[0] != null) {
            ((Painter)styleValues[0]).paint(g, MenuBuilder.makeArray(0 + margin.left, 0 + margin.top, totalWidth - margin.left - margin.right, totalHeight - margin.top - margin.bottom));
        }

        // Each child is drawn relative to the origin inside margin and padding, moved by its own x
        // and y.
        for (int _x = 0
                + margin.left + padding.left, _y = 0 + margin.top + padding.top, _cnt = 0; _cnt < widgets.length; _cnt++) {
            Widget widget;
            // Children that do not overlap the clip in force at entry are skipped.
            if ((widget = widgets[_cnt]).overlaps(saved[2], saved[3], clipWidth, clipHeight)) {
                g.clipRect(_x + widget.getX(), _y + widget.getY(), widget.getTotalWidth(), widget.getTotalHeight());
                g.translate(_x + widget.getX(), _y + widget.getY());

                Behavior animation;
                // While animationState is "On", a child with an enabled animation is painted by that
                // Behavior instead of by itself.
                if ((animation = widget.getAnimation()) != null && MainView.animationState.equals("On")) {
                    if (animation.isEnabled()) {
                        animation.paint(g);
                    } else {
                        widget.draw(g);
                    }
                } else {
                    widget.draw(g);
                }
                // After each child, translation and clip go back to their values at entry, so one
                // child's drawing cannot shift or narrow the next.
                g.translate(saved[0] - g.getTranslateX(),
                        saved[1] - g.getTranslateY());
                g.setClip(saved[2], saved[3], clipWidth, clipHeight);
            }
        }

        g.setClip(saved[2], saved[3], clipWidth, clipHeight);

        Behavior animation;
        // The container's own animation is advanced one step per draw, or ended at once when
        // animationState is "Off".
        if ((animation = getAnimation()) != null) {
            if (animation.isEnabled()) {
                if(MainView.animationState.equals("Off")) {
                    animation.cancel();
                } else {
                    animation.trigger();
                }
            }
        }
    }

    /**
     * Focusable children are collected first. Only non-Focusable containers are searched
     * further, and only when deep is set. Order follows child order.
     */
    public Widget[] collectFocusables(boolean deep) {
        int widgetsLength = widgets.length;
        Vector aVector = new Vector();
        for (int w = 0; w < widgetsLength; w++) {
            Widget widget;
            if ((widget = widgets[w]) instanceof Focusable) {
                aVector.addElement(widget);
            } else if (deep && (widget instanceof WidgetContainer)) {
                Widget wi[] = ((WidgetContainer) widget).collectFocusables(deep);
                for (int wii = 0; wii < wi.length; wii++) {
                    aVector.addElement(wi[wii]);
                }
            }
        }
        Widget result[] = new Widget[aVector.size()];
        aVector.copyInto(result);
        return result;
    }

    /**
     * With 0x40000 set, or with no layout bit, no arrangement runs and only Widget.invalidate is
     * called.
     */
    public void invalidate() {
        if ((layer & 0x40000) == 0) {
            if ((layer & 0x10000) != 0) {
                FlowLayout.arrange(this, 0x10000);
            } else if ((layer & 0x20000) != 0) {
                FlowLayout.arrange(this, 0x20000);
            }
        }
        super.invalidate();
    }
}
