/*
 * Static helpers for ints: minimum and maximum of two values, clamping into an inclusive range,
 * and building descending or half-open ranges through the IntProgression and IntRange factories.
 */
package collections.ranges;

abstract class RangesKt {
    public static IntProgression downTo(final int n, final int n2) {
        return IntProgression.IntProgressionFactory.create(n, n2, -1);
    }

    public static int maxInt(final int n, final int n2) {
        if (n < n2) {
            return n2;
        }
        return n;
    }

    public static int minInt(final int n, final int n2) {
        if (n > n2) {
            return n2;
        }
        return n;
    }

    public static long minLong(final long n, final long n2) {
        if (n > n2) {
            return n2;
        }
        return n;
    }

    /**
     * Clamps n into [n2, n3], so coerceIn(15, 0, 10) returns 10; a range whose maximum n3 is below
     * its minimum n2 throws IllegalArgumentException.
     */
    public static int coerceIn(final int n, final int n2, final int n3) {
        if (n2 <= n3) {
            return (n < n2) ? n2 : ((n > n3) ? n3 : n);
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("Cannot coerce value to an empty range: maximum ");
        sb.append(n3);
        sb.append(" is less than minimum ");
        sb.append(n2);
        sb.append(".");
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Half-open range n to n2 - 1. When n2 is Integer.MIN_VALUE, n2 - 1 would overflow, so the
     * empty range is returned instead.
     */
    public static IntRange until(final int n, final int n2) {
        if (n2 > Integer.MIN_VALUE) {
            return new IntRange(n, n2 - 1);
        }
        return IntRange.IntRangeFactory.getEMPTY();
    }
}
