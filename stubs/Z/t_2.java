// Stand-in for androidx.work.ListenableWorker.Result.Retry (final there) under the renamed name the decompiled code uses.
package Z;

public final class t_2 {
}
