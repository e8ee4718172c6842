/*
 * Iterates ints from a first value toward a final value in fixed steps, for a positive or negative
 * step. The constructor decides emptiness once, from the step's sign and the order of the ends.
 * nextInt returns the current value, then either advances by step or, on reaching the final value,
 * clears hasNext.
 */
package collections.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    private final int finalElement;
    private boolean hasNext;
    private final int step;
    private int next;

    public IntProgressionIterator(final int n, final int n2, final int step) {
        this.step = step;
        this.finalElement = n2;
        boolean hasNext = false;
        if (step > 0) {
            if (n <= n2) {
                hasNext = true;
            }
        }
        else if (n >= n2) {
            hasNext = true;
        }
        this.hasNext = hasNext;
        this.next = (hasNext ? n : n2);
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public int nextInt() {
        final int next = this.next;
        // For example, (1, 5, 2) yields 1, 3, 5, and a further call throws NoSuchElementException.
        if (next == this.finalElement) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        }
        else {
            this.next += this.step;
        }
        return next;
    }
}
