/*
 * Combines paged order lists and decides pagination. merge and uniqueIncoming remove duplicates by
 * the trimmed id from an IdExtractor, while hasMore, nextPage and pageToRequest work out which
 * page to fetch.
 */
package com.norlenor.BF365Shop.model

object FansOrders {

    fun interface IdExtractor<T> {
        fun extract(item: T): String?
    }

    private fun <T> addAll(
        target: LinkedHashMap<String, T>,
        items: List<T>?,
        idOf: IdExtractor<T>,
        fallbackIdSupplier: () -> Int,
    ) {
        if (items.isNullOrEmpty()) return
        for (item in items) {
            val id = idOf.extract(item)?.trim().orEmpty()
            // Items without an id get a distinct synthetic key from a counter shared across both
            // lists, so they are never merged away.
            val key = id.ifEmpty { "__anon_${fallbackIdSupplier()}" }
            // The first occurrence wins, so existing items keep their place and their version over
            // incoming duplicates.
            if (!target.containsKey(key)) {
                target[key] = item
            }
        }
    }

    @JvmStatic
    fun <T> merge(existing: List<T>?, incoming: List<T>?, idOf: IdExtractor<T>): List<T> {
        val order = LinkedHashMap<String, T>()
        var fallbackIndex = 0
        addAll(order, existing, idOf) { fallbackIndex++ }
        addAll(order, incoming, idOf) { fallbackIndex++ }
        return ArrayList(order.values)
    }

    @JvmStatic
    fun <T> uniqueIncoming(
        existing: List<T>?,
        incoming: List<T>?,
        idOf: IdExtractor<T>,
    ): List<T> {
        if (incoming.isNullOrEmpty()) return emptyList()
        val seen = LinkedHashSet<String>()
        existing?.forEach { item ->
            val id = idOf.extract(item)?.trim().orEmpty()
            if (id.isNotEmpty()) seen.add(id)
        }
        return incoming.filter { item ->
            val id = idOf.extract(item)?.trim().orEmpty()
            // add returns false for an id already seen in existing or earlier in incoming; items
            // with a blank id are always kept.
            id.isEmpty() || seen.add(id)
        }
    }

    @JvmStatic
    fun hasMore(totalAccumulated: Int, totalAvailable: Int, pageSize: Int): Boolean {
        // For example, hasMore(20, 50, 20) is true; hasMore(20, 20, 20) compares 20 >= 20 and is
        // true; hasMore(0, 15, 20) uses 15 and is false.
        val normalizedTotal = if (totalAccumulated > 0 && totalAvailable > totalAccumulated) {
            true
        } else {
            val resolved = if (totalAccumulated > 0) totalAccumulated else totalAvailable
            resolved >= pageSize
        }
        return normalizedTotal
    }

    @JvmStatic
    fun pageToRequest(isLoadMore: Boolean, nextPage: Int): Int = if (isLoadMore) nextPage else 1

    @JvmStatic
    fun nextPage(currentPage: Int, totalAccumulated: Int, totalAvailable: Int, pageSize: Int): Int {
        return if (hasMore(totalAccumulated, totalAvailable, pageSize)) {
            currentPage + 1
        } else {
            currentPage
        }
    }
}
