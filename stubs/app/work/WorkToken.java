// Stand-in for androidx.work.impl.StartStopToken (final there) under the renamed name the decompiled code uses.
package app.work;

public final class WorkToken {
}
