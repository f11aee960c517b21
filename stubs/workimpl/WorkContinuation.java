// Stand-in for androidx.work.impl.WorkContinuationImpl (its work requests and parent continuations) under the renamed name the decompiled code uses.
package workimpl;

import java.util.List;

import work.WorkSpecWrapper;

public class WorkContinuation {
    public List<WorkSpecWrapper> work;
    public List<WorkContinuation> parents;
}
