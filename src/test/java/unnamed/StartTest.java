/*
 * Starts the app and checks what the splash leaves behind: a menu with the eight titled categories
 * from the structure file, each with children, a visible header titled Содержание, the system
 * font, and settings 1 and 2 off. It then calls startApp again and expects the same menu and
 * MainView to stay current.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashHandsOverToTheMenuBuiltFromStructure() throws Exception {
        Emulator.start();
        assertTrue(Emulator.screen() instanceof MenuScreen);
        WidgetContainer panel = MenuScreen.getPanel((MenuScreen) Emulator.screen());
        String[] titles = {"Введение", "Новости", "Preview", "J2ME", "iOS", "Symbian", "Hard'n'Soft", "Offtopic"};
        assertEquals(titles.length, panel.getWidgetCount());
        for (int i = 0; i < titles.length; i++) {
            CategoryNode node = (CategoryNode) panel.getWidget(i);
            assertEquals(titles[i], node.contentView.getText());
            assertTrue(node.children.length > 0);
        }
        assertTrue(MainView.headerHeight > 0);
        assertEquals("Содержание", ((TextPanel) ((WidgetContainer) Emulator.field(MainView.getInstance(), "overlay")).getWidget(1)).getText());
        assertTrue(((BitmapFont) SettingsStore.getSetting(0)).isSystemFont());
        assertEquals("Off", SettingsStore.getSetting(1));
        assertEquals("Off", SettingsStore.getSetting(2));

        // A second startApp, as MIDP calls on resume, must not replace the menu; the 300 ms sleep
        // gives any screen change time to show.
        Widget menu = Emulator.screen();
        ((by.soltevio.mtog.core.midlet.Main) MainView.getMidlet()).startApp();
        Thread.sleep(300L);
        assertTrue(Emulator.screen() == menu);
        assertTrue(Display.getDisplay(MainView.getMidlet()).getCurrent() == MainView.getInstance());
    }
}
