// Stand-in for androidx.work.Configuration (final there) under the renamed name the decompiled code uses.
package work;

public final class Configuration {
    public int contentUriTriggerWorkersLimit;
}
