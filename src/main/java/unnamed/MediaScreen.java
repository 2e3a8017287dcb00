/*
 * Builds the playback screen: a title label above a row holding previous and next buttons and a
 * progress bar, all inside a scrollable view pinned to the bottom of the screen. Each draw
 * refreshes the progress bar from the player's media time and keeps the title in step with the
 * current track. Left and right keys move focus between the collected focusables, and fire plays
 * the previous or next track. The pound key slides the view off screen, and once that animation
 * stops, a later draw switches to the target screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Player screen showing the current track, navigation buttons and a progress bar
 */
public final class MediaScreen extends Widget {
    private Image background;
    private Widget target;
    private ScrollableView contentView;
    private TextPanel titleLabel;
    private ProgressBar progressBar;
    private Widget[] buttons;
    /**
     * Set by the pound key; once the slide-out animation stops, draw switches to the target
     * screen.
     */
    private boolean contentShown = false;
    /**
     * Index into buttons of the focused element; the constructor focuses index 0 and the arrow
     * keys clamp it to the array's range.
     */
    private int selectedIndex = 0;
    
    /**
     * Creates player screen
     * @param background background image
     * @param target screen to return to
     */
    public MediaScreen(Image background, Widget target) {
        WidgetContainer main = new WidgetContainer(66048);
        WidgetContainer buttons = new WidgetContainer(131584);
        titleLabel = new TextPanel(MainView.currentTrack);
        titleLabel.setStyle("font", SettingsStore.getSetting(0));
        titleLabel.setWidth(MainView.screenWidth-2);
        titleLabel.updateLayout();
        titleLabel.setPadding(0, 1, 0, 1);
        TextLabel prev = new TextLabel("");
        prev.setStyle("background", new ImageBackground((Image)ResourceCache.get("pb prev:[image/png]")));
        prev.setSize(20, 20);
        prev.setPadding(1,1,1,1);
        TextLabel next = new TextLabel("");
        next.setStyle("background", new ImageBackground((Image)ResourceCache.get("pb next:[image/png]")));
        next.setSize(20, 20);
        next.setPadding(1,1,1,1);
        // The progress bar fills what the two buttons leave of the screen width, less 2.
        progressBar = new ProgressBar(MainView.screenWidth-prev.getTotalWidth()-next.getTotalWidth()-2);
        progressBar.setProgress(100);
        buttons.addWidget(prev);
        buttons.addWidget(next);
        buttons.addWidget(progressBar);
        main.addWidget(titleLabel);
        main.addWidget(buttons);
        // Every focusable collected here is later cast to Focusable. Fire treats index 0 as
        // previous and 1 as next, so that order must hold.
        this.buttons = main.collectFocusables(true);
        ((Focusable)(this.buttons[selectedIndex])).focus();
        // The view's height is 23 plus the title's height, and it is placed so its bottom edge
        // meets the bottom of the screen.
        contentView = new ScrollableView(main,
        MainView.screenWidth, 23+titleLabel.getTotalHeight());
        contentView.setPosition(0, MainView.screenHeight-(23+titleLabel.getTotalHeight()));
        // The first animation slides the view up from just below the screen to its resting
        // position.
        contentView.setAnimation(new MoveAnimation(contentView,
        contentView.getX(), MainView.screenHeight, contentView.getX(), contentView.getY()));
        this.background = background;
        this.target = target;
    }
    
    public final void draw(Graphics g) {
        int x = g.getTranslateX();
        int y = g.getTranslateY();
        // Without a player the progress bar keeps its last value, which starts at 100.
        Player player = MainView.getInstance().getPlayer();
        g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);
        if(player != null) {
            long tt = player.getMediaTime();
            long len = player.getDuration();
            // Dividing the duration by 100 turns the media time into a percentage. With a duration
            // of 200000000 and a time of 50000000, slice is 2000000 and position is 25. A duration
            // under 100, or the -1 for an unknown duration, gives slice 0, and progress is then 0.
            long slice = (len/100);
            int position = 0;
            if(slice != 0L) {
                position = (int)(tt / slice);
            }
            progressBar.setProgress(position);
        }
        g.translate(contentView.getX(), contentView.getY());
        contentView.draw(g);
        // translate is relative, so offsetting by the current translation minus the saved one
        // restores the translation from before the view was drawn.
        g.translate(-g.getTranslateX()+x, -g.getTranslateY()+y);
        // While the slide-out animation is still enabled, nothing switches, and the title is not
        // refreshed either.
        if(contentShown && !contentView.getAnimation().isEnabled()) {
            if(target instanceof MenuScreen) {
                // For a menu target, an overlay of an icon and a text label is set before the
                // screen is switched.
                WidgetContainer wc = new WidgetContainer(131584);
                BorderedBox bbox = new BorderedBox((Image)ResourceCache.get("content:[image/png]"));
                bbox.setPadding(5, 10, 0, 5);
                TextPanel tPanel = new TextPanel("Содержание");
                tPanel.setStyle("font", SettingsStore.getSetting(0));
                tPanel.updateLayout();
                tPanel.setHeight(bbox.getTotalHeight());
                wc.addWidget(bbox);
                wc.addWidget(tPanel);
                MainView.getInstance().setOverlay(wc);
                MainView.setScreen(target);
            } else if(target instanceof ReaderScreen) {
                MainView.setScreen(target);
            }
        } else if(!titleLabel.getText().equals(MainView.currentTrack)) {
            titleLabel.setText(MainView.currentTrack);
        }
    }
    
    public final void onKeyPressed(int key) {
        switch(key) {
        case Canvas.RIGHT:
        case Canvas.KEY_NUM6:
            selectedIndex++;
            // Focus stops at the last element; the previous element is unfocused and the new one
            // focused.
            if(selectedIndex > buttons.length-1) {
                selectedIndex = buttons.length-1;
            }
            ((Focusable)(buttons[selectedIndex-1])).unfocus();
            ((Focusable)(buttons[selectedIndex])).focus();
            break;
        case Canvas.LEFT:
        case Canvas.KEY_NUM4:
            selectedIndex--;
            // Focus stops at index 0.
            if(selectedIndex < 0) {
                selectedIndex = 0;
            }
            ((Focusable)(buttons[selectedIndex+1])).unfocus();
            ((Focusable)(buttons[selectedIndex])).focus();
            break;
        case Canvas.KEY_NUM5:
        case Canvas.FIRE:
            if(selectedIndex == 0) {
                MainView.getInstance().playPrevious();
            } else if(selectedIndex == 1) {
                MainView.getInstance().playNext();
            }
            break;
        case Canvas.KEY_POUND:
            contentShown = true;
            // Replaces the slide-in animation with one moving the view from its current position
            // down to the bottom edge of the screen.
            contentView.setAnimation(new MoveAnimation(contentView,
            contentView.getX(), contentView.getY(), contentView.getX(), MainView.screenHeight));
            break;
        }
    }
}
