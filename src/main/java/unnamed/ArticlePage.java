/*
 * Builds an article's widgets on a background thread that the constructor starts. run opens the
 * article source, puts a category picture at the top of content, reads the archive index into
 * attributes, and feeds the "article.element" entry through Listener.parse with an
 * ArticleTagHandler. That handler calls back into this page through addWidget, openResource and
 * the static accessors, so content, sidebar, state, linkOpen and href are all written from the
 * loading thread. Other threads poll loading, which run clears at its end whether or not the
 * article opened.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class ArticlePage implements Runnable {

    private int state;
    private String category;
    private String source;
    private int width;
    private WidgetContainer content;
    private WidgetContainer sidebar;
    /**
     * run sets this to false as its last step, also when the source could not be opened; volatile
     * makes the change visible to the polling thread.
     */
    public volatile boolean loading = true;
    private boolean linkOpen;
    private String href;
    private MrgArchive parser;
    /**
     * Maps names from the archive index to Records; ArticleTagHandler reads it directly to find
     * image entries.
     */
    Hashtable attributes;

    /**
     * The thread is started only after every field is set, because run reads category, source and
     * width.
     */
    public ArticlePage(String aCategory, String aSource, int aWidth) {
        // 13 is the state outside a header: ArticleTagHandler sets 11 on a header start tag and 13
        // again on its end, and handleText passes the current value to each TextBlock.
        state = 13;
        linkOpen = false;
        href = "";
        category = aCategory;
        source = aSource;
        width = aWidth;
        (new Thread(this)).start();
    }

    public void run() {
        String source = this.source;
        int width = this.width;

        ArticlePage page = this;
        // 66048 has the 0x10000 bit set, so WidgetContainer sums child heights and lays out in
        // that mode.
        page.content = new WidgetContainer(66048);
        page.content.setWidth(width);
        load: {
            InputStream in;
            HttpConnection connection = null;
            if (!source.startsWith("http://")) {
                if ((in = page.getClass().getResourceAsStream("/by/soltevio/mtog/core/res/articles/" + source)) == null)
                    break load;
            }
            else
            {
                try {
                    connection = (HttpConnection) Connector.open(source);
                    if ((in = connection.openInputStream()) == null)
                        break load;
                } catch (IOException e) {
                    break load;
                }
            }
            Image articleImage = null;
            // INTRO, NEWS, SOFTWARE and any unknown category all share the "cat art" picture.
            if (page.category.equals("INTRO") || page.category.equals("NEWS")) {
                articleImage = (Image) ResourceCache.get("cat art:[image/png]");
            } else if (page.category.equals("PREVIEW")) {
                articleImage = (Image) ResourceCache.get("cat pre:[image/png]");
            } else if (page.category.equals("JAVA")) {
                articleImage = (Image) ResourceCache.get("cat jav:[image/png]");
            } else if (page.category.equals("IPHONE")) {
                articleImage = (Image) ResourceCache.get("cat iph:[image/png]");
            } else if (page.category.equals("SMARTPHONES")) {
                articleImage = (Image) ResourceCache.get("cat sma:[image/png]");
            } else if (page.category.equals("SOFTWARE")) {
                articleImage = (Image) ResourceCache.get("cat art:[image/png]");
            } else if (page.category.equals("OFFTOPIC")) {
                articleImage = (Image) ResourceCache.get("cat off:[image/png]");
            } else {
                articleImage = (Image) ResourceCache.get("cat art:[image/png]");
            }
            SpriteWidget sprite = new SpriteWidget(articleImage, articleImage.getWidth(), articleImage.getHeight(), 0, 0, false);
            sprite.setPadding(5, 0, 3, 10);
            page.content.addWidget(sprite);
            sprite.setLayer(518);
            try {
                MrgArchive parser = new MrgArchive(in);
                page.parser = parser;
                page.attributes = parser.parseIndex();
                // ArticleTagHandler adds widgets to this page from within this call.
                Listener.parse(page.parser.openEntry((Record) page.attributes.get("article.element")), "UTF-8", new ArticleTagHandler(page));
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
                if (connection != null)
                    connection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.gc();
        }
        loading = false;
    }

    public int getWidth() {
        return width;
    }

    public void addWidget(Widget widget) {
        content.addWidget(widget);
    }

    public WidgetContainer getContent() {
        return content;
    }

    public WidgetContainer getSidebar() {
        return sidebar;
    }

    /**
     * Returns null when the archive cannot open the entry; ArticleTagHandler catches the exception
     * that image decoding then raises and skips that image.
     */
    public InputStream openResource(Record record) {
        try {
            return parser.openEntry(record);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    static int setState(ArticlePage page, int aState) {
        page.state = aState;
        return aState;
    }

    static boolean setLinkOpen(ArticlePage page, boolean aLinkOpen) {
        page.linkOpen = aLinkOpen;
        return aLinkOpen;
    }

    static String setHref(ArticlePage page, String aHref) {
        page.href = aHref;
        return aHref;
    }

    static WidgetContainer setSidebar(ArticlePage page, WidgetContainer aSideBar) {
        page.sidebar = aSideBar;
        return aSideBar;
    }

    static WidgetContainer getSidebar(ArticlePage page) {
        return page.sidebar;
    }

    static WidgetContainer getContent(ArticlePage page) {
        return page.content;
    }

    static int getState(ArticlePage page) {
        return page.state;
    }

    static boolean isLinkOpen(ArticlePage page) {

        return page.linkOpen;
    }

    static String getHref(ArticlePage page) {

        return page.href;
    }
}
