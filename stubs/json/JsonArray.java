// Stand-in for com.google.gson.JsonArray as XrayConfigUtils names it (addElement / addString = add).
package json;

public class JsonArray extends JsonElement {
    private final com.google.gson.JsonArray array;

    public JsonArray() {
        this(new com.google.gson.JsonArray());
    }

    JsonArray(com.google.gson.JsonArray array) {
        super(array);
        this.array = array;
    }

    public void addElement(JsonElement element) {
        array.add(element);
    }

    public void addString(String value) {
        array.add(value);
    }
}
