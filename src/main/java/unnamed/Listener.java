package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A soft-key command, and the parser of the tagged text that menus and articles are written in.
 */
public final class Listener {

    private String label;

    /** The type is part of the command's form; no screen reads it back. */
    public Listener(String label, int type) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Walks the tagged text in the stream. Text between tags is trimmed and skipped when blank;
     * its flag is false while it stands inside an element opened with attributes, true elsewhere.
     * Attribute values are written in double quotes.
     */
    public static void parse(InputStream in, String encoding, TagHandler handler) throws IOException {
        InputStreamReader reader = new InputStreamReader(in, encoding);
        StringBuffer buffer = new StringBuffer();
        char[] chunk = new char[512];
        int read;
        while ((read = reader.read(chunk, 0, chunk.length)) > 0) {
            buffer.append(chunk, 0, read);
        }
        String text = buffer.toString();
        // Each open element records whether it had attributes.
        Vector open = new Vector();
        TokenEnumerator tokens = new TokenEnumerator(text, "<");
        boolean first = !text.trim().startsWith("<");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            String tag = null;
            int end = token.indexOf('>');
            if (first) {
                end = -1;
            } else if (token.startsWith("!--")) {
                // A comment may hold '<' or '>', so tokens are joined until its end is found.
                while (token.indexOf("-->") < 0 && tokens.hasMoreTokens()) {
                    token += "<" + tokens.nextToken();
                }
                end = token.indexOf("-->") + 2;
            } else if (end >= 0) {
                tag = token.substring(0, end).trim();
            }
            first = false;
            if (tag != null && tag.length() > 0 && !tag.startsWith("?")) {
                if (tag.startsWith("/")) {
                    handler.handleEndTag(tag.substring(1).trim());
                    if (!open.isEmpty()) {
                        open.removeElementAt(open.size() - 1);
                    }
                } else {
                    boolean empty = tag.endsWith("/");
                    if (empty) {
                        tag = tag.substring(0, tag.length() - 1).trim();
                    }
                    TokenEnumerator parts = new TokenEnumerator(tag, " \t\r\n");
                    String name = parts.nextToken();
                    Hashtable attributes = new Hashtable();
                    while (parts.hasMoreTokens()) {
                        String key = parts.nextTokenWithDelimiters(" \t\r\n=\"");
                        attributes.put(key, parts.nextTokenWithDelimiters("=\""));
                    }
                    handler.handleStartTag(name, attributes);
                    if (empty) {
                        handler.handleEndTag(name);
                    } else {
                        open.addElement(attributes.isEmpty() ? Boolean.FALSE : Boolean.TRUE);
                    }
                }
            }
            String content = token.substring(end + 1).trim();
            if (content.length() > 0) {
                handler.handleText(content, !open.contains(Boolean.TRUE));
            }
        }
        handler.handleDocumentEnd();
    }
}
