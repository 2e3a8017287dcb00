package unnamed;

/**
 * An archive entry: a title with an offset and a length that start at zero and are set by callers.
 */
public final class Record {

	private String title;
	private int length;
	private int offset;

	/**
	 * 
	 * @param recordTitle record title
	 */
	public Record(String recordTitle) {
		this.title = recordTitle;
		this.length = 0;
		this.offset = 0;
	}

	public final String getTitle() {
		return this.title;
	}

	public final int getOffset() {
		return this.offset;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final int getLength() {
		return this.length;
	}

	public final void setLength(int length) {
		this.length = length;
	}
}
