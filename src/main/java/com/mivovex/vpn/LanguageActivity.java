package com.mivovex.vpn;

import app.callbacks.ThemedActivity;

// SKELETON: members the callbacks call; bodies to be written.
public final class LanguageActivity extends ThemedActivity {
    public static final int DEFAULT_FLAG = 0;
}
