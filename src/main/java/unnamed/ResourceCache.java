/*
 * Holds loaded resources in one static table shared by the whole program, keyed by an id whose
 * suffix names its type, such as "switch on:[image/png]".
 */
package unnamed;

import java.util.Hashtable;

public final class ResourceCache {

    private static Hashtable store = new Hashtable();
    private static String pngSuffix = "[image/png]";
    private static String jpgSuffix = "[image/jpg]";
    private static String archiveSuffix = "[archive/mrg]";
    private static String xmlSuffix = "[text/xml]";
    private static String propertiesSuffix = "[text/properties]";
    private static String nativeFontSuffix = "[native/font]";
    private static String rasterFontSuffix = "[rastre_pixel/font]";
    private static String widgetSuffix = "[system/widget]";

    /**
     * A null resource throws NullPointerException, and an id ending in none of the eight type
     * suffixes throws IllegalArgumentException. An existing id is overwritten.
     */
    public static void put(String id, Object resource) {
        if (resource == null) {
            throw new NullPointerException("Enlement cannot be null.");
        }
        if (id.endsWith(pngSuffix) || id.endsWith(jpgSuffix)
                || id.endsWith(archiveSuffix) || id.endsWith(xmlSuffix)
                || id.endsWith(propertiesSuffix) || id.endsWith(nativeFontSuffix)
                || id.endsWith(rasterFontSuffix) || id.endsWith(widgetSuffix)) {
            store.put(id, resource);
        } else {
            throw new IllegalArgumentException("Not valid handler type to put it to the storage");
        }
    }

    /**
     * Returns null for an id that was never put.
     */
    public static Object get(String id) {
        return store.get(id);
    }
}
