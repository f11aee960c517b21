// Stand-in for com.google.gson.JsonElement as XrayConfigUtils names it: a Gson node wrapped so the renamed members work.
package json;

import com.google.gson.JsonObject;

public class JsonElement extends com.google.gson.JsonElement {
    final com.google.gson.JsonElement value;

    JsonElement(com.google.gson.JsonElement value) {
        this.value = value;
    }

    public static JsonElement of(com.google.gson.JsonElement element) {
        if (element == null || element instanceof JsonElement) return (JsonElement) element;
        if (element.isJsonObject()) return new JsonMapBuilder(element.getAsJsonObject());
        if (element.isJsonArray()) return new JsonArray(element.getAsJsonArray());
        if (element.isJsonPrimitive()) return new JsonPrimitive(element.getAsJsonPrimitive());
        return new JsonElement(element);
    }

    public JsonMapBuilder asObject() {
        return (JsonMapBuilder) this;
    }

    public String asString() {
        return value.getAsString();
    }

    // Gson writes and copies a tree through these, so a wrapper inside a Gson tree acts as its node.
    @Override
    public JsonElement deepCopy() {
        return of(value.deepCopy());
    }

    @Override
    public boolean isJsonNull() {
        return value.isJsonNull();
    }

    @Override
    public boolean isJsonPrimitive() {
        return value.isJsonPrimitive();
    }

    @Override
    public boolean isJsonArray() {
        return value.isJsonArray();
    }

    @Override
    public boolean isJsonObject() {
        return value.isJsonObject();
    }

    @Override
    public com.google.gson.JsonPrimitive getAsJsonPrimitive() {
        return value.getAsJsonPrimitive();
    }

    @Override
    public com.google.gson.JsonArray getAsJsonArray() {
        return value.getAsJsonArray();
    }

    @Override
    public JsonObject getAsJsonObject() {
        return value.getAsJsonObject();
    }
}
