/*
 * Gson adapter for String fields whose JSON type varies: it reads the value whatever its type and
 * never fails on a mismatch.
 */
package com.norlenor.BF365Shop.net.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads any JSON value as a String: a primitive as its text, an object or array as its JSON. */
public class JsonAsStringAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            // A JSON null stays null here, not "".
            return null;
        }
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(in.nextBoolean());
        }
        if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
            // A number comes back as the text it was sent in, e.g. 1.50 stays "1.50".
            return in.nextString();
        }
        // Reads the whole object or array and re-serialises it compactly, e.g. {"a": 1} becomes
        // {"a":1}.
        JsonElement element = JsonParser.parseReader(in);
        return element.toString();
    }
}
