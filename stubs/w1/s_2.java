// Stand-in for kotlinx.coroutines.JobSupportKt's state symbols under the obfuscated name the decompiled
// code uses (e = COMPLETING_WAITING_CHILDREN).
package w1;

import kotlinx.coroutines.JobSupportKt;

public final class s_2 {
    public static final Object e = JobSupportKt.COMPLETING_WAITING_CHILDREN;
}
