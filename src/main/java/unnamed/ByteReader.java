package unnamed;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.UnsupportedEncodingException;

/**
 * An input stream similar to <code>ByteArrayInputStream</code>
 * but with some additional functions to handle various data types.
 */
final class ByteReader extends ByteArrayInputStream{
	
	public ByteReader(byte[] source, int offset, int length){
		super(source, offset, length);
	}

  /**
   * Sets the length of this stream to a smaller value.
   */
	final synchronized void setLimit(int limit) {
		// limit counts from the current position and is capped at the buffer end. For example, pos
		// 10 and limit 4 end reads at 14.
		this.count = pos + limit;
		if (this.count > this.buf.length) {
			this.count = this.buf.length;
		}
	}
  
	public final synchronized int read(){
		return super.read();
	}
	
	public final synchronized int read(byte[] buffer, int offset, int bytes){
		return super.read(buffer, offset, bytes);
	}

  /**
   * Rewinds or fast-forwards this stream to the given absolute offset.
   */
	final void seek( int pos ) { this.pos = pos; }

  /**
   * Reads the next two bytes as a big-endian unsigned short
   * @throws EOFException if not enough bytes are left
   */
	final synchronized int readUnsignedShort() throws EOFException{
		int r1, r2;
		r1 = read();
		r2 = read();
		// Checking only the last byte suffices: once the stream is exhausted every later read also
		// returns -1.
		if(r2 == -1)
			throw new EOFException();
		return ((r1 << 8) | r2);
	}
	
  /**
   * Reads the next four bytes as a big-endian int
   * @throws EOFException if not enough bytes are left
   */
	final synchronized int readInt() throws EOFException {
		int r1, r2, r3, r4;
		r1 = read();
		r2 = read();
		r3 = read();
		r4 = read();
		if(r4 == -1)
			throw new EOFException();
		// Big-endian: bytes 01 02 03 04 give 0x01020304.
		return (r1 << 24) | (r2 << 16) | (r3 << 8) | r4;
	}

  /**
   * Reads a string of the given number of bytes encoded as UTF-8.
   */
	final synchronized String readUtf8(int length)
	throws EOFException {
		// Fails before allocating when fewer than length bytes remain before count.
		if ( length > this.count - this.pos) throw new EOFException();
		try {
			byte[] d = new byte[length];
			if( read(d,0,d.length) != d.length)
				throw new EOFException();
			return new String(d, 0, length,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Rethrown as an Error so callers only handle EOFException.
			throw new Error( e.toString() );
		}
	}
}
