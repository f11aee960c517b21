package com.mivovex.vpn;

import app.callbacks.ThemedActivity;

// SKELETON: members the callbacks call; bodies to be written.
public final class SubscriptionSettingsActivity extends ThemedActivity {
    public static final int defaultValue = 0;
}
