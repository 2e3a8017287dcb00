/*
 * Builds the first screen once Main has filled the resource cache and settings. It reads a menu
 * from a structure resource, sized to the screen minus the header, adds a header overlay of the
 * cached content image with a title panel over it, and then flags the view as loaded.
 */
package by.soltevio.mtog.core.midlet;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.BorderedBox;
import unnamed.MenuScreen;
import unnamed.ResourceCache;
import unnamed.SettingsStore;
import unnamed.TextPanel;
import unnamed.MainView;
import unnamed.WidgetContainer;

public class MTOG extends Main {

    protected final void buildMainScreen() {
        MenuScreen menu = null;
        try {
            // The menu height leaves room for the header strip that the overlay draws.
            menu = new MenuScreen("/by/soltevio/mtog/core/res/structure/structure.core", MainView.screenWidth, MainView.screenHeight - MainView.headerHeight);
        } catch(IOException exception) {
            exception.printStackTrace();
        }
        MainView.setScreen(menu);
        WidgetContainer overlay = new WidgetContainer(131584);
        BorderedBox headerPattern = new BorderedBox((Image) ResourceCache.get("content:[image/png]"));
        headerPattern.setPadding(5, 10, 0, 5);
        TextPanel content = new TextPanel("Содержание");
        content.setStyle("font", SettingsStore.getSetting(0));
        content.updateLayout();
        // The panel takes the padded image's height so the title sits within the header strip.
        content.setHeight(headerPattern.getTotalHeight());
        overlay.addWidget(headerPattern);
        overlay.addWidget(content);
        MainView.getInstance().setOverlay(overlay);
        MainView.loaded = true;
    }
}
