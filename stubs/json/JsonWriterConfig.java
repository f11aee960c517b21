// Stand-in for com.google.gson.GsonBuilder under the renamed name (escapeHtml = escapeHtmlChars).
package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonWriterConfig {
    public boolean escapeHtml = true;

    public Gson create() {
        GsonBuilder builder = new GsonBuilder();
        if (!escapeHtml) builder.disableHtmlEscaping();
        return builder.create();
    }
}
