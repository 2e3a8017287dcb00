/*
 * A settings dialog with sound, animation and system-font toggles and an OK label, laid out in a
 * container inside a centred ScrollableView over a background image. Keys move focus through the
 * focusable items, and FIRE or 5 flips a toggle; a tap focuses and activates the item under it.
 * Choosing OK writes the toggles to SettingsStore and saves them, copies settings 1 and 2 into
 * MainView's static states, installs a new header overlay and puts the previous screen back with
 * MainView.setScreen().
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionsScreen extends Widget {
    private Image background;
    private ScrollableView panel;
    private FrameBorder backdrop;
    /**
     * The screen that MainView.setScreen() restores when OK is chosen.
     */
    private Widget previousScreen;
    /**
     * Focusable widgets in the order collectFocusables() returns them; selectedIndex indexes this
     * array.
     */
    private Widget[] items;
    
    private int selectedIndex = 0;
    
    private ToggleWidget soundToggle;
    private ToggleWidget animToggle;
    private ToggleWidget themeToggle;
    
    public OptionsScreen(Image background, Widget previousScreen) {
        this.background = background;
        this.previousScreen = previousScreen;
        
        // Add items to a layout manager
        WidgetContainer container = new WidgetContainer(66048);
       
        // Options title
        TextPanel optionsLabel = new TextPanel("Опции: ");
        optionsLabel.setStyle("font", SettingsStore.getSetting(0));
        optionsLabel.updateLayout();
       
        // Sound Toggle
        soundToggle = new ToggleWidget("Звук: ", ((String)SettingsStore.getSetting(1)).equals("On"));
        // Settings 1 and 2 hold the strings "On" or "Off"; any other value starts its toggle off.
        soundToggle.setLayer(522);
        soundToggle.setPadding(2, 0, 2, 0);
        
        // Animations Toggle
        animToggle = new ToggleWidget("Анимация: ", ((String)SettingsStore.getSetting(2)).equals("On"));
        animToggle.setLayer(522);
        animToggle.setPadding(2, 0, 2, 0);

        // Font Toggle
        themeToggle = new ToggleWidget("Системный шрифт: ", ((BitmapFont)SettingsStore.getSetting(0)).isSystemFont());
        themeToggle.setLayer(522);
        themeToggle.setPadding(2, 0, 2, 0);
        
        // OK Label
        TextLabel okLabel = new TextLabel("Ок");
        okLabel.setStyle("font", SettingsStore.getSetting(0));
        okLabel.updateSize();
        
        container.addWidget(optionsLabel);
        container.addWidget(soundToggle);
		container.addWidget(animToggle);
		container.addWidget(themeToggle);
        container.addWidget(okLabel);
        
        // selectedIndex 0 matches the focus given to items[0], which needs at least one focusable
        // widget.
        items = container.collectFocusables(true);
        ((Focusable)items[0]).focus();
        
        // Backgrounds
        backdrop = new FrameBorder();
        
        // Panel
        panel = new ScrollableView(container, container.getTotalWidth(), container.getTotalHeight());
        // Centred on the display: a 180x120 panel on a 240x320 screen goes to (30, 100).
        panel.setPosition((MainView.screenWidth-panel.getTotalWidth())/2, (MainView.screenHeight-panel.getTotalHeight())/2);
        
        setSize(MainView.screenWidth, MainView.screenHeight);
    }

    public final void draw(Graphics g) {
        int transX = g.getTranslateX(), transY = g.getTranslateY();
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.translate(panel.getX(), panel.getY());
        
        // The frame starts 15 px up and left of the panel and is 30 px larger each way, leaving a
        // 15-px margin on all sides; a 180x120 panel gets a 210x150 frame.
        g.translate(-15, -15);
        
        backdrop.paint(g, MenuBuilder.makeArray(0, 0, panel.getTotalWidth()+30, panel.getTotalHeight()+30));
        // Moving back by 15 px puts the origin on the panel for its own drawing.
        g.translate(15, 15);
        panel.draw(g);
        
        g.translate(-g.getTranslateX() + transX, -g.getTranslateY() + transY);
        
        
    }

    public final void onKeyPressed(int key) {
        // Both game actions and number keys are accepted, because MainView passes digits raw and
        // other keys as game actions. Up, left, 2 and 4 step back; down, right, 8 and 6 step
        // forward.
        if (key == Canvas.UP || key == Canvas.KEY_NUM2 || key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
            selectedIndex--;
            // Clamped at 0: on the first item, items[1] is unfocused and items[0] is focused
            // again.
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            ((Focusable)items[selectedIndex+1]).unfocus();
            ((Focusable)items[selectedIndex]).focus();
        } else if (key == Canvas.DOWN || key == Canvas.KEY_NUM8 || key == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
            selectedIndex++;
            // Clamped at the last index, so focus moves from the previous item to the current one.
            if (selectedIndex > items.length-1) {
                selectedIndex = items.length-1;
            }
            ((Focusable)items[selectedIndex-1]).unfocus();
            ((Focusable)items[selectedIndex]).focus();
        } else if (key == Canvas.FIRE || key == Canvas.KEY_NUM5) {
            // FIRE or 5 flips a toggle; on the OK label it commits the dialog.
            if (items[selectedIndex] instanceof ToggleWidget) {
                ((ToggleWidget)items[selectedIndex]).setOn(!((ToggleWidget)items[selectedIndex]).isOn());
            } else if (items[selectedIndex] instanceof TextLabel) {
                // Toggles are written as "On" or "Off" strings, and the font flag is set on the
                // font object itself, before everything is saved.
                SettingsStore.setSetting(1, soundToggle.isOn() ? "On" : "Off");
                SettingsStore.setSetting(2, animToggle.isOn() ? "On" : "Off");
                ((BitmapFont)SettingsStore.getSetting(0)).setSystemFont(themeToggle.isOn());
                SettingsStore.saveSettings();
                
				// The view's copies are refreshed after the save, so paint() follows the new
				// animation setting from its next frame.
				MainView.animationState = (String)SettingsStore.getSetting(2);
				MainView.soundState = (String)SettingsStore.getSetting(1);

                // A new header made of a border and a title replaces the overlay; setOverlay()
                // also resets MainView.headerHeight to the header's height.
                WidgetContainer header = new WidgetContainer(131584);

                BorderedBox dialogBorder = new BorderedBox((Image)ResourceCache.get("content:[image/png]"));
				dialogBorder.setPadding(5,10,0,5);
                TextPanel dialogTitle = new TextPanel("Содержание");
                dialogTitle.setStyle("font", SettingsStore.getSetting(0));
                dialogTitle.updateLayout();
                // The title takes the border's height so both parts of the header are equally
                // tall.
                dialogTitle.setHeight(dialogBorder.getTotalHeight());
                header.addWidget(dialogBorder);
                header.addWidget(dialogTitle);
                MainView.getInstance().setOverlay(header);
                
                // The previous screen comes back, and its soft-key commands go onto the labels
                // where it has any.
                MainView.setScreen(previousScreen);
            }
        }
    }

    public final void onKeyReleased(int key) {
        // Releases get the same handling as presses.
        onKeyPressed(key);
    }
    
    public final void onPointerReleased(int x, int y) {
        for (int i = 0; i < items.length; i++) {
            // The tap is moved into panel coordinates; with the panel at (30, 100), a tap at (50,
            // 130) tests (20, 30). The first item that contains it takes focus and is activated,
            // and a tap on no item changes nothing.
            if (items[i].contains(x-panel.getX(), y-panel.getY())) {
                ((Focusable)items[selectedIndex]).unfocus();
                selectedIndex = i;
                ((Focusable)items[selectedIndex]).focus();
                if (items[selectedIndex] instanceof ToggleWidget) {
                    ((ToggleWidget)items[selectedIndex]).setOn(!((ToggleWidget)items[selectedIndex]).isOn());
                } else if (items[selectedIndex] instanceof TextLabel) {
                    // Same commit as the OK branch of onKeyPressed().
                    SettingsStore.setSetting(1, soundToggle.isOn() ? "On" : "Off");
                    SettingsStore.setSetting(2, animToggle.isOn() ? "On" : "Off");
                    ((BitmapFont)SettingsStore.getSetting(0)).setSystemFont(themeToggle.isOn());
                    SettingsStore.saveSettings();

                    MainView.animationState = (String)SettingsStore.getSetting(2);
                    MainView.soundState = (String)SettingsStore.getSetting(1);

                    WidgetContainer header = new WidgetContainer(131584);

                    BorderedBox dialogBorder = new BorderedBox((Image)ResourceCache.get("content:[image/png]"));
                    dialogBorder.setPadding(5,10,0,5);
                    TextPanel dialogTitle = new TextPanel("Содержание");
                    dialogTitle.setStyle("font", SettingsStore.getSetting(0));
                    dialogTitle.updateLayout();
                    dialogTitle.setHeight(dialogBorder.getTotalHeight());
                    header.addWidget(dialogBorder);
                    header.addWidget(dialogTitle);
                    MainView.getInstance().setOverlay(header);

                    MainView.setScreen(previousScreen);

                }
                return;
            }
        }
    }
}
