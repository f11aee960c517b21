// Stand-in for kotlin.Result.Failure under the renamed name the decompiled code uses; the other
// Failure names extend it and every failure is made as core.Failure, so instanceof holds for each.
package app.result;

import java.io.Serializable;

public class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
