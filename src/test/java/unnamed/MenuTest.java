/*
 * Drives the main menu through MainView with keys and taps. It reads the selected index and the
 * cell array to check moving, wrapping, expanding, collapsing, scrolling and opening an article.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    private MenuScreen menu;

    @Before
    public void start() throws Exception {
        Emulator.start();
        menu = (MenuScreen) Emulator.screen();
    }

    private int selected() throws Exception {
        return ((Integer) Emulator.field(menu, "selectedIndex")).intValue();
    }

    private CategoryNode[] cells() throws Exception {
        return (CategoryNode[]) Emulator.field(menu, "cells");
    }

    @Test
    public void keysMoveWrapJumpAndExpand() throws Exception {
        // '8' moves down and '2' moves up. From 0, two ups give 7, so the menu starts with 8
        // top-level rows that wrap at both ends.
        Emulator.press('8');
        assertEquals(1, selected());
        Emulator.press('2', '2');
        assertEquals(7, selected());
        Emulator.press('8');
        assertEquals(0, selected());
        // '4' and '6' also step back and forward with the same wrap: 0 goes to 7, then 7 goes to 0
        // and on to 1.
        Emulator.press('4');
        assertEquals(7, selected());
        Emulator.press('6', '6');
        assertEquals(1, selected());
        // '5' expands row 1, inserting one sub-item at index 2 and growing the cells from 8 to 9.
        Emulator.press('5');
        assertTrue(cells()[1].isExpanded());
        assertEquals(9, cells().length);
        assertTrue(cells()[2].isSubItem);
        // Left and right skip the article row; up and down stop on it.
        Emulator.press('6');
        assertEquals(3, selected());
        Emulator.press('4');
        assertEquals(1, selected());
        Emulator.press('8');
        assertEquals(2, selected());
        Emulator.press('2', '5');
        assertFalse(cells()[1].isExpanded());
        assertEquals(8, cells().length);
    }

    @Test
    public void tapsExpandCollapseAndOpenAnArticleAndADragScrolls() throws Exception {
        int header = MainView.headerHeight;
        // Rows are taken as 24 px tall below the header, so adding 10 lands inside row 2.
        Emulator.tap(100, header + 24 * 2 + 10);
        assertTrue(cells()[2].isExpanded());
        Emulator.tap(100, header + 24 * 2 + 10);
        assertFalse(cells()[2].isExpanded());
        // Rows are tapped from the bottom up, so each expansion only shifts rows already tapped;
        // eight rows with one sub-item each give 16 cells.
        for (int i = 7; i >= 0; i--) {
            Emulator.tap(100, header + 24 * i + 10);
        }
        assertEquals(16, cells().length);
        ScrollableView scroller = (ScrollableView) Emulator.field(menu, "scroller");
        // Dragging up by 100 px scrolls the list down; dragging back returns the offset to 0.
        Emulator.drag(100, 250, 150);
        assertTrue(scroller.getOffsetY() > 0);
        Emulator.drag(100, 150, 250);
        assertEquals(0, scroller.getOffsetY());
        Emulator.tap(100, header + 46 + 20 + 10);
        assertTrue(Emulator.screen() instanceof ReaderScreen);
        assertEquals("news.mrg", cells()[selected()].label);
    }
}
