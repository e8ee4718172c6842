/*
 * Gives each thread its own java.util.Random, which is created the first time that thread reads
 * the random property.
 */
package app.random

import java.util.Random

class StorageRandom : PlatformRandom() {
  // One Random instance per thread.
  private val storage = object : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
  }

  override val random: Random
    get() {
      return storage.get()!!
    }
}
