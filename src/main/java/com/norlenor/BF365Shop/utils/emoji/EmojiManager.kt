/*
 * Reads emoji from a JSON asset through the given serializer and finds them by alias, with or
 * without surrounding colons, using a lazily built alias map; a trie over the same list is also
 * built lazily. If loading fails, the stack trace is printed and an empty manager is returned.
 */
package com.norlenor.BF365Shop.utils.emoji

import android.content.Context
import android.content.res.AssetManager
import model.Emoji
import serializer.EmojiSerializer
import trie.EmojiTrie

class EmojiManager(val emojiList: Collection<Emoji>) {
    // Every alias of every emoji, pointing back to its emoji
    private val emojiByAlias: HashMap<String, Emoji> by lazy {
        // If two emoji share an alias, toMap keeps the later one.
        emojiList.flatMap { emoji ->
            emoji.aliases.map { alias ->
                alias to emoji }
        }.toMap(HashMap())
    }

    val emojiTrie by lazy { EmojiTrie(emojiList) }

    fun findEmoji(emoji: String?): Emoji? {
        return if (emoji != null) emojiByAlias[trimColons(emoji)] else null
    }
    /**
     * Strips at most one colon from each end, so ":smile:" becomes "smile"; an empty alias throws
     * because first() needs a character.
     */
    fun trimColons(alias: String) =
        alias.substring(if (alias.first() == ':') 1 else 0, if (alias.last() == ':') alias.length - 1 else alias.length)

    companion object {
        fun load(context: Context, serializer: EmojiSerializer) = runCatching {
            context.assets.readEmojis(serializer, "emoticons/emoji.json").let { EmojiManager(it) }
        }.onFailure { it.printStackTrace() }.getOrNull() ?: EmojiManager(emptyList())

        private fun AssetManager.readEmojis(serializer: EmojiSerializer, fileName: String) =
            open(fileName).use(serializer::deserialize)
    }
}
