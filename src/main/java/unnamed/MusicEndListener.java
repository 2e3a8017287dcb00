/*
 * Asks the MainView to play the next track whenever the player reports end of media; every other
 * event is ignored.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class MusicEndListener implements PlayerListener {

	private final MainView main;

	MusicEndListener(MainView m) {
		this.main = m;
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		if (event.equals(PlayerListener.END_OF_MEDIA)) {
			main.playNext();
		}
	}

}
