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
        Emulator.press(SoftKeys.rightKey, SoftKeys.rightKey);
        assertNotSame(MainView.getMidlet(), MIDletBridge.getCurrentMIDlet());
    }
}
