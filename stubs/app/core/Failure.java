// Stand-in for kotlin.Result.Failure under the renamed name the decompiled code uses.
package app.core;

public class Failure extends app.result.Failure {
    public Failure(Throwable exception) {
        super(exception);
    }
}
