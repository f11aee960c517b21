// Stand-in for androidx.work.impl.Processor (its mLock and mOuterListeners are private there) under the renamed name the decompiled code uses.
package app.work;

import androidx.work.impl.ExecutionListener;

import java.util.ArrayList;
import java.util.List;

public class WorkProcessor {
    public final Object lock = new Object();
    public final List<ExecutionListener> listeners = new ArrayList<>();
}
