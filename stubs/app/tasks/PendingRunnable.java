// Stand-in for the Runnable kotlinx.coroutines.android.HandlerContext posts for a delay, under the
// renamed name the decompiled code uses.
package app.tasks;

public interface PendingRunnable extends Runnable {
}
