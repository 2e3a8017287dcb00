package unnamed;

/**
 * Key codes of the two soft keys. Most phones, and MicroEmulator, send -6 (left) and -7 (right).
 */
public final class SoftKeys {

    public static int leftKey = -6;
    public static int rightKey = -7;

    /**
     * Switches to the codes of the platforms known to send others; any other platform keeps -6
     * and -7.
     */
    public static void detect() {
        String platform = System.getProperty("microedition.platform");
        if (platform == null) {
            return;
        }
        platform = platform.toLowerCase();
        if (platform.startsWith("moto")) {
            leftKey = -21;
            rightKey = -22;
        } else if (platform.startsWith("siemens")) {
            leftKey = -1;
            rightKey = -4;
        }
    }
}
