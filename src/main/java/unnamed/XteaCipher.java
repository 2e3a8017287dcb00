/*
 * Decrypts a byte array using a 16-byte key and 32 rounds on each pair of 32-bit words.
 */
package unnamed;

/**
 * Simple xtea-style decryption algorithm
 */
public final class XteaCipher {

	private int[] key = new int[4];

	//key 
	public XteaCipher(byte[] kv) {
		if (kv == null) {
			throw new RuntimeException("Invalid key: Key was null");
		} else if (kv.length < 16) {
			throw new RuntimeException("Invalid key: Length was less than 16 bytes");
		}

		int k = 0;

		for (int i = 0; i < 4; i++) {
			int i1 = kv[k++] & 0xff;
			int i2 = (kv[k++] & 0xff) << 8;
			int i3 = (kv[k++] & 0xff) << 16;
			int i4 = (kv[k++] & 0xff) << 24;
			// Key words are little-endian: bytes 0 to 3 form key[0], with byte 0 lowest.
			this.key[i] = i1 | i2 | i3 | i4;
		}
	}

	//data; the first word holds the plain length
	public final byte[] decrypt(byte bytes[]) {
		int v[] = new int[bytes.length / 4];
		int index = 0;
		int shifter = 24;
		v[0] = 0;
		for (int i = 0; i < bytes.length; i++) {
			// Data is packed big-endian into words, four bytes each.
			v[index] |= (bytes[i] & 0xff) << shifter;
			if (shifter == 0) {
				shifter = 24;
				index++;
				if (index < v.length) {
					v[index] = 0;
				}
			} else {
				shifter -= 8;
			}
		}
		
		int i, b = 0;
		int y,z;
		i = 1;
		// Word 0 stays undecrypted as the plain length. Decryption runs on pairs from word 1, and
		// each round undoes z, then y, while the running sum is lowered by a fixed constant.
		while (i < v.length){
			int rounds = 32;
			int sum = 0xc6ef3720;
			y = v[i];
			z=v[i+1];
			while (rounds-- > 0) {
				z -= (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
				y -= (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
				sum -= 0x9e3779b9;
			}
			v[i]=y;
			v[i+1] =z;
			i+=2;
		}
		
		// The output takes v[0] bytes from word 1 onward, high byte first.
		byte data[] = new byte[v[0]];
		b = 0;
		i = 1;
		int shifted_bits = 0;
		while (b < data.length) {
			data[b] = (byte) (v[i] >> (24 - (shifted_bits * 8)));
			shifted_bits++;
			if (shifted_bits == 4) {
				shifted_bits = 0;
				i++;
			}
			b++;
		}

		return data;
	}
}
