// Stand-in for the androidx.work Clock that systemalarm.ConstraintsCommandHandler takes (not in work-runtime 2.8.1), under the renamed name the decompiled code uses.
package work;

public final class WorkSpecSource {
}
