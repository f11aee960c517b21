// Stand-in for com.google.gson.GsonBuilder with R8's names (i = escapeHtmlChars, a() = create()).
package n0;

import com.google.gson.GsonBuilder;

public class o_2 {
    public boolean i = true;

    public n_2 a() {
        GsonBuilder builder = new GsonBuilder();
        if (!i) builder.disableHtmlEscaping();
        return new n_2(builder.create());
    }
}
