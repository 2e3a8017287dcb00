package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The whole stream is read and deciphered into memory once. Entries are then served as bounded
 * readers over that buffer.
 */
public final class MrgArchive {
   private byte[] data;
   private int readPos;
   private int length;
   private int entryCount;
   private Hashtable entries;
   private int dataOffset;

   public MrgArchive(InputStream input) throws IOException {
      try {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         byte[] chunk = new byte[1024];

         int read;
         // Stops when read returns 0 or -1, then closes the stream.
         while((read = input.read(chunk)) > 0) {
            buffer.write(chunk, 0, read);
         }
         input.close();

         String key = TextCodec.decode("TW9yZSBUaGFuIE9uZSBFbmdpbmU=");
         XteaCipher cipher = new XteaCipher(key.getBytes());
         this.data = buffer.toByteArray();
         this.data = cipher.decrypt(this.data);
         this.readPos = 0;
         this.length = this.data.length;
         this.entryCount = 0;
         this.dataOffset = 0;
         // Fewer than 4 bytes cannot hold the magic number.
         if(this.length < 4) {
            throw new IOException("Not a valid mrg archive");
         } else {
            // little-endian magic number
            if((this.data[0] & 255 | (this.data[1] & 255) << 8 | (this.data[2] & 255) << 16 | (this.data[3] & 255) << 24) != 1196576174L) {
               throw new IOException("Not a valid mrg archive");
            }
         }
      } catch (Throwable e) {
         // Checked exceptions, IOException included, leave the constructor unchanged.
         throw rethrow(e);
      }
   }

   public final Enumeration getEntries() {
      try {
         return this.parseIndex().elements();
      } catch (Exception e) {
         // parseIndex passes IOExceptions on undeclared
         if(e instanceof IOException) {
            return new Hashtable().elements();
         }
         throw e;
      }
   }

   /**
    * Parsed once and cached, so later calls return the same table. The index holds the magic, a
    * count, then per entry a 2-byte name length, the name and a 4-byte cumulative end offset. Ends
    * of 100 and 250 give entries of 100 and 150 bytes at 0 and 100. A repeated name replaces the
    * earlier table entry but still advances the offsets.
    */
   public final Hashtable parseIndex() {
      try {
         if(this.entries == null) {
            this.dataOffset = 0;
            ByteReader reader = new ByteReader(this.data, 0, this.length);
            reader.skip(4L);
            this.dataOffset += 4;
            this.entryCount = reader.readInt();
            this.dataOffset += 4;
            this.entries = new Hashtable(this.entryCount);
            int offset = 0;

            for(int index = 0; index < this.entryCount; ++index) {
               int nameLength = reader.readUnsignedShort();
               this.dataOffset += 2;
               String name = reader.readUtf8(nameLength);
               this.dataOffset += nameLength;
               int size = reader.readInt() - offset;
               this.dataOffset += 4;
               Record record;
               (record = new Record(name)).setLength(size);
               record.setOffset(offset);
               offset += size;
               this.entries.put(name, record);
            }

            reader.close();
         }

         return this.entries;
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * Returns null for an unknown title. Otherwise the reader starts at the data area plus the
    * entry's start and is limited to its length.
    */
   public final InputStream openEntry(Record record) throws IOException {
      Record entry;
      if((entry = (Record)this.parseIndex().get(record.getTitle())) == null) {
         return null;
      } else {
         ByteReader reader;
         (reader = new ByteReader(this.data, 0, this.length)).seek(this.dataOffset + entry.getOffset());
         reader.setLimit(entry.getLength());
         return reader;
      }
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased, so the throwable leaves unchanged. This method never returns; the
      // RuntimeException return type only lets callers write "throw rethrow(e)".
      throw (T) thrown;
   }
}
