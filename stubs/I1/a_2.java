// Stand-in for okhttp3.internal.concurrent.Task (a = name).
package I1;

import okhttp3.internal.concurrent.Task;

public abstract class a_2 extends Task {
    protected a_2(String name, boolean cancelable) {
        super(name, cancelable);
    }

    public final String getA() {
        return getName();
    }
}
