package collections.ranges

import collections.util.getProgressionLastElement

public open class IntProgression(
    start: Int,
    endInclusive: Int,
    step: Int
) : Iterable<Int> {

    init {
        if (step == 0) throw kotlin.IllegalArgumentException("Step must be non-zero.")
        // Rejected because toString negates the step, and -Int.MIN_VALUE overflows.
        if (step == Int.MIN_VALUE) throw kotlin.IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    public val first: Int = start

    /**
     * The last element in the progression.
     */
    public val last: Int = getProgressionLastElement(start, endInclusive, step)

    /**
     * The step of the progression.
     */
    public val step: Int = step


    public override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    /**
     * Checks if the progression is empty.
     *
     * Progression with a positive step is empty if its first element is greater than the last element.
     * Progression with a negative step is empty if its first element is less than the last element.
     */
    public open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    /**
     * All empty progressions are equal whatever their bounds or step.
     */
    public override fun equals(other: Any?): Boolean =
        other is IntProgression && (isEmpty() && other.isEmpty() ||
        first == other.first && last == other.last && step == other.step)

    /**
     * Empty progressions share -1 to match equals. Example: 1..3 step 1 hashes to 31 * (31 * 1 +
     * 3) + 1 = 1055.
     */
    public override fun hashCode(): Int =
        if (isEmpty()) -1
        else (31 * (31 * first + last) + step)


    /**
     * A negative step prints as downTo with its magnitude. Example: first 5, last 1, step -2 gives
     * "5 downTo 1 step 2".
     */
    public override fun toString(): String = if (step > 0) "$first..$last step $step" else "$first downTo $last step ${-step}"

    companion object IntProgressionFactory {
        public fun create(start: Int, endInclusive: Int, step: Int): IntProgression = IntProgression(start, endInclusive, step)
    }
}
