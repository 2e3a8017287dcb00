/*
 * Checks the options screen. Switches flip by keys or by taps, and nothing takes effect until Ок.
 * Ок applies the values to MainView and SettingsStore and saves them in the MTOG property store,
 * and a fresh start of the MIDlet reads them back. Setting 0 holds the font, setting 1 the sound
 * state and setting 2 the animation state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import by.soltevio.mtog.core.midlet.MTOG;

public class OptionsTest {

    @Before
    public void start() throws Exception {
        Emulator.start();
    }

    /**
     * Setting 0 holds a BitmapFont, whose system-font flag follows the third switch.
     */
    private static BitmapFont font() {
        return (BitmapFont) SettingsStore.getSetting(0);
    }

    @Test
    public void optionsFlipSaveApplyAndComeBackAtTheNextStart() throws Exception {
        MenuScreen menu = (MenuScreen) Emulator.screen();
        // The first left soft-key press only shows the soft-key labels; the second opens the
        // options.
        Emulator.press(SoftKeys.leftKey);
        assertEquals("Опции", ((TextPanel) Emulator.field(MainView.getInstance(), "leftLabel")).getText());
        assertEquals("Выход", ((TextPanel) Emulator.field(MainView.getInstance(), "rightLabel")).getText());
        Emulator.press(SoftKeys.leftKey);
        OptionsScreen options = (OptionsScreen) Emulator.screen();
        ToggleWidget sound = (ToggleWidget) Emulator.field(options, "soundToggle");
        ToggleWidget animation = (ToggleWidget) Emulator.field(options, "animToggle");
        ToggleWidget systemFont = (ToggleWidget) Emulator.field(options, "themeToggle");
        // '5' flips the current switch and '8' moves down, so this flips sound, animation and
        // system font in turn.
        Emulator.press('5', '8', '5', '8', '5');
        assertTrue(sound.isOn() && animation.isOn() && !systemFont.isOn());
        // Nothing is applied before "Ок".
        assertEquals("Off", SettingsStore.getSetting(1));
        assertTrue(font().isSystemFont());
        // '8' moves to Ок and '5' confirms, returning to the menu with the values applied.
        Emulator.press('8', '5');
        assertTrue(Emulator.screen() == menu);
        assertTrue(MainView.headerHeight > 0);
        assertEquals("On", MainView.animationState);
        assertEquals("On", MainView.soundState);
        assertFalse(font().isSystemFont());
        PropertyStore stored = new PropertyStore();
        assertTrue(stored.load("MTOG"));
        assertEquals("On", stored.getEntry("Sound"));
        assertEquals("On", stored.getEntry("Animation"));
        assertEquals("False", stored.getEntry("Use_System_Font"));

        // With Animation on, an expansion runs in steps over several frames.
        MainView.getInstance().keyPressed('5');
        CategoryNode node = (CategoryNode) MenuScreen.getPanel(menu).getWidget(0);
        assertTrue(node.getAnimation().isEnabled());
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return !node.getAnimation().isEnabled();
            }
        });

        // A second start of the MIDlet restores what was saved.
        SettingsStore.setSetting(1, "Off");
        SettingsStore.setSetting(2, "Off");
        font().setSystemFont(true);
        BitmapFont before = font();
        new MTOG().startApp();
        assertNotSame(before, font());
        assertEquals("On", SettingsStore.getSetting(1));
        assertEquals("On", SettingsStore.getSetting(2));
        assertFalse(font().isSystemFont());
    }

    @Test
    public void aTapFlipsASwitchAndATapOnOkSaves() throws Exception {
        Emulator.press(SoftKeys.leftKey, SoftKeys.leftKey);
        OptionsScreen options = (OptionsScreen) Emulator.screen();
        ScrollableView panel = (ScrollableView) Emulator.field(options, "panel");
        Widget[] items = (Widget[]) Emulator.field(options, "items");
        boolean was = ((ToggleWidget) items[1]).isOn();
        // Taps 2 px inside the switch's top-left corner by adding the panel's screen position to
        // the item's position inside it.
        Emulator.tap(panel.getX() + items[1].getX() + 2, panel.getY() + items[1].getY() + 2);
        assertEquals(!was, ((ToggleWidget) items[1]).isOn());
        Emulator.tap(panel.getX() + items[1].getX() + 2, panel.getY() + items[1].getY() + 2);
        assertEquals(was, ((ToggleWidget) items[1]).isOn());
        // The third tap leaves items[1] flipped, and the tap on items[3], Ок, saves it.
        Emulator.tap(panel.getX() + items[1].getX() + 2, panel.getY() + items[1].getY() + 2);
        Emulator.tap(panel.getX() + items[3].getX() + 2, panel.getY() + items[3].getY() + 2);
        assertTrue(Emulator.screen() instanceof MenuScreen);
        // items[1] is the animation switch, so setting 2 and the stored Animation entry end up
        // opposite to where they started.
        String animation = was ? "Off" : "On";
        assertEquals(animation, SettingsStore.getSetting(2));
        PropertyStore stored = new PropertyStore();
        assertTrue(stored.load("MTOG"));
        assertEquals(animation, stored.getEntry("Animation"));
    }
}
