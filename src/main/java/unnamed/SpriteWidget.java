/*
 * Widget that shows an animated Sprite cut from one image into equal frames. The constructor
 * builds a forward frame sequence and starts the frame timer. Each draw paints the margins, an
 * optional background Painter and the current frame, then handles frame timing. reset rewinds to
 * frame 0 and sets restartPending, which the timing step checks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteWidget extends Widget {
	/**
	 * Holds the milliseconds that must pass between frame changes, and draw compares it against
	 * lastFrameTime.
	 */
	private long frameDelay;
	private long lastFrameTime;
	private Sprite sprite;
	private int frameCount;
	private boolean loop;
	private boolean restartPending;

	public SpriteWidget(Image m, int width, int height, long delay, int scale, boolean loop) {
		this.frameDelay = 0L;
		this.lastFrameTime = 0L;
		this.frameCount = 0;
		this.loop = true;
		this.restartPending = false;
		this.sprite = new Sprite(m, width, height);
		this.frameDelay = delay;
		// The sequence length is read before setPlayDirection replaces the sequence, so it equals
		// the number of frames Sprite cut from the image.
		this.frameCount = this.sprite.getFrameSequenceLength();
		this.setPlayDirection(0);
		this.loop = loop;
		this.setSize(width, height);
		this.lastFrameTime = System.currentTimeMillis();
	}

	public final void draw(Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int width = this.getTotalWidth();
		int height = this.getTotalHeight();
		g.clipRect(0, 0, width, height);
		int bgColor = this.styleValues[3] instanceof Integer ? (Integer) this.styleValues[3] : 0;
		g.setColor(bgColor);
		// The four margins are filled with the style colour at styleValues[3], or 0 when it is
		// absent, and the content box shrinks by each margin in turn.
		g.fillRect(0, 0, width, this.margin.top);
		int contentY = 0 + this.margin.top;
		int contentHeight = height - this.margin.top;
		g.fillRect(0, contentY, this.margin.left, contentHeight);
		int contentX = 0 + this.margin.left;
		int contentWidth = width - this.margin.left;
		g.fillRect(contentX + contentWidth - this.margin.right, contentY, this.margin.right, contentHeight);
		contentWidth -= this.margin.right;
		g.fillRect(contentX, contentY + contentHeight - this.margin.bottom, contentWidth, this.margin.bottom);
		contentHeight -= this.margin.bottom;
		if (this.styleValues[0] != null) {
			((Painter) this.styleValues[0]).paint(g, MenuBuilder.makeArray(contentX, contentY, contentWidth, contentHeight));
		}

		contentX += this.padding.left;
		contentY += this.padding.top;
		contentWidth -= this.padding.left + this.padding.right;
		contentHeight -= this.padding.top + this.padding.bottom;
		g.clipRect(contentX, contentY, contentWidth, contentHeight);
		this.sprite.setPosition(contentX, contentY);
		this.sprite.paint(g);
		if (System.currentTimeMillis() - this.lastFrameTime > this.frameDelay) {
			// Once frameDelay has passed, the frame advances only while restartPending is set and
			// a non-looping sprite is not on its last frame. Otherwise the timer restarts and
			// restartPending is cleared, and lastFrameTime is reset either way.
			if (!this.loop && this.sprite.getFrame() == this.frameCount - 1 || !this.restartPending) {
				this.lastFrameTime = System.currentTimeMillis();
				this.restartPending = false;
			} else {
				this.sprite.nextFrame();
				this.lastFrameTime = System.currentTimeMillis();
			}
		}

		// The caller's clip is restored before the animation is handled.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		Behavior animation;
		if ((animation = this.getAnimation()) != null && animation.isEnabled()) {
			// The animation is cancelled while MainView.animationState is "Off" and triggered otherwise.
			if (MainView.animationState.equals("Off")) {
				animation.cancel();
			} else {
				animation.trigger();
			}
		}

	}

	public final void reset() {
		this.sprite.setFrame(0);
		this.restartPending = true;
	}

	// 0 plays the frames forwards, 1 backwards.
	private void setPlayDirection(int direction) {
		int i;
		// For example, 3 frames give the sequence {0, 1, 2} forwards and {2, 1, 0} backwards, and
		// any other direction value leaves the sequence as it was.
		if (direction == 0) {
			int[] array = new int[this.frameCount];

			for (i = 0; i < this.frameCount; ++i) {
				array[i] = i;
			}

			this.sprite.setFrameSequence(array);
		} else if (direction == 1) {
			int[] array = new int[this.frameCount];

			for (i = this.frameCount - 1; i >= 0; --i) {
				array[this.frameCount - 1 - i] = i;
			}

			this.sprite.setFrameSequence(array);
		}

	}
}
