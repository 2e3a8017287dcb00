/*
 * A full-screen MIDP canvas, built once through create(), that runs its own frame loop: the
 * constructor starts a thread whose run() calls repaint() and serviceRepaints() about every 10 ms.
 * paint() draws nothing until setReady(true), then layers the screen set by the static
 * setScreen(), the header overlay from setOverlay(), and two soft-key labels that slide in and
 * time out after 3 seconds. Pointer and key events go to that same current screen, and the bottom
 * strip or the soft keys open the label menu. A MIDI playlist read from a bundled archive is
 * played through one MMAPI Player at a time via playNext(), playPrevious() and stopMusic().
 * animationState, written by OptionsScreen, decides in paint() whether enabled animations are
 * re-triggered or cancelled.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class MainView extends Canvas implements Runnable {

    // Singleton
    private static MainView instance;
    /**
     * Stored by the constructor and returned by getMidlet(), so it is only available after
     * create() has run.
     */
    private static MIDlet midlet;
    
    /**
     * Filled in by the constructor after setFullScreenMode(true); OptionsScreen reads them to
     * centre its panel.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Vertical offset of the current screen in paint(). It is 30 until setOverlay() replaces it
     * with the overlay's height, and a value of 0 also stops the overlay from being drawn.
     */
    public static int headerHeight;
    public static int state;
   
    /**
     * Shortest length of one pass of run(); a faster pass sleeps for the rest.
     */
    private long frameDelayMs = 10;
    private boolean running;
    /**
     * Commands behind the soft-key labels; a null item is not drawn in paint().
     */
    private Listener leftItem;
    private Listener rightItem;
    /**
     * Static so that setScreen() can swap screens without an instance; every paint and input event
     * goes to it.
     */
    private static Widget currentScreen;
    private BitmapFont font;
    /**
     * paint() draws nothing at all, not even the white clear, until setReady(true).
     */
    private boolean ready = false;
    private WidgetContainer overlay;
    private TextPanel leftLabel; 
    private TextPanel rightLabel;
    /**
     * menuOpenedAt stays -1 until paint() stamps the first frame drawn while the menu is open; the
     * menu closes once menuTimeoutMs have passed since that stamp.
     */
    private boolean menuOpen = false;
    private long menuTimeoutMs = 3000;
    private long menuOpenedAt = -1;
    /**
     * Written by OptionsScreen from setting 2; any value other than "Off" keeps enabled animations
     * re-triggered in paint().
     */
    public static String animationState = "Off";
    public static String soundState = "Off";
    public static boolean loaded = false;

    // Lifecycle & Music
    private MrgArchive playlistArchive;
    private static Vector themeData = new Vector();
    private CyclicQueue playlist;
    private Player player;
    private VolumeControl volumeControl;
    /**
     * Level given to each new player's VolumeControl, whose scale runs from 0 to 100.
     */
    private int volume = 100;
    
    // Controls
    private boolean dragging = false;
	
	/**
	 * Title of the most recently started track; kept when a new track fails to open.
	 */
	public static String currentTrack = "";

    private MainView(Display display, MIDlet midlet) {
        this.midlet = midlet;
        SoftKeys.detect();
        
        // Full-screen mode is set first so the getWidth() and getHeight() read next describe the
        // whole display.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        headerHeight = 30;
        state = 0;
        
        try {
			// Each archive entry goes into the playlist in enumeration order; playNext() and
			// playPrevious() cast them to Record. An IOException can only come before the queue is
			// created, so after a failed read playlist stays null and construction goes on.
			playlistArchive = new MrgArchive(getClass().getResourceAsStream("/by/soltevio/mtog/core/res/theme/playlist.pl"));
			Enumeration enumeration = playlistArchive.getEntries();
			
			playlist = new CyclicQueue();
			while (enumeration.hasMoreElements()) {
                Object object = enumeration.nextElement();
                playlist.add(object);
            }
			
		} catch (IOException e) {
			e.printStackTrace();
		}
                
        // Setting 0 is the BitmapFont shared by both soft-key labels; its height also sets the
        // size of the touch strip in pointerReleased().
        font = (BitmapFont)SettingsStore.getSetting(0);
		
        leftLabel = new TextPanel("");
        leftLabel.setStyle("font", font);
        leftLabel.updateLayout();
        // A zero-length move is set and cancelled at once, so getAnimation() on either label is
        // never null when paint() first reads it.
        leftLabel.setAnimation(new MoveAnimation(leftLabel, leftLabel.getX(), leftLabel.getY(), leftLabel.getX(), leftLabel.getY()));
        leftLabel.getAnimation().cancel();
		
        rightLabel = new TextPanel("");
        rightLabel.setStyle("font", font);
        rightLabel.updateLayout();
        rightLabel.setAnimation(new MoveAnimation(rightLabel, rightLabel.getX(), rightLabel.getY(), rightLabel.getX(), rightLabel.getY()));
        rightLabel.getAnimation().cancel();
        
		// With a null Display the canvas is built and its thread started, but it is not made
		// current.
		if (display != null) {
        	display.setCurrent(this);
        }
        
        // running is set before the thread starts so run() enters its loop; the loop continues
        // while running stays true.
        running = true;
        new Thread(this).start();
    }

    /**
     * Draws in layers: a white clear of the clip, the current screen shifted down by headerHeight,
     * the header overlay on top, then the soft-key labels. The saved translation and clip are
     * restored after each layer.
     */
    protected final void paint(Graphics graphics) {
    	try {
               
    		if(ready) {

                // The incoming clip and translation are saved so that every layer can be put back
                // to them.
                int clipX = graphics.getClipX(), clipY = graphics.getClipY(), clipWidth = graphics.getClipWidth(), clipHeight = graphics.getClipHeight();
                int transX = graphics.getTranslateX(), transY = graphics.getTranslateY();
                
                // Clear
                graphics.setColor(Colors.WHITE);
                graphics.fillRect(clipX, clipY, clipWidth, clipHeight);
                
                // Content
                if (currentScreen != null) {
                    // A screen at (0, 0) with headerHeight 30 is drawn from y = 30, below the
                    // header.
                    graphics.translate(currentScreen.getX(), currentScreen.getY() + headerHeight);
                    Behavior behavior;
                    // While the screen's behavior is enabled, it paints in place of the screen.
                    // With animationState "Off" (copied from setting 2 in OptionsScreen) it is
                    // cancelled after one frame; otherwise it is triggered again.
                    if ((behavior = currentScreen.getAnimation()) != null) {
                        if (behavior.isEnabled()) {
                            behavior.paint(graphics);
                            if (animationState.equals("Off")){
                                behavior.cancel();
                            } else {
                                behavior.trigger();
                            }
                        } else {
                            currentScreen.draw(graphics);
                        }
                    } else {
                        currentScreen.draw(graphics);
                    }
                    // Adding the saved translation minus the current one returns the origin to
                    // where paint() was called, however far the layer moved it. The clip is reset
                    // because the screen may have narrowed it.
                    graphics.translate(-graphics.getTranslateX() + transX, -graphics.getTranslateY() + transY);
                    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                }
                
                // Title
                if (overlay != null && headerHeight != 0) {
                    // Drawn after the content so it lies on top of it.
                    overlay.draw(graphics);
                }
                
                // Menu
                if (menuOpen || (leftLabel.getAnimation().isEnabled() && rightLabel.getAnimation().isEnabled())) {
                    if (leftItem != null) {
                        // Truncate the label if too long
                        if (leftLabel.getTotalWidth() > (screenWidth / 2) - 20) {
                            leftLabel.setWidth((screenWidth/2) - 20);
                        }

                        graphics.translate(leftLabel.getX(), leftLabel.getY());
                        graphics.setColor(0x3E88FE);
                        // The blue background is filled at the label's current position and size
                        // before its text is drawn over it.
                        graphics.fillRect(0, 0, leftLabel.getTotalWidth(), leftLabel.getTotalHeight());
						Behavior behavior;
                        // Same rule as for the screen: an enabled animation paints in place of the
                        // label and is then cancelled or re-triggered according to animationState.
                        if ((behavior = leftLabel.getAnimation()) != null) {
                            if (behavior.isEnabled()) {
                                behavior.paint(graphics);
                                if (animationState.equals("Off")){
                                    behavior.cancel();
                                } else {
                                    behavior.trigger();
                                }
                            } else {
                                leftLabel.draw(graphics);
                            }
                        } else {
                            leftLabel.draw(graphics);
                        }
                        graphics.translate(-graphics.getTranslateX() + transX, -graphics.getTranslateY() + transY);
                    }
                    if (rightItem != null) {
						// Truncate the label if too long
                        if (rightLabel.getTotalWidth() > (screenWidth / 2) - 20) {
                            rightLabel.setWidth((screenWidth/2) - 20);
                        }
                        
						graphics.translate(rightLabel.getX(), rightLabel.getY());
                        graphics.setColor(0x3E88FE);
                        graphics.fillRect(0, 0, rightLabel.getTotalWidth(), rightLabel.getTotalHeight());
                        Behavior behavior;
                        if ((behavior = rightLabel.getAnimation()) != null) {
                            if (behavior.isEnabled()) {
                                behavior.paint(graphics);
                                if (animationState.equals("Off")){
                                    behavior.cancel();
                                } else {
                                    behavior.trigger();
                                }
                            } else {
                                rightLabel.draw(graphics);
                            }
                        } else {
                            rightLabel.draw(graphics);
                        }
                        graphics.translate(-graphics.getTranslateX() + transX, -graphics.getTranslateY() + transY);
                    }
                    
                    // Hide if timed out
                    if (menuOpen && menuOpenedAt == -1) {
                        menuOpenedAt = System.currentTimeMillis();
                    }
                    // On timeout both labels get a move from where they are down to y =
                    // screenHeight, the bottom edge, and paint() keeps drawing them while those
                    // moves report enabled.
                    if (menuOpen && System.currentTimeMillis() - menuOpenedAt > menuTimeoutMs) {
                        menuOpen = false;
                        menuOpenedAt = -1;
                        leftLabel.setAnimation(new MoveAnimation(leftLabel, leftLabel.getX(), leftLabel.getY(), leftLabel.getX(), screenHeight));
                        rightLabel.setAnimation(new MoveAnimation(rightLabel, rightLabel.getX(), rightLabel.getY(), rightLabel.getX(), screenHeight));
                    }
                }
            }
	    } catch (OutOfMemoryError e) {
        	// A frame that runs out of memory triggers a collection and a log line and is dropped;
        	// the next frame tries again.
        	Runtime.getRuntime().gc();
	        System.out.println("OutOfMemory inside View.paint()." + e);
	    } catch (Throwable e) {
        	// Any other failure in a frame is logged and swallowed, so run() goes on to the next
        	// frame.
        	System.out.println("Exception inside View.paint().");
	        e.printStackTrace();
	    }
    }

	/**
	 * Frame loop on the thread started by the constructor. Each pass repaints and waits for the
	 * paint, collects garbage when memory is low, and then paces itself to frameDelayMs.
	 */
	public final void run() {
		try {
			while (running) {
				long timeOnStart = System.currentTimeMillis();
	            
	            // Frame
				repaint();
	            // serviceRepaints() blocks until the pending paint() has run, so the time measured
	            // below includes drawing.
	            serviceRepaints();
	            
	            // Tweak memory
	            long allocatedMemory = Runtime.getRuntime().totalMemory();
	            long freeMemory = Runtime.getRuntime().freeMemory();
	            // With 2,000,000 bytes allocated the threshold is 500,000, so 400,000 bytes free
	            // triggers System.gc().
	            if (freeMemory < (allocatedMemory/4))
	            {   // less than 25% free => do gc
	                System.gc();
	            }
	            
	            long timeOnEnd = System.currentTimeMillis();
	            // A pass that took 4 ms sleeps 6 ms. A pass that took 10 ms or more only yields,
	            // so other threads still get a turn.
	            if ((timeOnEnd - timeOnStart) < frameDelayMs) {
	                try {
	                    Thread.sleep(frameDelayMs - (timeOnEnd - timeOnStart));
	                }
	                catch (Exception e) { }
	            } else {
	                Thread.yield();
	            }
	        }
		} catch (OutOfMemoryError e) {
            // Any Throwable that escapes the loop ends run() and with it this thread; the loop is
            // not entered again here.
            Runtime.getRuntime().gc();
            System.out.println("OutOfMemory inside View.paint()." + e);
        } catch (Throwable e) {
            System.out.println("Exception inside View.paint()." + e);
        }
    }
	
	/**
	 * The overlay must not be null, because its height becomes headerHeight at once and screens
	 * are then drawn that far down.
	 */
	public final void setOverlay(WidgetContainer widgetContainer) {
        this.overlay = widgetContainer;
		this.headerHeight = overlay.getTotalHeight();
    }
    
    public final void setReady(boolean ready) {
        this.ready = ready;
    }
    
    public static MIDlet getMidlet() {
        return midlet;
    }
    
    /**
     * Only the first call builds the view and starts its thread; later calls return the same view
     * and ignore their arguments.
     */
    public static MainView create(Display display, MIDlet midlet) {
        if (instance == null) {
            instance = new MainView(display, midlet);
        }
		return instance;
    }
	
    /**
     * Code that runs before create() gets a NullPointerException with this message.
     */
    public static MainView getInstance() {
        if (instance == null) {
            throw new NullPointerException("View is not initialized.");
        }
        return instance;
    }
    
    /**
     * The label shows the command's label, or empty text for null. It is then placed 5 px from the
     * left with its bottom on the screen bottom; a label 20 px high on a 320-px screen goes to y =
     * 300.
     */
    public final void setLeftItem(Listener action) {
        leftItem = action;
        if (leftItem != null) {
            leftLabel.setText(leftItem.getLabel());
        } else {
            leftLabel.setText("");
        }
        leftLabel.setPosition(5, screenHeight - leftLabel.getTotalHeight());
    }

    /**
     * Right-aligned with a 5-px margin: on a 240-px screen a label 60 px wide goes to x = 240 - 60
     * - 5 = 175. The width is read after setText(), so the new text decides the position.
     */
    public final void setRightItem(Listener action) {
        rightItem = action;
        if (rightItem != null) {
            rightLabel.setText(rightItem.getLabel());
        } else {
            rightLabel.setText("");
        }
        rightLabel.setPosition(screenWidth - rightLabel.getTotalWidth() - 5, screenHeight - rightLabel.getTotalHeight());
    }

    /**
     * Renders one frame into a new off-screen image the size of the canvas. paint() runs here too,
     * so the menu timeout can fire as a side effect, and with ready false nothing is drawn into
     * the image.
     */
    public final Image snapshot() {
        synchronized(this) {
            Image snapshot = Image.createImage(getWidth(), getHeight());
            paint(snapshot.getGraphics());
            return snapshot;
        }
    }
	
	/**
	 * create() must have run, because the label updates go through getInstance(). The widget must
	 * not be null. A null command leaves the previous soft-key label as it was.
	 */
	public static void setScreen(Widget widget) {
        currentScreen = widget;
        if (currentScreen.getLeftCommand() != null) {
	        MainView.getInstance().setLeftItem(currentScreen.getLeftCommand());
		}
        if (currentScreen.getRightCommand() != null) {
            MainView.getInstance().setRightItem(currentScreen.getRightCommand());
		}
    }
    
    // ----------------------
    // Controls
    // ----------------------
	
    protected final void pointerPressed(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerDragged(x, y);
        }
        // A press clears the flag, so a release with no drag in between counts as a tap.
        dragging = false;
    }

    protected final void pointerDragged(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerPressed(x, y);
        }
        // Any drag marks the gesture, so its release goes to the screen wherever it ends.
        dragging = true;
    }

    protected final void pointerReleased(int x, int y) {
        if (currentScreen != null) {
            // A release after a drag, or above a bottom strip as tall as the font, goes to the
            // screen. With screenHeight 320 and a font 16 px high, y = 304 goes to the screen and
            // y = 310 falls in the strip.
            if (dragging || y <= screenHeight - font.getHeight()) {
                currentScreen.onPointerReleased(x, y);
            } else {
                if (menuOpen) {                    
                    // With the menu open, a tap on a label acts as that soft key: from just past x
                    // = 5 to 5 + width on the left, and the mirrored band on the right.
                    // keyPressed() still ignores it if the screen has no soft-key handler.
                    if (x > 5 && x <= 5 + leftLabel.getTotalWidth()) {  // on the left hand-side
                        keyPressed(SoftKeys.leftKey);
                    } else if (x > screenWidth - rightLabel.getTotalWidth() - 5 && x < screenWidth - 5) { // on the right-hand side
                        keyPressed(SoftKeys.rightKey);
                    } else {   // forward to window
                        currentScreen.onPointerReleased(x, y);
                    }
                } else { // Open the menu
                    // A tap in the strip while the menu is closed opens the menu and slides both
                    // labels up from the bottom edge.
                    menuOpen = true;
					leftLabel.setAnimation(new MoveAnimation(leftLabel, leftLabel.getX(), screenHeight, leftLabel.getX(), screenHeight - leftLabel.getTotalHeight()));
					rightLabel.setAnimation(new MoveAnimation(rightLabel, rightLabel.getX(), screenHeight, rightLabel.getX(), screenHeight - rightLabel.getTotalHeight()));
					
                    // A tap over a label's area only opens the menu and is swallowed; a tap
                    // anywhere else in the strip also reaches the screen.
                    if (x > 0 && x <= leftLabel.getTotalWidth()) {  // on the left hand-side
                    } else if (x > screenWidth - rightLabel.getTotalWidth() && x < screenWidth) { // on the right-hand side
                    } else {   // forward to window
                        currentScreen.onPointerReleased(x, y);
                    }
                }
            }
        }
    }
    
    protected final void keyPressed(int key) {
        if (currentScreen != null) {
            // Soft keys count only when the screen has a soft-key handler. The first press slides
            // both labels up from the bottom edge; a press while the menu is open hands the
            // matching command to the handler.
            if (key == SoftKeys.leftKey && currentScreen.getSoftKeyHandler() != null) {
                if (menuOpen) {
					currentScreen.getSoftKeyHandler().handle(currentScreen.getLeftCommand());
				} else {
                    menuOpen = true;
                    leftLabel.setAnimation(new MoveAnimation(leftLabel, leftLabel.getX(), screenHeight, leftLabel.getX(), screenHeight - leftLabel.getTotalHeight()));
                    rightLabel.setAnimation(new MoveAnimation(rightLabel, rightLabel.getX(), screenHeight, rightLabel.getX(), screenHeight - rightLabel.getTotalHeight()));
                }
            } else if (key == SoftKeys.rightKey && currentScreen.getSoftKeyHandler() != null) {
                if (menuOpen) {
					currentScreen.getSoftKeyHandler().handle(currentScreen.getRightCommand());
				} else {
                    menuOpen = true;
                    leftLabel.setAnimation(new MoveAnimation(leftLabel, leftLabel.getX(), screenHeight, leftLabel.getX(), screenHeight - leftLabel.getTotalHeight()));
                    rightLabel.setAnimation(new MoveAnimation(rightLabel, rightLabel.getX(), screenHeight, rightLabel.getX(), screenHeight - rightLabel.getTotalHeight()));
                }
            } else {
                // Digits, star and pound reach the screen as raw key codes, and all other keys as
                // game actions. In MIDP these never collide: game actions are 1 to 12, KEY_NUM0 to
                // KEY_NUM9 are 48 to 57, KEY_STAR is 42 and KEY_POUND is 35.
                if (key < KEY_NUM0 || key > KEY_NUM9) {
                    if (key != KEY_STAR && key != KEY_POUND) {
                        key = getGameAction(key);
                    }
                }
                currentScreen.onKeyPressed(key);
            }
        }
    }

    protected final void keyReleased(int key) {
        if (currentScreen != null) {
            // A soft-key release is dropped when the screen has a soft-key handler; no branch here
            // hands a release to the screen.
            if (key == SoftKeys.leftKey && currentScreen.getSoftKeyHandler() != null) {
                return;
            } else if (key == SoftKeys.rightKey && currentScreen.getSoftKeyHandler() != null) {
                return;
            } else {
                if (key < KEY_NUM0 || key > KEY_NUM9) {
                    if (key != KEY_STAR && key != KEY_POUND) {
                        key = getGameAction(key);
                    }
                }
            }
        }
    }

    protected final void keyRepeated(int key) {
        if (currentScreen != null) {
            // Repeats are mapped as in keyPressed() and delivered through the screen's
            // onKeyReleased(), without the soft-key checks.
            if (key < KEY_NUM0 || key > KEY_NUM9) {
                if (key != KEY_STAR && key != KEY_POUND) {
                    key = getGameAction(key);
                }
            }
            currentScreen.onKeyReleased(key);
        }
    }
	
	// ----------------------
	// Sounds
	// ----------------------
	public final void playNext() {
		try {
			// The catch is needed for the queue call, because playTrack() declares no checked
			// exception.
			playTrack((Record)playlist.next());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public final void playPrevious() {
		try {
			playTrack((Record)playlist.previous());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null before the first track, after stopMusic(), or when the last createPlayer()
	 * failed.
	 */
	public final Player getPlayer() {
		return player;
    }
	
	/**
	 * The old player is stopped and closed.
	 */
	private void playTrack(Record record) {
        try {
            stopMusic();
            // The entry's stream is read as MIDI. currentTrack changes only once the player
            // exists, so a failed open keeps the previous title and leaves player null from
            // stopMusic().
            player = Manager.createPlayer(playlistArchive.openEntry(record), "audio/midi");
            currentTrack = record.getTitle();
            // The listener is attached before start() so that the end of this track reaches
            // MusicEndListener.
            player.addPlayerListener(new MusicEndListener(this));
            // realize() must come before getControl(), which MMAPI refuses on an unrealized
            // player. setLoopCount(1) plays the track once and must be set before start().
            player.realize();
            player.setLoopCount(1);
            volumeControl = (VolumeControl)player.getControl("VolumeControl");
            // When the player offers no VolumeControl, the volume is left as it is.
            if (volumeControl != null){
                volumeControl.setLevel(volume);
            }
            player.prefetch();
            player.start();
        } catch (IOException e){
            e.printStackTrace();
        } catch (MediaException e){
            e.printStackTrace();
        }
    }
	
	/**
	 * This stops the player, closes it and drops it; the next track builds a new player.
	 */
	public final void stopMusic() {
        // MicroEmulator closes a player at its end of media, and a closed player refuses stop().
        if (player != null && player.getState() != Player.CLOSED){
            try {
                // stop() comes before close(). If either throws, the trace is printed and the
                // reference is still dropped below.
                player.stop();
                player.close();
            } catch (MediaException e){
                e.printStackTrace();
            }
        }
        player = null;
    }
	
}
