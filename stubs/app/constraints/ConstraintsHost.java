// Stand-in for androidx.work.impl.background.systemalarm.DelayMetCommandHandler (its private startWork / stopWork) under the renamed name the decompiled code uses.
package app.constraints;

public abstract class ConstraintsHost {
    public abstract void startWork();

    public abstract void stopWork();

    public static void handlePrimary(ConstraintsHost host) {
        host.startWork();
    }

    public static void handleSecondary(ConstraintsHost host) {
        host.stopWork();
    }
}
