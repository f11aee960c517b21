// Stand-in for androidx.work.Configuration (final there) under the renamed name the decompiled code uses.
package app.config;

import androidx.work.Configuration;

public final class WorkConfiguration {
    public Configuration configuration;
}
