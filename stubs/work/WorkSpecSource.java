// Stand-in for the androidx.work Clock that systemalarm.ConstraintsCommandHandler takes, under the renamed name the decompiled code uses.
package work;

public final class WorkSpecSource {
}
