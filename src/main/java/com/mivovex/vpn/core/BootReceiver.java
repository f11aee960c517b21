/*
 * Reacts to the device's boot-completed broadcasts. It reschedules the subscription update for the
 * active snapshot. It then starts the VPN service in the foreground with the START action, but
 * only when auto-start resolves to true, a server is selected and VPN consent is already held.
 * Auto-start starts from the snapshot's "app-auto-start" raw parameter, checked through
 * VpnHelpers.isTruthyFlag.
 */
package com.mivovex.vpn.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;

import com.mivovex.vpn.data.SubscriptionMetadata;
import com.mivovex.vpn.data.SubscriptionSnapshot;
import com.mivovex.vpn.subscription.SubscriptionRepository;

import app.vpn.util.VpnHelpers;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        Intrinsics.checkNotNullParameter(context, "context");
        boolean isBootCompleted;
        // A null intent or null action matches neither boot action, so the receiver does nothing.
        // The locked-boot variant is handled the same as the normal one.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.BOOT_COMPLETED")) {
            isBootCompleted = true;
        } else {
            if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.LOCKED_BOOT_COMPLETED")) {
                isBootCompleted = true;
            } else {
                isBootCompleted = false;
            }
        }
        if (isBootCompleted) {
            SubscriptionRepository subscriptionRepository = new SubscriptionRepository(context);
            SubscriptionSnapshot activeSnapshot = subscriptionRepository.getActiveSnapshot();
            // Scheduling runs on every boot before the auto-start decision, even when the active
            // snapshot is null.
            VpnHelpers.scheduleSubscriptionUpdate(context, activeSnapshot);
            SharedPreferences sharedPreferences = context.getSharedPreferences("mivovex_ui", Context.MODE_PRIVATE);
            // Stays false if the snapshot, its metadata, the raw parameter map or the
            // "app-auto-start" entry is missing, or if the value is not truthy.
            boolean autoStart = false;
            if (activeSnapshot != null) {
                SubscriptionMetadata metadata = activeSnapshot.getMetadata();
                if (metadata != null) {
                    Map<String, String> rawParameters = metadata.getRawParameters();
                    if (rawParameters != null && (action = rawParameters.get("app-auto-start")) != null && VpnHelpers.isTruthyFlag(action)) {
                        autoStart = true;
                    }
                }
            }
            // A stored user preference overrides the subscription's auto-start parameter
            if ((!sharedPreferences.contains("app_autostart") ? autoStart : sharedPreferences.getBoolean("app_autostart", autoStart)) && new SubscriptionRepository(context).getSelectedServer() != null && VpnService.prepare(context) == null) {
                // Reached only when VpnService.prepare returned null, meaning VPN consent was
                // already given. A broadcast receiver cannot show the consent dialog, so without
                // consent nothing starts.
                context.startForegroundService(new Intent(context, MivovexVpnService.class).setAction("com.mivovex.vpn.START"));
            }
        }
    }
}
