package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollableView extends Widget implements Focusable {
	/*
	 * Instance members
	 */
	private WidgetContainer content = null;
	private boolean focused;
	
	private int leftArrowPos;
	private int topArrowPos;
	private int arrowSize = 3;
	
	//Public members
	public int scrollStepX = 10;
	public int scrollStepY = 10;
	 
	/**
	 * Flag bits: 0x100 allows vertical scrolling, 0x200 horizontal, 0x300 both. 0x400 hides the
	 * indicators in draw. The starting value 0x400 keeps both scroll methods inert until a size
	 * check finds content larger than the view.
	 */
	private int scrollFlags = 0x0400;
	private Image[] leftArrowImages = new Image[2];
	private Image[] topArrowImages = new Image[2];
	private long arrowFadeMillis = 1000;
	private long lastScrollTime = 0;
	public boolean clamped = false;
	 
	public ScrollableView() {
		this(new WidgetContainer(66048), 0, 0);
	}
	 
	/**
	 * newContent must not be null; it is dereferenced before any check. It is removed from a
	 * previous WidgetContainer parent before this view becomes its parent.
	 */
	public ScrollableView(WidgetContainer newContent, int width, int height) {
		super();
		
		setSize(width,height);
		
		//Set the content
		if (content != null) {
			content.parent = null;
		}
		content = newContent;
		
		//Move the content to this parent
		if (newContent.parent != null) {
			if (newContent.parent instanceof WidgetContainer) {
				((WidgetContainer)newContent.parent).removeWidget(newContent);
			}
		}
		newContent.parent = this;
		
		//Determine the scroll flags
		if (bounds.width < newContent.getTotalWidth() && bounds.height < newContent.getTotalHeight()) {
			scrollFlags = 0x300;
		} else if (bounds.width < newContent.getTotalWidth()) {
			scrollFlags = 0x200;
		} else if (bounds.height < newContent.getTotalHeight()) {
			scrollFlags = 0x100;
		}
		
		// -1 marks the indicator lengths as unknown, so draw rebuilds the indicator images on its
		// next pass.
		topArrowPos = -1;
		leftArrowPos = -1;
		lastScrollTime = System.currentTimeMillis();
		
		//Determine the scroll flags
		if (width < newContent.getTotalWidth() && height < newContent.getTotalHeight()) {
			scrollFlags = 0x300;
		} else if (width < newContent.getTotalWidth()) {
			scrollFlags = 0x200;
		} else if (height < newContent.getTotalHeight()) {
			scrollFlags = 0x100;
		}
		
		topArrowPos = -1;
		leftArrowPos = -1;
		lastScrollTime = System.currentTimeMillis();
	}
 
	/**
	 * Draw the scrollable view
	 */
	public final void draw(Graphics g) {				
		// Saved so translation and clip can be restored after the content draws at its own origin.
		int baseTranslateX = g.getTranslateX();
		int baseTranslateY = g.getTranslateY();
		int baseClipX = g.getClipX();
		int baseClipY = g.getClipY();
		int baseClipWidth = g.getClipWidth();
		int baseClipHeight = g.getClipHeight();

		int maxWidth = getTotalWidth();
		int maxHeight = getTotalHeight();

		if (content != null) {
			//Clip to the screen
			g.clipRect(0, 0, maxWidth, maxHeight);

			//Paint the panel background
			g.setColor(styleValues[3] instanceof Integer ? ((Integer)styleValues[3]).intValue() : 0);
			//Top
			g.fillRect(0, 0, maxWidth, margin.top);
			int y = margin.top;
			int height = maxHeight - margin.top;
			
			//Left
			g.fillRect(0, y, margin.left, height);
			int x = margin.left;
			int width = maxWidth - margin.left;
			//Right
			g.fillRect(x + width - margin.right, y, margin.right, height);
			width -=  margin.right;
			//Bottom
			g.fillRect(x, y +  height - margin.bottom, width, margin.bottom);
			height -= margin.bottom;
			//Backgound
			Painter background;
			if((background = ((Painter)styleValues[0])) != null){
				background.paint(g, MenuBuilder.makeArray(x, y, width, height));
			}

			x += padding.left;
			y += padding.top;
			width -= (padding.left + padding.right);
			height -= (padding.top + padding.bottom);

			//Clip to this object's available region
			g.clipRect(x, y, width, height);

			//Paint the content if it is visible
			if (content.overlaps(baseClipX, baseClipY, baseClipWidth, baseClipHeight)) {
				g.clipRect(x + content.getX(), y + content.getY(), content.getTotalWidth(),
						content.getTotalHeight());
				g.translate(x + content.getX(), y + content.getY());
				Behavior animation;
				// An enabled behavior on the content paints in place of the content.
				if ((animation = content.getAnimation()) != null) {
					if (animation.isEnabled()) {
						animation.paint(g);
					} else {
						content.draw(g);
					}
				} else {
					content.draw(g);
				}
				
				//Reset the translation
				g.translate(baseTranslateX - g.getTranslateX(), baseTranslateY -
						g.getTranslateY());
				//Reset the clip
				g.setClip(baseClipX, baseClipY, baseClipWidth, baseClipHeight);
				
				if (content != null) {
					if ((scrollFlags & 0x400) != 0x400) {
						//Draw the vertical scroll indicator
						if ((scrollFlags & 0x100) == 0x100){								
							// Indicators show only for arrowFadeMillis after the last scroll or
							// invalidate.
							if (System.currentTimeMillis() - lastScrollTime < arrowFadeMillis) {								
								// Fixed-point ratio of content height to view height minus one.
								// Indicator length is (view height - 1) / ratio, never below 3.
								// For example, content 400 and view 101 give ratio 4 and length
								// 25.
								int scrollMultiplier = FixedMath.divide(FixedMath.shiftLeft(
										content.getTotalHeight()), FixedMath.shiftLeft(getTotalHeight() - 1));
								if (leftArrowPos == -1) {
									int leftArrowHeight = FixedMath.divide(
											FixedMath.shiftLeft(getTotalHeight() - 1), scrollMultiplier);
									leftArrowPos = FixedMath.shiftRight(FixedMath.roundFixed(
											leftArrowHeight));
									if (leftArrowPos < 3)
										leftArrowPos = 3;
									leftArrowImages[0] = FrameBorder.createSolidImage(
											arrowSize - 1, leftArrowPos - 1, 150, 0, 0, 0);
									leftArrowImages[1] = FrameBorder.createFrameImage(
											arrowSize, leftArrowPos, 1, 150, 0xFF, 0xFF, 0xFF);
								}
							
								int arrowY = getOffsetY();
								// Offset scaled by the same ratio, then clamped so the indicator
								// stays fully inside the view.
								arrowY = FixedMath.shiftRight(FixedMath.roundFixed(FixedMath.divide(
										FixedMath.shiftLeft(arrowY), scrollMultiplier)));
								if (arrowY < 0)
									arrowY = 0;
								
								if (arrowY > getTotalHeight() - leftArrowPos)
									arrowY = getTotalHeight() - leftArrowPos;
								
								g.drawImage(leftArrowImages[0], getTotalWidth() - arrowSize,
										arrowY, Graphics.TOP | Graphics.LEFT);
								g.drawImage(leftArrowImages[1], getTotalWidth() - arrowSize -
										1, arrowY, Graphics.TOP | Graphics.LEFT);
							}
						}
						//Draw the horizontal scroll indicator
						if ((scrollFlags & 0x200) == 0x200){
							if (System.currentTimeMillis() - lastScrollTime < arrowFadeMillis) {
								int scrollMultiplier = FixedMath.divide(
										content.getTotalWidth(), getTotalWidth());
								// Length is cached in topArrowPos, with its images, until
								// invalidate resets it to -1.
								if (topArrowPos == -1) {
									int arrowHeight = FixedMath.divide(FixedMath.shiftLeft(
											getTotalWidth()), scrollMultiplier);
									topArrowPos = FixedMath.shiftRight(FixedMath.roundFixed(
											arrowHeight));
									if (topArrowPos < 3)
										topArrowPos = 3;
									topArrowImages[0] = FrameBorder.createSolidImage(
											topArrowPos - 1, arrowSize - 1, 150, 0, 0, 0);
									topArrowImages[1] = FrameBorder.createFrameImage(
											topArrowPos, arrowSize, 1, 150, 255, 255, 255);
								}
							
								int arrowX = getOffsetX();
								arrowX = FixedMath.shiftRight(FixedMath.roundFixed(
										FixedMath.divide(FixedMath.shiftLeft(arrowX),
												scrollMultiplier)));
								if (arrowX < 0) {
									arrowX = 0;
								}
								
								if (arrowX > getTotalWidth() - topArrowPos)
									arrowX = getTotalWidth() - topArrowPos;
								
								g.drawImage(topArrowImages[0], arrowX,
										getTotalHeight() - arrowSize, Graphics.TOP |
										Graphics.LEFT);
								g.drawImage(topArrowImages[1], arrowX,
										getTotalHeight() - arrowSize - 1, Graphics.TOP |
										Graphics.LEFT);
							}
						}
					}
				}
			}
		}
		
		g.setClip(baseClipX, baseClipY, baseClipWidth, baseClipHeight);
		
		//Advance or cancel the running behavior
		Behavior animation;
		// While animationState is "Off" the running behavior is cancelled rather than stepped; a
		// ScrollAnimation then jumps straight to its target.
		if ((animation = getAnimation()) != null && animation.isEnabled()) {
			if(MainView.animationState.equals("Off")) {
				animation.cancel();
			} else {
				animation.trigger();
			}
		}
	}
	 
	/**
	 * Get the content of the view
	 * @return WidgetContainer containing all of the scrolled objects
	 */
	public final WidgetContainer getContent() {
			return content;
	}
	 
	/**
	 * Get the X offset of the content
	 * @return int x offset of all the widgets
	 */
	public final int getOffsetX() {
			if (content == null) {
					return 0;
			}
			//The offset is the negated content position
			return -content.getX();
	}
	 
	 
	/**
	 * Get the Y offset of the content
	 * @return int y offset of all the widgets
	 */
	public final int getOffsetY() {
			if (content == null) {
					return 0;
			}
			//The offset is the negated content position
			return -content.getY();
	}
	 
	/**
	 * Takes offsets, not positions: the content is moved to (-x, -y). Each axis is clamped to the
	 * range 0 to (content size minus bounds.width or bounds.height), and clamped records whether either
	 * axis was adjusted. Returns false only when there is no content. For example, content width
	 * 300, bounds.width 100 and x = 250 gives 200.
	 */
	public final boolean scrollTo(int x, int y){
		clamped = false;
		if(content == null){
			return false;
		}
		if (x > content.getTotalWidth() - bounds.width) {
			x = content.getTotalWidth() - bounds.width;
			// When the content is smaller than the view the upper limit is negative, so the offset
			// pins to 0 instead.
			x = x < 0 ? 0 : content.getTotalWidth() - bounds.width;
			clamped = true;
		}else if(x < 0){
			x = 0;
			clamped = true;
		}
		if (y > content.getTotalHeight() - bounds.height) {
			y = content.getTotalHeight() - bounds.height;
			y = y < 0 ? 0 : content.getTotalHeight() - bounds.height;
			clamped = true;
		}else if(y < 0){
			y = 0;
			clamped = true;
		}
		content.setPosition(-x, -y);
		lastScrollTime = System.currentTimeMillis();
		return true;
	}
	 
	public final boolean isFocused(){
		return focused;
	}
	 
	/**
	 * focus and unfocus set or clear focused, which isFocused reports, and call invalidate
	 * only when the state actually changes.
	 */
	public final boolean focus() {
		if(!focused){
			focused = true;
			invalidate();
		}
		return focused;
	}
	 
	public final boolean unfocus() {
		if(focused){
			focused = false;
			invalidate();
		}
		return focused;
	}
	 
	/**
	 * offset is relative to the current offset; speed becomes the animation's step count and must
	 * not be 0.
	 */
	public final void scrollVertical(int offset, int speed, boolean animate){
		if ((this.scrollFlags & 0x100) == 0x100) {
			int scrollX = getOffsetX();
			int scrollY = getOffsetY();
			int scrollTargetY = scrollY + offset;
			if(!animate){
					scrollTo(scrollX, scrollTargetY);
			}else{
				setAnimation(new ScrollAnimation(this, scrollX, scrollY, scrollX,
					scrollTargetY, speed));
			}
		}
	}
	 
	public final void scrollHorizontal(int offset, int speed, boolean animate){
		if ((this.scrollFlags & 0x200) == 0x200) {
			int scrollX = getOffsetX();
			int scrollY = getOffsetY();
			int scrollTargetX = scrollX + offset;
			if(!animate){
					scrollTo(scrollTargetX, scrollY);
			}else{
					// Always animates in 3 steps; speed is not used here.
					setAnimation(new ScrollAnimation(this, scrollX, scrollY,
						scrollTargetX, scrollY, 3));
			}
		}
	}
	 
	public final int getScrollFlags() {
			return scrollFlags;
	}
	 
	 
	/**
	 * When content fits both ways, only its Y is reset to 0; X is left as is. Always resets
	 * indicator caches and the fade timer.
	 */
	public final void invalidate() {
		if (content != null) {
			if (bounds.width < content.getTotalWidth() && bounds.height < content.getTotalHeight()) {
				scrollFlags = 0x300;
			} else if (bounds.width < content.getTotalWidth()) {
				scrollFlags = 0x200;
			} else if (bounds.height < content.getTotalHeight()) {
				scrollFlags = 0x100;
			} else {
				scrollFlags = 0x400;
				content.setY(0);
			}
		}
		
		topArrowPos = -1;
		leftArrowPos = -1;
		lastScrollTime = System.currentTimeMillis();
	}
}
