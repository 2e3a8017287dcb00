/*
 * Turns the tag and text callbacks of an article parse into widgets on the owning ArticlePage.
 * Start tags add images, a sidebar of game details, a rating panel or an author row. The header
 * and a tags only flip page state that later text callbacks read, and handleText lays out text at
 * the page width, so widgets are added in document order.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

final class ArticleTagHandler implements TagHandler {

    private final ArticlePage owner;

    ArticleTagHandler(ArticlePage page) {
        owner = page;
    }

    /**
     * Unknown tag names are ignored. Image names in src and thumbinal are looked up in the page's
     * attributes to find the archive Record.
     */
    public void handleStartTag(String aStr, Hashtable aMap) {
        if (aStr.equals("img")) {
            if (aMap.get("thumbinal") != null) {
                BorderedBox box = null;
                try {
                    // Both pictures are decoded before the box is built, so a failure in either
                    // one leaves no widget.
                    box = new BorderedBox(Image.createImage(owner.openResource((Record) owner.attributes.get(aMap.get("src")))), Image.createImage(owner.openResource((Record) owner.attributes.get(aMap.get("thumbinal")))));
                } catch (Exception e) {
                    // A missing or unreadable image skips the tag, and loading goes on.
                    e.printStackTrace();
                    return;
                }
                box.setPadding(2, 2, 2, 2);
                box.setStyle("background:focus", new GradientFill(1, 0, 0x505050));
                owner.addWidget(box);
            } else if (aMap.get("src") != null) {
                Image image = null;
                try {
                    image = Image.createImage(owner.openResource((Record) owner.attributes.get(aMap.get("src"))));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                SpriteWidget sprite = new SpriteWidget(image, image.getWidth(), image.getHeight(), 0, 0, false);
                sprite.setPadding(2, 2, 2, 2);
                owner.addWidget(sprite);
            }
        } else
        if (aStr.equals("header"))
            ArticlePage.setState(owner, 11);
        else
        if (aStr.equals("a"))
        {
            // While the flag is set, non-plain text becomes link text labelled with this href; the
            // matching end tag clears the flag.
            ArticlePage.setLinkOpen(owner, true);
            ArticlePage.setHref(owner, (String) aMap.get("href"));
        }
        else if (aStr.equals("info")) {
                // Each info tag replaces any earlier sidebar. The four lines are 35 pixels
                // narrower than the page, and a missing attribute appears as the text null through
                // string concatenation.
                ArticlePage.setSidebar(owner, new WidgetContainer(66048));
                ArticlePage.getSidebar(owner).setPadding(2, 5, 2, 0);
                TextBlock line = new TextBlock(owner.getWidth() - 35, "Платформа: " + aMap.get("platform"), 0, 10);
                line.setStyle("font", SettingsStore.getSetting(0));
                line.layoutFixedWidth();
                ArticlePage.getSidebar(owner).addWidget(line);
                line = new TextBlock(owner.getWidth() - 35, "Жанр: " + aMap.get("genre"), 0, 10);
                line.setStyle("font", SettingsStore.getSetting(0));
                line.layoutFixedWidth();
                ArticlePage.getSidebar(owner).addWidget(line);
                line = new TextBlock(owner.getWidth() - 35, "Производитель: " + aMap.get("producer"), 0, 10);
                line.setStyle("font", SettingsStore.getSetting(0));
                line.layoutFixedWidth();
                ArticlePage.getSidebar(owner).addWidget(line);
                line = new TextBlock(owner.getWidth() - 35, "Издатель: " + aMap.get("publisher"), 0, 10);
                line.setStyle("font", SettingsStore.getSetting(0));
                line.layoutFixedWidth();
                ArticlePage.getSidebar(owner).addWidget(line);
            } else if (aStr.equals("estamination")) {
                // With a page width of 200, availableWidth is 180, so content is widened to 220
                // while the panel itself is still given 180.
                int availableWidth = owner.getWidth() - 20;
                if (availableWidth < 220)
                    ArticlePage.getContent(owner).setWidth(220);
                // The "estamination" values are passed to RatingPanel in this order: gameplay,
                // graphics, sound, drive, novelty, result.
                RatingPanel ratingPanel = new RatingPanel((String) aMap.get("gameplay"), (String) aMap.get("graphics"), (String) aMap.get("sound"), (String) aMap.get("drive"), (String) aMap.get("novelty"), (String) aMap.get("result"), owner.getWidth() - 20);
                ArticlePage.getContent(owner).addWidget(ratingPanel);
            } else if (aStr.equals("author")) {
                // 0x20200 has the 0x20000 bit, with which WidgetContainer sums child widths, so
                // the picture and name sit in one row.
                WidgetContainer container = new WidgetContainer(0x20200);
                Image authorImage = (Image) ResourceCache.get("author:[image/png]");
                SpriteWidget author = new SpriteWidget(authorImage, authorImage.getWidth(), authorImage.getHeight(), 0, 0, false);
                container.addWidget(author);
                // The name gets the width left after the 20-pixel page margin and the picture: a
                // 240-wide page and a 40-wide picture leave 180.
                TextBlock authorName = new TextBlock(owner.getWidth() - 20 - author.getTotalWidth(), "Автор: " + aMap.get("name"), 0, 11);
                authorName.setStyle("font", SettingsStore.getSetting(0));
                authorName.layoutFixedWidth();
                container.addWidget(authorName);
                ArticlePage.getContent(owner).addWidget(container);
            }
    }

    /**
     * Closing a header restores state 13 for later text, and closing a link stops non-plain text
     * from being shown.
     */
    public void handleEndTag(String aStr) {
        if (aStr.equals("header"))
            ArticlePage.setState(owner, 13);
        else
        if (aStr.equals("a"))
            ArticlePage.setLinkOpen(owner, false);
    }

    public void handleText(String aStr, boolean plain) {
        if (plain) {
            // The current page state is the fourth argument, so text inside a header is built with
            // 11 instead of 13.
            TextBlock block = new TextBlock(owner.getWidth() - 20, aStr, 0, ArticlePage.getState(owner));
            block.setStyle("font", SettingsStore.getSetting(0));
            block.layoutFixedWidth();
            owner.addWidget(block);
        } else {
            // Text that is not plain is only shown while a link is open; otherwise it is dropped.
            if (ArticlePage.isLinkOpen(owner)) {
                WrappedText aText = new WrappedText(owner.getWidth() - 35, aStr, 0, 10);
                aText.setStyle("font", SettingsStore.getSetting(0));
                aText.reset();
                // The link target is kept as the label of the text widget.
                aText.label = ArticlePage.getHref(owner);
                ArticlePage.getContent(owner).addWidget(aText);
            }
        }
    }

    /**
     * Nothing needs finishing here; the page clears its loading flag itself when run returns.
     */
    public void handleDocumentEnd() {
    }
}
