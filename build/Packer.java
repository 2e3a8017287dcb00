/*
 * Packs every folder of plain files below a source root into one enciphered archive, written under
 * the output root at that folder's relative path. main starts pack at the root. pack walks the
 * sorted entries, recursing into each subfolder as it meets it, and gathers the folder's own files
 * into an index and a body. It then adds a header and passes the whole to encipher. Each folder
 * gets its own archive, so a subfolder's files never appear in its parent's archive, and a folder
 * with no plain files yields none.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Build step: packs each folder of plain files under the source root into an enciphered archive of
 * the same relative path under the output root, in the form that unnamed.MrgArchive reads.
 */
public class Packer {

    /** The key text that MrgArchive hands to XteaCipher, as written there. */
    private static final byte[] KEY = "TW9yZSBUaGFuIE9uZSBFbmdpbmU=".getBytes();

    public static void main(String[] args) throws IOException {
        // args[0] is the source root and args[1] the output root; the root is passed twice so that
        // every folder's path can be made relative to it.
        File root = new File(args[0]);
        pack(root, root, new File(args[1]));
    }

    private static void pack(File root, File folder, File out) throws IOException {
        File[] files = folder.listFiles();
        // Sorting fixes the entry order, so repeated builds of the same folder write the same
        // index.
        Arrays.sort(files);
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream indexOut = new DataOutputStream(index);
        int count = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                pack(root, file, out);
                continue;
            }
            byte[] name = file.getName().getBytes("UTF-8");
            body.write(Files.readAllBytes(file.toPath()));
            indexOut.writeShort(name.length);
            indexOut.write(name);
            // This is written after the file's bytes are appended, so each entry holds the end
            // offset of its file in the body: files of 5 and 3 bytes get 5 and 8.
            indexOut.writeInt(body.size());
            count++;
        }
        if (count == 0) {
            return;
        }
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        DataOutputStream plainOut = new DataOutputStream(plain);
        // writeInt is big-endian, so writing the reversed word puts the constant's bytes on disk
        // in little-endian order.
        plainOut.writeInt(Integer.reverseBytes(1196576174));
        plainOut.writeInt(count);
        index.writeTo(plain);
        body.writeTo(plain);
        File target = new File(out, root.toPath().relativize(folder.toPath()).toString());
        // Creates the folders above the archive file, since they may not exist yet under the
        // output root.
        target.getParentFile().mkdirs();
        try (FileOutputStream archive = new FileOutputStream(target)) {
            archive.write(encipher(plain.toByteArray()));
        }
    }

    /** Word 0 holds the plain length; the rest goes in big-endian word pairs, padded to 8 bytes. */
    private static byte[] encipher(byte[] plain) throws IOException {
        int[] key = new int[4];
        for (int i = 0; i < 4; i++) {
            // Key words are packed little-endian from the first 16 bytes of the key text, unlike
            // the data words, which word reads big-endian.
            key[i] = (KEY[4 * i] & 255) | (KEY[4 * i + 1] & 255) << 8 | (KEY[4 * i + 2] & 255) << 16 | (KEY[4 * i + 3] & 255) << 24;
        }
        // Zero-pads to a multiple of 8: 13 bytes become 16, so the output is 4 + 16 = 20 bytes.
        byte[] padded = Arrays.copyOf(plain, (plain.length + 7) / 8 * 8);
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(result);
        out.writeInt(plain.length);
        for (int i = 0; i < padded.length; i += 8) {
            int y = word(padded, i), z = word(padded, i + 4), sum = 0;
            // Each 8-byte block runs 32 rounds; sum grows by the constant once per round, before y
            // and then z are updated.
            for (int round = 0; round < 32; round++) {
                sum += 0x9e3779b9;
                y += (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
                z += (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
            }
            out.writeInt(y);
            out.writeInt(z);
        }
        return result.toByteArray();
    }

    private static int word(byte[] data, int at) {
        return (data[at] & 255) << 24 | (data[at + 1] & 255) << 16 | (data[at + 2] & 255) << 8 | (data[at + 3] & 255);
    }
}
