/*
 * Checks that an article fetched over HTTP loads in the background. A local server hands out the
 * packed news archive after a delay, and the reader screen is opened on its URL. While the
 * response is held back, the loader reports loading and no scroller exists yet. After input
 * arrives during the load, the test waits for the scroller and checks the content built from the
 * archive.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HttpArticleTest {

    @Test
    public void anHttpArticleLoadsWhileTheSpinnerShows() throws Exception {
        InputStream in = getClass().getResourceAsStream("/by/soltevio/mtog/core/res/articles/news.mrg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            bytes.write(b);
        }
        final byte[] archive = bytes.toByteArray();
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/news.mrg", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                try {
                    // The 1 s delay keeps the response pending, so the check after 300 ms still
                    // finds the loader busy.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                exchange.sendResponseHeaders(200, archive.length);
                OutputStream out = exchange.getResponseBody();
                out.write(archive);
                out.close();
            }
        });
        server.start();
        try {
            Emulator.start();
            Widget menu = Emulator.screen();
            String source = "http://127.0.0.1:" + server.getAddress().getPort() + "/news.mrg";
            MainView.setScreen(new ReaderScreen("NEWS", source, FrameBorder.blurImage(MainView.getInstance().snapshot()), menu));
            final ReaderScreen reader = (ReaderScreen) Emulator.screen();
            Thread.sleep(300L);
            assertTrue(((ArticlePage) Emulator.field(reader, "loader")).loading);
            // Renders a snapshot mid-load; the scroller must still be absent afterwards.
            MainView.getInstance().snapshot();
            assertNull(Emulator.field(reader, "scroller"));
            // Keys and a drag are sent while the scroller is still absent.
            Emulator.press('8', '9', '*');
            Emulator.drag(120, 200, 100);
            reader.draw(Image.createImage(240, 320).getGraphics());
            // Polls for up to 30 s until the loaded article has produced a scroller.
            Emulator.waitFor(new Emulator.Condition() {
                public boolean holds() throws Exception {
                    return Emulator.field(reader, "scroller") != null;
                }
            });
            WidgetContainer content = ((ScrollableView) Emulator.field(reader, "scroller")).getContent();
            assertTrue(content.getWidget(0) instanceof SpriteWidget);
            assertTrue(content.getWidget(1) instanceof TextBlock);
            Widget[] items = (Widget[]) Emulator.field(reader, "items");
            // The first item's label must be the URL text carried inside the archive, not the
            // local server's address.
            assertEquals("http://example.com/news", ((WrappedText) items[0]).label);
        } finally {
            // Stopped in finally, so a failed assertion still frees the port.
            server.stop(0);
        }
    }
}
