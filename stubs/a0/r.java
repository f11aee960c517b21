// Stand-in for androidx.work.impl.WorkManagerImpl whose processor is the a0.e_2 stand-in (the real Processor hides the lock and cancelled set the decompiled code reads), under the renamed name the decompiled code uses.
package a0;

import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;

import java.util.List;

public class r {
    public WorkDatabase workDatabase;
    public List<Scheduler> schedulers;
    public e_2 processor;
}
