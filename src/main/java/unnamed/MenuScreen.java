/*
 * Shows a category menu read from the "structure.element" entry of an MrgArchive resource. The
 * entry is parsed as UTF-8 by a MenuBuilder bound to this screen, panel's widgets are used as
 * CategoryNode cells, and a ScrollableView draws them. cells is a flat copy of the top-level nodes
 * plus the children of expanded nodes; it is rebuilt after every expand or collapse, and
 * selectedIndex indexes into it. onPointerDragged records a base point, onPointerPressed scrolls
 * by the movement from it and sets dragActive, and onPointerReleased acts as a tap only while
 * dragActive is clear.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends Widget implements SoftKeyHandler {
	/**
	 * Container whose widgets are the top-level cells; rebuildCells casts each one to
	 * CategoryNode.
	 */
	private WidgetContainer panel;
	private ScrollableView scroller;
	/**
	 * Not read inside this class; other classes reach it through getItems.
	 */
	private Vector items;
	private int selectedIndex;
	/**
	 * Menu in display order, each expanded parent followed by its children; selectedIndex is valid
	 * only against the array from the latest rebuildCells.
	 */
	private CategoryNode[] cells;
	/**
	 * Last pointer position, the base for the scroll delta in onPointerPressed.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Set once the pointer has moved since onPointerDragged, which makes onPointerReleased skip
	 * tap handling.
	 */
	private boolean dragActive;

	public MenuScreen(String resourcePath, int width, int height) throws IOException {
		this.panel = new WidgetContainer(66048);
		this.items = new Vector();
		this.lastX = 0;
		this.lastY = 0;
		this.dragActive = false;
		MrgArchive archive;
		// The archive's index maps entry names to records, and the menu structure is read from the
		// "structure.element" record.
		Record record = (Record)(archive = new MrgArchive(this.getClass().getResourceAsStream(resourcePath))).parseIndex().get("structure.element");
		InputStream stream = archive.openEntry(record);
		
		// A parse or close failure is swallowed, so construction carries on with whatever cells
		// were added before it.
		try {
			Listener.parse(stream, "UTF-8", new MenuBuilder(this));
			stream.close();
			System.gc();
		} catch (Exception e) {
		}
		this.scroller = new ScrollableView(this.panel, width, height);
		this.setSize(width, height);
		// cells must exist before focusing, and at least one top-level cell is needed or cells[0]
		// throws ArrayIndexOutOfBoundsException.
		this.rebuildCells();
		this.cells[0].focus();
		this.setLeftCommand(new Listener("Опции", 4));
		this.setRightCommand(new Listener("Выход", 4));
		this.setSoftKeyHandler(this);
	}

	/**
	 * Down/8 and up/2 step through cells with wrap-around, left/4 and right/6 jump to the nearest
	 * top-level cell, fire/5 opens and toggles, and '#' opens the media screen; afterwards the
	 * selection is scrolled into view.
	 */
	public final void onKeyPressed(int keyCode) {
		int target;
		if(keyCode != Canvas.UP && keyCode != Canvas.KEY_NUM2) {
			if(keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
				++this.selectedIndex;
				// Past the end the selection wraps to the first cell and the view scrolls by view
				// height minus panel height: a 300-pixel view over an 800-pixel panel gives -500,
				// back toward the top.
				if(this.selectedIndex > this.cells.length - 1) {
					this.selectedIndex = 0;
					this.cells[this.cells.length - 1].unfocus();
					this.cells[this.selectedIndex].focus();
					this.scroller.scrollVertical(this.getTotalHeight() - this.panel.getTotalHeight(), 3, true);
					return;
				}

				// selectedIndex was already advanced, so the cell before it is the one losing
				// focus.
				this.cells[this.selectedIndex - 1].unfocus();
				this.cells[this.selectedIndex].focus();
			} else if(keyCode == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
				// Scans backwards past sub-items: with cells [A, A1, A2, B] and B selected it
				// checks A2 and A1 and stops at A. With no earlier top-level cell it wraps to the
				// last cell, which may be a sub-item.
				target = this.selectedIndex - 1;

				boolean found;
				for(found = false; target >= 0; --target) {
					if(!this.cells[target].isSubItem) {
						this.cells[this.selectedIndex].unfocus();
						this.selectedIndex = target;
						this.cells[this.selectedIndex].focus();
						found = true;
						break;
					}
				}

				if(!found) {
					this.cells[this.selectedIndex].unfocus();
					this.selectedIndex = this.cells.length - 1;
					this.cells[this.selectedIndex].focus();
				}
			} else if(keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
				// Mirror of the left scan, wrapping to index 0 when no later top-level cell
				// exists.
				target = this.selectedIndex + 1;

				boolean found;
				for(found = false; target < this.cells.length; ++target) {
					if(!this.cells[target].isSubItem) {
						this.cells[this.selectedIndex].unfocus();
						this.selectedIndex = target;
						this.cells[this.selectedIndex].focus();
						found = true;
						break;
					}
				}

				if(!found) {
					this.cells[this.selectedIndex].unfocus();
					this.selectedIndex = 0;
					this.cells[this.selectedIndex].focus();
				}
			} else if(keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
				// A labelled cell opens a ReaderScreen over a blurred snapshot of the display,
				// with this menu as the screen to return to.
				if(this.cells[this.selectedIndex].label != null) {
					MainView.setScreen(new ReaderScreen(this.cells[this.selectedIndex].category, this.cells[this.selectedIndex].label, FrameBorder.blurImage(MainView.getInstance().snapshot()), this));
					MainView.headerHeight = 0;
				}

				// The toggle also runs after a reader was opened. Children are inserted right
				// after their parent, so the parent keeps its index across rebuildCells.
				if(this.cells[this.selectedIndex].isExpanded()) {
					this.cells[this.selectedIndex].collapse();
				} else {
					this.cells[this.selectedIndex].expand();
				}

				this.rebuildCells();
			} else if(keyCode == Canvas.KEY_POUND && MainView.soundState.equals("On")) {
				MainView.setScreen(new MediaScreen(FrameBorder.blurImage(MainView.getInstance().snapshot()), this));
				MainView.headerHeight = 0;
			}
		} else {
			// Moving up from the first cell wraps to the last and scrolls by panel height minus
			// view height, the reverse of the down wrap.
			--this.selectedIndex;
			if(this.selectedIndex < 0) {
				this.selectedIndex = this.cells.length - 1;
				this.cells[0].unfocus();
				this.cells[this.selectedIndex].focus();
				this.scroller.scrollVertical(this.panel.getTotalHeight() - this.getTotalHeight(), 3, true);
				return;
			}

			this.cells[this.selectedIndex + 1].unfocus();
			this.cells[this.selectedIndex].focus();
		}

		// A top-level cell is measured by its contentView height only, a sub-item by its full
		// height.
		if(!this.cells[this.selectedIndex].isSubItem) {
			// Keeps a 5-pixel margin below the selected cell when scrolling it into view. A
			// sub-item's Y is relative to parentNode, so parentNode's Y is added for it.
			if(this.cells[this.selectedIndex].getY() - this.scroller.getOffsetY() + this.cells[this.selectedIndex].contentView.getTotalHeight() + 5 + this.getY() > this.getY() + this.getTotalHeight()) {
				// Scrolls just far enough for the cell's bottom plus the margin to meet the view's
				// bottom: cell Y 400, offset 100, content height 40 and view height 300 give 400 -
				// 100 + 40 + 5 - 300 = 45.
				target = this.cells[this.selectedIndex].getY() - this.scroller.getOffsetY() + this.cells[this.selectedIndex].contentView.getTotalHeight() + 5 - this.getTotalHeight();
				this.scroller.scrollVertical(target, 3, true);
			} else if(this.cells[this.selectedIndex].getY() - this.scroller.getOffsetY() + this.getY() < this.getY()) {
				target = this.cells[this.selectedIndex].getY() - this.scroller.getOffsetY();
				this.scroller.scrollVertical(target, 3, true);
			}

		} else {
			if(this.cells[this.selectedIndex].getY() + this.cells[this.selectedIndex].parentNode.getY() - this.scroller.getOffsetY() + this.cells[this.selectedIndex].getTotalHeight() + this.getY() + 5 > this.getY() + this.getTotalHeight()) {
				target = this.cells[this.selectedIndex].getY() + this.cells[this.selectedIndex].parentNode.getY() - this.scroller.getOffsetY() + this.cells[this.selectedIndex].getTotalHeight() + 5 - this.getTotalHeight();
				this.scroller.scrollVertical(target, 3, true);
			} else if(this.cells[this.selectedIndex].getY() + this.cells[this.selectedIndex].parentNode.getY() - this.scroller.getOffsetY() + this.getY() < this.getY()) {
				target = this.cells[this.selectedIndex].getY() + this.cells[this.selectedIndex].parentNode.getY() - this.scroller.getOffsetY();
				this.scroller.scrollVertical(target, 3, true);
			}

		}
	}

	/**
	 * Key releases run the same handler as presses.
	 */
	public final void onKeyReleased(int keyCode) {
		this.onKeyPressed(keyCode);
	}

	/**
	 * Begins a gesture: clears dragActive and stores the point that later movement is measured
	 * from.
	 */
	public final void onPointerDragged(int x, int y) {
		this.dragActive = false;
		this.lastX = x;
		this.lastY = y;
	}

	/**
	 * The point is turned into panel coordinates by removing this widget's position and
	 * MainView.headerHeight and adding the scroll offset; only top-level cells are hit-tested.
	 */
	public final void onPointerReleased(int x, int y) {
		if(!this.dragActive) {
			int cellIndex = 0;

			int other;
			while(true) {
				if(cellIndex >= this.cells.length) {
					return;
				}

				if(this.cells[cellIndex].contains(x - this.getX() + this.scroller.getOffsetX(), y - this.getY() - MainView.headerHeight + this.scroller.getOffsetY()) && !this.cells[cellIndex].isSubItem) {
					for(other = 0; other < this.cells.length; ++other) {
						if(this.cells[other].isFocused()) {
							this.cells[other].unfocus();
						}
					}

					int selected;
					// In an expanded cell the point is also tested against its children, whose Y
					// is relative to the parent, so the parent's Y is subtracted too.
					if(this.cells[cellIndex].isExpanded()) {
						CategoryNode[] children = this.cells[cellIndex].children;

						for(int childIndex = 0; childIndex < children.length; ++childIndex) {
							if(children[childIndex].contains(x - this.getX() + this.scroller.getOffsetX(), y - this.getY() - this.cells[cellIndex].getY() - MainView.headerHeight + this.scroller.getOffsetY())) {
								// Children follow their parent in cells, so parent index 2 with
								// child 1 selects index 4.
								selected = cellIndex + childIndex + 1;
								this.selectedIndex = selected;
								children[childIndex].focus();
								MainView.setScreen(new ReaderScreen(this.cells[selected].category, this.cells[selected].label, FrameBorder.blurImage(MainView.getInstance().snapshot()), this));
								MainView.headerHeight = 0;
								return;
							}
						}

						// A tap on an expanded cell that misses all of its children collapses it.
						this.cells[cellIndex].collapse();
					} else {
						this.cells[cellIndex].expand();
					}

					this.cells[cellIndex].focus();
					this.selectedIndex = cellIndex;
					this.rebuildCells();
				}

				++cellIndex;
			}
		}
	}

	/**
	 * Scrolls by the movement since the last point: lastY 200 and y 190 give +10, lastY 190 and y
	 * 200 give -10, equal values scroll nothing.
	 */
	public final void onPointerPressed(int x, int y) {
		if(this.lastY > y) {
			this.scroller.scrollVertical(this.lastY - y, 3, false);
		} else if(this.lastY < y) {
			this.scroller.scrollVertical(this.lastY - y, 3, false);
		}

		if(this.lastX > x) {
			this.scroller.scrollHorizontal(this.lastX - x, 3, false);
		} else if(this.lastX < x) {
			this.scroller.scrollHorizontal(this.lastX - x, 3, false);
		}

		this.dragActive = true;
		this.lastY = y;
		this.lastX = x;
	}

	/**
	 * Nothing is drawn until the scroller exists.
	 */
	public final void draw(Graphics graphics) {
		if(this.scroller != null) {
			this.scroller.draw(graphics);
		}

	}

	// Flattens top-level nodes and the children of expanded nodes into one list
	private void rebuildCells() {
		Vector flat = new Vector();

		for(int i = 0; i < this.panel.getWidgetCount(); ++i) {
			CategoryNode node;
			// Each parent is added before its children; the left/right scans and the tap index
			// arithmetic depend on this order.
			flat.addElement(node = (CategoryNode)this.panel.getWidget(i));
			if(node.isExpanded()) {
				for(int j = 0; j < node.children.length; ++j) {
					flat.addElement(node.children[j]);
				}
			}
		}

		// The array is replaced outright; callers keep selectedIndex in step themselves.
		this.cells = new CategoryNode[flat.size()];
		flat.copyInto(this.cells);
	}

	/**
	 * Labels are matched against the strings given to the commands in the constructor: "Опции"
	 * opens OptionsScreen over a blurred snapshot, "Выход" calls notifyDestroyed on the MIDlet.
	 */
	public final void handle(Listener listener) {
		String label;
		if((label = listener.getLabel()).equals("Опции")) {
			MainView.setScreen(new OptionsScreen(FrameBorder.blurImage(MainView.getInstance().snapshot()), this));
			MainView.headerHeight = 0;
		} else if(label.equals("Выход")) {
			MainView.getMidlet().notifyDestroyed();
		}

	}

	/**
	 * These return the live vector and container, so changes made through them show in this
	 * screen.
	 */
	static Vector getItems(MenuScreen screen) {
		return screen.items;
	}

	static WidgetContainer getPanel(MenuScreen screen) {
		return screen.panel;
	}
}
