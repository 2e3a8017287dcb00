/*
 * Holds four public int margins, left, top, right and bottom, each starting at zero.
 */
package unnamed;

public final class Margins {
	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;

	public Margins() {
		this(0, 0, 0, 0);
	}

	private Margins(int left, int top, int right, int bottom) {
	}
}
