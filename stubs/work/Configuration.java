// Stand-in for androidx.work.Configuration's content-URI trigger worker limit (not in work-runtime 2.8.1) under the renamed name the decompiled code uses.
package work;

public final class Configuration {
    public int contentUriTriggerWorkersLimit;
}
