package com.mivovex.vpn;

import android.view.View;
import android.widget.Switch;

import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.subscription.SubscriptionRepository;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.callbacks.ThemedActivity;

// SKELETON: members the callbacks call; bodies to be written.
public final class ProfileActivity extends ThemedActivity {
    public static final int DEFAULT_INDEX = 0;
    public Switch tlsSwitch;
    public final Map<String, View> fieldViews = new LinkedHashMap<>();
    public ServerProfile original;
    public SubscriptionRepository repository;
    public String subscriptionId;

    public static List<String> splitNonBlank(String text) {
        return null;
    }

    public int dp(int value) {
        return value;
    }

    public String getFieldText(String key) {
        return "";
    }
}
