package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Holds settings for the application
 *
 */
public final class SettingsStore {
	/**
	 * Slots 0 to 3. saveSettings casts slot 0 to BitmapFont and reads slots 1 and 2; slot 3 is
	 * never saved.
	 */
	static private Object[] settings = new Object[4];

  /**
   * Stores a setting. Doesn't persist it automatically; use
   * <code>saveSettings()</code> to do that.
   */
	static public void setSetting(int index, Object value) {
		//check for parameters validity
		if ((index < 0) || (index > 3))
			throw new ArrayIndexOutOfBoundsException(index);

		// Slot 1 values must be Strings. "On" starts playback only when no player exists, and
		// "Off" stops it.
		if(index == 1){
			if(((String) value).equals("On") && MainView.getInstance().getPlayer() == null){
				MainView.getInstance().playNext();
			}else if(((String) value).equals("Off")){
				MainView.getInstance().stopMusic();
			}
		}

		settings[index] = value;
	}

	static public Object getSetting(int index) {
		//check for parameters validity
		if ((index < 0) || (index > 3))
			throw new ArrayIndexOutOfBoundsException(index);
		return settings[index];
	}

  /**
   * Saves settings to persistent storage.
   */
	public static void saveSettings() {
		Hashtable settingsTable = new Hashtable();
		settingsTable.put("Sound", settings[1]);
		settingsTable.put("Animation", settings[2]);
		settingsTable.put("Use_System_Font",((BitmapFont)settings[0]).isSystemFont() ? "True" : "False");
		PropertyStore settingsStore = new PropertyStore();
		settingsStore.setEntries(settingsTable);

		try {
			// Failures are only printed; the caller gets no error.
			settingsStore.save("MTOG");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
