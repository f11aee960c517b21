// Stand-in for okhttp3.internal.concurrent.TaskRunner.Companion (j = logger).
package I1;

import java.util.logging.Logger;
import okhttp3.internal.concurrent.TaskRunner;

public final class d_2 {
    public static final Logger j = TaskRunner.Companion.getLogger();
}
