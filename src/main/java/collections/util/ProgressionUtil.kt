package collections.util

// a mod b, always in 0 until b (b > 0)
private fun mod(a: Int, b: Int): Int {
    val mod = a % b
    return if (mod >= 0) mod else mod + b
}

// (a - b) mod c, computed without overflowing
private fun differenceModulo(a: Int, b: Int, c: Int): Int {
    return mod(mod(a, c) - mod(b, c), c)
}

/**
 * The last element that a progression from [start] towards [end] by [step] reaches, so that
 * `last - start` is a multiple of step and last does not pass end. Example: 1, 10, step 4 gives 9;
 * 10, 1, step -4 gives 2. An empty progression keeps [end].
 */
fun getProgressionLastElement(start: Int, end: Int, step: Int): Int = when {
    step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
    step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
    else -> throw kotlin.IllegalArgumentException("Step is zero.")
}
