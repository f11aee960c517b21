// Stand-in for com.google.gson.stream.JsonReader; R8 unboxed its enums to ordinal + 1 (JsonToken, Strictness).
package v0;

import com.google.gson.Strictness;
import java.io.IOException;
import java.io.Reader;

public class JsonReader {
    public final com.google.gson.stream.JsonReader reader;

    public JsonReader(Reader in) {
        reader = new com.google.gson.stream.JsonReader(in);
    }

    public int peek() throws IOException {
        return reader.peek().ordinal() + 1;
    }

    public int getStrictness() {
        return reader.getStrictness().ordinal() + 1;
    }

    public void setStrictness(int strictness) {
        reader.setStrictness(Strictness.values()[strictness - 1]);
    }

    @Override
    public String toString() {
        return reader.toString();
    }
}
