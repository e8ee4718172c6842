package emojitext

import com.norlenor.BF365Shop.utils.emoji.EmojiManager

/**
 * Turns ":alias:" names in text into the emojis they stand for; unknown names stay as typed.
 */
object EmojiParser {
    private val ALIAS = Regex(":[\\w+-]+:")

    @JvmStatic
    fun parse(emojiManager: EmojiManager, text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return ALIAS.replace(text) { match ->
            emojiManager.findEmoji(match.value)?.emoji ?: match.value
        }
    }
}
