/*
 * Drives MIDlet start-up. On the first startApp it shows a splash canvas, decodes the theme and
 * playback archives into the shared resource cache, and puts the two bitmap fonts into settings
 * slots 0 and 3. It then creates the main view and restores sound, animation and font choices from
 * a stored property set, or falls back to defaults. Only after all of that does it call the
 * subclass hook buildMainScreen, which reads the cache and settings filled here.
 */
package by.soltevio.mtog.core.midlet;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.MainView;
import unnamed.MrgArchive;
import unnamed.PropertyStore;
import unnamed.Record;
import unnamed.ResourceCache;
import unnamed.SettingsStore;

/**
 * Subclasses supply only buildMainScreen, while the lifecycle and the loading order stay here.
 */
public abstract class Main extends MIDlet {

    /**
     * The flag is set before any work, so a start that fails partway is not retried on a later
     * startApp.
     */
    private boolean started;

    public void startApp() {
        // A resume calls startApp again; what the first call built stays as it is.
        if(started) {
            return;
        }
        started = true;
        try {
            // The splash starts its own repaint thread and takes over the display, so it stays
            // visible while the loading below runs on this thread. The time passed is its zero
            // point for choosing slides.
            new SplashCanvas(Display.getDisplay(this), System.currentTimeMillis(), 3000L, getClass().getResourceAsStream("/by/soltevio/mtog/core/res/theme/splash.spl"));
        } catch(IOException exception) {
            exception.printStackTrace();
        }
        try {
            // parseIndex maps entry names to Record descriptors, and openEntry gives a stream for
            // one entry, which Image.createImage decodes. An IOException here or at any later
            // entry skips every remaining put, the fonts included, and control continues at
            // MainView.create.
            MrgArchive input = new MrgArchive(getClass().getResourceAsStream("/by/soltevio/mtog/core/res/theme/theme.thm"));
            Hashtable namespace = input.parseIndex();
            // The cache key differs from the archive entry name. Other code looks images up by the
            // key, as MTOG.buildMainScreen does with the content image, so renaming either side
            // means changing both.
            ResourceCache.put("item l_u:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_left_u.element"))));
            ResourceCache.put("item c_u:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_center_u.element"))));
            ResourceCache.put("item l_s[articles]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_left_s[articles].element"))));
            ResourceCache.put("item c_s[articles]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_center_s[articles].element"))));
            ResourceCache.put("item l_s[intro]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_left_s[intro].element"))));
            ResourceCache.put("item c_s[intro]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_center_s[intro].element"))));
            ResourceCache.put("item l_s[iphone]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_left_s[iphone].element"))));
            ResourceCache.put("item c_s[iphone]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_center_s[iphone].element"))));
            ResourceCache.put("item l_s[java]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_left_s[java].element"))));
            ResourceCache.put("item c_s[java]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_center_s[java].element"))));
            ResourceCache.put("item l_s[offtopic]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_left_s[offtopic].element"))));
            ResourceCache.put("item c_s[offtopic]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_center_s[offtopic].element"))));
            ResourceCache.put("item l_s[preview]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_left_s[preview].element"))));
            ResourceCache.put("item c_s[preview]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_center_s[preview].element"))));
            ResourceCache.put("item l_s[smartphones]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_left_s[smartphones].element"))));
            ResourceCache.put("item c_s[smartphones]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_center_s[smartphones].element"))));
            ResourceCache.put("item l_s[software]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_left_s[software].element"))));
            ResourceCache.put("item c_s[software]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_center_s[software].element"))));
            ResourceCache.put("item l_s[news]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_left_s[news].element"))));
            ResourceCache.put("item c_s[news]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_center_s[news].element"))));
            ResourceCache.put("item l_s[other]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_left_s[other].element"))));
            ResourceCache.put("item c_s[other]:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ibg@item_center_s[other].element"))));
            ResourceCache.put("pattern:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("bg@pattern.element"))));
            ResourceCache.put("content:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("gfx@content.element"))));
            ResourceCache.put("busy:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("ani@busy.element"))));
            ResourceCache.put("cycler:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("bg@cycler_window.element"))));
            ResourceCache.put("author:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("gfx@author.element"))));
            ResourceCache.put("switch off:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("gfx@switch_off.element"))));
            ResourceCache.put("switch on:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("gfx@switch_on.element"))));
            ResourceCache.put("1x:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("asl@1x.element"))));
            ResourceCache.put("2x:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("asl@2x.element"))));
            ResourceCache.put("3x:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("asl@3x.element"))));
            ResourceCache.put("4x:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("asl@4x.element"))));
            ResourceCache.put("5x:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("asl@5x.element"))));
            ResourceCache.put("6x:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("asl@6x.element"))));
            ResourceCache.put("cat art:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("cat@articles.element"))));
            ResourceCache.put("cat iph:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("cat@iphone.element"))));
            ResourceCache.put("cat jav:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("cat@java.element"))));
            ResourceCache.put("cat off:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("cat@offtopic.element"))));
            ResourceCache.put("cat pre:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("cat@preview.element"))));
            ResourceCache.put("cat sma:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("cat@smartphones.element"))));
            ResourceCache.put("cat the:[image/png]", Image.createImage(input.openEntry((Record)namespace.get("cat@theme.element"))));
            // A second archive with its own index holds the playback controls. Its entries are
            // looked up in playbackNamespace, not in the theme namespace.
            MrgArchive playback = new MrgArchive(getClass().getResourceAsStream("/by/soltevio/mtog/core/res/theme/playback.thm"));
            Hashtable playbackNamespace = playback.parseIndex();
            ResourceCache.put("pb next:[image/png]", Image.createImage(playback.openEntry((Record)playbackNamespace.get("next.element"))));
            ResourceCache.put("pb play:[image/png]", Image.createImage(playback.openEntry((Record)playbackNamespace.get("play.element"))));
            ResourceCache.put("pb pb:[image/png]", Image.createImage(playback.openEntry((Record)playbackNamespace.get("playback.element"))));
            ResourceCache.put("pb pb bg-c:[image/png]", Image.createImage(playback.openEntry((Record)playbackNamespace.get("playback_bg-center.element"))));
            ResourceCache.put("pb pb bg-l:[image/png]", Image.createImage(playback.openEntry((Record)playbackNamespace.get("playback_bg-left.element"))));
            ResourceCache.put("pb pb bg-r:[image/png]", Image.createImage(playback.openEntry((Record)playbackNamespace.get("playback_bg-right.element"))));
            // The lookup uses the entry name exactly as the playback archive spells it.
            ResourceCache.put("pb prev:[image/png]", Image.createImage(playback.openEntry((Record)playbackNamespace.get("previos.element"))));
            ResourceCache.put("pb stop:[image/png]", Image.createImage(playback.openEntry((Record)playbackNamespace.get("stop.element"))));
            ResourceCache.put("pb vol:[image/png]", Image.createImage(playback.openEntry((Record)playbackNamespace.get("volume.element"))));
            // fonts come from the theme archive, not the playback one
            SettingsStore.setSetting(0, new BitmapFont(input.openEntry((Record)namespace.get("cmf@font.element"))));
            // Slot 3 keeps a second font. Slot 0 above is the one later switched to the system
            // font and applied to the header title.
            SettingsStore.setSetting(3, new BitmapFont(input.openEntry((Record)namespace.get("cmf@big_numbers.element"))));
        } catch(IOException exception) {
            exception.printStackTrace();
        }
        // The view is created before buildMainScreen, which calls MainView.getInstance(). The
        // splash's paint also calls getInstance() and getMidlet() when it hands over the display.
        MainView.create(null, this);
        final PropertyStore store = new PropertyStore();
        try {
            // load returns true when a stored set named MTOG exists, and each setting then comes
            // from its stored string. The font flag switches only on the exact text True, so
            // values such as true or TRUE leave the bitmap font in use.
            if(store.load("MTOG")) {
                SettingsStore.setSetting(1, store.getEntry("Sound"));
                if(store.getEntry("Use_System_Font").equals("True")) {
                    ((BitmapFont)SettingsStore.getSetting(0)).setSystemFont(true);
                }
                SettingsStore.setSetting(2, store.getEntry("Animation"));
                // The view keeps its own copies of the two strings, read back from the slots just
                // written so both hold the same values.
                MainView.animationState = (String)SettingsStore.getSetting(2);
                MainView.soundState = (String)SettingsStore.getSetting(1);
            } else {
                ((BitmapFont)SettingsStore.getSetting(0)).setSystemFont(true);
                SettingsStore.setSetting(1, "Off");
                SettingsStore.setSetting(2, "Off");
                MainView.animationState = (String)SettingsStore.getSetting(2);
                MainView.soundState = (String)SettingsStore.getSetting(1);
            }
        } catch(IOException exception) {
            // After a read failure, the settings written so far are kept and start-up still goes
            // on to buildMainScreen.
            exception.printStackTrace();
        }
        // This runs last so the subclass sees the cache, fonts and settings in place.
        buildMainScreen();
    }

    /**
     * Nothing is released on pause, and the started flag keeps the following startApp from
     * reloading.
     */
    public void pauseApp() {
        ;
    }

    public void destroyApp(boolean unconditional) {
        // This tells the platform the MIDlet has finished, whether or not the exit was
        // unconditional.
        notifyDestroyed();
    }

    /**
     * Called once, from the first startApp, after the shared state above is in place.
     */
    protected abstract void buildMainScreen();
}
