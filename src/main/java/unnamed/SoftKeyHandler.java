package unnamed;

public interface SoftKeyHandler {
    /**
     * The single method receives the soft-key command that an implementation acts on.
     */
    void handle(Listener listener);
}
