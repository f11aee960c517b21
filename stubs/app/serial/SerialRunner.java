// Stand-in for androidx.work.impl.utils.SerialExecutorImpl (scheduleNext is package-private there) under the renamed name the decompiled code uses.
package app.serial;

public interface SerialRunner {
    void scheduleNext();
}
