/*
 * Defers a call on a ConstraintsHost until this Runnable is run, picking which static handler
 * receives the host by an integer code fixed at construction.
 */
package app.constraints;

public final class DispatchRunnable implements Runnable {
    public final int operation;
    public final ConstraintsHost owner;

    public DispatchRunnable(ConstraintsHost constraintsHost, int operation) {
        this.operation = operation;
        this.owner = constraintsHost;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.operation;
        ConstraintsHost constraintsHost = this.owner;
        // Only 0 selects handlePrimary; every other value, negatives included, goes to
        // handleSecondary.
        switch (i) {
            case 0:
                ConstraintsHost.handlePrimary(constraintsHost);
                return;
            default:
                ConstraintsHost.handleSecondary(constraintsHost);
                return;
        }
    }
}
