package unnamed;

public interface Callback {
    /**
     * The single method receives the Listener that an implementation acts on.
     */
    void handle(Listener listener);
}
