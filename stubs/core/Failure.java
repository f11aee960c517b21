// Stand-in for kotlin.Result.Failure under the renamed name the decompiled code uses.
package core;

public final class Failure extends app.core.Failure {
    public Failure(Throwable exception) {
        super(exception);
    }
}
