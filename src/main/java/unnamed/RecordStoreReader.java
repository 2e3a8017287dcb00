/*
 * Reads the first record of a named RMS record store as a stream.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStoreReader {
    /**
     * Opens only a store that already exists, and returns null for a missing store or one with no
     * records. With no filter or comparator, the implementation decides which record comes first.
     * Other failures become an IOException thrown unchecked, and an opened store is always closed,
     * with close errors ignored.
     */
    public static InputStream readRecord(String name) {
        try {
            RecordStore store = null;

            try {
                RecordEnumeration records;
                if ((records = (store = RecordStore.openRecordStore(name, false, 0, false))
                        .enumerateRecords(null, null, false)).hasNextElement()) {
                    return new ByteArrayInputStream(records.nextRecord());
                }
                return null;
            } catch (RecordStoreNotFoundException e) {
                return null;
            } catch (Exception e) {
                throw new IOException("Recordstore read failed for " + name + ". " + e.getClass().getName() + ": " + e.getMessage());
            } finally {
                try {
                    if (store != null) {
                        store.closeRecordStore();
                    }
                } catch (Exception e) {
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception passes without a throws clause, and
        // the return type lets callers write throw.
        throw (T) thrown;
    }
}
