package unnamed;

/**
 * Boolean state queries only; none of these methods takes an argument.
 */
public interface Layoutable {

  public abstract boolean canPaint();

  public abstract boolean needsLayout();

  public abstract boolean isDirty();
}
