// Stand-in for androidx.work.impl.WorkManagerImpl (c = workDatabase, e = schedulers, f = processor) under the renamed name the decompiled code uses.
package a0;

import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;

import java.util.List;

public abstract class r {
    public e_2 f;

    public abstract WorkDatabase getC();

    public abstract List<Scheduler> getE();
}
