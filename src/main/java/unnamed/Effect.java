/*
 * Base for timed image transitions: start records the duration and the start time. Each draw call
 * then computes the elapsed time, clamps it at the duration to mark the effect finished, and
 * passes it to the subclass's drawFrame. Outside a run, draw shows either the full image or
 * nothing, depending on the mode and on whether the effect has finished.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <code>Effect</code> class.
 * <p>
 * Base class for timed image effects. Mode 1 shows the image, mode 2 hides it.
 */
public abstract class Effect {

	private int mode = 0;

	private boolean reverse = false;

	private boolean active = false;

	private boolean finished = false;

	private long duration = 0;

	private long startTime = 0;


	public void start(long duration) {
		this.duration = duration;
		startTime = System.currentTimeMillis();
		finished = false;
		active = true;
	}

	public final void setMode(int mode) {
		if (mode != 1 && mode != 2 && mode != 0) {
			throw new IllegalArgumentException("Invalid FX type");
		} else {
			this.mode = mode;
		}
	}

	protected final void checkMode(int mode) {
		if (this.mode == 0) {
			throw new IllegalArgumentException("Invalid FX type");
		}
	}

	public final void draw(Graphics g, Image img) {
		if (!active && ((finished && mode == 2) || (!finished && mode == 1))) {
			return;
		} else if (!active && ((finished && mode == 1) || (!finished && mode == 2))) {
			g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
			return;
		} else if (!active) {
			return;
		}
		long elapsed;

		elapsed = System.currentTimeMillis() - startTime;

		if (elapsed > duration) {
			elapsed = duration;
			finished = true;
			active = false;
		}

		if (mode == 1) {
			// Mode 1 runs time backwards: 300 of 1000 ms elapsed reaches drawFrame as 700, and the
			// effect ends at 0.
			elapsed = duration - elapsed;
		}
		drawFrame(g, img, elapsed);
	}

	protected final int getProgress(long time) {
		// Percent of the duration: 250 of 1000 gives 25.
		return (int) ((time * 100) / duration);
	}

	public final boolean isFinished() {
		return finished;
	}

	protected abstract void drawFrame(Graphics g, Image img, long time);

}
