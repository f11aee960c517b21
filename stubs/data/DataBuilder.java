// Stand-in for androidx.work.Data.Builder (its value map, which the decompiled code reads, is private there) under the renamed name the decompiled code uses.
package data;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DataBuilder {
    public final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    // The int is the class id R8 adds to the constructors of merged classes.
    public DataBuilder(int mergedClassId) {
    }

    public void putAll(Map<String, ?> values) {
        this.values.putAll(values);
    }
}
