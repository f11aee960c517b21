// Stand-in for com.google.gson.internal.Streams (parse) under the renamed name the decompiled code uses.
package p0;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import v0.JsonReader;

public final class Streams {
    public static JsonElement parse(JsonReader reader) {
        return JsonParser.parseReader(reader.reader);
    }
}
