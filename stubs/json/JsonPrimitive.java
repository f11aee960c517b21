// Stand-in for com.google.gson.JsonPrimitive as XrayConfigUtils names it.
package json;

public class JsonPrimitive extends JsonElement {
    JsonPrimitive(com.google.gson.JsonPrimitive value) {
        super(value);
    }
}
