package unnamed;

import java.util.Hashtable;

/**
 * Callbacks that Listener.parse makes while it walks a tagged text stream.
 */
public interface TagHandler {

    public void handleStartTag(String s, Hashtable map);

    public void handleEndTag(String s);

    /**
     * plain tells the handler which kind of text it receives; each implementation decides how to
     * treat it.
     */
    public void handleText(String s, boolean plain);

    public void handleDocumentEnd();
}
