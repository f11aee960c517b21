// Stand-in for androidx.work.impl.WorkContinuationImpl under the renamed name the decompiled code uses.
package app.work;

import androidx.work.WorkRequest;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;

import java.util.List;

public class ContinuationRequest extends WorkContinuationImpl {
    public ContinuationRequest(WorkManagerImpl workManager, List<? extends WorkRequest> work) {
        super(workManager, work);
    }
}
