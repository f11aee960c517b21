// Stand-in for okhttp3.Headers under the renamed name (c = names).
package net;

import java.util.Set;

public final class Headers {
    private final okhttp3.Headers headers;

    public Headers(String[] namesAndValues) {
        this(okhttp3.Headers.of(namesAndValues));
    }

    public Headers(okhttp3.Headers headers) {
        this.headers = headers;
    }

    public Set<String> c() {
        return headers.names();
    }
}
