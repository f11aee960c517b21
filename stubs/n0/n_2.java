// Stand-in for com.google.gson.Gson with R8's member names (b = fromJson, e = toJson, f = toJson of a tree).
package n0;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class n_2 {
    private final Gson gson;

    public n_2() {
        this(new Gson());
    }

    n_2(Gson gson) {
        this.gson = gson;
    }

    public <T> T b(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String e(Object src) {
        return gson.toJson(src);
    }

    public String f(JsonElement tree) {
        return gson.toJson(tree);
    }
}
