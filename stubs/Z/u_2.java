// Stand-in for androidx.work.ListenableWorker.Result.Success (final there) under the renamed name the decompiled code uses.
package Z;

public final class u_2 {
}
