/*
 * Full-screen viewer for the image of one BorderedBox: the image sits in a scrollable view drawn
 * over a background, keys and pointer drags scroll it, and a fire key or a tap leaves to the
 * screen given at construction. When animations are on, a tile transition plays on entry and
 * another on leaving. Each draw call checks the transition and hands control back to the previous
 * screen only once returning is set and any transition has finished.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CarouselScreen extends Widget {

	private Image background;
	private WidgetContainer scene;
	private ScrollableView carousel;
	private Widget backScreen;
	private TransitionView transition;
	private boolean returning = false;
	private int lastX = 0;
	private int lastY = 0;
	private boolean dragged = false;
	
	/**
	 * @param background background image
	 * @param box <code>BorderedBox</code> whose image is shown
	 * @param backScreen parent screen
	 */
	public CarouselScreen(Image background, BorderedBox box, Widget backScreen) {
		this.background = background;
		scene = new WidgetContainer(0x10200);
		scene.addWidget(new BorderedBox(box.getImage()));
		carousel = new ScrollableView(scene, MainView.screenWidth, MainView.screenHeight);
		this.backScreen = backScreen;
		// Transitions run only while the animation state is "On". Otherwise the view shows and
		// leaves at once.
		if (MainView.animationState.equals("On")) {
			// mode 1: show
			transition = new TransitionView(carousel.renderToImage(), new TileTransition(MainView.screenWidth / 20, MainView.screenHeight / 20, 1));
			transition.start(1000L);
		}
	}

	public final void draw(Graphics g) {
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (transition != null) {
			if (transition.isFinished()) {
				// The screen switch happens inside draw, so leaving takes effect on the first
				// paint after the hide transition ends, or on the next paint when there is no
				// transition.
				if (returning) {
					MainView.setScreen(backScreen);
				} else {
					carousel.draw(g);
				}
			} else {
				transition.draw(g, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			if (returning) {
				MainView.setScreen(backScreen);
			} else {
				carousel.draw(g);
			}
		}

	}

	public final void onKeyPressed(int keycode) {
		switch (keycode) {
		case Canvas.UP:
		case '2':
			// Vertical scrolling also uses the horizontal step size.
			carousel.scrollVertical(-carousel.scrollStepX, 3, true);
			break;

		case Canvas.DOWN:
		case '8':
			carousel.scrollVertical(carousel.scrollStepX, 3, true);
			break;

		case Canvas.LEFT:
		case '4':
			carousel.scrollHorizontal(-carousel.scrollStepX, 3, true);
			break;

		case Canvas.RIGHT:
		case '6':
			carousel.scrollHorizontal(carousel.scrollStepX, 3, true);
			break;

		case Canvas.FIRE:
		case '5':
			if (MainView.animationState.equals("On")) {
				// mode 2: hide
				transition = new TransitionView(carousel.renderToImage(), new TileTransition(MainView.screenWidth / 20, MainView.screenHeight / 20, 2));
				transition.start(1000L);
			}
			returning = true;
			break;
		}
	}

	public final void onKeyReleased(int keycode) {
		// A press and its release run the same action, so a key scrolls one step on press and
		// another on release.
		onKeyPressed(keycode);
	}

	public final void onPointerDragged(int x, int y) {
		dragged = false;
		this.lastX = x;
		this.lastY = y;
	}

	public final void onPointerPressed(int x, int y) {
		if (lastY > y) {
			// Scrolls by the distance moved since the last event: moving from y 100 to y 80
			// scrolls by 20. Equal coordinates skip the call.
			carousel.scrollVertical(lastY - y, 3, false);
		} else if (lastY < y) {
			carousel.scrollVertical(lastY - y, 3, false);
		}
		if (lastX > x) {
			carousel.scrollHorizontal(lastX - x, 3, false);
		} else if (lastX < x) {
			carousel.scrollHorizontal(lastX - x, 3, false);
		}
		this.dragged = true;
		// Storing the new position makes each following event scroll only by its own increment.
		this.lastY = y;
		this.lastX = x;
	}

	public final void onPointerReleased(int x, int y) {
		// Leaves only on a tap: MainView hands a press to onPointerDragged, which clears dragged,
		// and a drag to onPointerPressed, which sets it.
		if (!dragged) {
			if (MainView.animationState.equals("On")) {
				transition = new TransitionView(carousel.renderToImage(), new TileTransition(MainView.screenWidth / 20, MainView.screenHeight / 20, 2));
				transition.start(1000L);
			}
			returning = true;
		}
	}

}
