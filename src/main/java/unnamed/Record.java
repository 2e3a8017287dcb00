package unnamed;

/**
 * Holds a title with an index and a size that start at zero and are set by callers.
 */
public final class Record {

	private String title;
	private int index;
	private int size;

	/**
	 * 
	 * @param recordTitle record title
	 */
	public Record(String recordTitle) {
		this.title = recordTitle;
		this.index = 0;
		this.size = 0;
	}

	public final String getTitle() {
		return this.title;
	}

	public final int getSize() {
		return this.size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int i) {
		this.index = i;
	}
}
