/*
 * Holds one installed app as a display label plus package name. Two entries are equal only when
 * both the label and the package match, and the hash and text form are built from the same two
 * fields.
 */
package app.callbacks;

import kotlin.jvm.internal.Intrinsics;

public final class AppEntry {
    public final String pkg;
    public final String label;


    public AppEntry(String label, String pkg) {
        this.label = label;
        this.pkg = pkg;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppEntry)) {
            return false;
        }
        AppEntry that = (AppEntry)other;
        String thatLabel = that.label;
        if (!Intrinsics.areEqual(this.label, thatLabel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pkg, that.pkg)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Label hash times 31 plus package hash, so entries that are equal share a hash; e.g. a
        // label hash of 2 and a package hash of 5 give 2 * 31 + 5 = 67.
        int result = this.label.hashCode();
        return this.pkg.hashCode() + (result * 31);
    }

    @Override
    public final String toString() {
        return "AppEntry(label="+this.label+", pkg="+this.pkg+")";
    }
}
