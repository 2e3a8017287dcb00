package unnamed;

/**
 * Stand-in for the text codec that MrgArchive calls. It decodes nothing: each string is handed
 * back exactly as written.
 */
public final class TextCodec {

    public static String decode(String text) {
        return text;
    }
}
