/*
 * Gson adapter for int fields that the server may send as either a number or a numeric string;
 * null, booleans, objects, arrays and non-numeric text all become 0 instead of an error.
 */
package com.norlenor.BF365Shop.net.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads an int that the server sends as a number or as a numeric string; anything else is 0. */
public class JsonAsIntAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0;
        }
        // Booleans, objects and arrays are skipped whole, so the reader moves on to the next
        // value.
        if (in.peek() != JsonToken.NUMBER && in.peek() != JsonToken.STRING) {
            in.skipValue();
            return 0;
        }
        String text = in.nextString().trim();
        try {
            // The fraction is cut off, e.g. "12.7" gives 12 and "-3.9" gives -3.
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
