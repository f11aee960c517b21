/*
 * Typed getters and setters over the private "mivovex_ui" SharedPreferences file, each getter
 * checking the stored value before returning it. String choices are matched against a fixed set
 * and fall back to their default; ports and MTU pass through CoroutineUtils.clamp. The ping
 * timeout getter migrates storage on its first call. Writes use apply(), so later reads on this
 * object see the change at once while the disk write happens in the background.
 */
package app.serverlist;

import app.xray.util.CoroutineUtils;
import app.xray.util.XrayConfigUtils;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AppPreferences {
    public final SharedPreferences prefs;
    // Callers reach the same preferences file under these names too.
    public final SharedPreferences settings, sharedPreferences, preferences;

    public AppPreferences(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.prefs = context.getSharedPreferences("mivovex_ui", Context.MODE_PRIVATE);
        // All four fields alias one instance, so a write through any of them is seen by reads
        // through the others.
        this.settings = this.sharedPreferences = this.preferences = this.prefs;
    }

    public final int getLocalDnsPort() {
        // With nothing stored the result is 10853; a stored value passes through clamp with bounds
        // 1024 and 65535.
        return CoroutineUtils.clamp(this.prefs.getInt("local_dns_port", 10853), 1024, 65535);
    }

    public final String getPingMethod() {
        String string = this.prefs.getString("ping_method", "proxy_get");
        // A value outside the four accepted methods yields "proxy_get"; the stored value itself is
        // left unchanged.
        if (string != null && XrayConfigUtils.setOf(new String[]{"proxy_get", "proxy_head", "tcp", "icmp"}).contains(string)) {
            return string;
        }
        return "proxy_get";
    }

    public final String getPingMode() {
        String string = this.prefs.getString("ping_mode", "default");
        // Same pattern: an unknown mode returns "default" without rewriting storage.
        if (string != null && XrayConfigUtils.setOf(new String[]{"default", "double", "keepalive"}).contains(string)) {
            return string;
        }
        return "default";
    }

    public final String getPingSort() {
        String string = this.prefs.getString("ping_sort", "none");
        if (string != null && XrayConfigUtils.setOf(new String[]{"none", "time", "status"}).contains(string)) {
            return string;
        }
        return "none";
    }

    public final String getPingTestUrl() {
        String string = this.prefs.getString("ping_test_url", "https://cp.cloudflare.com/generate_204");
        if (string != null && (StringsKt.startsWith(string, "http://", false) || StringsKt.startsWith(string, "https://", false))) {
            return string;
        }
        return "https://cp.cloudflare.com/generate_204";
    }

    public final int getPingTimeoutSec() {
        SharedPreferences sharedPreferences = this.prefs;
        // Reads the current key when present, otherwise the older "ping_timeout_seconds" key, both
        // defaulting to 3 seconds.
        int i = sharedPreferences.contains("ping_timeout_sec") ? sharedPreferences.getInt("ping_timeout_sec", 3) : sharedPreferences.getInt("ping_timeout_seconds", 3);
        // Once migrated, the value is only clamped to 2..10, so a stored 8 is kept from then on.
        if (sharedPreferences.getBoolean("ping_fast_v1_migrated", false)) {
            return CoroutineUtils.clamp(i, 2, 10);
        }
        // One-time migration: a stored 8 is reset to 3, anything else is clamped.
        int m = i == 8 ? 3 : CoroutineUtils.clamp(i, 2, 10);
        // Both keys get the result so whichever one a later read picks agrees, and the flag keeps
        // this block from running again.
        sharedPreferences.edit().putBoolean("ping_fast_v1_migrated", true).putInt("ping_timeout_sec", m).putInt("ping_timeout_seconds", m).apply();
        return m;
    }

    public final String getRemoteDnsCustom() {
        String trimmed;
        String string = this.prefs.getString("remote_dns_custom", "");
        if (string != null) {
            // Surrounding whitespace is removed; a missing key gives the "" default.
            trimmed = StringsKt.trim(string).toString();
        } else {
            trimmed = null;
        }
        if (trimmed == null) {
            return "";
        }
        return trimmed;
    }

    public final String getRemoteDnsMode() {
        String string = this.prefs.getString("remote_dns_mode", "cloudflare");
        if (string != null && XrayConfigUtils.setOf(new String[]{"cloudflare", "google", "adguard", "custom"}).contains(string)) {
            return string;
        }
        return "cloudflare";
    }

    public final String getSocksPassword() {
        SharedPreferences sharedPreferences = this.prefs;
        // The new key wins; when absent, the legacy "inbound_password" value is its default, and
        // "" when neither is stored.
        String string = sharedPreferences.getString("socks_password", sharedPreferences.getString("inbound_password", ""));
        if (string == null) {
            return "";
        }
        return string;
    }

    public final int getSocksPort() {
        return CoroutineUtils.clamp(this.prefs.getInt("socks_port", 10808), 1024, 65535);
    }

    public final String getSocksUsername() {
        SharedPreferences sharedPreferences = this.prefs;
        // Same legacy fallback as the password, via "inbound_username".
        String string = sharedPreferences.getString("socks_username", sharedPreferences.getString("inbound_username", ""));
        if (string == null) {
            return "";
        }
        return string;
    }

    public final boolean isSubAllowUnsafe() {
        return this.prefs.getBoolean("sub_allow_unsafe", false);
    }

    public final String getSubCustomTitle() {
        String string = this.prefs.getString("sub_custom_title", "");
        if (string == null) {
            return "";
        }
        return string;
    }

    public final boolean isSubEncrypted() {
        return this.prefs.getBoolean("sub_encrypted", false);
    }

    public final boolean isSubHideServerSettings() {
        return this.prefs.getBoolean("sub_hide_server_settings", false);
    }

    public final boolean isSubSendHwidCookie() {
        return this.prefs.getBoolean("sub_send_hwid_cookie", false);
    }

    public final String getThemeMode() {
        String string = this.prefs.getString("theme_mode", "system");
        if (string != null && XrayConfigUtils.setOf(new String[]{"system", "light", "dark"}).contains(string)) {
            return string;
        }
        return "system";
    }

    public final String getTunStack() {
        String string = this.prefs.getString("tun_stack", "system");
        if (string != null && XrayConfigUtils.setOf(new String[]{"system", "gvisor"}).contains(string)) {
            return string;
        }
        return "system";
    }

    public final String getUserAgent() {
        String string = this.prefs.getString("user_agent_preset", "chrome-android");
        // Null is replaced first because a switch on a null String throws NullPointerException.
        if (string == null) {
            string = "chrome-android";
        }
        switch (string) {
            case "chrome-win":
                return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 Chrome/129.0.0.0 Safari/537.36";
            case "safari-ios":
                return "Mozilla/5.0 (iPhone; CPU iPhone OS 17_6 like Mac OS X) AppleWebKit/605.1.15 Version/17.6 Mobile/15E148 Safari/604.1";
            case "safari-mac":
                return "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 Version/17.5 Safari/605.1.15";
            case "firefox-win":
                return "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:130.0) Gecko/20100101 Firefox/130.0";
            // Covers "chrome-android" and any unrecognized preset name, so an unknown name still
            // yields a full header.
            default:
                return "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 Chrome/129.0.0.0 Mobile Safari/537.36";
        }
    }

    public final String getVpnMode() {
        String string = this.prefs.getString("vpn_mode", "vpn");
        if (string != null && XrayConfigUtils.setOf(new String[]{"vpn", "proxy"}).contains(string)) {
            return string;
        }
        return "vpn";
    }

    public final int getVpnMtu() {
        // A stored value passes through clamp with bounds 1280 and 9000; with nothing stored the
        // result is 1500.
        return CoroutineUtils.clamp(this.prefs.getInt("vpn_mtu", 1500), 1280, 9000);
    }

    public final void setSubEncrypted(boolean enabled) {
        this.prefs.edit().putBoolean("sub_encrypted", enabled).apply();
    }

    public final void setSubCustomTitle(String title) {
        // Passing null removes the key, after which getSubCustomTitle returns "".
        this.prefs.edit().putString("sub_custom_title", title).apply();
    }

    public final void setSubHideServerSettings(boolean enabled) {
        this.prefs.edit().putBoolean("sub_hide_server_settings", enabled).apply();
    }

    public final void setSubAllowUnsafe(boolean enabled) {
        this.prefs.edit().putBoolean("sub_allow_unsafe", enabled).apply();
    }

    public final void setSubSendHwidCookie(boolean enabled) {
        this.prefs.edit().putBoolean("sub_send_hwid_cookie", enabled).apply();
    }

    public final void setVpnMtu(int mtu) {
        // Clamps with the same bounds as getVpnMtu before storing, so the value saved is the one
        // the getter will return.
        this.prefs.edit().putInt("vpn_mtu", CoroutineUtils.clamp(mtu, 1280, 9000)).apply();
    }
}
