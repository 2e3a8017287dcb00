/*
 * Checks the background music. Tracks follow one another by themselves while sound is on, and
 * turning sound off drops the player. The player screen opened with '#' switches tracks and
 * returns to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class MusicTest {

    @Before
    public void soundOn() throws Exception {
        Emulator.start();
        if (!"On".equals(MainView.soundState)) {
            // Opens the options with two left soft-key presses, flips the first switch (sound)
            // with '5', moves three rows down to Ок and confirms.
            Emulator.press(SoftKeys.leftKey, SoftKeys.leftKey, '5', '8', '8', '8', '5');
        }
        assertEquals("On", MainView.soundState);
    }

    @Test
    public void tracksPlayOneAfterAnotherUntilSoundIsOff() throws Exception {
        final String first = MainView.currentTrack;
        assertFalse(first.equals(""));
        assertEquals(Player.STARTED, MainView.getInstance().getPlayer().getState());
        // Waits up to 30 s, with no key pressed, for a different track that has started playing.
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return !MainView.currentTrack.equals(first) && MainView.getInstance().getPlayer() != null
                        && MainView.getInstance().getPlayer().getState() == Player.STARTED;
            }
        });
        Emulator.press(SoftKeys.leftKey, SoftKeys.leftKey, '5', '8', '8', '8', '5');
        assertEquals("Off", MainView.soundState);
        assertNull(MainView.getInstance().getPlayer());
    }

    @Test
    public void thePlayerChangesTracksAndSlidesAway() throws Exception {
        MenuScreen menu = (MenuScreen) Emulator.screen();
        Emulator.press('#');
        MediaScreen media = (MediaScreen) Emulator.screen();
        TextPanel title = (TextPanel) Emulator.field(media, "titleLabel");
        assertEquals(MainView.currentTrack, title.getText());
        String before = MainView.currentTrack;
        Player old = MainView.getInstance().getPlayer();
        // '6' then '5' changes the track, and the previous player must end up closed.
        Emulator.press('6', '5');
        assertFalse(before.equals(MainView.currentTrack));
        assertEquals(Player.CLOSED, old.getState());
        before = MainView.currentTrack;
        Emulator.press('4', '5');
        assertFalse(before.equals(MainView.currentTrack));
        // '#' again closes the player screen; the 300 ms pause lets it slide away before the menu
        // is checked.
        Emulator.press('#');
        Thread.sleep(300L);
        assertTrue(Emulator.screen() == menu);
        assertTrue(MainView.headerHeight > 0);
    }
}
