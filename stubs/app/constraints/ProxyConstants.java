// Stand-in for androidx.work.impl.background.systemalarm.CommandHandler's log tag (private there) under the renamed name the decompiled code uses.
package app.constraints;

import androidx.work.Logger;

public final class ProxyConstants {
    public static final String TAG = Logger.tagWithPrefix("CommandHandler");
}
