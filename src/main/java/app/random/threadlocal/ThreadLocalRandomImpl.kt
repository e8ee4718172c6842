/*
 * Returns the calling thread's ThreadLocalRandom, which is looked up again on every read of
 * random.
 */
package app.random.threadlocal

import app.random.PlatformRandom

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomImpl : PlatformRandom() {
  override val random: Random
    get() = ThreadLocalRandom.current()
}
