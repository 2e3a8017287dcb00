package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Emulator.start();
        assertSame(MainView.getMidlet(), MIDletBridge.getCurrentMIDlet());
        // The soft-key labels close by themselves after 3 s; a later press opens them again.
        Emulator.press(SoftKeys.rightKey);
        Thread.sleep(7000L);
        Emulator.press(SoftKeys.rightKey);
        assertSame(MainView.getMidlet(), MIDletBridge.getCurrentMIDlet());
        Emulator.press(SoftKeys.rightKey);
        assertNotSame(MainView.getMidlet(), MIDletBridge.getCurrentMIDlet());
    }
}
