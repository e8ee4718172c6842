package app.containers

object SortedArrays {
    /**
     * Binary search over the first [size] elements of [array], which must be sorted ascending.
     * Returns the index of [value], or the bitwise inverse of the index where it would be inserted.
     */
    fun binarySearch(array: IntArray, size: Int, value: Int): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = (lo + hi).ushr(1)
            val midVal = array[mid]
            if (midVal < value) {
                lo = mid + 1
            } else if (midVal > value) {
                hi = mid - 1
            } else {
                return mid // value found
            }
        }
        return lo.inv() // value not present
    }
}
