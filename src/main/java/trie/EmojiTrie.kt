package trie

import model.Emoji

/**
 * Character trie over the emojis' characters, built once from the emoji table.
 */
class EmojiTrie(emojis: Collection<Emoji>) {
    private class Node {
        val children = HashMap<Char, Node>()
        var emoji: Emoji? = null
    }

    private val root = Node()

    init {
        for (emoji in emojis) {
            var node = root
            for (c in emoji.emoji) {
                node = node.children.getOrPut(c) { Node() }
            }
            node.emoji = emoji
        }
    }
}
