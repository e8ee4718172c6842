package model

/**
 * One emoji: its characters and the ":alias:" names (without colons) that stand for it in text.
 */
class Emoji(
    val emoji: String,
    val aliases: List<String>
)
