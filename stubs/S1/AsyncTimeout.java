// Stand-in for okio.AsyncTimeout's watchdog queue, which okio keeps private (same idle timeout, okio's own condition).
package S1;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;

public class AsyncTimeout {
    public static final long IDLE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60);
    public static final long IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_TIMEOUT_MILLIS);
    public static final Condition condition = okio.AsyncTimeout.Companion.getCondition();
    public static AsyncTimeout head;
    public AsyncTimeout next;
    public long timeoutAt;
}
