/*
 * Drives the running app through the article reader with key presses, drags and taps, and checks
 * the result by reading ReaderScreen's private fields through Emulator.field. Each test starts the
 * emulator. It then either opens the reader directly with open() or reaches it from the menu and
 * calls waitUntilShown(), which caches scroller and items; the speed(), focus() and
 * autoScrolling() helpers work only after that. The static menu keeps the first MenuScreen seen,
 * and each reader is built with it. Focus is tracked both as the reader's focusIndex and as each
 * item's own flag, and the tests check that both agree.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

public class ReaderTest {

    /**
     * Static because JUnit makes a new instance for each test. It is filled only while still null,
     * so it keeps the MenuScreen from the first start, and the cast assumes that start ends on the
     * menu.
     */
    private static MenuScreen menu;
    private ReaderScreen reader;
    private ScrollableView scroller;
    private Widget[] items;

    @Before
    public void start() throws Exception {
        Emulator.start();
        if (menu == null) {
            menu = (MenuScreen) Emulator.screen();
        }
    }

    /** Opens the long article the way MenuScreen does, and waits until it is laid out. */
    private void open() throws Exception {
        // The reader's background is a blurred snapshot of what MainView shows now. headerHeight
        // is then forced to 0, the value fireOnAnArticleRowOpensItsContent asserts for the menu
        // path, so both paths start alike.
        MainView.setScreen(new ReaderScreen("JAVA", "java.mrg", FrameBorder.blurImage(MainView.getInstance().snapshot()), menu));
        MainView.headerHeight = 0;
        waitUntilShown();
    }

    private void waitUntilShown() throws Exception {
        reader = (ReaderScreen) Emulator.screen();
        // Polls until the reader has built its scroller; items is read only after the wait, so
        // both fields come from the finished layout.
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return Emulator.field(reader, "scroller") != null;
            }
        });
        scroller = (ScrollableView) Emulator.field(reader, "scroller");
        items = (Widget[]) Emulator.field(reader, "items");
    }

    private int speed() throws Exception {
        return ((Integer) Emulator.field(reader, "speed")).intValue();
    }

    private boolean autoScrolling() throws Exception {
        return ((Boolean) Emulator.field(reader, "autoScrolling")).booleanValue();
    }

    private int focus() throws Exception {
        return ((Integer) Emulator.field(reader, "focusIndex")).intValue();
    }

    /** Presses down until the item at index has the focus. */
    private void focusOn(int index) throws Exception {
        // Capped at 80 presses, so a focus that never arrives ends in the assert rather than a
        // hang. The loop stops only when focusIndex and the widget's own focused flag agree.
        for (int i = 0; i < 80 && !(focus() == index && ((Focusable) items[index]).isFocused()); i++) {
            Emulator.press('8');
        }
        assertTrue(((Focusable) items[index]).isFocused());
    }

    @Test
    public void fireOnAnArticleRowOpensItsContent() throws Exception {
        MainView.setScreen(menu);
        // Key path from the freshly shown menu to an article; waitUntilShown casts the resulting
        // screen to ReaderScreen, so a path that lands elsewhere fails there.
        Emulator.press('6', '6', '6', '5', '8', '5');
        waitUntilShown();
        assertEquals(0, MainView.headerHeight);
        Vector kinds = new Vector();
        WidgetContainer content = scroller.getContent();
        for (int i = 0; i < content.getWidgetCount(); i++) {
            kinds.addElement(content.getWidget(i).getClass().getName());
        }
        assertEquals(SpriteWidget.class.getName(), kinds.elementAt(0));
        assertTrue(kinds.contains(TextBlock.class.getName()));
        // Searching from index 1 requires a second sprite besides the one at the top.
        assertTrue(kinds.indexOf(SpriteWidget.class.getName(), 1) > 0);
        assertTrue(kinds.contains(BorderedBox.class.getName()));
        assertTrue(kinds.contains(RatingPanel.class.getName()));
        assertTrue(kinds.contains(WidgetContainer.class.getName()));
        // Only two focusable items: the bordered thumbnail box and the link, whose label holds the
        // URL.
        assertEquals(2, items.length);
        assertTrue(items[0] instanceof BorderedBox);
        assertEquals("http://example.com/review", ((WrappedText) items[1]).label);
        assertNotNull(Emulator.field(reader, "loader"));
        assertTrue(content.getTotalHeight() > 2 * MainView.screenHeight);
    }

    @Test
    public void keysAndDragsScrollAndFocusStepsStopAtBothEnds() throws Exception {
        open();
        int line = scroller.scrollStepX;
        // Largest vertical offset is content height minus view height, e.g. 2000 - 300 = 1700.
        int end = scroller.getContent().getTotalHeight() - scroller.getTotalHeight();
        // Two presses of '8' must leave the offset at exactly scrollStepX, and one '6' then adds
        // scrollStepY on the same vertical offset.
        Emulator.press('8', '8');
        assertEquals(line, scroller.getOffsetY());
        Emulator.press('6');
        assertEquals(line + scroller.scrollStepY, scroller.getOffsetY());
        // '9' jumps to the clamped end and '3' back to the top; '3' is pressed again after the
        // drag so focus stepping starts from offset 0.
        Emulator.press('9');
        assertEquals(end, scroller.getOffsetY());
        Emulator.press('3');
        assertEquals(0, scroller.getOffsetY());
        // This drag is expected to move the view from offset 0 to 100.
        Emulator.drag(100, 200, 100);
        assertEquals(100, scroller.getOffsetY());
        Emulator.press('3');

        focusOn(0);
        focusOn(1);
        assertFalse(((Focusable) items[0]).isFocused());
        // Stepping down past the last item must stop at items.length, a position after all items
        // where none is focused; '2' then returns to the last item.
        for (int i = 0; i < 80 && focus() < items.length; i++) {
            Emulator.press('8');
        }
        assertEquals(items.length, focus());
        assertFalse(((Focusable) items[1]).isFocused());
        Emulator.press('2');
        assertEquals(1, focus());
        assertTrue(((Focusable) items[1]).isFocused());
        // Likewise, stepping up ends at -1, before the first item, with none focused.
        for (int i = 0; i < 80 && focus() > -1; i++) {
            Emulator.press('2');
        }
        assertEquals(-1, focus());
        assertFalse(((Focusable) items[0]).isFocused());
    }

    @Test
    public void aThumbnailOpensItsFullImageByFireOrBySecondTap() throws Exception {
        open();
        focusOn(0);
        // Fire on the focused thumbnail replaces the screen with a carousel. '6' and '4' move it
        // one horizontal step and back, and '5' must return to the same reader instance.
        Emulator.press('5');
        CarouselScreen carousel = (CarouselScreen) Emulator.screen();
        ScrollableView view = (ScrollableView) Emulator.field(carousel, "carousel");
        Emulator.press('6');
        assertEquals(view.scrollStepX, view.getOffsetX());
        Emulator.press('4');
        assertEquals(0, view.getOffsetX());
        Emulator.press('5');
        assertTrue(Emulator.screen() == reader);

        Widget thumbnail = items[0];
        // Brings the thumbnail to about 40 pixels below the top. The sleep gives the view time
        // before positions are read, and the offset is read back rather than assumed, because
        // scrollTo clamps.
        scroller.scrollTo(0, thumbnail.getY() - 40);
        Thread.sleep(150L);
        // Screen coordinates are content coordinates minus the scroll offset, 5 pixels inside the
        // corner: with getY() 900 and offset 860, y = 900 - 860 + 5 = 45.
        int x = thumbnail.getX() + 5, y = thumbnail.getY() - scroller.getOffsetY() + 5;
        // The first tap only focuses the thumbnail; a second tap at the same point opens the
        // carousel.
        Emulator.tap(x, y);
        assertTrue(Emulator.screen() == reader);
        assertTrue(((Focusable) thumbnail).isFocused());
        Emulator.tap(x, y);
        assertTrue(Emulator.screen() instanceof CarouselScreen);
    }

    @Test
    public void fireOnALinkAsksThePlatformToOpenIt() throws Exception {
        final Vector messages = new Vector();
        // Collects every log message. The test relies on the fired link's URL appearing in a
        // logged message, and waitFor polls until it does.
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent event) {
                messages.addElement(event.getMessage());
            }
        });
        open();
        focusOn(1);
        Emulator.press('5');
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return messages.toString().indexOf("http://example.com/review") >= 0;
            }
        });
    }

    @Test
    public void autoScrollKeepsItsSpeedWithinOneToSixAndStopsAtTheEnd() throws Exception {
        open();
        Emulator.press('*');
        assertTrue(autoScrolling());
        assertNotNull(Emulator.field(reader, "speedIndicator"));
        Emulator.press('8', '8', '8', '8');
        assertEquals(6, speed());
        // Seven lowerings from 6 would reach -1 without a floor, so ending at 1 shows the lower
        // limit.
        Emulator.press('2', '2', '2', '2', '2', '2', '2');
        assertEquals(1, speed());
        Emulator.press('*');
        assertFalse(autoScrolling());

        // A long press toggles it too.
        MainView.getInstance().pointerPressed(100, 100);
        // Held for 3.3 seconds between press and release so that it counts as a long press.
        Thread.sleep(3300L);
        MainView.getInstance().pointerReleased(100, 100);
        assertTrue(autoScrolling());
        Emulator.press('*');

        // Jumps to the end and starts auto-scrolling there; waitFor then needs the reader to
        // switch it off by itself.
        Emulator.press('9', '*');
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return !autoScrolling();
            }
        });
    }

    @Test
    public void infoSlidesInAndAwayAndBackReturnsToTheMenu() throws Exception {
        open();
        // The soft key is pressed a second time only if the first press left the reader showing.
        Emulator.press(SoftKeys.leftKey);
        if (Emulator.screen() == reader) {
            Emulator.press(SoftKeys.leftKey);
        }
        InfoScreen info = (InfoScreen) Emulator.screen();
        ScrollableView list = (ScrollableView) Emulator.field(info, "list");
        assertEquals(4, list.getContent().getWidgetCount());
        Emulator.press('5');
        // Gives the info screen time to slide away before the reader is expected back.
        Thread.sleep(300L);
        assertTrue(Emulator.screen() == reader);

        // The right soft key leaves the reader for the menu, which shows its header again.
        Emulator.press(SoftKeys.rightKey);
        if (Emulator.screen() == reader) {
            Emulator.press(SoftKeys.rightKey);
        }
        assertTrue(Emulator.screen() instanceof MenuScreen);
        assertTrue(MainView.headerHeight > 0);
    }
}
