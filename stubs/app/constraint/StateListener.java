// Stand-in for androidx.work.impl.constraints.ConstraintListener under the renamed name the decompiled code uses.
package app.constraint;

public interface StateListener {
    void onStateChanged(Object state);
}
