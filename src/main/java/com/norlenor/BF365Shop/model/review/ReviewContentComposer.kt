package com.norlenor.BF365Shop.model.review

/**
 * Rebuilds the HTML that the Review Detail page renders:
 *
 *  1. If the raw `content` already contains images, it is returned as-is (trimmed).
 *  2. Otherwise, any `<img …>` tag found in the legacy content is appended, with root-relative
 *     `src` paths converted to absolute URLs via the given base URL.
 */
object ReviewContentComposer {

    private val IMG_TAG = Regex("""(?i)<img\b[^>]*>""")
    /**
     * Captures src= and its quote so that only the leading slash is swapped for the base.
     */
    private val ROOT_RELATIVE_SRC = Regex("""(?i)(\bsrc\s*=\s*['"])/""")

    /**
     * @param content    raw comment content.
     * @param legacy     legacy content to take images from — may be null.
     * @param baseUrl    absolute server host; resolves root-relative images.
     */
    @JvmStatic
    fun merge(content: String?, legacy: String?, baseUrl: String?): String {
        val trimmed = content?.trim().orEmpty()
        // Content that already has an image wins, and the legacy images are then ignored.
        if (IMG_TAG.containsMatchIn(trimmed)) return trimmed

        val base = baseUrl?.trim()?.trim('/').orEmpty()
        val images = IMG_TAG.findAll(legacy.orEmpty()).map { absolutize(it.value, base) }.toList()
        if (images.isEmpty()) return trimmed
        val joined = images.joinToString("<br>")
        return if (trimmed.isEmpty()) joined else "$trimmed<br>$joined"
    }

    private fun absolutize(tag: String, base: String): String {
        if (base.isEmpty()) return tag
        return ROOT_RELATIVE_SRC.replace(tag) { m -> "${m.groupValues[1]}$base/" }
    }
}
