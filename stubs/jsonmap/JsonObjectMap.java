// Stand-in for com.google.gson.internal.LinkedTreeMap, a json.JsonMapBuilder's members (count = size).
package jsonmap;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import json.JsonElement;

public class JsonObjectMap {
    public int count;
    private final JsonObject object;

    public JsonObjectMap(JsonObject object) {
        this.object = object;
        count = object.size();
    }

    public JsonElement get(String key) {
        return JsonElement.of(object.get(key));
    }

    public void remove(String key) {
        object.remove(key);
        count = object.size();
    }

    public boolean containsKey(String key) {
        return object.has(key);
    }

    /**
     * This is a copy, not the live view that LinkedTreeMap gives, so changes made through it or
     * later to the object don't reach the other.
     */
    public Set<Map.Entry<String, JsonElement>> entrySet() {
        Map<String, JsonElement> entries = new LinkedHashMap<>();
        for (Map.Entry<String, com.google.gson.JsonElement> entry : object.entrySet()) {
            entries.put(entry.getKey(), JsonElement.of(entry.getValue()));
        }
        return entries.entrySet();
    }
}
