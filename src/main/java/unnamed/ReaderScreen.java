/*
 * Shows one article, loaded by an ArticlePage that the constructor starts. Until the loader's
 * loading flag clears, draw paints the background, a spinner and a loading label; the next frame
 * builds the ScrollableView, its line and page steps and the list of focusable items. Keys move
 * focus through the items, scrolling by a line or a page when the next one is off screen, or
 * adjust auto-scroll. A held, unmoved pointer toggles auto-scroll after toggleDelay, and a tap
 * focuses an item that a second tap opens. A BorderedBox opens a CarouselScreen and a WrappedText
 * hands its label to platformRequest.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Article reader. It shows a spinner until its ArticlePage finishes loading, then scrolls the
 * content and moves focus between focusable items. It can also auto-scroll at a speed that stays
 * within 1 to 6.
 */
public final class ReaderScreen extends Widget implements SoftKeyHandler {
	private WidgetContainer rootGroup;
	private ScrollableView scroller;
	private Image background;
	private ArticlePage loader;
	private SpriteWidget spinner;
	/**
	 * Empty until loading finishes, so the handlers' length checks see zero items before then.
	 */
	private Widget[] items;
	/**
	 * Item focused by the previous tap; a second tap inside it opens it.
	 */
	private Widget hoveredItem;
	/**
	 * Index into items for key navigation; it can sit at -1 or items.length, just past either end.
	 */
	private int focusIndex;
	private Widget previousScreen;
	private boolean autoScrolling;
	private int speed;
	/**
	 * Gaps in milliseconds: between auto-scroll steps, before the indicator's second transition,
	 * and of unmoved pressing before auto-scroll toggles.
	 */
	private long scrollInterval;
	private long animationDelay;
	private long toggleDelay;
	/**
	 * Start times for the three gaps above, each compared with System.currentTimeMillis() in draw.
	 */
	private long lastScrollTime;
	private long animationStart;
	private long toggleStart;
	private TransitionView speedIndicator;
	private boolean animationSwapped;
	/**
	 * Last pointer point, the base for scroll deltas in onPointerPressed.
	 */
	private int pressX;
	private int pressY;
	/**
	 * moved marks that the current gesture has moved, which cancels both the long press and the
	 * tap; pressed is true while a press lasts.
	 */
	private boolean moved;
	private boolean pressed;
	
	public ReaderScreen(String category, String label, Image background, Widget previousScreen) {
		this.items = new Widget[0];
		// -1000 marks that no item has been focused yet
		this.focusIndex = -1000;
		this.autoScrolling = false;
		// Auto-scroll moves speed * 2 pixels per tick, so the default 3 gives 6 pixels every
		// scrollInterval (100 ms).
		this.speed = 3;
		this.scrollInterval = 100L;
		this.animationDelay = 3000L;
		this.toggleDelay = 3000L;
		this.lastScrollTime = 0L;
		this.animationStart = 0L;
		this.toggleStart = 0L;
		this.animationSwapped = false;
		this.pressX = 0;
		this.pressY = 0;
		this.moved = false;
		this.pressed = false;
		this.spinner = new SpriteWidget((Image)ResourceCache.get("busy:[image/png]"), 38, 38, 60L, 0, true);
		this.background = background;
		// Centres the spinner on the screen.
		this.spinner.setPosition((MainView.screenWidth - this.spinner.getTotalWidth()) / 2, (MainView.screenHeight - this.spinner.getTotalHeight()) / 2);
		this.spinner.reset();
		// Starts the load; draw polls loader.loading on each frame.
		this.loader = new ArticlePage(category, label, MainView.screenWidth);
		this.previousScreen = previousScreen;
		this.setSize(MainView.screenWidth, MainView.screenHeight);
		this.setSoftKeyHandler(this);
		// Each command is set both on this widget and on MainView, each time with a new Listener.
		this.setLeftCommand(new Listener("Инфо", 4));
		MainView.getInstance().setLeftItem(new Listener("Инфо", 4));
		this.setRightCommand(new Listener("Назад", 4));
		MainView.getInstance().setRightItem(new Listener("Назад", 4));
	}

	/**
	 * The scroller is built on the first frame after loading ends and stays null until then. The
	 * key and pointer handlers that scroll, and auto-scroll, wait for it.
	 */
	public final void draw(Graphics graphics) {
		// Saved so the translation can be restored after drawing at the spinner's or the press
		// point's origin.
		int translateX = graphics.getTranslateX();
		int translateY = graphics.getTranslateY();
		if(this.scroller != null) {
			this.scroller.draw(graphics);
			if(this.speedIndicator != null) {
				// With a TOP | LEFT anchor the indicator ends half its size in from the screen
				// edges: a 40-pixel image is drawn at x = width - 60, so its right edge is at
				// width - 20.
				this.speedIndicator.draw(graphics, MainView.screenWidth - this.speedIndicator.getWidth() * 3 / 2, MainView.screenHeight - this.speedIndicator.getHeight() * 3 / 2, Graphics.TOP | Graphics.LEFT);
				// Once the indicator has finished and animationDelay has passed, it is replaced
				// exactly once by a second transition on the same image. animationSwapped blocks
				// repeats until showSpeedIndicator resets it.
				if(this.speedIndicator.isFinished() && !this.animationSwapped && System.currentTimeMillis() - this.animationStart > this.animationDelay) {
					if(MainView.animationState.equals("On")) {
						this.speedIndicator = new TransitionView(this.speedIndicator.getImage(), new GridEffect(7, 10, 10, 2));
					} else {
						this.speedIndicator = new TransitionView(this.speedIndicator.getImage(), new InstantEffect());
					}

					this.speedIndicator.start(1000L);
					this.animationSwapped = true;
				}
			}
		} else {
			graphics.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
			graphics.translate(this.spinner.getX(), this.spinner.getY());
			this.spinner.draw(graphics);
			BitmapFont font = (BitmapFont)SettingsStore.getSetting(0);
			// The label sits just below the spinner, shifted left by a quarter of its width from
			// the spinner's left edge.
			font.drawString(graphics, "Загрузка...", -font.stringWidth("Загрузка...") / 4, this.spinner.getTotalHeight(), Graphics.TOP | Graphics.LEFT);
			// Translating by saved minus current puts the origin back where it was on entry.
			graphics.translate(-graphics.getTranslateX() + translateX, -graphics.getTranslateY() + translateY);
			if(!this.loader.loading) {
				this.rootGroup = this.loader.getContent();
				this.rootGroup.setPadding(0, 0, 5, 0);
				this.scroller = new ScrollableView(this.rootGroup, MainView.screenWidth, MainView.screenHeight);
				font = (BitmapFont)SettingsStore.getSetting(0);
				// Line step is the font height and page step is the view height minus one line, so
				// paging keeps one line in view: a 320-pixel view with a 16-pixel font gives 304.
				this.scroller.scrollStepX = font.getHeight();
				this.scroller.scrollStepY = this.scroller.getTotalHeight() - this.scroller.scrollStepX;
				// With bit 512 set the content is scrolled by half its extra width, centring it:
				// 400 wide in a 240 view scrolls by 80.
				if((this.scroller.getScrollFlags() & 512) == 512) {
					this.scroller.scrollHorizontal((this.scroller.getContent().getTotalWidth() - this.scroller.getTotalWidth()) / 2, 3, true);
				}

				// The order of this array is the order key navigation visits the items.
				this.items = this.rootGroup.collectFocusables(true);
			}
		}

		// While a press is held without moving, the spinner appears above and to the right of the
		// press point after 500 ms.
		if(this.pressed && !this.moved) {
			if(System.currentTimeMillis() - this.toggleStart > 500L) {
				graphics.translate(this.pressX + this.spinner.getTotalWidth() / 2, this.pressY - this.spinner.getTotalHeight());
				this.spinner.draw(graphics);
				graphics.translate(-graphics.getTranslateX() + translateX, -graphics.getTranslateY() + translateY);
			}

			// After toggleDelay auto-scroll flips and toggleStart restarts, so holding still
			// toggles it again every 3000 ms.
			if(System.currentTimeMillis() - this.toggleStart > this.toggleDelay) {
				this.autoScrolling = !this.autoScrolling;
				this.toggleStart = System.currentTimeMillis();
				this.showSpeedIndicator();
			}
		}

		if(this.autoScrolling && this.scroller != null) {
			if(System.currentTimeMillis() - this.lastScrollTime > this.scrollInterval) {
				this.scroller.scrollVertical(this.speed << 1, 3, true);
				this.lastScrollTime = System.currentTimeMillis();
			}

			// Auto-scroll turns itself off once the scroller's clamped flag is set.
			if(this.scroller.clamped) {
				this.autoScrolling = false;
			}
		}

	}

	/**
	 * Each check pairs a MIDP game action with its digit key: UP with 2, DOWN with 8, LEFT with 4,
	 * RIGHT with 6 and FIRE with 5.
	 */
	public final void onKeyPressed(int keyCode) {
		// While auto-scrolling, only up and down change speed (kept within 1 to 6) and '*' stops
		// it. Hitting a limit returns without showing the indicator.
		if(this.autoScrolling) {
			if(keyCode != Canvas.UP && keyCode != Canvas.KEY_NUM2) {
				if(keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
					++this.speed;
					if(this.speed > 6) {
						this.speed = 6;
						return;
					}

					this.showSpeedIndicator();
				} else if(keyCode == Canvas.KEY_STAR) {
					// autoScrolling is true here, so '*' always stops it, and no indicator is
					// shown.
					this.autoScrolling = !this.autoScrolling;
				}
			} else {
				--this.speed;
				if(this.speed <= 0) {
					this.speed = 1;
					return;
				}

				this.showSpeedIndicator();
			}

		} else if(keyCode != Canvas.UP && keyCode != Canvas.KEY_NUM2 && keyCode != Canvas.DOWN && keyCode != Canvas.KEY_NUM8 && keyCode != Canvas.LEFT && keyCode != Canvas.KEY_NUM4 && keyCode != Canvas.RIGHT && keyCode != Canvas.KEY_NUM6 && keyCode != Canvas.KEY_NUM1 && keyCode != Canvas.KEY_NUM7) {
			if(keyCode == Canvas.KEY_STAR) {
				this.autoScrolling = !this.autoScrolling;
				this.showSpeedIndicator();
			} else if(keyCode == Canvas.KEY_POUND && MainView.soundState.equals("On")) {
				MainView.setScreen(new MediaScreen(FrameBorder.blurImage(MainView.getInstance().snapshot()), this));
			} else if(keyCode == Canvas.KEY_NUM3 && this.scroller != null) {
				// '3' scrolls by minus the current offset, back to the top: offset 240 scrolls by
				// -240.
				this.scroller.scrollVertical(-this.scroller.getOffsetY(), 6, true);
			} else if(keyCode == Canvas.KEY_NUM9 && this.scroller != null) {
				// '9' scrolls to the bottom: content 1000, view 300 and offset 200 scroll by 500,
				// ending at offset 700.
				this.scroller.scrollVertical(-this.scroller.getOffsetY() + (this.scroller.getContent().getTotalHeight() - this.scroller.getTotalHeight()), 6, true);
			} else if(this.items.length != 0 && (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5)) {
				int index = 0;

				while(true) {
					if(index >= this.items.length) {
						return;
					}

					if(((Focusable)this.items[index]).isFocused() && this.items[index].overlaps(this.scroller.getOffsetX(), this.scroller.getOffsetY(), this.scroller.getTotalWidth(), this.scroller.getTotalHeight())) {
						if(this.items[index] instanceof BorderedBox) {
							this.openItem((BorderedBox)this.items[index]);
						} else if(this.items[index] instanceof WrappedText) {
							try {
								MainView.getMidlet().platformRequest(((WrappedText)this.items[index]).label);
							} catch (ConnectionNotFoundException e) {
								e.printStackTrace();
							}
						}
					}

					++index;
				}
			}
		} else if(this.scroller != null) {
			// With bit 512 set, left/right scroll sideways by half a line step and 1/7 page up and
			// down; up and down fall through to focus navigation.
			if((this.scroller.getScrollFlags() & 512) == 512) {
				if(keyCode != Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
					if(keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
						this.scroller.scrollHorizontal(this.scroller.scrollStepX / 2, 3, true);
						return;
					}

					if(keyCode == Canvas.KEY_NUM1) {
						this.scroller.scrollVertical(-this.scroller.scrollStepY, 3, true);
						return;
					}

					if(keyCode == Canvas.KEY_NUM7) {
						this.scroller.scrollVertical(this.scroller.scrollStepY, 3, true);
						return;
					}
				} else {
					this.scroller.scrollHorizontal(-this.scroller.scrollStepX / 2, 3, true);
					return;
				}
			}

			if(this.items.length != 0) {
				// The first key to reach here focuses items[0] if it is visible and scrolls its
				// bottom into view; if it is hidden focusIndex still becomes 0.
				if(this.focusIndex == -1000) {
					this.focusIndex = 0;
					Widget item;
					if((item = this.items[this.focusIndex]).overlaps(this.scroller.getOffsetX(), this.scroller.getOffsetY(), this.scroller.getTotalWidth(), this.scroller.getTotalHeight())) {
						((Focusable)item).focus();
						// Brings the item's bottom edge to the view's bottom edge.
						if(item.getY() - this.scroller.getOffsetY() + item.getTotalHeight() > this.scroller.getTotalHeight()) {
							this.scroller.scrollVertical(item.getY() - this.scroller.getOffsetY() + item.getTotalHeight() - this.scroller.getTotalHeight(), 3, true);
						}
					}
				} else if(keyCode != Canvas.UP && keyCode != Canvas.KEY_NUM2 && keyCode != Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
					// A visible next item gets focus; otherwise the index is restored and the view
					// scrolls, by a line for down and a page for right.
					if(keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
						++this.focusIndex;
						if(this.focusIndex >= 0 && this.focusIndex < this.items.length) {
							Widget item;
							if((item = this.items[this.focusIndex]).overlaps(this.scroller.getOffsetX(), this.scroller.getOffsetY(), this.scroller.getTotalWidth(), this.scroller.getTotalHeight())) {
								((Focusable)item).focus();
								if(item.getY() - this.scroller.getOffsetY() + item.getTotalHeight() > this.scroller.getTotalHeight()) {
									this.scroller.scrollVertical(item.getY() - this.scroller.getOffsetY() + item.getTotalHeight() - this.scroller.getTotalHeight(), 3, true);
								}
							} else {
								--this.focusIndex;
								if(keyCode != Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
									this.scroller.scrollVertical(this.scroller.scrollStepY, 3, true);
								} else {
									this.scroller.scrollVertical(this.scroller.scrollStepX, 3, true);
								}
							}

							// Drops focus from the item before focusIndex.
							if(this.focusIndex - 1 >= 0 && this.focusIndex - 1 < this.items.length) {
								((Focusable)this.items[this.focusIndex - 1]).unfocus();
							}

						} else {
							// Past the last item the index is pinned at items.length, the last
							// item loses focus and further presses only scroll.
							this.focusIndex = this.items.length;
							((Focusable)this.items[this.items.length - 1]).unfocus();
							if(keyCode != Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
								this.scroller.scrollVertical(this.scroller.scrollStepY, 3, true);
							} else {
								this.scroller.scrollVertical(this.scroller.scrollStepX, 3, true);
							}
						}
					}
				} else {
					// Mirrors the forward case, scrolling the item's top into view when it starts
					// above the view; a hidden item makes up scroll a line and left a page.
					--this.focusIndex;
					if(this.focusIndex >= 0 && this.focusIndex < this.items.length) {
						Widget item;
						if((item = this.items[this.focusIndex]).overlaps(this.scroller.getOffsetX(), this.scroller.getOffsetY(), this.scroller.getTotalWidth(), this.scroller.getTotalHeight())) {
							((Focusable)item).focus();
							if(item.getY() - this.scroller.getOffsetY() < 0) {
								this.scroller.scrollVertical(-(this.scroller.getOffsetY() - item.getY()), 3, true);
							}
						} else {
							++this.focusIndex;
							if(keyCode != Canvas.UP && keyCode != Canvas.KEY_NUM2) {
								this.scroller.scrollVertical(-this.scroller.scrollStepY, 3, true);
							} else {
								this.scroller.scrollVertical(-this.scroller.scrollStepX, 3, true);
							}
						}

						if(this.focusIndex + 1 >= 0 && this.focusIndex + 1 < this.items.length) {
							((Focusable)this.items[this.focusIndex + 1]).unfocus();
						}

					} else {
						// Before the first item the index is pinned at -1 and items[0] loses
						// focus.
						this.focusIndex = -1;
						((Focusable)this.items[0]).unfocus();
						if(keyCode != Canvas.UP && keyCode != Canvas.KEY_NUM2) {
							this.scroller.scrollVertical(-this.scroller.scrollStepY, 3, true);
						} else {
							this.scroller.scrollVertical(-this.scroller.scrollStepX, 3, true);
						}
					}
				}
			} else {
				// With no focusable items, up and down scroll by a line and left and right by a
				// page.
				if(keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
					this.scroller.scrollVertical(-this.scroller.scrollStepX, 3, true);
					return;
				}

				if(keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
					this.scroller.scrollVertical(this.scroller.scrollStepX, 3, true);
					return;
				}

				if(keyCode == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
					this.scroller.scrollVertical(-this.scroller.scrollStepY, 3, true);
					return;
				}

				if(keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
					this.scroller.scrollVertical(this.scroller.scrollStepY, 3, true);
					return;
				}
			}

		}
	}

	/**
	 * Shows the matching "Nx" image for speed 1 to 6 and restarts the swap timer read in draw. Any
	 * other speed leaves the indicator unchanged.
	 */
	private void showSpeedIndicator() {
		// Branches differ only in the image key; a GridEffect is used while
		// MainView.animationState is "On", otherwise an InstantEffect, each started with 1000.
		if(this.speed == 1) {
			if(MainView.animationState.equals("On")) {
				this.speedIndicator = new TransitionView((Image)ResourceCache.get("1x:[image/png]"), new GridEffect(7, 10, 10, 1));
			} else {
				this.speedIndicator = new TransitionView((Image)ResourceCache.get("1x:[image/png]"), new InstantEffect());
			}

			this.speedIndicator.start(1000L);
			this.animationSwapped = false;
			this.animationStart = System.currentTimeMillis();
		} else if(this.speed == 2) {
			if(MainView.animationState.equals("On")) {
				this.speedIndicator = new TransitionView((Image)ResourceCache.get("2x:[image/png]"), new GridEffect(7, 10, 10, 1));
			} else {
				this.speedIndicator = new TransitionView((Image)ResourceCache.get("2x:[image/png]"), new InstantEffect());
			}

			this.speedIndicator.start(1000L);
			this.animationSwapped = false;
			this.animationStart = System.currentTimeMillis();
		} else if(this.speed == 3) {
			if(MainView.animationState.equals("On")) {
				this.speedIndicator = new TransitionView((Image)ResourceCache.get("3x:[image/png]"), new GridEffect(7, 10, 10, 1));
			} else {
				this.speedIndicator = new TransitionView((Image)ResourceCache.get("3x:[image/png]"), new InstantEffect());
			}

			this.speedIndicator.start(1000L);
			this.animationSwapped = false;
			this.animationStart = System.currentTimeMillis();
		} else if(this.speed == 4) {
			if(MainView.animationState.equals("On")) {
				this.speedIndicator = new TransitionView((Image)ResourceCache.get("4x:[image/png]"), new GridEffect(7, 10, 10, 1));
			} else {
				this.speedIndicator = new TransitionView((Image)ResourceCache.get("4x:[image/png]"), new InstantEffect());
			}

			this.speedIndicator.start(1000L);
			this.animationSwapped = false;
			this.animationStart = System.currentTimeMillis();
		} else if(this.speed == 5) {
			if(MainView.animationState.equals("On")) {
				this.speedIndicator = new TransitionView((Image)ResourceCache.get("5x:[image/png]"), new GridEffect(7, 10, 10, 1));
			} else {
				this.speedIndicator = new TransitionView((Image)ResourceCache.get("5x:[image/png]"), new InstantEffect());
			}

			this.speedIndicator.start(1000L);
			this.animationSwapped = false;
			this.animationStart = System.currentTimeMillis();
		} else if(this.speed == 6) {
			if(MainView.animationState.equals("On")) {
				this.speedIndicator = new TransitionView((Image)ResourceCache.get("6x:[image/png]"), new GridEffect(7, 10, 10, 1));
			} else {
				this.speedIndicator = new TransitionView((Image)ResourceCache.get("6x:[image/png]"), new InstantEffect());
			}

			this.speedIndicator.start(1000L);
			this.animationSwapped = false;
			this.animationStart = System.currentTimeMillis();
		}

	}

	/**
	 * Key releases run the same handler as presses.
	 */
	public final void onKeyReleased(int keyCode) {
		this.onKeyPressed(keyCode);
	}

	/**
	 * Begins a press: clears moved, records the point and starts the long-press timer that draw
	 * reads.
	 */
	public final void onPointerDragged(int x, int y) {
		this.moved = false;
		this.pressed = true;
		this.pressX = x;
		this.pressY = y;
		this.toggleStart = System.currentTimeMillis();
	}

	/**
	 * A release without movement is a tap. All items lose focus first; a tap inside hoveredItem
	 * opens it and focuses it again, otherwise the first item under the point gets focus and
	 * becomes hoveredItem, and a miss clears it. Adding the scroll offset turns the screen point
	 * into content coordinates.
	 */
	public final void onPointerReleased(int x, int y) {
		this.pressed = false;
		if(!this.moved) {
			int index;
			for(index = 0; index < this.items.length; ++index) {
				if(((Focusable)this.items[index]).isFocused()) {
					((Focusable)this.items[index]).unfocus();
				}
			}

			if(this.hoveredItem != null && this.hoveredItem.contains(x + this.scroller.getOffsetX(), y + this.scroller.getOffsetY())) {
				if(this.hoveredItem instanceof BorderedBox) {
					this.openItem((BorderedBox)this.hoveredItem);
				} else if(this.hoveredItem instanceof WrappedText) {
					try {
						MainView.getMidlet().platformRequest(((WrappedText)this.hoveredItem).label);
					} catch (ConnectionNotFoundException e) {
						e.printStackTrace();
					}
				}

				((Focusable)this.hoveredItem).focus();
			} else {
				for(index = 0; index < this.items.length; ++index) {
					if(this.items[index].contains(x + this.scroller.getOffsetX(), y + this.scroller.getOffsetY())) {
						((Focusable)this.items[index]).focus();
						this.hoveredItem = this.items[index];
						return;
					}
				}

				this.hoveredItem = null;
			}
		}
	}

	public final void onPointerPressed(int x, int y) {
		// During auto-scroll only the first move of a gesture counts: moving up lowers speed and
		// moving down raises it, kept within 1 to 6.
		if(this.autoScrolling) {
			if(!this.moved) {
				if(this.pressY > y) {
					--this.speed;
					if(this.speed <= 0) {
						this.speed = 1;
						return;
					}

					this.showSpeedIndicator();
				} else if(this.pressY < y) {
					++this.speed;
					if(this.speed > 6) {
						this.speed = 6;
						return;
					}

					this.showSpeedIndicator();
				}
			}

			// Marking the gesture as moved keeps later moves in it from changing speed again and
			// keeps the release from counting as a tap.
			this.moved = true;
			this.pressY = y;
			this.pressX = x;
		} else if(this.scroller != null) {
			if(this.pressY > y) {
				this.scroller.scrollVertical(this.pressY - y, 3, false);
			} else if(this.pressY < y) {
				this.scroller.scrollVertical(this.pressY - y, 3, false);
			}

			if(this.pressX > x) {
				this.scroller.scrollHorizontal(this.pressX - x, 3, false);
			} else if(this.pressX < x) {
				this.scroller.scrollHorizontal(this.pressX - x, 3, false);
			}

			this.moved = true;
			this.pressY = y;
			this.pressX = x;
		}

	}

	/**
	 * The carousel gets a blurred render of this screen and this screen as the one to return to.
	 */
	private void openItem(BorderedBox box) {
		MainView.setScreen(new CarouselScreen(FrameBorder.blurImage(this.renderToImage()), box, this));
	}

	/**
	 * "Назад" installs a header overlay of a content icon and a title, then shows previousScreen;
	 * "Инфо" opens InfoScreen only when the loader has a sidebar.
	 */
	public final void handle(Listener listener) {
		String label;
		if((label = listener.getLabel()).equals("Назад")) {
			WidgetContainer header = new WidgetContainer(131584);
			BorderedBox icon;
			(icon = new BorderedBox((Image)ResourceCache.get("content:[image/png]"))).setPadding(5, 10, 0, 5);
			TextPanel title;
			(title = new TextPanel("Содержание")).setStyle("font", SettingsStore.getSetting(0));
			title.updateLayout();
			// The title takes the icon's full height so both line up in the header.
			title.setHeight(icon.getTotalHeight());
			header.addWidget(icon);
			header.addWidget(title);
			MainView.getInstance().setOverlay(header);
			MainView.setScreen(this.previousScreen);
		} else if(label.equals("Инфо") && this.loader.getSidebar() != null) {
			MainView.setScreen(new InfoScreen(FrameBorder.blurImage(this.renderToImage()), this.loader.getSidebar(), this));
		}

	}
}
