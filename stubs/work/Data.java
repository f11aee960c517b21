// Stand-in for androidx.work.Data (final there, its map not public) under the renamed name the decompiled code uses.
package work;

import java.util.HashMap;
import java.util.Map;

public final class Data {
    public final Map<String, Object> values;

    public Data(Map<String, ?> values) {
        this.values = new HashMap<>(values);
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }
}
