// Stand-in for okhttp3.internal.concurrent.TaskQueue (b = name).
package I1;

import okhttp3.internal.concurrent.TaskQueue;

public final class c_2 {
    private final TaskQueue queue;

    public c_2(TaskQueue queue) {
        this.queue = queue;
    }

    public String getB() {
        return queue.getName$okhttp();
    }
}
