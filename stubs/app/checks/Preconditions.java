// Stand-in for kotlin.jvm.internal.Intrinsics under the renamed name the decompiled code uses.
package app.checks;

public final class Preconditions extends runtime.Preconditions {
}
