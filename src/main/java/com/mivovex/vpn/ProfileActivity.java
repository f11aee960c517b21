/*
 * Loads one server from the stored subscription named by the intent extras and builds a form with
 * one labelled field for each key that keysFor gives for its protocol. Each field is kept in
 * fieldViews under its key. initialValue fills each field from the stored profile. choicesFor
 * turns four keys into dialog pickers, alpn becomes a tapped field, and the security key also gets
 * a TLS switch below it. getFieldText reads a field back by key and splitNonBlank splits list
 * text; both are public and leave the stored profile untouched.
 */
package com.mivovex.vpn;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.subscription.StoredSubscription;
import com.mivovex.vpn.subscription.SubscriptionRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.callbacks.ChoiceDialogClickListener;
import app.callbacks.GenericClickListener;
import app.callbacks.InsetsPaddingListener;
import app.callbacks.ProfileSelectionListener;
import app.callbacks.SaveProfileClickListener;
import app.callbacks.ThemedActivity;
import app.support.AppHelpers;
import kotlin.Pair;

/**
 * Editor of one server, opened with the extras subscription_id and server_id. One field per key of
 * the server's protocol; the header's close and save actions are SaveProfileClickListener 0 and 1.
 */
public final class ProfileActivity extends ThemedActivity {
    /**
     * Always built after a successful onCreate, because keysFor adds security for every protocol;
     * it sits directly below the security field.
     */
    public Switch tlsSwitch;
    /**
     * Holds the fields in insertion order, which is keysFor's form order; a key the protocol lacks
     * has no entry.
     */
    public final Map<String, View> fieldViews = new LinkedHashMap<>();
    /**
     * The stored server being edited; it stays null, and the activity finishes, when no server
     * matches the ids.
     */
    public ServerProfile original;
    public SubscriptionRepository repository;
    public String subscriptionId;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new SubscriptionRepository(this);
        subscriptionId = getIntent().getStringExtra("subscription_id");
        String serverId = getIntent().getStringExtra("server_id");
        // When subscription_id is missing the lookup is skipped; when findById gives null the loop
        // is skipped too, and either way original stays null.
        StoredSubscription record = subscriptionId != null ? repository.findById(subscriptionId) : null;
        if (record != null) {
            // There is no break, so if several servers share the id the last match wins; a null
            // server_id matches none, since equals(null) is false.
            for (ServerProfile server : record.snapshot.getServers()) {
                if (server.getId().equals(serverId)) original = server;
            }
        }
        // Finishing before setContentView means nothing is shown, and the return keeps the rest of
        // onCreate from dereferencing a null original.
        if (original == null) {
            finish();
            return;
        }
        // The pair's first item is cast to the page and its second, used below, to the form; the
        // header row is the page's first child, and its first child gets close mode 0.
        Pair root = AppHelpers.makeHeaderPage(this, original.getName());
        LinearLayout page = (LinearLayout) root.getFirst();
        LinearLayout header = (LinearLayout) page.getChildAt(0);
        header.getChildAt(0).setOnClickListener(new SaveProfileClickListener(this, 0));
        TextView save = new TextView(this);
        save.setText("Сохранить");
        save.setTextSize(16);
        save.setTextColor(getColor(R.color.accent_primary));
        save.setGravity(Gravity.CENTER);
        save.setOnClickListener(new SaveProfileClickListener(this, 1));
        header.addView(save, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(56)));

        LinearLayout form = (LinearLayout) root.getSecond();
        ViewCompat.setOnApplyWindowInsetsListener(form, new InsetsPaddingListener(form.getPaddingLeft(), form.getPaddingTop(), form.getPaddingRight(), this));
        // Example: a vless server gives 19 keys (name, host, port, credential, flow, then the 14
        // shared keys); hysteria2 gives 21, and trojan gives 18.
        for (String key : keysFor(original.getProtocol())) {
            form.addView(AppHelpers.makeSectionHeader(this, label(key)));
            EditText field = new EditText(this);
            String value = initialValue(key);
            field.setText(value);
            // A blank stored value shows the profile_empty_value hint; any other value clears the
            // hint, since the text already shows it.
            field.setHint(value.isBlank() ? getString(R.string.profile_empty_value) : "");
            field.setTextSize(15.5f);
            // Only port is limited to digits; every other key takes free text.
            if (key.equals("port")) field.setInputType(InputType.TYPE_CLASS_NUMBER);
            List<String> choices = choicesFor(key);
            if (choices != null || key.equals("alpn")) {
                // Picked from a dialog, not typed.
                field.setFocusable(false);
                // alpn has no fixed list, so it gets GenericClickListener kind 3 with the field;
                // the four listed keys open a choice dialog titled with the key's label, and only
                // security passes a SYNC_SPINNER listener.
                field.setOnClickListener(choices == null ? new GenericClickListener(this, 3, field)
                        : new ChoiceDialogClickListener(choices, field, this, label(key),
                        key.equals("security") ? new ProfileSelectionListener(this, ProfileSelectionListener.SYNC_SPINNER) : null, 1));
            }
            fieldViews.put(key, field);
            form.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (key.equals("security")) {
                // The switch is checked from the same text just put in the field, compared
                // case-insensitively, so "TLS" and "Reality" also start it checked.
                tlsSwitch = AppHelpers.Companion.makeSwitch(this, "TLS", value.equalsIgnoreCase("tls") || value.equalsIgnoreCase("reality"), true,
                        new ProfileSelectionListener(this, ProfileSelectionListener.AUTO_SECURITY));
                form.addView(tlsSwitch);
            }
        }
        setContentView(page);
    }

    /** The field keys shown for a protocol, in form order. */
    private static List<String> keysFor(String protocol) {
        // A fresh ArrayList each call, because a bare Arrays.asList list is fixed-size and the
        // adds below would throw.
        List<String> keys = new ArrayList<>(Arrays.asList("name", "host", "port", "credential"));
        // Lowercased with Locale.ROOT so matching does not depend on the device language; "VLESS"
        // counts as vless.
        String p = protocol.toLowerCase(java.util.Locale.ROOT);
        if (p.equals("vless")) keys.add("flow");
        if (p.equals("vmess") || p.equals("shadowsocks") || p.equals("ss")) keys.add("method");
        keys.addAll(Arrays.asList("network", "transport_host", "path", "authority", "security", "sni", "fingerprint",
                "alpn", "public_key", "short_id", "cert_sha256", "cert_domains", "ech", "final_mask"));
        if (p.equals("hysteria2")) keys.addAll(Arrays.asList("obfs", "obfs_password", "port_hopping"));
        return keys;
    }

    /**
     * Returns null for keys typed by hand; the caller treats null as free text, except for alpn.
     */
    private List<String> choicesFor(String key) {
        switch (key) {
            case "security": return Arrays.asList("none", "tls", "reality");
            case "flow": return Arrays.asList("", "xtls-rprx-vision");
            case "fingerprint": return Arrays.asList("", "chrome", "firefox", "safari", "ios", "android", "edge", "randomized");
            case "network": {
                // Example: a stored transport of hysteria is not among these six, so the list
                // grows to seven ending in hysteria; a null transport reads as tcp and adds
                // nothing.
                List<String> networks = new ArrayList<>(Arrays.asList("tcp", "ws", "grpc", "h2", "httpupgrade", "xhttp"));
                // A transport outside the list (hysteria, quic …) stays selectable.
                if (!networks.contains(initialValue(key))) networks.add(initialValue(key));
                return networks;
            }
            default: return null;
        }
    }

    /**
     * Covers every key keysFor can return; any other key, port_hopping included, falls to the
     * default label.
     */
    private static String label(String key) {
        switch (key) {
            case "name": return "Имя";
            case "host": return "Адрес";
            case "port": return "Порт";
            case "credential": return "UUID / пароль";
            case "flow": return "Flow";
            case "method": return "Метод шифрования";
            case "network": return "Транспорт";
            case "transport_host": return "Host / serviceName";
            case "path": return "Путь";
            case "authority": return "Authority";
            case "security": return "Безопасность";
            case "sni": return "SNI";
            case "fingerprint": return "Fingerprint";
            case "alpn": return "ALPN";
            case "public_key": return "Public key";
            case "short_id": return "Short ID";
            case "cert_sha256": return "SHA-256 сертификата";
            case "cert_domains": return "Домены сертификата";
            case "ech": return "ECH";
            case "final_mask": return "Final mask (JSON)";
            case "obfs": return "Obfs";
            case "obfs_password": return "Пароль obfs";
            default: return "Port hopping";
        }
    }

    /** The stored value of a key as the save reads it back (see SaveProfileClickListener). */
    private String initialValue(String key) {
        ServerProfile p = original;
        // vless and vmess show the UUID as the credential; every other protocol shows its
        // password.
        boolean uuidCredential = p.getProtocol().equalsIgnoreCase("vless") || p.getProtocol().equalsIgnoreCase("vmess");
        // Case is ignored and a null transport counts as not grpc, so transport_host then shows
        // the host header.
        boolean grpc = "grpc".equalsIgnoreCase(p.getTransport());
        String value;
        switch (key) {
            case "name": value = p.getName(); break;
            case "host": value = p.getHost(); break;
            case "port": value = String.valueOf(p.getPort()); break;
            case "credential": value = uuidCredential ? p.getUuid() : p.getPassword(); break;
            case "flow": value = p.getFlow(); break;
            case "method": value = p.getMethod(); break;
            // These defaults keep the field inside its choice list, since tcp is a listed network
            // and none a listed security.
            case "network": value = p.getTransport() != null ? p.getTransport() : "tcp"; break;
            case "transport_host": value = grpc ? p.getServiceName() : p.getHostHeader(); break;
            case "path": value = p.getPath(); break;
            case "authority": value = p.getAuthority(); break;
            case "security": value = p.getSecurity() != null ? p.getSecurity() : "none"; break;
            case "sni": value = p.getSni(); break;
            case "fingerprint": value = p.getFingerprint(); break;
            case "alpn": value = AppHelpers.Companion.getAlpnString(p); break;
            // Reality-specific values win when set; otherwise the plain public key and short id
            // are shown.
            case "public_key": value = p.getRealityPublicKey() != null ? p.getRealityPublicKey() : p.getPublicKey(); break;
            case "short_id": value = p.getRealityShortId() != null ? p.getRealityShortId() : p.getShortId(); break;
            case "cert_sha256": value = AppHelpers.Companion.getPinnedSha256(p); break;
            // Domains are joined with commas and no spaces, text that splitNonBlank splits back
            // into items.
            case "cert_domains": value = p.getCertDomains() != null ? String.join(",", p.getCertDomains()) : null; break;
            case "ech": value = p.getEchConfigList(); break;
            case "final_mask": value = p.getFinalMaskJson(); break;
            case "obfs": value = p.getObfs(); break;
            case "obfs_password": value = p.getObfsPassword(); break;
            default: value = p.getPortHopping(); break;
        }
        // Every branch ends here, so callers never get null; a missing value shows as the empty
        // string.
        return value != null ? value : "";
    }

    /** Comma- or whitespace-separated items of text, blanks dropped. */
    public static List<String> splitNonBlank(String text) {
        List<String> items = new ArrayList<>();
        // Runs of commas and whitespace count as one separator. Example: " a, b,,c" splits to "",
        // "a", "b", "c", and the leading empty item is dropped, leaving three. Empty text gives an
        // empty list; null text throws.
        for (String item : text.split("[,\\s]+")) {
            if (!item.isEmpty()) items.add(item);
        }
        return items;
    }

    public int dp(int value) {
        // Converts dp to pixels through AppHelpers for this activity's display.
        return AppHelpers.dpToPx(this, value);
    }

    /** The field's trimmed text, "" when the protocol has no such field. */
    public String getFieldText(String key) {
        // The instanceof check also yields "" for a missing key, because get returns null there.
        View field = fieldViews.get(key);
        return field instanceof EditText ? ((EditText) field).getText().toString().trim() : "";
    }
}
