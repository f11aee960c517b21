package com.mivovex.vpn;

import app.callbacks.ThemedActivity;

// SKELETON: members the callbacks call; bodies to be written.
public final class StatisticsActivity extends ThemedActivity {
}
