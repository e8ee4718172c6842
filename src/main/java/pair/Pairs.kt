/*
 * Gives Java callers a Kotlin Pair of two strings through a static method.
 */
package pair

object Pairs {

    @JvmStatic
    fun pairOf(first: String, second: String): Pair<String, String> = Pair(first, second)
}
