package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * <code>Behavior</code> class.
 * <p>
 * A <code>Behavior</code> object defines an action attached to a
 * <code>Widget</code> object.
 */
public abstract class Behavior {

	/**
	 * The widget the behavior action should be applied to.
	 */
	protected Widget owner;

	/**
	 * Returns whether the <code>Behavior</code> object will take any action.
	 * 
	 * @return true if enabled
	 */
	public abstract boolean isEnabled();

	/**
	 * Performs the <code>Behavior</code> action.
	 * 
	 * @return result of the action
	 */
	public abstract boolean trigger();

	/**
	 * Cancels the <code>Behavior</code> action.
	 */
	public abstract void cancel();

	/**
	 * Draws the behavior's visible part, if any, with the given graphics.
	 */
	public abstract void paint(Graphics g);

}
