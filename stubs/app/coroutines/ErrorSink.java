// Stand-in for the coroutine error handler a bound function reference reports to, under the renamed
// name the decompiled code uses.
package app.coroutines;

public interface ErrorSink {
    void report(Throwable error);
}
