// Stand-in for androidx.work.impl.Processor (its lock and execution listeners) under the renamed name the decompiled code uses.
package app.work;

import java.util.ArrayList;
import java.util.List;

public class WorkProcessor {
    public final Object lock = new Object();
    public final List<ExecutionListener> listeners = new ArrayList<>();
}
