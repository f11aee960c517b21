/*
 * Runs one startup step chosen by step. Step 0 starts a one-thread pool that runs step 1, which
 * writes the app profile through ProfileInstaller and delivers its callbacks inline on that
 * worker. Step 2 copies stored app locales into the platform LocaleManager once on API 33 and
 * later, then sets LocaleState.localesSynced. Any other step calls LocaleState.syncLocales.
 */
package app.loader;

import android.app.LocaleManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;
import androidx.profileinstaller.ProfileInstaller;

import app.locale.LocaleState;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {

    public final Context context;

    public final int step;

    public StartupTask(Context context, int step) {
        this.step = step;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0:
                // With zero core threads and a maximum of one, the pool starts a single worker for
                // this task and lets it end once idle. This keeps the profile write off the thread
                // that ran step 0.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new StartupTask(this.context, 1));
                break;
            case 1:
                // Mode 0 of ExecutorSwitch runs the installer's callbacks on this same worker
                // thread.
                ProfileInstaller.writeProfile(this.context, new ExecutorSwitch(0), AssetKeys.DEFAULT_CALLBACK);
                break;
            case 2:
                Context ctx = this.context;
                int apiLevel = Build.VERSION.SDK_INT;
                if (apiLevel >= 33) {
                    // The enabled state of this component serves as a done-once flag for the
                    // locale migration.
                    ComponentName componentName = new ComponentName(ctx, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    int enabledSetting = ctx.getPackageManager().getComponentEnabledSetting(componentName);
                    // 1 is COMPONENT_ENABLED_STATE_ENABLED, so the default or disabled state means
                    // the migration has not yet run.
                    if (enabledSetting != 1) {
                        LocaleListCompat locales;
                        if (apiLevel >= 33) {
                            Object localeService = LocaleState.getLocaleService();
                            if (localeService != null) {
                                LocaleList list = ((LocaleManager) localeService).getApplicationLocales();
                                locales = LocaleListCompat.wrap(list);
                            } else {
                                locales = LocaleListCompat.getEmptyLocaleList();
                            }
                        } else {
                            locales = LocaleState.storedLocales;
                            if (locales == null) {
                                locales = LocaleListCompat.getEmptyLocaleList();
                            }
                        }
                        // Stored language tags are pushed to the platform only when it holds no
                        // app locales. A locale list already set there is therefore left alone.
                        if (locales.isEmpty()) {
                            String sharedPref = app.storage.LocaleStorage.readLocales(ctx);
                            Object systemService = ctx.getSystemService(Context.LOCALE_SERVICE);
                            if (systemService != null) {
                                ((LocaleManager) systemService).setApplicationLocales(
                                        LocaleList.forLanguageTags(sharedPref));
                            }
                        }
                        // Enabling the component with DONT_KILL_APP marks the migration done,
                        // whether or not locales were copied, so later runs skip this block.
                        ctx.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                // Set on every path, including devices below API 33 where nothing was migrated.
                LocaleState.localesSynced = true;
                break;
            default:
                LocaleState.syncLocales(this.context);
                break;
        }
    }
}
