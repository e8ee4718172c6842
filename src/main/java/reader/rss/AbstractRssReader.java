/*
 * Shared base for one-dimensional barcode readers that compare measured bar widths against
 * patterns. It allocates scratch buffers once per instance and exposes them only through getters.
 * Static helpers let a subclass adjust a count where its error is smallest or largest, check
 * whether four widths have a plausible ratio, and pick the first pattern that matches the counters
 * closely enough.
 */
package reader.rss;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class AbstractRssReader extends OneDReader {

    private final int[] counters;
    private final float[] errors;
    private final float[] scores;

    private final int[] evenCounts;
    private final int[] oddCounts;

    protected AbstractRssReader() {
        this.counters = new int[4];
        this.errors = new float[4];
        this.scores = new float[4];

        // Field initializers run before the constructor body whatever their position, so
        // patternWidths already holds eight entries here and both count arrays get length 4.
        this.evenCounts = new int[this.getPatternWidths().length / 2];
        this.oddCounts = new int[this.getPatternWidths().length / 2];
    }

    protected final int[] getEvenCounts() {
        return this.evenCounts;
    }

    protected final int[] getOddCounts() {
        return this.oddCounts;
    }

    protected final float[] getErrors() {
        return this.errors;
    }

    protected final float[] getScores() {
        return this.scores;
    }

    protected final int[] getCounters() {
        return this.counters;
    }

    protected final int[] getPatternWidths() {
        return this.patternWidths;
    }


    private final int[] patternWidths = new int[8];

    /**
     * Scans intArray.length entries, so floatArray must be at least as long; ties keep the
     * earliest index, e.g. {0.5, -0.2, -0.2} decrements index 1.
     */
    protected static void decrementAtMinimum(final int[] intArray, final float[] floatArray) {
        int index = 0;
        float minValue = floatArray[0];
        for (int n = 1, length = intArray.length; n < length; ++n) {
            final float value = floatArray[n];
            if (value < minValue) {
                minValue = value;
                index = n;
            }
        }
        --intArray[index];
    }

    /**
     * Same scan for the largest value: {0.1, 0.3, 0.3} increments index 1.
     */
    protected static void incrementAtMaximum(final int[] intArray, final float[] floatArray) {
        int index = 0;
        float maxValue = floatArray[0];
        for (int n = 1, length = intArray.length; n < length; ++n) {
            final float value = floatArray[n];
            if (value > maxValue) {
                maxValue = value;
                index = n;
            }
        }
        ++intArray[index];
    }

    // The first two widths must make up the expected share of all four, and no width may be ten times the smallest.
    protected static boolean isValidRatio(final int[] widthPattern) {
        // Widths {8, 3, 1, 1} give 11/13, about 0.846, which is inside the bounds, and 8 < 10 × 1,
        // so they pass. All-zero widths give NaN, which fails both comparisons, so the result is
        // false.
        final float ratio = (float)(widthPattern[0] + widthPattern[1]) / (widthPattern[0] + widthPattern[1] + widthPattern[2] + widthPattern[3]);
        if (ratio >= 0.7916667f && ratio <= 0.89285713f) {
            int minWidth = Integer.MAX_VALUE;
            int maxWidth = Integer.MIN_VALUE;
            for (final int width : widthPattern) {
                if (width > maxWidth) {
                    maxWidth = width;
                }
                if (width < minWidth) {
                    minWidth = width;
                }
            }
            return maxWidth < 10 * minWidth;
        }
        return false;
    }

    // Index of the first pattern that matches the counters closely enough.
    protected static int findBestMatch(final int[] counters, final int[][] patterns) throws NotFoundException {
        for (int index = 0; index < patterns.length; ++index) {
            // Patterns are tried in array order with a per-bar variance cap of 0.45, and the first
            // whose total variance is below 0.2 wins even if a later one fits better.
            if (OneDReader.patternMatchVariance(counters, patterns[index], 0.45f) < 0.2f) {
                return index;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
