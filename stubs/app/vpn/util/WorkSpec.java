// Stand-in for androidx.work.impl.model.WorkSpec (final there) under the renamed name the decompiled code uses.
package app.vpn.util;

import java.util.Set;

import work.Data;

public class WorkSpec {
    public String id;
    public int generation;
    public String workerClassName;
    public Data input;
    public Constraints constraints;

    // Kotlin copy$default: each set bit of defaults keeps that argument's value from spec.
    public static WorkSpec copy(WorkSpec spec, String id, int state, String workerClassName, Data input,
            int a, long b, int c, int d, long e, int f, int defaults) {
        WorkSpec copy = new WorkSpec();
        copy.id = spec.id;
        copy.generation = spec.generation;
        copy.constraints = spec.constraints;
        copy.workerClassName = (defaults & 4) == 0 ? workerClassName : spec.workerClassName;
        copy.input = (defaults & 16) == 0 ? input : spec.input;
        return copy;
    }

    // Stand-in for androidx.work.Constraints, whose trigger set is private there.
    public static final class Constraints {
        public Set<Object> contentUriTriggers;
    }
}
