package serializer

import com.google.gson.Gson
import model.Emoji
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Reads the emoji table, a JSON array of {"emoji": "...", "aliases": ["..."]} objects.
 */
class EmojiSerializer {
    fun deserialize(input: InputStream): Collection<Emoji> {
        return Gson().fromJson(InputStreamReader(input, Charsets.UTF_8), Array<Emoji>::class.java).toList()
    }
}
