package app.pool;

/**
 * Recycled mark of a pooled object: set when the object goes back into its pool and cleared when
 * the pool hands it out.
 */
public final class StateVerifier {
    private volatile boolean isRecycled;

    public void setRecycled(boolean isRecycled) {
        this.isRecycled = isRecycled;
    }
}
