// Stand-in for com.google.gson.JsonObject as XrayConfigUtils names it (putString/putNumber/putBoolean = addProperty, put = add).
package json;

import com.google.gson.JsonObject;
import jsonmap.JsonObjectMap;

public class JsonMapBuilder extends JsonElement {
    public final JsonObjectMap members;
    private final JsonObject object;

    public JsonMapBuilder() {
        this(new JsonObject());
    }

    JsonMapBuilder(JsonObject object) {
        super(object);
        this.object = object;
        members = new JsonObjectMap(object);
    }

    public void putString(String key, String value) {
        object.addProperty(key, value);
        members.count = object.size();
    }

    public void putNumber(String key, Number value) {
        object.addProperty(key, value);
        members.count = object.size();
    }

    public void putBoolean(String key, Boolean value) {
        object.addProperty(key, value);
        members.count = object.size();
    }

    public void put(String key, JsonElement value) {
        object.add(key, value);
        members.count = object.size();
    }

    /**
     * Unlike Gson's get, a value stored as a plain Gson node comes back in a fresh wrapper on each
     * call, so two calls give objects that are not the same.
     */
    public JsonElement get(String key) {
        return members.get(key);
    }

    @Override
    public JsonMapBuilder deepCopy() {
        return new JsonMapBuilder(object.deepCopy());
    }
}
