package app.collections

import app.containers.SortedArrays

import java.util.ConcurrentModificationException

/**
 * Allocate the internal storage arrays based on the given size.
 *
 * @param size The capacity of the new arrays.
 */
internal fun allocateArrays(map: ArrayMap<*, *>, size: Int) {
  // Both arrays get the same length. The old arrays are replaced, not copied, and size is left
  // unchanged.
  map.hashes = IntArray(size)
  map.array = arrayOfNulls(size)
}

/**
 * Returns `map.hashes.binarySearch(hash)` except that in a concurrent
 * environment it won't throw an [IndexOutOfBoundsException]. Return value as [SortedArrays.binarySearch].
 *
 * @param hash The hash code of the element to search for.
 *
 * @return Returns the index of an element that matches the given hash code, a negative value if none.
 */
internal fun binarySearchHashes(map: ArrayMap<*, *>, hash: Int): Int {
  return try {
    // Only the first map.size slots are searched, and they must be sorted by hash.
    SortedArrays.binarySearch(map.hashes, map.size, hash)
  } catch (e: IndexOutOfBoundsException) {
    // Must be concurrent insert
    throw ConcurrentModificationException()
  }
}

/**
 * Returns the index of the given key once found, otherwise a negative value.
 *
 * @param key The key to look for.
 *
 * @param hash The hash code of the element to search for.
 *
 * @return Returns the index of the matching element, a negative value if none.
 */
internal fun indexOf(map: ArrayMap<*, *>, key: Any?, hash: Int): Int {
  val N = map.size

  // Important fast case: if nothing is in here, nothing to look for.
  if (N == 0) return -1

  // Equal hashes sit side by side, so after a hit, colliding keys are scanned in both directions
  // using equals.
  val index = binarySearchHashes(map, hash)

  // If the hash code wasn't found, then we have no entry for this key.
  if (index < 0) return index

  // If the key at the returned index matches, that's what we want.
  if (key == map.array[index]) return index

  // Search for a matching key after the index.
  var end = index + 1
  // Example: hashes [3,5,5,7], hash 5, no matching key: end stops at 3, so the result is ~3 = -4.
  while (end < N && map.hashes[end] == hash) {
    if (key == map.array[end]) return end
    end++
  }

  // Search for a matching key before the index.
  var i = index - 1
  while (i >= 0 && map.hashes[i] == hash) {
    if (key == map.array[i]) return i
    i--
  }

  // Key not found -- return negative value indicating where a
  // new entry for this key should go.  We use the end of all
  // hashes matching the value (same as an insert to the end).
  return end.inv()
}

/**
 * Null keys are stored and searched under hash 0.
 */
internal fun indexOfNull(map: ArrayMap<*, *>) = indexOf(map, null, 0)
