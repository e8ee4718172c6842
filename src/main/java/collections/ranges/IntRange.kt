package collections.ranges

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    /**
     * Checks if the range is empty.
     */
    public override fun isEmpty(): Boolean = first > last


    /**
     * Checks whether the specific [value] is contained in the range.
     */
    public operator fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * The first and last values of the range, boxed.
     */
    val endInclusiveBoxed: Int?
        get() = last

    val startBoxed: Int?
        get() = first

    /**
     * Step is not compared, since a range's step is always 1.
     */
    public override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
        first == other.first && last == other.last)

    /**
     * Example: 1..3 hashes to 31 * 1 + 3 = 34. Empty ranges share -1.
     */
    public override fun hashCode(): Int =
        if (isEmpty()) -1
        else (31 * first + last)


    public override fun toString(): String = "$first..$last"

    /**
     * EMPTY is 1..0, empty because first is greater than last.
     */
    companion object IntRangeFactory {
        /** An empty range of values of type Int. */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
