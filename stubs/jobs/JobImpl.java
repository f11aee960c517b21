// Stand-in for kotlinx.coroutines.Job under the renamed name the decompiled code uses.
package jobs;

import coroutines.CoroutineElement;
import kotlinx.coroutines.Job;

public interface JobImpl extends Job, CoroutineElement {
}
