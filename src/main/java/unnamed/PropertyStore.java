/*
 * Keeps string key-value pairs in memory and saves them as one record in a named record store. The
 * record holds an int count followed by each key and value written with writeUTF. load reads the
 * same layout back into the current map, adding to or overwriting its entries.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PropertyStore {

    private Hashtable entries;

    public PropertyStore() {
        entries = new Hashtable();
    }

    public boolean load(String name)
            throws IOException {
        InputStream source = RecordStoreReader.readRecord(name);
        DataInputStream dataInput = new DataInputStream(source);
        // A missing record gives false and leaves entries unchanged.
        if (source == null) {
            return false;
        }
        int rsLength = dataInput.readInt();

        for (int i = 0; i < rsLength; i++) {
            entries.put(dataInput.readUTF(), dataInput.readUTF());
        }

        source.close();
        return true;
    }

    public void save(String name) throws IOException {
        ByteArrayOutputStream storeAsBAOS = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(storeAsBAOS);
        Enumeration enumeration = entries.keys();
        try {
            outputStream.writeInt(entries.size());
            String key;
            // The update clause writes each value after its key, so pairs come out as key then
            // value, in Hashtable enumeration order.
            for (String value; enumeration.hasMoreElements(); outputStream.writeUTF(value)) {
                key = (String) enumeration.nextElement();
                value = (String) entries.get(key);
                outputStream.writeUTF(key);
            }

            outputStream.flush();
            RecordStore activeRS = null;
            byte[] recordBytes = storeAsBAOS.toByteArray();
            try {
                activeRS = RecordStore.openRecordStore(name, true);
                RecordEnumeration re = activeRS.enumerateRecords(null, null, false);
                // Only the first enumerated record is deleted before the new one is added.
                if (re.hasNextElement()) {
                    activeRS.deleteRecord(re.nextRecordId());
                }
                activeRS.addRecord(recordBytes, 0, recordBytes.length);
            } finally {
                // Errors on closing are ignored so they cannot hide the outcome of the write.
                try {
                    if (activeRS != null) {
                        activeRS.closeRecordStore();
                    }
                } catch (Exception e) {
                }
            }
            outputStream.close();
            storeAsBAOS.close();
        } catch (RecordStoreException e) {
            // A full, missing or unwritable store reaches the caller as an IOException, as write
            // failures do.
            throw new IOException(e.toString());
        }
    }

    /**
     * Replaces the map itself; later saves write the given table, whose keys and values must be
     * strings.
     */
    public void setEntries(Hashtable entries) {
        this.entries = entries;
    }

    /**
     * Returns null for an unknown key.
     */
    public String getEntry(String name) {
        String entry;
        if ((entry = (String) entries.get(name)) != null) {
            return entry;
        }
        return null;
    }
}
