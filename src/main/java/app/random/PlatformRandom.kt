package app.random

import kotlin.random.Random

/**
 * A Kotlin [Random] drawing its bits from the java.util.Random that [random] supplies.
 */
abstract class PlatformRandom : Random() {
  abstract val random: java.util.Random

  // The upper bitCount bits of one nextInt(); 0 when bitCount is 0.
  override fun nextBits(bitCount: Int): Int = random.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
