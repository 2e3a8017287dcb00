/*
 * Draws a focusable on/off switch: a text label followed by a switch picture with a caption. The
 * on flag picks the picture and caption, and focus or unfocus sets the pressed flag that
 * highlights the label. Each draw also steps the widget's animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ToggleWidget extends Widget implements Focusable {

    private boolean on;
    private Image switchImages[] = new Image[2];
    private TextPanel label;
    private boolean pressed;

    /**
     * The "switch off" and "switch on" pictures must be in ResourceCache before construction. The
     * size is the label width plus the off picture's width, by the off picture's height.
     */
    public ToggleWidget(String text, boolean on) {
        pressed = false;
        this.on = on;
        label = new TextPanel(text);
        label.setStyle("font", SettingsStore.getSetting(0));
        label.updateLayout();
        switchImages[0] = (Image) ResourceCache.get("switch off:[image/png]");
        switchImages[1] = (Image) ResourceCache.get("switch on:[image/png]");
        setSize(label.getTotalWidth() + switchImages[0].getWidth(), switchImages[0].getHeight());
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

        // The two clipRect calls intersect, so drawing is limited to the area inside the padding.
        g.clipRect(0, 0, totalWidth, totalHeight);
        g.clipRect(0 + padding.left, 0 + padding.top, totalWidth - (padding.left + padding.right), totalHeight - (padding.top + padding.bottom));
        BitmapFont aFont = (BitmapFont) SettingsStore.getSetting(0);
        if (pressed) {
            g.setColor(0x3E88FE);
            g.fillRect(0 + padding.left, 0 + padding.top, label.getTotalWidth(), label.getTotalHeight());
        }
        // With a non-system font the label is drawn 2 pixels higher, and the translation is undone
        // right after.
        if (!aFont.isSystemFont()) {
            g.translate(0 + padding.left, 0 + padding.top - 2);
        }
        label.draw(g);
        if (!aFont.isSystemFont()) {
            g.translate(-(0 + padding.left), -(0 + padding.top - 2));
        }
        // Only a system font takes its colour from style slot 3, black by default.
        if (aFont.isSystemFont()) {
            g.setColor((styleValues[3] instanceof Integer) ? ((Integer) styleValues[3]).intValue() : 0x000000);
        }
        if (!on) {
            // The off caption is centred in a 32-pixel slot placed 24 pixels to the right of the
            // image's left edge. The on caption's slot starts at that edge.
            g.drawImage(switchImages[0], 0 + padding.left + label.getTotalWidth(), 0 + padding.top, Graphics.TOP | Graphics.LEFT);
            aFont.drawString(g, "Вык", 0 + padding.left + label.getTotalWidth() + 24 + (32 - aFont.stringWidth("Вык")) / 2, 0 + padding.top - 2 + (getTotalHeight() - aFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(switchImages[1], 0 + padding.left + label.getTotalWidth(), 0 + padding.top, Graphics.TOP | Graphics.LEFT);
            aFont.drawString(g, "Вкл", 0 + padding.left + label.getTotalWidth() + (32 - aFont.stringWidth("Вкл")) / 2, 0 + padding.top - 2 + (getTotalHeight() - aFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        // Only the clip needs restoring here, since the translation was already undone above.
        g.setClip(saved[2], saved[3], clipWidth, clipHeight);
        Behavior animation;
        // When animationState is "Off", an enabled animation is ended at once with cancel;
        // otherwise it advances one step per draw.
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

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean aOn) {
        on = aOn;
    }

    /**
     * The pressed flag drives the highlight: focus sets it and unfocus clears it.
     */
    public boolean isFocused() {
        return pressed;
    }

    public boolean focus() {
        return pressed = true;
    }

    public boolean unfocus() {
        return pressed = false;
    }
}
