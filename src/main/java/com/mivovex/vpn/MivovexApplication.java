package com.mivovex.vpn;

import android.app.Application;

import androidx.work.Configuration;

/**
 * Gives WorkManager the app's configuration, so it initialises on first use (the background
 * subscription update) wherever the app runs.
 */
public final class MivovexApplication extends Application implements Configuration.Provider {
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
