package unnamed;

/**
 * A widget that can hold the focus: isFocused reports it, focus sets it and unfocus clears it.
 */
public interface Focusable {

  public abstract boolean isFocused();

  public abstract boolean focus();

  public abstract boolean unfocus();
}
