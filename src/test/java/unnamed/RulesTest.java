/*
 * Checks the app's building blocks one at a time rather than through screens. It covers the markup
 * parser and its callbacks, the cyclic queue, the archive index, article and menu building from
 * markup, scroll clamping, text wrapping and justification, and property persistence. Each test
 * runs after Emulator.start(), so these classes meet the same running app as the screen tests.
 * Markup is fed as UTF-8 bytes from text(), and binary fixtures come from the class path through
 * resource().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class RulesTest {

    @Before
    public void start() throws Exception {
        Emulator.start();
    }

    /**
     * Encodes in UTF-8, the same charset name every parse call here passes with the stream.
     */
    private static InputStream text(String text) throws Exception {
        return new ByteArrayInputStream(text.getBytes("UTF-8"));
    }

    /**
     * Copies a class-path resource byte by byte into an array; a missing path gives a null stream
     * and a NullPointerException on the first read.
     */
    private static byte[] resource(String path) throws Exception {
        InputStream in = RulesTest.class.getResourceAsStream(path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            bytes.write(b);
        }
        return bytes.toByteArray();
    }

    @Test
    public void parseWalksTagsSkipsCommentsAndFlagsAttributedText() throws Exception {
        final Vector events = new Vector();
        // Expected events: the XML declaration and the comment, including the <b> inside it, give
        // none, and a self-closing item gives a start and an end. Text is trimmed, and
        // whitespace-only runs between tags give none. Only the text inside the <a> carrying href
        // is reported with plain false. Each start tag is logged with its label, src and href
        // attributes, e.g. label "x y" and src "z" give "x y|z|null".
        Listener.parse(text("<?xml version=\"1.0\"?>\n<!-- a <b> comment -->\n<root>\n<item label=\"x y\" src=\"z\"/>\n plain \n"
                + "<a href=\"h\">in link</a><p>after</p>  \n</root>"), "UTF-8", new TagHandler() {
            public void handleStartTag(String name, Hashtable attributes) {
                events.addElement("<" + name + (attributes.isEmpty() ? "" : " " + attributes.get("label") + "|" + attributes.get("src") + "|" + attributes.get("href")));
            }

            public void handleEndTag(String name) {
                events.addElement("/" + name);
            }

            public void handleText(String text, boolean plain) {
                events.addElement(text + "=" + plain);
            }

            public void handleDocumentEnd() {
                events.addElement("end");
            }
        });
        assertEquals("[<root, <item x y|z|null, /item, plain=true, <a null|null|h, in link=false, /a, <p, after=true, /p, /root, end]", events.toString());
    }

    @Test
    public void theQueueWrapsBothWays() throws Exception {
        // After a, b and c, the first next() gives c, then wraps forward to a; previous() wraps
        // back from a to c and then steps to b.
        CyclicQueue queue = new CyclicQueue();
        queue.add("a");
        queue.add("b");
        queue.add("c");
        assertEquals("c", queue.next());
        assertEquals("a", queue.next());
        assertEquals("c", queue.previous());
        assertEquals("b", queue.previous());

        // next() on an empty queue blocks. Both waiters must wake on one add and both get the same
        // element, so taking it does not remove it.
        final CyclicQueue empty = new CyclicQueue();
        final Vector taken = new Vector();
        Thread[] waiters = new Thread[2];
        for (int i = 0; i < waiters.length; i++) {
            waiters[i] = new Thread(new Runnable() {
                public void run() {
                    try {
                        taken.addElement(empty.next());
                    } catch (InterruptedException e) {
                    }
                }
            });
            waiters[i].start();
        }
        Thread.sleep(200L);
        empty.add("only");
        for (int i = 0; i < waiters.length; i++) {
            // Joins time out after two seconds, so a waiter that never wakes leaves taken short
            // and fails the assert instead of hanging the run.
            waiters[i].join(2000L);
        }
        assertEquals("[only, only]", taken.toString());
    }

    @Test
    public void theArchiveIndexHoldsContiguousEntriesAndABadArchiveIsRefused() throws Exception {
        // An archive of three MIDI files: each entry must begin with the Standard MIDI File header
        // id MThd, and its stream must end exactly after getLength() bytes.
        byte[] bytes = resource("/by/soltevio/mtog/core/res/theme/playlist.pl");
        MrgArchive archive = new MrgArchive(new ByteArrayInputStream(bytes));
        Hashtable index = archive.parseIndex();
        assertEquals(3, index.size());
        int total = 0;
        for (Enumeration e = index.elements(); e.hasMoreElements();) {
            Record record = (Record) e.nextElement();
            total += record.getLength();
            InputStream entry = archive.openEntry(record);
            byte[] head = new byte[4];
            entry.read(head);
            assertEquals("MThd", new String(head, "ISO-8859-1"));
            entry.skip(record.getLength() - 4);
            assertEquals(-1, entry.read());
        }
        // Rebuilds the layout by chaining from offset 0: each pass finds the record starting where
        // the previous one ended, e.g. lengths 100 and 250 give search offsets 100, then 350. A
        // gap leaves next null and throws, and reaching the summed length shows the entries are
        // contiguous.
        int end = 0;
        for (int found = 0; found < 3; found++) {
            Record next = null;
            for (Enumeration e = index.elements(); e.hasMoreElements();) {
                Record record = (Record) e.nextElement();
                if (record.getOffset() == end) {
                    next = record;
                }
            }
            end += next.getLength();
        }
        assertEquals(total, end);

        // Flipping one bit of byte 5 must make the constructor throw IOException, as must the
        // short hand-made input after it.
        bytes[5] ^= 1;
        try {
            new MrgArchive(new ByteArrayInputStream(bytes));
            fail();
        } catch (IOException expected) {
        }
        try {
            new MrgArchive(new ByteArrayInputStream(new byte[] {0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0}));
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void articleTextBecomesBlocksHeadersAndLinksOnly() throws Exception {
        // Waits until the page has finished its own loading, so the markup parsed next gives all
        // of its content.
        final ArticlePage page = new ArticlePage("NEWS", "none.mrg", 240);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return !page.loading;
            }
        });
        // Of the seven elements inside article, only the header, the two paragraphs and the link
        // may add widgets. The <b> with an unknown attribute and both <img> elements must add
        // nothing.
        Listener.parse(text("<article><header>Title</header><p>Body</p><a href=\"http://example.com/a\">link</a>"
                + "<b x=\"1\">dropped</b><img src=\"gone.element\"/><img src=\"gone.element\" thumbinal=\"gone.element\"/>"
                + "<p>last</p></article>"), "UTF-8", new ArticleTagHandler(page));
        WidgetContainer content = page.getContent();
        assertEquals(4, content.getWidgetCount());
        // Header and paragraph get different textAlign values; 13 is the value
        // textBlocksWrapToTheirWidthAndJustifyInnerLines shows justifying inner lines.
        assertEquals(new Integer(11), Emulator.field(content.getWidget(0), "textAlign"));
        assertEquals(new Integer(13), Emulator.field(content.getWidget(1), "textAlign"));
        assertEquals("http://example.com/a", ((WrappedText) content.getWidget(2)).label);
        // The last widget is the final paragraph, whose first wrapped line is its whole text.
        assertEquals("last", ((String[]) Emulator.field(content.getWidget(3), "lines"))[0]);
    }

    @Test
    public void scrollToClampsBothAxes() throws Exception {
        WidgetContainer content = new WidgetContainer(66048);
        TextPanel big = new TextPanel("");
        big.setSize(300, 500);
        content.addWidget(big);
        // A 100 by 100 view over 300 by 500 content allows offsets up to 200 and 400, so (250,
        // 1000) ends at (200, 400), the call returns true and clamped is set.
        ScrollableView view = new ScrollableView(content, 100, 100);
        assertTrue(view.scrollTo(250, 1000));
        assertEquals(200, view.getOffsetX());
        assertEquals(400, view.getOffsetY());
        assertTrue(view.clamped);
        // A negative x clamps to 0 and sets clamped again; an in-range target clears it.
        view.scrollTo(-5, 10);
        assertEquals(0, view.getOffsetX());
        assertTrue(view.clamped);
        view.scrollTo(10, 10);
        assertFalse(view.clamped);
        // Once the content is smaller than the view, any target ends at offset 0 on both axes.
        big.setSize(50, 50);
        view.scrollTo(30, 30);
        assertEquals(0, view.getOffsetX());
        assertEquals(0, view.getOffsetY());
    }

    @Test
    public void textBlocksWrapToTheirWidthAndJustifyInnerLines() throws Exception {
        // Setting 0 holds the BitmapFont used to measure and wrap text.
        BitmapFont font = (BitmapFont) SettingsStore.getSetting(0);
        String words = "one two three four five six seven eight nine ten eleven twelve thirteen fourteen fifteen sixteen";
        // Width 100 with alignment 10; the newline must force next onto its own final line.
        TextBlock left = new TextBlock(100, words + "\nnext", 0, 10);
        left.setStyle("font", font);
        left.layoutFixedWidth();
        String[] lines = (String[]) Emulator.field(left, "lines");
        StringBuffer joined = new StringBuffer();
        int widest = 0;
        // Every line must fit in 100 pixels. Joining the lines with single spaces must give back
        // the text with the newline as a space, so no word is lost, split or reordered.
        for (int i = 0; i < lines.length; i++) {
            assertTrue(font.stringWidth(lines[i]) <= 100);
            widest = Math.max(widest, font.stringWidth(lines[i]));
            joined.append(i == 0 ? "" : " ").append(lines[i]);
        }
        assertEquals(words + " next", joined.toString());
        assertEquals("next", lines[lines.length - 1]);

        // With alignment 13, the first and last lines keep single spaces while some inner line
        // gains extra spaces. Each inner line stays within the widest line plus one space width.
        TextBlock justified = new TextBlock(100, words, 0, 13);
        justified.setStyle("font", font);
        justified.layoutFixedWidth();
        String[] spread = (String[]) Emulator.field(justified, "lines");
        assertEquals(-1, spread[0].indexOf("  "));
        assertEquals(-1, spread[spread.length - 1].indexOf("  "));
        boolean widened = false;
        for (int i = 1; i < spread.length - 1; i++) {
            widened |= spread[i].indexOf("  ") >= 0;
            assertTrue(font.stringWidth(spread[i]) <= widest + font.charWidth(' '));
        }
        assertTrue(widened);

        // The clip is 240 wide, and draw must leave that width as it found it, for the justified
        // block and for a reset WrappedText alike.
        Graphics g = Image.createImage(240, 100).getGraphics();
        g.setClip(0, 0, 240, 30);
        justified.draw(g);
        assertEquals(240, g.getClipWidth());
        WrappedText link = new WrappedText(100, words, 0, 10);
        link.setStyle("font", font);
        link.reset();
        link.draw(g);
        assertEquals(240, g.getClipWidth());
    }

    @Test
    public void propertiesSurviveASaveAndALoad() throws Exception {
        // Saving twice under one name must still load back the values, and a name never saved
        // loads as false.
        Hashtable entries = new Hashtable();
        entries.put("Sound", "On");
        entries.put("Animation", "Off");
        PropertyStore store = new PropertyStore();
        store.setEntries(entries);
        store.save("Rules");
        store.save("Rules");
        PropertyStore loaded = new PropertyStore();
        assertTrue(loaded.load("Rules"));
        assertEquals("On", loaded.getEntry("Sound"));
        assertEquals("Off", loaded.getEntry("Animation"));
        assertFalse(new PropertyStore().load("Missing"));
    }

    @Test
    public void theLastCategoryIsFlushedAtTheDocumentEnd() throws Exception {
        // The structure file gives 8 categories, and parsing two more through MenuBuilder must
        // give 10. That holds only if category B, with no category after it, is added when the
        // document ends.
        MenuScreen menu = new MenuScreen("/by/soltevio/mtog/core/res/structure/structure.core", 240, 290);
        WidgetContainer panel = MenuScreen.getPanel(menu);
        assertEquals(8, panel.getWidgetCount());
        Listener.parse(text("<root><category label=\"A\"><item label=\"x\" src=\"x.mrg\"/></category>"
                + "<category label=\"B\"><item label=\"y\" src=\"y.mrg\"/><item label=\"z\" src=\"z.mrg\"/></category></root>"),
                "UTF-8", new MenuBuilder(menu));
        assertEquals(10, panel.getWidgetCount());
        CategoryNode last = (CategoryNode) panel.getWidget(9);
        // The child's label field holds the src value z.mrg, not the label attribute, and items
        // from this markup get the category ARTICLES.
        assertEquals("B", last.contentView.getText());
        assertEquals(2, last.children.length);
        assertEquals("z.mrg", last.children[1].label);
        assertEquals("ARTICLES", last.children[1].category);
    }
}
