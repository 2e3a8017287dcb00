package unnamed;

import javax.microedition.lcdui.Graphics;

/** 
 * Implementation of a simple scrolling animation. Moves a ScrollableView's 
 * content by a set number of pixels per pass. 
 */

public final class ScrollAnimation extends Behavior {
	private int steps = 3;
	private boolean running = true;
	private long lastStepTime;
	
	private int stepX = 0;
	private int stepY = 0;
	private int stepCount = 0;
	private int targetX;
	private int targetY;
	
	/**
	* Create a scroll animation for the given ScrollableView.
	*
	* @param owner the ScrollableView with the content that is 
	* to be scrolled.
	* @param startX the starting X offset of the content.
	* @param startY the starting Y offset of the content.
	* @param destX the desired X offset of the content.
	* @param destY the desired Y offset of the content.
	* @param speed the number of steps the animation takes.
	*/
	
	public ScrollAnimation(ScrollableView owner, int startX, int startY, 
			int destX, int destY, int speed){
		
		this.owner = owner;
		targetX = destX;
		targetY = destY;
		steps = speed;
		
		int offsetX = (destX - startX);
		int offsetY = (destY - startY);
		// Integer division drops the remainder; cancel's final scrollTo(target) covers it. For
		// example, 100 px over 3 steps moves 33 px each, then jumps to the target. speed must not
		// be 0.
		stepX = offsetX/speed;
		stepY = offsetY/speed;
		
		// The view snaps to the start offset as soon as the animation is created.
		owner.scrollTo(startX, startY);
	}
	
	public final boolean isEnabled(){
		return running;
	}
	
	/**
	 * Steps at most once per 30 ms. lastStepTime starts at 0, so the first call steps at once. The
	 * call after the last step cancels, which places the exact target.
	 */
	public final boolean trigger(){
		long currentTime = System.currentTimeMillis();
		if (stepCount >= steps) {
				cancel();
		} else if(currentTime - lastStepTime >= 30) {
				lastStepTime = currentTime;
				((ScrollableView)owner).scrollTo(((ScrollableView)owner).getOffsetX() 
						+ stepX, ((ScrollableView)owner).getOffsetY() + stepY);
				stepCount++;
		}
		return running;
	}
	
	public final void cancel(){
		((ScrollableView)owner).scrollTo(targetX, targetY);
		running = false;
	}
	
	/**
	 * Paints by drawing the owner.
	 */
	public final void paint(Graphics g){
		owner.draw(g);
	}
}
