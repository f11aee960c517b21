/*
 * Turns a subscription response, its body plus optional headers, into a ParsedSubscription of
 * SubscriptionMetadata and de-duplicated ServerProfile entries. The body is normalized first, and
 * base64-decoded when it is not already a plain link list. It is then mined four ways: line-wise
 * links and "#key value" directives, a regex sweep for links embedded in any text, a YAML
 * "proxies:" list, and a recursive JSON walk that can also queue links found in strings. Queued
 * links are parsed only after these passes. Profile ids hash the source text, so repeats collapse
 * to the first seen. The static helpers share no state besides the scheme prefix list.
 */
package com.mivovex.vpn.subscription;

import android.net.Uri;
import android.util.Base64;

import callbacks.ParserLambda;

import com.google.gson.JsonArray;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.data.SubscriptionMetadata;

import d1.l_2;
import d1.w_2;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Triple;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.CharsKt;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.support.AppHelpers;

public final class SubscriptionParser {
    /**
     * Schemes recognised case-insensitively at the start of a line, a JSON link field or a decoded
     * body. The regex sweep in parseSubscriptionBody and the dispatch in parseServerUri spell the
     * same schemes out separately, so a new scheme has to be added in all three places to be both
     * found and parsed.
     */
    public static final List protocolPrefixes = d1.k_2.Z(new String[]{"vless://", "vmess://", "trojan://", "ss://", "socks://",
            "socks5://", "hysteria2://", "hy2://", "tuic://", "wireguard://"});

    /**
     * Entry point for callers without response headers; it hands a fixed shared constant to
     * parseSubscriptionBody in place of a header map, so the caller supplies only the body text.
     */
    public static ParsedSubscription parseSubscription(String body) throws IOException {
        return parseSubscriptionBody(d1.t_2.b, body);
    }

    /**
     * Builds the whole result from local state in one call. Links and directive metadata come
     * first, then the YAML and JSON profiles. After that come header merging, link parsing and
     * usage and metadata extraction, and finally de-duplication by profile id. Nothing is kept
     * between calls. IOException appears in the signature because normalizeSubscriptionBody and
     * collectProfiles declare it.
     */
    public static ParsedSubscription parseSubscriptionBody(Map headers, String body) throws IOException {
        // Scan position for measuring one YAML line's leading indentation; it lives outside the
        // loops and is reset to 0 after every line, so each measurement starts from that line's
        // first character.
        int indentIndex = 0;
        // Every pass below works on this normalized text, so a base64-wrapped link list is already
        // decoded here, and the original body is not consulted again.
        String normalizedBody = normalizeSubscriptionBody(StringsKt.trim(body).toString());
        // Directive metadata keyed by lowercased name. It is later handed to collectProfiles,
        // which only adds JSON-derived keys that are still absent, and in the final merge it
        // overrides header values of the same name.
        LinkedHashMap bodyMetadata = new LinkedHashMap<>();
        // Ordered link strings gathered from lines, the whole-body fallback, the regex sweep and
        // JSON string values. The line pass appends without checking for repeats; identical links
        // later yield identical ids and are dropped in the final de-duplication.
        ArrayList uriList = new ArrayList<>();
        Sequence lineSequence = StringsKt.lineSequence(normalizedBody);
        ParserLambda trimLine = new ParserLambda(6);
        // The checks in the loop below see each line as produced by this map-then-filter chain
        // over the normalized text.
        Sequence lines = SequencesKt.filter(SequencesKt.map(lineSequence, trimLine), new ParserLambda(7));
        Iterator lineIterator = lines.iterator();
        while (lineIterator.hasNext()) {
            String line = (String) lineIterator.next();
            // Lines beginning with '#' are consumed as directives and never reach the scheme
            // check, even if the rest of the line is a link.
            if (StringsKt.startsWith(line, "#", false)) {
                // "#key: value" or "#key value" directives carry subscription metadata
                String directive = StringsKt.trim(line.substring(1)).toString();
                // The key ends at the first ':' or, when there is none or it is the first
                // character, at the first whitespace. Example: "#profile-title: Main" gives key
                // "profile-title" and value "Main"; "#announce hello there" has no colon, so the
                // space at index 8 splits it into "announce" and "hello there".
                int separator = StringsKt.indexOf(directive, ':', 0, false);
                int length = directive.length();
                // Finds the index of the first whitespace character, leaving -1 when the directive
                // has none.
                int whitespace = 0;
                while (true) {
                    if (whitespace >= length) {
                        whitespace = -1;
                        break;
                    }
                    if (CharsKt.isWhitespace(directive.charAt(whitespace))) {
                        break;
                    }
                    whitespace++;
                }
                // A colon at index 0, as in "#:x", is handled like a missing colon, since it would
                // give an empty key.
                if (separator <= 0) {
                    if (whitespace > 0) {
                        separator = whitespace;
                    } else {
                        separator = -1;
                    }
                }
                // A directive with neither separator, such as a bare "#comment", yields no key and
                // is dropped.
                if (separator > 0) {
                    String key = StringsKt.trim(directive.substring(0, separator)).toString().toLowerCase(Locale.ROOT);
                    String value = StringsKt.trim(directive.substring(separator + 1)).toString();
                    // Blank keys or values are ignored; a repeated key overwrites the earlier
                    // value while keeping its original position in the map.
                    if (!StringsKt.isBlank(key) && !StringsKt.isBlank(value)) {
                        bodyMetadata.put(key, value);
                    }
                }
                continue;
            }
            // Routing links with this scheme are stored whole under the "routing" key, matched
            // case-insensitively; with several such lines the last one wins. They are never
            // treated as server links.
            if (StringsKt.startsWith(line, "happ://routing/", true)) {
                bodyMetadata.put("routing", line);
                continue;
            }
            // Only lines that start with a known scheme become links; any other line is ignored
            // here, although the regex sweep below may still find a link inside it.
            Iterator prefixIterator = protocolPrefixes.iterator();
            while (prefixIterator.hasNext()) {
                if (StringsKt.startsWith(line, (String) prefixIterator.next(), true)) {
                    uriList.add(line);
                    break;
                }
            }
        }
        // When no single line qualified, the whole normalized body is taken as one link if it
        // begins with a known scheme.
        if (uriList.isEmpty()) {
            Iterator prefixIterator = protocolPrefixes.iterator();
            while (prefixIterator.hasNext()) {
                if (StringsKt.startsWith(normalizedBody, (String) prefixIterator.next(), true)) {
                    uriList.add(normalizedBody);
                    break;
                }
            }
        }
        Sequence uriMatches = new Regex("(?i)(?:vless|vmess|trojan|ss|socks|socks5|hysteria2|hy2|tuic|wireguard)://[^\\s\"'<>]+").findAll(
                StringsKt.replace(normalizedBody, "\\/", "/", false), 0);
        Iterator matchIterator = uriMatches.iterator();
        while (matchIterator.hasNext()) {
            String match = ((MatchResult) matchIterator.next()).getValue();
            String uri = StringsKt.trimEnd(StringsKt.trim(match).toString(), ',', ';', ')', ']', '}');
            if (!StringsKt.isBlank(uri) && !uriList.contains(uri)) {
                uriList.add(uri);
            }
        }
        // YAML detection is gated first by a case-insensitive substring test and then by one of
        // two line-anchored patterns. If neither pattern matches, the labeled block is left and
        // the YAML profile list keeps its initial value.
        boolean mentionsProxies = StringsKt.contains(normalizedBody, "proxies:", true);
        Iterable clashProfiles = d1.s_2.b;
        clash: {
            if (mentionsProxies) {
                Pattern proxiesPattern = Pattern.compile("(?m)^\\s*proxies\\s*:");
                if (!proxiesPattern.matcher(normalizedBody).find()) {
                    Pattern entryPattern = Pattern.compile("(?m)^\\s*-\\s*(?:name|type|server)\\s*:");
                    if (!entryPattern.matcher(normalizedBody).find()) {
                        break clash;
                    }
                }
                // Only a line whose trimmed text equals "proxies:" in any case opens the list. A
                // header with an inline value such as "proxies: []" is not recognised; lineIndex
                // then ends at -1 and no YAML profiles are produced.
                List allLines = SequencesKt.toList(StringsKt.lineSequence(normalizedBody));
                Iterator allLinesIterator = allLines.iterator();
                int lineIndex = 0;
                while (true) {
                    if (!allLinesIterator.hasNext()) {
                        lineIndex = -1;
                        break;
                    }
                    if (StringsKt.equals(StringsKt.trim((String) allLinesIterator.next()).toString(), "proxies:", true)) {
                        break;
                    }
                    lineIndex++;
                }
                if (lineIndex >= 0) {
                    String header = (String) allLines.get(lineIndex);
                    int headerLength = header.length();
                    for (int pos = 0; pos < headerLength; pos++) {
                        char c = header.charAt(pos);
                        if (c != ' ' && c != '\t') {
                            header = header.substring(0, pos);
                            break;
                        }
                    }
                    // baseIndent counts the spaces and tabs before "proxies:", each as one column;
                    // "  proxies:" gives 2.
                    int baseIndent = header.length();
                    // Each block is the list of trimmed lines belonging to one "- " entry.
                    ArrayList blocks = new ArrayList<>();
                    Collection currentBlock = new ArrayList<>();
                    // Scanning starts on the line after the header.
                    lineIndex++;
                    int lineCount = allLines.size();
                    // Set once the first "- " entry is seen, so lines between the header and the
                    // first entry are ignored.
                    int inEntry = 0;
                    // Collect the "- ..." entries below "proxies:" until the indentation drops back
                    while (lineIndex < lineCount) {
                        String rawLine = (String) allLines.get(lineIndex);
                        // Blank lines and '#' comment lines neither end the list nor join a block.
                        if (StringsKt.trim(rawLine).toString().length() != 0
                                && !StringsKt.startsWith(StringsKt.trimStart(rawLine).toString(), "#", false)) {
                            int rawLength = rawLine.length();
                            String indent;
                            while (true) {
                                if (indentIndex >= rawLength) {
                                    indent = rawLine;
                                    break;
                                }
                                char c = rawLine.charAt(indentIndex);
                                if (c != ' ' && c != '\t') {
                                    indent = rawLine.substring(0, indentIndex);
                                    break;
                                }
                                indentIndex++;
                            }
                            int indentLength = indent.length();
                            String trimmedLine = StringsKt.trim(rawLine).toString();
                            // The list ends at the first non-dash line indented no deeper than the
                            // header, such as the next top-level key. Dash lines at the header's
                            // own indentation still count, so "proxies:\n- name: a" without extra
                            // indent is accepted.
                            if (indentLength <= baseIndent && !StringsKt.startsWith(trimmedLine, "-", false)) {
                                break;
                            }
                            // A "- " line closes the previous block and starts a new one from the
                            // text after the dash. A line that starts with '-' but has no
                            // following space does neither, and is appended only as a
                            // continuation.
                            if (StringsKt.startsWith(trimmedLine, "- ", false)) {
                                if (!currentBlock.isEmpty()) {
                                    blocks.add(d1.j_2.t0(currentBlock));
                                }
                                currentBlock = d1.k_2.a0(new String[]{StringsKt.removePrefix(trimmedLine, "- ")});
                                inEntry = 1;
                            } else if (inEntry != 0) {
                                // Continuation lines are stored trimmed, which flattens nesting
                                // under an entry. "ws-opts:" followed by deeper "path: /ws",
                                // "headers:" and "Host: cdn" yields the fields path=/ws and
                                // host=cdn, while the parent keys with blank values are skipped.
                                currentBlock.add(StringsKt.trim(rawLine).toString());
                            }
                        }
                        lineIndex++;
                        indentIndex = 0;
                    }
                    // Flushes the entry still open when the scan reaches the end or the list
                    // breaks.
                    if (!currentBlock.isEmpty()) {
                        blocks.add(d1.j_2.t0(currentBlock));
                    }
                    ArrayList parsedProfiles = new ArrayList<>();
                    int blockCount = blocks.size();
                    int blockIndex = 0;
                    // Each block becomes a field map with lowercased keys; when a key repeats
                    // inside one block, the later line wins.
                    while (blockIndex < blockCount) {
                        List block = (List) blocks.get(blockIndex);
                        blockIndex++;
                        LinkedHashMap fields = new LinkedHashMap<>();
                        Iterator blockIterator = block.iterator();
                        while (blockIterator.hasNext()) {
                            String entry = StringsKt.trim(StringsKt.removePrefix(StringsKt.trim((String) blockIterator.next()).toString(), "- "))
                                    .toString();
                            // An entry written as an inline mapping, such as "{name: a, type:
                            // vless, server: h, port: 443}", is split into pairs here instead of
                            // being read as one key.
                            if (StringsKt.startsWith(entry, "{", false) && StringsKt.endsWith(entry, "}", false)) {
                                // Inline flow mapping: split on top-level commas outside quotes and brackets
                                String inner = entry.substring(1, entry.length() - 1);
                                // The splitter below tracks one open quote character and a bracket
                                // depth, and a comma splits only outside quotes at depth 0.
                                // Example: name: "a, b", alpn: [h2, http/1.1], port: 443 splits
                                // into three parts, keeping "a, b" and the bracketed list whole.
                                ArrayList parts = new ArrayList<>();
                                StringBuilder builder = new StringBuilder();
                                Character quote = null;
                                int depth = 0;
                                for (int pos = 0; pos < inner.length(); pos++) {
                                    char c = inner.charAt(pos);
                                    // Inside quotes every character is copied, and only the same
                                    // quote character closes the run, so a ' inside "..." stays
                                    // literal.
                                    if (quote != null) {
                                        builder.append(c);
                                        if (c == quote.charValue()) {
                                            quote = null;
                                        }
                                    } else if (c != '\'' && c != '"') {
                                        if (c != '{' && c != '[') {
                                            if (c != '}' && c != ']') {
                                                if (c == ',' && depth == 0) {
                                                    parts.add(builder.toString());
                                                    builder.setLength(0);
                                                } else {
                                                    builder.append(c);
                                                }
                                            } else {
                                                // Depth never drops below zero, so a stray closing
                                                // bracket does not make later top-level commas count
                                                // as plain characters.
                                                if (depth > 0) {
                                                    depth--;
                                                }
                                                builder.append(c);
                                            }
                                        } else {
                                            depth++;
                                            builder.append(c);
                                        }
                                    } else {
                                        quote = c;
                                        builder.append(c);
                                    }
                                }
                                // The text after the last comma forms the final part; a trailing
                                // comma leaves no empty part.
                                if (builder.length() > 0) {
                                    parts.add(builder.toString());
                                }
                                ArrayList pairs = new ArrayList<>();
                                int partCount = parts.size();
                                int partIndex = 0;
                                while (partIndex < partCount) {
                                    String part = (String) parts.get(partIndex);
                                    partIndex++;
                                    int colon = StringsKt.indexOf(part, ':', 0, false);
                                    Pair pair;
                                    // Parts are split at their first colon, so "server: ::1" gives
                                    // the value "::1". A part without a colon, or one starting
                                    // with it, is dropped.
                                    if (colon <= 0) {
                                        pair = null;
                                    } else {
                                        String key = StringsKt.trim(part.substring(0, colon)).toString();
                                        colon++;
                                        String value = StringsKt.trim(part.substring(colon)).toString();
                                        pair = new Pair(key, value);
                                    }
                                    if (pair != null) {
                                        pairs.add(pair);
                                    }
                                }
                                int pairCount = pairs.size();
                                int pairIndex = 0;
                                while (pairIndex < pairCount) {
                                    Pair pair = (Pair) pairs.get(pairIndex);
                                    pairIndex++;
                                    String key = (String) pair.getFirst();
                                    String value = (String) pair.getSecond();
                                    // Unlike block lines, inline values are stored after unquoting
                                    // even when they are blank, "{}" or "[]".
                                    fields.put(key.toLowerCase(Locale.ROOT), unquoteYamlValue(value));
                                }
                            } else {
                                // Block-style "key: value" lines; a line without a colon, or with
                                // the colon first, contributes nothing.
                                int colon = StringsKt.indexOf(entry, ':', 0, false);
                                if (colon > 0) {
                                    String key = StringsKt.trim(entry.substring(0, colon)).toString().toLowerCase(Locale.ROOT);
                                    colon++;
                                    String value = StringsKt.trim(entry.substring(colon)).toString();
                                    // Blank values, such as parents of nested keys, and the empty
                                    // containers "{}" and "[]" are skipped, leaving the key absent
                                    // for the fallback chains below.
                                    if (!StringsKt.isBlank(value) && !SetsKt.setOf(new String[]{"{}", "[]"}).contains(value)) {
                                        fields.put(key, unquoteYamlValue(value));
                                    }
                                }
                            }
                        }
                        // Entries without a type are skipped entirely.
                        String type = (String) fields.get("type");
                        ServerProfile profile;
                        if (type != null) {
                            // Aliases are folded into canonical names: ss to shadowsocks, socks5
                            // to socks, and both hy2 and hysteria to hysteria2. Other names pass
                            // through unchanged.
                            String protocol = type.toLowerCase(Locale.ROOT);
                            // Preset so that a hysteria2 entry without a network field ends up
                            // with "hysteria", while every other protocol falls back to "tcp".
                            String network = "hysteria";
                            switch (protocol) {
                                case "shadowsocks":
                                    protocol = "shadowsocks";
                                    break;
                                case "socks5":
                                    protocol = "socks";
                                    break;
                                case "hysteria2":
                                    protocol = "hysteria2";
                                    break;
                                case "hysteria":
                                    protocol = "hysteria2";
                                    break;
                                case "ss":
                                    protocol = "shadowsocks";
                                    break;
                                case "hy2":
                                    protocol = "hysteria2";
                                    break;
                                default:
                                    break;
                            }
                            // Only these canonical protocols yield a profile; any other type, tuic
                            // included, drops the entry.
                            if (SetsKt.setOf(new String[]{"vless", "vmess", "trojan", "shadowsocks", "socks", "hysteria2",
                                    "wireguard"}).contains(protocol)) {
                                String server = (String) fields.get("server");
                                // The endpoint comes from "server", falling back to "host"; with
                                // neither present the entry is dropped.
                                if (server == null && (server = (String) fields.get("host")) == null) {
                                    profile = null;
                                } else {
                                    String portText = (String) fields.get("port");
                                    Integer parsedPort;
                                    int port;
                                    // A missing or non-numeric port falls back to 1080 for socks
                                    // and 443 otherwise; "port: 8443" gives 8443, and "port: x"
                                    // gives 443.
                                    if (portText != null && (parsedPort = StringsKt.toIntOrNull(portText)) != null) {
                                        port = parsedPort;
                                    } else {
                                        port = protocol.equals("socks") ? 1080 : 443;
                                    }
                                    String name = (String) fields.get("name");
                                    if (name == null) {
                                        name = server;
                                    }
                                    String security = "tls";
                                    // TLS counts as on when the tls field is truthy according to
                                    // parseBooleanFlag, or when the protocol is trojan or
                                    // hysteria2.
                                    int tlsEnabled = !parseBooleanFlag((String) fields.get("tls"))
                                            && !SetsKt.setOf(new String[]{"trojan", "hysteria2"}).contains(protocol) ? 0 : 1;
                                    // Security is resolved in this order: a truthy reality-opts
                                    // value, then any field key containing "reality", then "tls"
                                    // when TLS is on, else "none". Keys are already lowercased, so
                                    // the case-sensitive contains test still matches.
                                    boolean realityOpts = parseBooleanFlag((String) fields.get("reality-opts"));
                                    resolveSecurity: {
                                        if (!realityOpts) {
                                            Set keys = fields.keySet();
                                            scanKeys: {
                                                if (!keys.isEmpty()) {
                                                    Iterator keyIterator = keys.iterator();
                                                    String key;
                                                    do {
                                                        if (!keyIterator.hasNext()) {
                                                            break scanKeys;
                                                        }
                                                        key = (String) keyIterator.next();
                                                    } while (!StringsKt.contains(key, "reality", false));
                                                    security = "reality";
                                                    break resolveSecurity;
                                                }
                                            }
                                            if (tlsEnabled == 0) {
                                                security = "none";
                                            }
                                        } else {
                                            security = "reality";
                                        }
                                    }
                                    // The network comes from "network" or "net"; only when both
                                    // are absent does the preset default apply.
                                    String networkField = (String) fields.get("network");
                                    if (networkField == null && (networkField = (String) fields.get("net")) == null) {
                                        if (!protocol.equals("hysteria2")) {
                                            network = "tcp";
                                        }
                                    } else {
                                        network = networkField;
                                    }
                                    String alpnField = (String) fields.get("alpn");
                                    String alpnList;
                                    String alpn;
                                    // Square brackets are stripped from both ends before splitting
                                    // on commas, so "[h2,http/1.1]" and "h2,http/1.1" give the
                                    // same items.
                                    if (alpnField != null && (alpnList = StringsKt.trim(alpnField, '[', ']')) != null) {
                                        alpn = d1.j_2.m0(StringsKt.split(alpnList, new char[]{','}, false, 0), ",", null, null,
                                                new ParserLambda(9), 30);
                                    } else {
                                        alpn = null;
                                    }
                                    // The profile id hashes the entry's own lines, so two entries
                                    // with identical lines collapse into one, while any
                                    // difference, even in the name, keeps both.
                                    String blockText = d1.j_2.m0(block, "\n", null, null, null, 62);
                                    String id = sha256Id(blockText);
                                    // Credential and option fields use fixed fallback chains in
                                    // which the first present key wins. In inline entries a
                                    // present but blank value still wins over later keys, because
                                    // inline values are stored even when blank.
                                    String username = (String) fields.get("username");
                                    if (username == null) {
                                        username = (String) fields.get("user");
                                    }
                                    String password = (String) fields.get("password");
                                    if (password == null) {
                                        password = (String) fields.get("auth");
                                        if (password == null) {
                                            password = (String) fields.get("secret-key");
                                        }
                                    }
                                    // The user id may be written as "uuid" or "id".
                                    String uuid = (String) fields.get("uuid");
                                    if (uuid == null) {
                                        uuid = (String) fields.get("id");
                                    }
                                    String method = (String) fields.get("cipher");
                                    if (method == null) {
                                        method = (String) fields.get("method");
                                        if (method == null) {
                                            method = (String) fields.get("encryption");
                                        }
                                    }
                                    String sni = (String) fields.get("sni");
                                    if (sni == null) {
                                        sni = (String) fields.get("peer");
                                        if (sni == null) {
                                            sni = (String) fields.get("servername");
                                            if (sni == null) {
                                                sni = (String) fields.get("server-name");
                                            }
                                        }
                                    }
                                    String fingerprint = (String) fields.get("client-fingerprint");
                                    if (fingerprint == null) {
                                        fingerprint = (String) fields.get("fingerprint");
                                        if (fingerprint == null) {
                                            fingerprint = (String) fields.get("fp");
                                        }
                                    }
                                    // publicKey and realityPublicKey, like shortId and
                                    // realityShortId below, are read from the same key chain, so
                                    // each pair holds the same value.
                                    String publicKey = (String) fields.get("realitypublickey");
                                    if (publicKey == null) {
                                        publicKey = (String) fields.get("public-key");
                                        if (publicKey == null) {
                                            publicKey = (String) fields.get("publickey");
                                            if (publicKey == null) {
                                                publicKey = (String) fields.get("pbk");
                                            }
                                        }
                                    }
                                    String shortId = (String) fields.get("realityshortid");
                                    if (shortId == null) {
                                        shortId = (String) fields.get("short-id");
                                        if (shortId == null) {
                                            shortId = (String) fields.get("shortid");
                                            if (shortId == null) {
                                                shortId = (String) fields.get("sid");
                                            }
                                        }
                                    }
                                    String realityPublicKey = (String) fields.get("realitypublickey");
                                    if (realityPublicKey == null) {
                                        realityPublicKey = (String) fields.get("public-key");
                                        if (realityPublicKey == null) {
                                            realityPublicKey = (String) fields.get("publickey");
                                            if (realityPublicKey == null) {
                                                realityPublicKey = (String) fields.get("pbk");
                                            }
                                        }
                                    }
                                    String realityShortId = (String) fields.get("realityshortid");
                                    if (realityShortId == null) {
                                        realityShortId = (String) fields.get("short-id");
                                        if (realityShortId == null) {
                                            realityShortId = (String) fields.get("shortid");
                                            if (realityShortId == null) {
                                                realityShortId = (String) fields.get("sid");
                                            }
                                        }
                                    }
                                    // The pinned and plain certificate hash fields use the same
                                    // four keys in different orders. They differ only when both
                                    // "pinnedpeercertsha256" and "certsha256" are present.
                                    String pinnedSha256 = (String) fields.get("pinnedpeercertsha256");
                                    if (pinnedSha256 == null) {
                                        pinnedSha256 = (String) fields.get("certsha256");
                                        if (pinnedSha256 == null) {
                                            pinnedSha256 = (String) fields.get("pinsha256");
                                            if (pinnedSha256 == null) {
                                                pinnedSha256 = (String) fields.get("sha256");
                                            }
                                        }
                                    }
                                    String certSha256 = (String) fields.get("certsha256");
                                    if (certSha256 == null) {
                                        certSha256 = (String) fields.get("pinnedpeercertsha256");
                                        if (certSha256 == null) {
                                            certSha256 = (String) fields.get("pinsha256");
                                            if (certSha256 == null) {
                                                certSha256 = (String) fields.get("sha256");
                                            }
                                        }
                                    }
                                    // Certificate domains are read as one list string and split by
                                    // parseStringList; an empty result is stored as null rather
                                    // than as an empty list.
                                    String certDomainsText = (String) fields.get("certdomains");
                                    if (certDomainsText == null) {
                                        certDomainsText = (String) fields.get("verifypeercertinnames");
                                        if (certDomainsText == null) {
                                            certDomainsText = (String) fields.get("cert");
                                        }
                                    }
                                    List certDomainValues = parseStringList(certDomainsText);
                                    List certDomains = !certDomainValues.isEmpty() ? certDomainValues : null;
                                    String echConfig = (String) fields.get("echconfiglist");
                                    if (echConfig == null) {
                                        echConfig = (String) fields.get("echconfig");
                                        if (echConfig == null) {
                                            echConfig = (String) fields.get("");
                                        }
                                    }
                                    // Fragmenting options are derived from the whole field map;
                                    // buildFragmentConfigFromMap holds the precedence and
                                    // defaults.
                                    String fragmentConfig = buildFragmentConfigFromMap(fields);
                                    // The list form of alpn is derived again from the rebuilt
                                    // string, and is null when it has no items.
                                    List alpnValues = parseStringList(alpn);
                                    List alpnItems = !alpnValues.isEmpty() ? alpnValues : null;
                                    String flow = (String) fields.get("flow");
                                    String path = (String) fields.get("path");
                                    // "host" serves as the host header here, and it was also the
                                    // fallback endpoint above, so an entry without "server" uses
                                    // the same value for both.
                                    String host = (String) fields.get("host");
                                    if (host == null) {
                                        host = (String) fields.get("ws-host");
                                    }
                                    String serviceName = (String) fields.get("service-name");
                                    if (serviceName == null) {
                                        serviceName = (String) fields.get("grpc-service-name");
                                    }
                                    // Certificate checks are skipped when either skip-cert-verify
                                    // or insecure is truthy.
                                    boolean insecure = parseBooleanFlag((String) fields.get("skip-cert-verify"))
                                            || parseBooleanFlag((String) fields.get("insecure"));
                                    String obfs = (String) fields.get("obfs");
                                    if (obfs == null) {
                                        obfs = (String) fields.get("");
                                        if (obfs == null) {
                                            obfs = (String) fields.get("");
                                        }
                                    }
                                    String obfsPassword = (String) fields.get("obfs-password");
                                    if (obfsPassword == null) {
                                        obfsPassword = (String) fields.get("obfs_password");
                                    }
                                    String ports = (String) fields.get("ports");
                                    if (ports == null) {
                                        ports = (String) fields.get("mport");
                                    }
                                    // raw stores a prefixed hash of the entry's lines rather than
                                    // the YAML text itself.
                                    String raw = "clash:".concat(sha256Id(blockText));
                                    // Arguments follow the ServerProfile constructor's positional
                                    // order, and most of them are Strings, so a swapped pair would
                                    // still compile.
                                    profile = new ServerProfile(id, name, protocol, server, port, username, password, uuid,
                                            method, network, security, sni, fingerprint, publicKey, shortId,
                                            realityPublicKey, realityShortId, pinnedSha256, certSha256, certDomains,
                                            echConfig, fragmentConfig, alpnItems, flow, path, host, serviceName, null,
                                            alpn, insecure, obfs, obfsPassword, ports, null, fields, raw, null, 134217728,
                                            18, null);
                                }
                            } else {
                                profile = null;
                            }
                        } else {
                            profile = null;
                        }
                        if (profile != null) {
                            parsedProfiles.add(profile);
                        }
                    }
                    // First de-duplication pass, within the YAML list only: the first entry for
                    // each id is kept, in list order.
                    HashSet seenIds = new HashSet<>();
                    ArrayList uniqueProfiles = new ArrayList<>();
                    int parsedCount = parsedProfiles.size();
                    int parsedIndex = 0;
                    while (parsedIndex < parsedCount) {
                        Object profile = parsedProfiles.get(parsedIndex);
                        parsedIndex++;
                        if (seenIds.add(((ServerProfile) profile).getId())) {
                            uniqueProfiles.add(profile);
                        }
                    }
                    clashProfiles = uniqueProfiles;
                }
            }
        }
        // JSON is attempted only when the normalized body starts with '{' or '['. A body with
        // other text before the JSON skips this pass, although the regex sweep above still saw any
        // links in it.
        ArrayList jsonProfiles = new ArrayList<>();
        if (StringsKt.startsWith(normalizedBody, "{", false) || StringsKt.startsWith(normalizedBody, "[", false)) {
            Object parsedJson;
            // Any throwable from parsing is caught, so malformed JSON costs only this pass. root
            // stays null unless parsing produced a value that is not a Result.Failure.
            try {
                parsedJson = AppHelpers.parseJson(normalizedBody);
            } catch (Throwable e) {
                parsedJson = N1.l_2.p(e);
            }
            JsonElement root = (JsonElement) (parsedJson instanceof Result.Failure ? null : parsedJson);
            if (root != null) {
                // The walk appends profiles to jsonProfiles, link strings to uriList and absent
                // metadata keys to bodyMetadata. It must run before the link loop below, because
                // links it finds inside JSON strings are parsed there.
                collectProfiles(root, uriList, jsonProfiles, bodyMetadata);
            }
        }
        // Header names are lowercased so that they line up with directive keys. Body metadata is
        // copied second and therefore overrides a header of the same name.
        LinkedHashMap<String, String> allMetadata = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            allMetadata.put(key.toLowerCase(Locale.ROOT), value);
        }
        for (Map.Entry entry : (Set<Map.Entry>) bodyMetadata.entrySet()) {
            allMetadata.put((String) entry.getKey(), (String) entry.getValue());
        }
        // Each link is parsed on its own and any throwable it raises is caught, so a malformed
        // link is skipped without affecting the others.
        ArrayList uriProfiles = new ArrayList<>();
        int uriCount = uriList.size();
        int uriIndex = 0;
        while (uriIndex < uriCount) {
            String uri = (String) uriList.get(uriIndex);
            uriIndex++;
            Object parsed;
            try {
                parsed = parseServerUri(uri);
            } catch (Throwable e) {
                parsed = N1.l_2.p(e);
            }
            if (parsed instanceof Result.Failure) {
                parsed = null;
            }
            ServerProfile profile = (ServerProfile) parsed;
            if (profile != null) {
                uriProfiles.add(profile);
            }
        }
        // Usage comes from the semicolon-separated subscription-userinfo value; "upload=10;
        // download=20; total=100; expire=5" gives four entries with those numbers. Parts without
        // '=' are dropped, and the split keeps at most two pieces, so a value may itself contain
        // '='.
        String userInfo = allMetadata.get("subscription-userinfo");
        Iterable userInfoParts = StringsKt.split(userInfo == null ? "" : userInfo, new char[]{';'}, false, 0);
        ArrayList keyValues = new ArrayList<>();
        for (String part : (Iterable<String>) userInfoParts) {
            List keyValue = StringsKt.split(StringsKt.trim(part).toString(), new char[]{'='}, false, 2);
            if (keyValue.size() != 2) {
                keyValue = null;
            }
            if (keyValue != null) {
                keyValues.add(keyValue);
            }
        }
        int capacity = w_2.C(l_2.c0(keyValues));
        LinkedHashMap usage = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        int keyValueCount = keyValues.size();
        int keyValueIndex = 0;
        while (keyValueIndex < keyValueCount) {
            List keyValue = (List) keyValues.get(keyValueIndex);
            keyValueIndex++;
            // Keys are trimmed and lowercased and values trimmed; a repeated key keeps its last
            // value.
            String key = StringsKt.trim((String) keyValue.get(0)).toString().toLowerCase(Locale.ROOT);
            usage.put(key, StringsKt.trim((String) keyValue.get(1)).toString());
        }
        int profileIndex = 0;
        // The title and the announcement may be sent as "base64:" followed by a payload;
        // decodeBase64Text decodes only that prefixed form and returns other text trimmed.
        String title = allMetadata.get("profile-title");
        String decodedTitle = title != null ? decodeBase64Text(title) : null;
        String updateIntervalText = allMetadata.get("profile-update-interval");
        // Intervals and usage numbers that are absent or not plain integers become null instead of
        // failing the parse; usage counters are read as Long so totals beyond the Int range fit.
        Integer updateInterval = updateIntervalText != null ? StringsKt.toIntOrNull(updateIntervalText) : null;
        String uploadText = (String) usage.get("upload");
        Long upload = uploadText != null ? StringsKt.toLongOrNull(uploadText) : null;
        String downloadText = (String) usage.get("download");
        Long download = downloadText != null ? StringsKt.toLongOrNull(downloadText) : null;
        String totalText = (String) usage.get("total");
        Long total = totalText != null ? StringsKt.toLongOrNull(totalText) : null;
        String expireText = (String) usage.get("expire");
        Long expire = expireText != null ? StringsKt.toLongOrNull(expireText) : null;
        String supportUrl = allMetadata.get("support-url");
        String webPageUrl = allMetadata.get("profile-web-page-url");
        String announceText = allMetadata.get("announce");
        String announce = announceText != null ? decodeBase64Text(announceText) : null;
        String fallbackUrl = allMetadata.get("fallback-url");
        String newUrl = allMetadata.get("new-url");
        String newDomain = allMetadata.get("new-domain");
        String routingEnableText = allMetadata.get("routing-enable");
        // Both flags stay null when absent, so absent and false remain distinguishable. Present
        // values go through parseBooleanFlag, where anything other than 1, on, yes or true is
        // false.
        Boolean routingEnabled = routingEnableText != null ? Boolean.valueOf(parseBooleanFlag(routingEnableText)) : null;
        String hideSettingsText = allMetadata.get("hide-settings");
        Boolean hideSettings = hideSettingsText != null ? Boolean.valueOf(parseBooleanFlag(hideSettingsText)) : null;
        // The full merged map is passed along as well, so keys without a dedicated field, such as
        // "routing", remain available.
        SubscriptionMetadata metadata = new SubscriptionMetadata(decodedTitle, updateInterval, upload, download, total,
                expire, supportUrl, webPageUrl, announce, fallbackUrl, newUrl, newDomain, routingEnabled, hideSettings,
                allMetadata);
        // Final de-duplication across all sources: the first profile for each id is kept, in the
        // combined list's iteration order.
        ArrayList combined = d1.j_2.p0(d1.j_2.p0(uriProfiles, jsonProfiles), clashProfiles);
        HashSet seenIds = new HashSet<>();
        ArrayList profiles = new ArrayList<>();
        int combinedCount = combined.size();
        while (profileIndex < combinedCount) {
            Object profile = combined.get(profileIndex);
            profileIndex++;
            if (seenIds.add(((ServerProfile) profile).getId())) {
                profiles.add(profile);
            }
        }
        return new ParsedSubscription(metadata, profiles);
    }

    /**
     * Decodes only values written as "base64:" plus a payload, with the prefix matched
     * case-insensitively. Everything after the first ':' is taken as the payload and the bytes are
     * read as UTF-8. Other values come back trimmed, and when decoding throws, the trimmed
     * prefixed text is returned instead.
     */
    public static String decodeBase64Text(String value) {
        String string = StringsKt.trim(value).toString();
        Object fallback = string;
        if (!StringsKt.startsWith(string, "base64:", true)) {
            return string;
        }
        Object decoded;
        try {
            decoded = new String(decodeBase64(StringsKt.substringAfter(string, ':', string)), Charsets.UTF_8);
        } catch (Throwable e) {
            decoded = N1.l_2.p(e);
        }
        return (String) (!(decoded instanceof Result.Failure) ? decoded : fallback);
    }

    /**
     * Decides whether a subscription body is base64-wrapped. A blank body, or one where any line
     * starts with a known scheme, is returned trimmed and untouched. Otherwise all whitespace is
     * removed, and if at least 8 characters from the standard or URL-safe base64 alphabet remain,
     * the text is decoded as UTF-8. The decoded text replaces the body only if it contains a
     * scheme anywhere or starts with '#'. JSON bodies fail the alphabet test and pass through
     * unchanged.
     */
    public static String normalizeSubscriptionBody(String value) throws IOException {
        String string = StringsKt.trim(value).toString();
        Object result = string;
        if (!StringsKt.isBlank(string)) {
            Sequence lineSequence = StringsKt.lineSequence(string);
            ParserLambda trimLine = new ParserLambda(10);
            List list = SequencesKt.toList(SequencesKt.filter(SequencesKt.map(lineSequence, trimLine), new ParserLambda(11)));
            // Plain URI lists are returned unchanged
            for (String line : (List<String>) list) {
                Iterator prefixIterator = protocolPrefixes.iterator();
                while (prefixIterator.hasNext()) {
                    if (StringsKt.startsWith(line, (String) prefixIterator.next(), true)) {
                        return string;
                    }
                }
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < string.length(); i++) {
                char c = string.charAt(i);
                if (!CharsKt.isWhitespace(c)) {
                    builder.append(c);
                }
            }
            String stripped = builder.toString();
            if (stripped.length() >= 8) {
                Pattern pattern = Pattern.compile("^[A-Za-z0-9+/=_-]+$");
                if (pattern.matcher(stripped).matches()) {
                    Object decodedResult;
                    decode: {
                        try {
                            // decodeBase64 accepts the URL-safe alphabet and missing padding, so
                            // payloads that were line-wrapped or sent unpadded decode after the
                            // whitespace removal above.
                            String decoded = StringsKt.trim(new String(decodeBase64(stripped), Charsets.UTF_8)).toString();
                            decodedResult = decoded;
                            checkPrefixes: {
                                // The scheme test here is a case-insensitive contains rather than
                                // a prefix test, so a decoded JSON document with links inside it
                                // also qualifies.
                                Iterator prefixIterator = protocolPrefixes.iterator();
                                do {
                                    if (!prefixIterator.hasNext()) {
                                        break checkPrefixes;
                                    }
                                } while (!StringsKt.contains(decoded, (String) prefixIterator.next(), true));
                                break decode;
                            }
                            // A decoded text starting with '#' is kept as well, which covers
                            // bodies that open with directives.
                            if (!StringsKt.startsWith(decoded, "#", false)) {
                                decodedResult = string;
                            }
                        } catch (Throwable e) {
                            decodedResult = N1.l_2.p(e);
                        }
                    }
                    // A caught decoding exception leaves the trimmed original body in place.
                    if (!(decodedResult instanceof Result.Failure)) {
                        result = decodedResult;
                    }
                    string = (String) result;
                }
            }
        }
        return string;
    }

    /**
     * Walks a JSON tree depth-first, appending to three collections shared across the recursion:
     * profiles, link strings and metadata. Arrays recurse into every element. Objects may produce
     * a profile and then recurse into every value, and string values are normalized and scanned
     * for links. Other primitives and JsonNull are ignored.
     */
    public static void collectProfiles(JsonElement element, ArrayList uriList, ArrayList profiles, LinkedHashMap metadata)
            throws IOException {
        if (element instanceof JsonArray) {
            for (JsonElement child : element.getAsJsonArray()) {
                collectProfiles(child, uriList, profiles, metadata);
            }
            return;
        }
        // An object yields at most one profile, chosen in this order: a link in url, uri, link or
        // config; then a flat object naming a protocol and a server; otherwise parseOutbound.
        if (element instanceof JsonObject) {
            JsonObject asJsonObject = element.getAsJsonObject();
            ServerProfile serverProfileParseServerUri = null;
            boolean linkFound = false;
            // Link fields are tried in this order, and only string values with a known scheme
            // count. The first such link decides even if parsing it fails, in which case the
            // object yields no profile.
            for (Object linkKey : (List) d1.k_2.Z(new String[]{"url", "uri", "link", "config"})) {
                JsonElement jsonElement = asJsonObject.get((String) linkKey);
                if (!(jsonElement instanceof JsonPrimitive) || !jsonElement.getAsJsonPrimitive().isString()) {
                    continue;
                }
                String string = jsonElement.getAsString();
                if (string == null) {
                    continue;
                }
                String link = StringsKt.trim(string).toString();
                boolean supported = false;
                Iterator prefixIterator = protocolPrefixes.iterator();
                while (prefixIterator.hasNext()) {
                    if (StringsKt.startsWith(link, (String) prefixIterator.next(), true)) {
                        supported = true;
                        break;
                    }
                }
                if (!supported) {
                    continue;
                }
                Object parsed;
                try {
                    parsed = parseServerUri(link);
                } catch (Throwable e) {
                    parsed = N1.l_2.p(e);
                }
                serverProfileParseServerUri = (ServerProfile) (parsed instanceof Result.Failure ? null : parsed);
                linkFound = true;
                // The same link string is reached again by the recursion at the end of this branch
                // and added to uriList. When the two strings are identical they get the same id,
                // so the final de-duplication keeps one.
                break;
            }
            if (!linkFound) {
                String typeName = getString(asJsonObject, "protocol", "type", "scheme");
                // Without a protocol, type or scheme field, the object is tried as an outbound
                // with a settings block.
                if (typeName == null) {
                    serverProfileParseServerUri = parseOutbound(asJsonObject);
                } else {
                    // Same alias folding as on the YAML path.
                    String protocol = typeName.toLowerCase(Locale.ROOT);
                    switch (protocol) {
                        case "shadowsocks":
                            protocol = "shadowsocks";
                            break;
                        case "socks5":
                            protocol = "socks";
                            break;
                        case "hysteria2":
                            protocol = "hysteria2";
                            break;
                        case "hysteria":
                            protocol = "hysteria2";
                            break;
                        case "ss":
                            protocol = "shadowsocks";
                            break;
                        case "hy2":
                            protocol = "hysteria2";
                            break;
                        default:
                            break;
                    }
                    String server = null;
                    // The server lookup happens only for supported protocols, so an unsupported
                    // name such as tuic, or a supported one without any address key, also falls
                    // back to parseOutbound.
                    if (SetsKt.setOf(new String[]{"vless", "vmess", "trojan", "shadowsocks", "socks", "hysteria2",
                            "wireguard"}).contains(protocol)) {
                        server = getString(asJsonObject, "server", "host", "address", "add");
                    }
                    if (server == null) {
                        serverProfileParseServerUri = parseOutbound(asJsonObject);
                    } else {
                        // Port keys are matched ignoring case. String and numeric primitives both
                        // work because the value is read as text, while objects, arrays or
                        // unparseable text fall back to 1080 for socks and 443 otherwise.
                        JsonElement portElement = getValueIgnoreCase(asJsonObject, "server_port", "serverPort", "port");
                        Integer parsedPort = null;
                        if (portElement instanceof JsonPrimitive) {
                            String portText = portElement.getAsString();
                            if (portText != null) {
                                parsedPort = StringsKt.toIntOrNull(portText);
                            }
                        }
                        int port = parsedPort != null ? parsedPort.intValue() : protocol.equals("socks") ? 1080 : 443;
                        // The display name is taken from name, tag, remarks, ps or title, else the
                        // server address.
                        String nameValue = getString(asJsonObject, "name", "tag", "remarks", "ps", "title");
                        String name = nameValue == null ? server : nameValue;
                        // TLS and reality settings may sit on the object itself or inside
                        // streamSettings; the object-level ones take precedence.
                        JsonObject streamSettings = getObject(asJsonObject, "streamSettings", "stream_settings");
                        JsonObject tlsSettings = getObject(asJsonObject, "tls", "tlsSettings");
                        if (tlsSettings == null) {
                            JsonElement nested = streamSettings != null ? streamSettings.get("tlsSettings") : null;
                            tlsSettings = nested instanceof JsonObject ? nested.getAsJsonObject() : null;
                        }
                        JsonObject realitySettings = getObject(asJsonObject, "reality", "realitySettings");
                        if (realitySettings == null) {
                            JsonElement nested = streamSettings != null ? streamSettings.get("realitySettings") : null;
                            realitySettings = nested instanceof JsonObject ? nested.getAsJsonObject() : null;
                        }
                        // TLS counts as enabled only when the TLS settings contain a primitive
                        // "enabled" whose boolean reading is true.
                        JsonElement enabledElement = tlsSettings != null ? tlsSettings.get("enabled") : null;
                        boolean tlsEnabled = enabledElement instanceof JsonPrimitive && enabledElement.getAsBoolean();
                        // An explicit mode comes from "security" or "tls", but the strings "true"
                        // and "false" are discarded because a boolean flag names no mode. The
                        // fallbacks are streamSettings.security, then "reality" when reality
                        // settings exist, then "tls" if TLS is enabled or the protocol is trojan
                        // or hysteria2, else "none".
                        String security = getString(asJsonObject, "security", "tls");
                        if (security != null && SetsKt.setOf(new String[]{"true", "false"}).contains(security)) {
                            security = null;
                        }
                        if (security == null) {
                            JsonElement streamSecurity = streamSettings != null ? streamSettings.get("security") : null;
                            security = streamSecurity instanceof JsonPrimitive ? streamSecurity.getAsString() : null;
                            if (security == null) {
                                if (realitySettings != null) {
                                    security = "reality";
                                } else if (!tlsEnabled
                                        && !SetsKt.setOf(new String[]{"trojan", "hysteria2"}).contains(protocol)) {
                                    security = "none";
                                } else {
                                    security = "tls";
                                }
                            }
                        }
                        // The per-mode option block is the reality settings when the mode is
                        // reality in any case, and the TLS settings otherwise. The alpn,
                        // certificate, ECH, SNI, fingerprint and insecure lookups read from it.
                        JsonObject securitySettings = security.equalsIgnoreCase("reality") ? realitySettings : tlsSettings;
                        JsonObject transport = getObject(asJsonObject, "transport");
                        // Network resolution order: network or net on the object,
                        // streamSettings.network, transport.type, then "hysteria" for hysteria2 or
                        // "tcp" otherwise.
                        String network = getString(asJsonObject, "network", "net");
                        if (network == null) {
                            JsonElement streamNetwork = streamSettings != null ? streamSettings.get("network") : null;
                            network = streamNetwork instanceof JsonPrimitive ? streamNetwork.getAsString() : null;
                            if (network == null) {
                                JsonElement transportType = transport != null ? transport.get("type") : null;
                                network = transportType instanceof JsonPrimitive ? transportType.getAsString() : null;
                                if (network == null) {
                                    network = protocol.equals("hysteria2") ? "hysteria" : "tcp";
                                }
                            }
                        }
                        JsonElement wsElement = streamSettings != null ? streamSettings.get("wsSettings") : null;
                        JsonObject wsSettings = wsElement instanceof JsonObject ? wsElement.getAsJsonObject() : null;
                        JsonElement grpcElement = streamSettings != null ? streamSettings.get("grpcSettings") : null;
                        JsonObject grpcSettings = grpcElement instanceof JsonObject ? grpcElement.getAsJsonObject() : null;
                        JsonElement xhttpElement;
                        // splithttpSettings is used only when xhttpSettings is absent from
                        // streamSettings.
                        if (streamSettings == null || (xhttpElement = streamSettings.get("xhttpSettings")) == null) {
                            xhttpElement = streamSettings != null ? streamSettings.get("splithttpSettings") : null;
                        }
                        JsonObject xhttpSettings = xhttpElement instanceof JsonObject ? xhttpElement.getAsJsonObject() : null;
                        JsonElement httpUpgradeElement = streamSettings != null ? streamSettings.get("httpupgradeSettings") : null;
                        JsonObject httpUpgradeSettings = httpUpgradeElement instanceof JsonObject
                                ? httpUpgradeElement.getAsJsonObject() : null;
                        JsonElement httpElement = streamSettings != null ? streamSettings.get("httpSettings") : null;
                        JsonObject httpSettings = httpElement instanceof JsonObject ? httpElement.getAsJsonObject() : null;
                        // params copies every top-level primitive as its JSON text with
                        // surrounding double quotes trimmed: "port": 443 gives "443", and "sni":
                        // "a.com" gives a.com. Keys keep their JSON case, while getFirstNonBlank
                        // looks up lowercased keys, so only lowercase option names here feed
                        // buildFragmentConfigFromMap.
                        LinkedHashMap params = new LinkedHashMap<>();
                        for (Map.Entry<String, JsonElement> entry : asJsonObject.entrySet()) {
                            JsonElement value = entry.getValue();
                            if (value instanceof JsonPrimitive) {
                                String text = value.getAsJsonPrimitive().toString();
                                params.put(entry.getKey(), StringsKt.trim(text, '"'));
                            }
                        }
                        // The xhttp mode is added, replacing any top-level "mode" primitive, and
                        // "extra" is kept as JSON text whatever its type.
                        if (xhttpSettings != null) {
                            JsonElement mode = xhttpSettings.get("mode");
                            if (mode instanceof JsonPrimitive) {
                                String modeText = mode.getAsString();
                                if (modeText != null) {
                                    params.put("mode", modeText);
                                }
                            }
                        }
                        if (xhttpSettings != null) {
                            JsonElement extra = xhttpSettings.get("extra");
                            if (extra != null) {
                                params.put("extra", extra.toString());
                            }
                        }
                        // alpn comes from the first non-empty source among the object, the
                        // security block and the TLS block; each source may be an array or a
                        // delimited string.
                        List alpnValues = firstNonEmptyList(toStringList(getValueIgnoreCase(asJsonObject, "alpn")),
                                toStringList(getValueIgnoreCase(securitySettings, "alpn")),
                                toStringList(getValueIgnoreCase(tlsSettings, "alpn")));
                        // Certificate pins come from the object's keys first and the security
                        // block second. The chosen list is turned into one string with "," as
                        // separator, and a blank result becomes null.
                        String certSha256 = d1.j_2.m0(firstNonEmptyList(toStringList(getValueIgnoreCase(asJsonObject,
                                "certSha256", "cert_sha256", "pinnedPeerCertSha256", "pinSHA256", "sha256")),
                                toStringList(getValueIgnoreCase(securitySettings, "certSha256", "pinnedPeerCertSha256",
                                        "pinSHA256", "sha256"))),
                                ",", null, null, null, 62);
                        if (StringsKt.isBlank(certSha256)) {
                            certSha256 = null;
                        }
                        List certDomains = firstNonEmptyList(toStringList(getValueIgnoreCase(asJsonObject, "certDomains",
                                "verifyPeerCertInNames", "cert")),
                                toStringList(getValueIgnoreCase(securitySettings, "certDomains", "verifyPeerCertInNames",
                                        "cert")));
                        // The ECH config is taken from the object, else from the security block;
                        // stringifyValue keeps strings as they are and serializes objects or
                        // arrays to JSON text.
                        String echValue = stringifyValue(getValueIgnoreCase(asJsonObject, "echConfigList", "echConfig", ""));
                        String echConfig = echValue == null
                                ? stringifyValue(getValueIgnoreCase(securitySettings, "echConfigList", "echConfig", ""))
                                : echValue;
                        // A finalMask on the object or in streamSettings takes precedence over
                        // fragment options found in params.
                        String finalMask = findFinalMask(asJsonObject, streamSettings);
                        String fragmentConfig = finalMask == null ? buildFragmentConfigFromMap(params) : finalMask;
                        // Host header order: host_header or hostHeader, transport.host,
                        // wsSettings.host, a "Host" entry in wsSettings.headers (exact case), then
                        // the xhttp and httpupgrade settings.
                        String host = getString(asJsonObject, "host_header", "hostHeader");
                        if (host == null) {
                            host = getNestedString(transport, "host");
                            if (host == null) {
                                host = getNestedString(wsSettings, "host");
                                if (host == null) {
                                    JsonElement wsHeaders = wsSettings != null ? wsSettings.get("headers") : null;
                                    if (wsHeaders instanceof JsonObject) {
                                        JsonElement hostElement = wsHeaders.getAsJsonObject().get("Host");
                                        host = hostElement instanceof JsonPrimitive ? hostElement.getAsString() : null;
                                    }
                                    if (host == null) {
                                        host = getNestedString(xhttpSettings, "host");
                                        if (host == null) {
                                            host = getNestedString(httpUpgradeSettings, "host");
                                        }
                                    }
                                }
                            }
                        }
                        // Path order: top-level path, then transport, ws, xhttp, httpupgrade and
                        // http settings.
                        String path = getString(asJsonObject, "path");
                        if (path == null) {
                            path = getNestedString(transport, "path");
                            if (path == null) {
                                path = getNestedString(wsSettings, "path");
                                if (path == null) {
                                    path = getNestedString(xhttpSettings, "path");
                                    if (path == null) {
                                        path = getNestedString(httpUpgradeSettings, "path");
                                        if (path == null) {
                                            path = getNestedString(httpSettings, "path");
                                        }
                                    }
                                }
                            }
                        }
                        // The gRPC service name and authority fall back from the object's own keys
                        // to grpcSettings.
                        String serviceNameValue = getString(asJsonObject, "service_name", "serviceName");
                        String serviceName = serviceNameValue == null ? getNestedString(grpcSettings, "serviceName")
                                : serviceNameValue;
                        String authorityValue = getString(asJsonObject, "authority");
                        String authority = authorityValue == null ? getNestedString(grpcSettings, "authority")
                                : authorityValue;
                        // The id hashes the object's serialized JSON, so the same object found
                        // twice in the tree collapses into one profile, while the same fields in
                        // another key order give a different id.
                        String id = sha256Id(asJsonObject.toString());
                        // Flat credential keys are matched ignoring case, and the first key
                        // present decides.
                        String username = getString(asJsonObject, "username", "user");
                        String password = getString(asJsonObject, "password", "pass", "auth", "secret_key", "secretKey");
                        String uuid = getString(asJsonObject, "uuid", "id");
                        String method = getString(asJsonObject, "method", "cipher", "encryption", "security_method");
                        String sni = getString(asJsonObject, "sni", "peer", "server_name", "serverName");
                        if (sni == null) {
                            sni = getNestedString(securitySettings, "sni", "peer", "server_name", "serverName");
                        }
                        String fingerprint = getString(asJsonObject, "fingerprint", "fp");
                        if (fingerprint == null) {
                            fingerprint = getNestedString(securitySettings, "fingerprint", "fp");
                        }
                        // publicKey and realityPublicKey, and likewise the two short id fields,
                        // are filled by identical chains, so each pair holds the same value.
                        String publicKey = getString(asJsonObject, "realityPublicKey", "public_key", "publicKey", "pbk");
                        if (publicKey == null) {
                            publicKey = getNestedString(realitySettings, "realityPublicKey", "publicKey", "pbk");
                        }
                        String shortId = getString(asJsonObject, "realityShortId", "short_id", "shortId", "sid");
                        if (shortId == null) {
                            shortId = getNestedString(realitySettings, "realityShortId", "shortId", "sid");
                        }
                        String realityPublicKey = getString(asJsonObject, "realityPublicKey", "public_key", "publicKey", "pbk");
                        if (realityPublicKey == null) {
                            realityPublicKey = getNestedString(realitySettings, "realityPublicKey", "publicKey", "pbk");
                        }
                        String realityShortId = getString(asJsonObject, "realityShortId", "short_id", "shortId", "sid");
                        if (realityShortId == null) {
                            realityShortId = getNestedString(realitySettings, "realityShortId", "shortId", "sid");
                        }
                        // Empty lists are stored as null.
                        List certDomainList = !certDomains.isEmpty() ? certDomains : null;
                        List alpnList = !alpnValues.isEmpty() ? alpnValues : null;
                        String flow = getString(asJsonObject, "flow");
                        String alpnJoined = d1.j_2.m0(alpnValues, ",", null, null, null, 62);
                        String alpn = !StringsKt.isBlank(alpnJoined) ? alpnJoined : null;
                        // An explicit top-level insecure or allowInsecure value is read with
                        // parseBooleanFlag. Otherwise allowInsecure in the security block decides,
                        // then its insecure field, both read as booleans; with none of them
                        // present, insecure stays false.
                        String insecureText = getString(asJsonObject, "insecure", "allowInsecure");
                        boolean insecure;
                        if (insecureText != null) {
                            insecure = parseBooleanFlag(insecureText);
                        } else {
                            JsonElement allowInsecure = securitySettings != null ? securitySettings.get("allowInsecure") : null;
                            if (allowInsecure instanceof JsonPrimitive) {
                                insecure = allowInsecure.getAsBoolean();
                            } else {
                                JsonElement insecureElement = securitySettings != null ? securitySettings.get("insecure") : null;
                                insecure = insecureElement instanceof JsonPrimitive && insecureElement.getAsBoolean();
                            }
                        }
                        String obfs = getString(asJsonObject, "obfs", "", "");
                        String obfsPassword = getString(asJsonObject, "obfs_password", "obfs-password", "obfsPassword");
                        String ports = getString(asJsonObject, "mport", "ports");
                        // raw stores a "json:"-prefixed hash of the object rather than its text.
                        String raw = "json:".concat(sha256Id(asJsonObject.toString()));
                        serverProfileParseServerUri = new ServerProfile(id, name, protocol, server, port, username,
                                password, uuid, method, network, security, sni, fingerprint, publicKey, shortId,
                                realityPublicKey, realityShortId, certSha256, certSha256, certDomainList, echConfig,
                                fragmentConfig, alpnList, flow, path, host, serviceName, authority, alpn, insecure, obfs,
                                obfsPassword, ports, null, params, raw, null, 0, 18, null);
                    }
                }
            }
            // A profile from a link field is added here just like one built from fields.
            if (serverProfileParseServerUri != null) {
                profiles.add(serverProfileParseServerUri);
            }
            // JSON fields carrying subscription metadata, mapped to the header-style keys that
            // feed SubscriptionMetadata; "title" and "profile-title" share one target.
            Map<String, String> metadataKeys = w_2.E(new Pair("title", "profile-title"),
                    new Pair("profile-title", "profile-title"),
                    new Pair("profile_update_interval", "profile-update-interval"),
                    new Pair("profile-update-interval", "profile-update-interval"),
                    new Pair("announce", "announce"), new Pair("support-url", "support-url"),
                    new Pair("profile-web-page-url", "profile-web-page-url"));
            for (Map.Entry<String, String> entry : metadataKeys.entrySet()) {
                String key = entry.getKey();
                String target = entry.getValue();
                JsonElement field = asJsonObject.get(key);
                if (field instanceof JsonPrimitive && field.getAsJsonPrimitive().isString()) {
                    String text = field.getAsString();
                    if (text != null && !StringsKt.isBlank(text)) {
                        // Only non-blank string values are copied, and putIfAbsent lets body
                        // directives and objects visited earlier in the walk win over later ones.
                        metadata.putIfAbsent(target, text);
                    }
                }
            }
            // Every value is walked again, including those just read, so nested arrays such as
            // outbound lists are visited and string values can feed uriList.
            for (Map.Entry<String, JsonElement> entry : asJsonObject.entrySet()) {
                collectProfiles(entry.getValue(), uriList, profiles, metadata);
            }
            return;
        }
        // String values are normalized like a whole body, so a base64-encoded link list stored in
        // JSON is decoded. Each line starting with a known scheme is queued for parsing later.
        if (element instanceof JsonPrimitive && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString();
            Sequence lineSequence = StringsKt.lineSequence(normalizeSubscriptionBody(StringsKt.trim(text).toString()));
            ParserLambda trimLine = new ParserLambda(12);
            Sequence lines = SequencesKt.filter(SequencesKt.map(lineSequence, trimLine), new ParserLambda(13));
            Iterator lineIterator = lines.iterator();
            while (lineIterator.hasNext()) {
                String line = (String) lineIterator.next();
                Iterator prefixIterator = protocolPrefixes.iterator();
                while (prefixIterator.hasNext()) {
                    if (StringsKt.startsWith(line, (String) prefixIterator.next(), true)) {
                        uriList.add(line);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the scheme, matched case-insensitively after trimming. vmess and ss are
     * decoded here; the rest go to parseUriProfile with a canonical protocol name, socks5 becoming
     * socks and hy2 becoming hysteria2. Missing required parts and unknown schemes throw
     * IllegalStateException, and decoding or JSON errors propagate as well; callers catch them per
     * link.
     */
    public static ServerProfile parseServerUri(String raw) {
        String string = StringsKt.trim(raw).toString();
        if (StringsKt.startsWith(string, "vmess://", true)) {
            String payload = StringsKt.substringAfter(string, "vmess://", string);
            // VMess links carry base64 JSON; a payload that parses to anything but an object makes
            // getAsJsonObject throw.
            JsonObject config = AppHelpers.parseJson(new String(decodeBase64(payload), Charsets.UTF_8)).getAsJsonObject();
            // Key lookups ignore case and treat blank strings as missing; "add", "id" and a
            // numeric "port" are required.
            String host = findStringByAnyKey(config, "add");
            if (host == null) {
                throw new IllegalStateException("VMess host missing");
            }
            // The port may be a JSON number or a numeric string; anything else ends in the "VMess
            // port missing" exception.
            String portText = findStringByAnyKey(config, "port");
            if (portText != null) {
                Integer parsedPort = StringsKt.toIntOrNull(portText);
                if (parsedPort != null) {
                    int port = parsedPort;
                    String nameValue = findStringByAnyKey(config, "ps");
                    String name = nameValue == null ? host : nameValue;
                    String uuid = findStringByAnyKey(config, "id");
                    if (uuid == null) {
                        throw new IllegalStateException("VMess id missing");
                    }
                    String network = findStringByAnyKey(config, "net");
                    if (network == null) {
                        network = "tcp";
                    }
                    // The tls field becomes the profile's security mode, defaulting to "none". The
                    // VMess cipher from scy or security goes into the method slot instead,
                    // defaulting to "auto".
                    String tls = findStringByAnyKey(config, "tls");
                    if (tls == null || StringsKt.isBlank(tls)) {
                        tls = "none";
                    }
                    // params holds every primitive field as JSON text with surrounding double
                    // quotes trimmed; nested objects and arrays are left out.
                    ArrayList primitiveEntries = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
                        if (entry.getValue() instanceof JsonPrimitive) {
                            primitiveEntries.add(entry);
                        }
                    }
                    int capacity = w_2.C(l_2.c0(primitiveEntries));
                    LinkedHashMap params = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                    int entryCount = primitiveEntries.size();
                    int entryIndex = 0;
                    while (entryIndex < entryCount) {
                        Map.Entry entry = (Map.Entry) primitiveEntries.get(entryIndex);
                        entryIndex++;
                        String text = ((JsonElement) entry.getValue()).getAsJsonPrimitive().toString();
                        params.put(entry.getKey(), StringsKt.trim(text, '"'));
                    }
                    List alpnValues = toStringList(findValueByAnyKey(config, "alpn"));
                    String certSha256 = findStringByAnyKey(config, "certSha256", "pinnedPeerCertSha256", "pinSHA256", "sha256");
                    String publicKey = findStringByAnyKey(config, "pbk", "publicKey", "realityPublicKey");
                    String shortId = findStringByAnyKey(config, "sid", "shortId", "realityShortId");
                    // The id hashes the whole trimmed link, so the same link arriving from two
                    // sources collapses into one profile.
                    String id = sha256Id(string);
                    String security = findStringByAnyKey(config, "scy");
                    if (security == null) {
                        security = findStringByAnyKey(config, "security");
                        if (security == null) {
                            security = "auto";
                        }
                    }
                    String sni = findStringByAnyKey(config, "sni");
                    String fingerprint = findStringByAnyKey(config, "fp");
                    if (fingerprint == null) {
                        fingerprint = findStringByAnyKey(config, "fingerprint");
                    }
                    // Certificate names are read as a list from the first matching key; an empty
                    // result becomes null.
                    List certDomains = firstNonEmptyList(toStringList(findValueByAnyKey(config, "certDomains", "cert",
                            "verifyPeerCertInNames")));
                    if (certDomains.isEmpty()) {
                        certDomains = null;
                    }
                    String echConfig = stringifyValue(findValueByAnyKey(config, "echConfigList", "echConfig", ""));
                    // Fragment options come from a finalMask object or JSON string in the config,
                    // else from params through buildFragmentConfigFromMap.
                    String fragmentConfig = findFinalMask(config, null);
                    if (fragmentConfig == null) {
                        fragmentConfig = buildFragmentConfigFromMap(params);
                    }
                    String flow = findStringByAnyKey(config, "flow");
                    String path = findStringByAnyKey(config, "path");
                    String hostHeader = findStringByAnyKey(config, "host");
                    String serviceNameValue = findStringByAnyKey(config, "serviceName", "service_name");
                    // Without serviceName, the path value doubles as the gRPC service name.
                    String serviceName = serviceNameValue == null ? findStringByAnyKey(config, "path") : serviceNameValue;
                    String obfs = findStringByAnyKey(config, "obfs");
                    String obfsPassword = findStringByAnyKey(config, "obfs-password", "obfsPassword", "obfs_password");
                    String ports = findStringByAnyKey(config, "mport", "ports");
                    String alpnJoined = d1.j_2.m0(alpnValues, ",", null, null, null, 62);
                    String alpn = !StringsKt.isBlank(alpnJoined) ? alpnJoined : null;
                    List alpnList = !alpnValues.isEmpty() ? alpnValues : null;
                    // Only the exact text "1" enables insecure mode here; a JSON number 1 reads
                    // the same way, but "true" does not.
                    boolean insecure = Intrinsics.areEqual(findStringByAnyKey(config, "allowInsecure"), "1")
                            || Intrinsics.areEqual(findStringByAnyKey(config, "insecure"), "1");
                    String description = findStringByAnyKey(config, "serverDescription");
                    // certSha256 fills both certificate hash slots, and the public key and short
                    // id each fill both of their slots; raw is the trimmed link itself.
                    return new ServerProfile(id, name, "vmess", host, port, null, null, uuid, security, network, tls, sni,
                            fingerprint, publicKey, shortId, publicKey, shortId, certSha256, certSha256, certDomains,
                            echConfig, fragmentConfig, alpnList, flow, path, hostHeader, serviceName, null, alpn, insecure,
                            obfs, obfsPassword, ports, description, params, string, null, 134217824, 16, null);
                }
            }
            // Reached when the port is absent, blank or not an integer.
            throw new IllegalStateException("VMess port missing");
        }
        if (StringsKt.startsWith(string, "ss://", true)) {
            // The name is the URL-decoded text after the first '#', or "Shadowsocks" when that is
            // blank.
            String withoutFragment = StringsKt.substringBefore(string, '#', string);
            String name = urlDecode(StringsKt.substringAfter(string, '#', ""));
            if (StringsKt.isBlank(name)) {
                name = "Shadowsocks";
            }
            String afterScheme = StringsKt.substringAfter(withoutFragment, "ss://", withoutFragment);
            String userInfoAndHost = StringsKt.substringBefore(afterScheme, '?', afterScheme);
            // Query parameters are read from the full link, with keys lowercased by parseUriQuery.
            LinkedHashMap params = parseUriQuery(string);
            // Two encodings are accepted. When the part before the query has no '@', the whole
            // "method:password@host:port" was base64-encoded and is decoded first; otherwise only
            // the credentials may be encoded, which is checked below.
            if (!StringsKt.contains(userInfoAndHost, '@', false)) {
                userInfoAndHost = new String(decodeBase64(userInfoAndHost), Charsets.UTF_8);
            }
            // Splitting at the last '@' lets a password contain '@'.
            int at = StringsKt.lastIndexOf(userInfoAndHost, '@', StringsKt.getLastIndex(userInfoAndHost), false);
            if (at < 0) {
                throw new IllegalStateException("Invalid Shadowsocks URI");
            }
            String credentials = userInfoAndHost.substring(0, at);
            at++;
            String hostPort = userInfoAndHost.substring(at);
            // Credentials without ':' are taken as base64 of "method:password".
            if (!StringsKt.contains(credentials, ':', false)) {
                credentials = new String(decodeBase64(credentials), Charsets.UTF_8);
            }
            // The method runs up to the first ':' and must be non-empty, so the password may
            // itself contain ':'.
            int colon = StringsKt.indexOf(credentials, ':', 0, false);
            if (colon < 1) {
                throw new IllegalStateException("Invalid Shadowsocks credentials");
            }
            String method = credentials.substring(0, colon);
            colon++;
            String password = credentials.substring(colon);
            int port;
            String host;
            // Bracketed IPv6 hosts are handled first: "[::1]:8388" gives host "::1" and port 8388.
            // Other hosts split at the last ':'. A missing or non-numeric port throws.
            if (StringsKt.startsWith(hostPort, "[", false)) {
                String bracketed = StringsKt.substringAfter(hostPort, '[', hostPort);
                host = StringsKt.substringBefore(bracketed, ']', bracketed);
                Integer parsedPort = StringsKt.toIntOrNull(StringsKt.substringAfter(hostPort, "]:", hostPort));
                if (parsedPort == null) {
                    throw new IllegalStateException("Invalid port");
                }
                port = parsedPort;
            } else {
                host = StringsKt.substringBeforeLast(hostPort, ':', hostPort);
                Integer parsedPort = StringsKt.toIntOrNull(StringsKt.substringAfterLast(hostPort, ':', hostPort));
                if (parsedPort == null) {
                    throw new IllegalStateException("Invalid port");
                }
                port = parsedPort;
            }
            // Query option lookups try each alias in order and skip blank values.
            String publicKey = getFirstNonBlank(params, "pbk", "publickey", "realitypublickey");
            String shortId = getFirstNonBlank(params, "sid", "shortid", "realityshortid");
            String certSha256 = getFirstNonBlank(params, "pinsha256", "sha256", "certsha256", "pinnedpeercertsha256");
            String alpn = getFirstNonBlank(params, "alpn");
            String id = sha256Id(string);
            String displayName = StringsKt.isBlank(name) ? host : name;
            // Unlike parseUriProfile, no defaults are applied here, so network and security stay
            // null when the query lacks them.
            String network = getFirstNonBlank(params, "type", "net", "network");
            String security = getFirstNonBlank(params, "security", "tls");
            String sni = getFirstNonBlank(params, "sni", "peer", "servername");
            String fingerprint = getFirstNonBlank(params, "fp", "fingerprint");
            String fragmentConfig = buildFragmentConfigFromMap(params);
            List alpnValues = parseStringList(alpn);
            List alpnList = !alpnValues.isEmpty() ? alpnValues : null;
            List certDomainValues = parseStringList(getFirstNonBlank(params, "cert", "certdomains", "verifypeercertinnames"));
            List certDomains = certDomainValues.isEmpty() ? null : certDomainValues;
            String echConfig = getFirstNonBlank(params, "", "echconfig", "echconfiglist");
            String path = getFirstNonBlank(params, "path");
            String hostHeader = getFirstNonBlank(params, "host");
            String serviceName = getFirstNonBlank(params, "servicename", "service_name");
            String flow = getFirstNonBlank(params, "flow");
            String obfs = getFirstNonBlank(params, "obfs", "", "obfstype");
            String obfsPassword = getFirstNonBlank(params, "obfs-password", "obfspassword", "obfs_password");
            String ports = getFirstNonBlank(params, "mport", "ports");
            // The insecure slot receives false for every Shadowsocks link, and raw is the full
            // trimmed link.
            return new ServerProfile(id, displayName, "shadowsocks", host, port, null, password, null, method, network,
                    security, sni, fingerprint, publicKey, shortId, publicKey, shortId, certSha256, certSha256,
                    certDomains, echConfig, fragmentConfig, alpnList, flow, path, hostHeader, serviceName, null, alpn,
                    false, obfs, obfsPassword, ports, null, params, string, null, 671088800, 18, null);
        }
        if (StringsKt.startsWith(string, "vless://", true)) {
            return parseUriProfile(string, "vless");
        }
        if (StringsKt.startsWith(string, "trojan://", true)) {
            return parseUriProfile(string, "trojan");
        }
        // The remaining schemes map to canonical protocols: socks and socks5 to socks, hysteria2
        // and hy2 to hysteria2, tuic and wireguard to themselves. Anything else is unsupported.
        if (!StringsKt.startsWith(string, "socks://", true) && !StringsKt.startsWith(string, "socks5://", true)) {
            if (!StringsKt.startsWith(string, "hysteria2://", true) && !StringsKt.startsWith(string, "hy2://", true)) {
                if (StringsKt.startsWith(string, "tuic://", true)) {
                    return parseUriProfile(string, "tuic");
                }
                if (!StringsKt.startsWith(string, "wireguard://", true)) {
                    throw new IllegalStateException("Unsupported server URI");
                }
                return parseUriProfile(string, "wireguard");
            }
            return parseUriProfile(string, "hysteria2");
        }
        return parseUriProfile(string, "socks");
    }

    /**
     * Returns the first argument list that has any element; when all are empty, the shared
     * constant below is returned instead.
     */
    public static List firstNonEmptyList(List... lists) {
        for (List list : lists) {
            if (!list.isEmpty()) {
                return list;
            }
        }
        return d1.s_2.b;
    }

    /**
     * Converts a JSON value to a list of strings. Null, JsonNull and objects give the shared
     * constant. A primitive is split by parseStringList, so "h2,http/1.1" yields two items. In an
     * array, non-primitive items are skipped, and each primitive string is split the same way
     * before the pieces are gathered.
     */
    public static List toStringList(JsonElement element) {
        List empty = d1.s_2.b;
        if (element != null) {
            if (element instanceof JsonNull) {
                return empty;
            }
            if (element instanceof JsonArray) {
                ArrayList strings = new ArrayList<>();
                for (JsonElement item : element.getAsJsonArray()) {
                    String string = item instanceof JsonPrimitive ? item.getAsString() : null;
                    if (string != null) {
                        strings.add(string);
                    }
                }
                ArrayList values = new ArrayList<>();
                int size = strings.size();
                int index = 0;
                while (index < size) {
                    Object string = strings.get(index);
                    index++;
                    d1.p_2.d0(values, parseStringList((String) string));
                }
                return d1.j_2.f0(values);
            }
            if (element instanceof JsonPrimitive) {
                return parseStringList(element.getAsString());
            }
        }
        return empty;
    }

    /**
     * Splits a loosely formatted list. Null counts as empty text, and outer whitespace and then
     * '[' and ']' are stripped from the ends. Pieces split on ',', ';' or newline are trimmed of
     * whitespace and then of quotes, and blank pieces are dropped. Example: ["a.com", 'b.com';
     * c.com] gives a.com, b.com and c.com.
     */
    public static List parseStringList(String raw) {
        Iterable parts = StringsKt.split(StringsKt.trim(StringsKt.trim(raw == null ? "" : raw).toString(), '[', ']'),
                new char[]{',', ';', '\n'}, false, 0);
        ArrayList trimmed = new ArrayList<>(l_2.c0(parts));
        for (String part : (Iterable<String>) parts) {
            trimmed.add(StringsKt.trim(StringsKt.trim(part).toString(), '"', '\''));
        }
        ArrayList nonBlank = new ArrayList<>();
        int size = trimmed.size();
        int index = 0;
        while (index < size) {
            Object item = trimmed.get(index);
            index++;
            if (!StringsKt.isBlank((String) item)) {
                nonBlank.add(item);
            }
        }
        return d1.j_2.f0(nonBlank);
    }

    /**
     * Looks for a finalMask option under three exact-case spellings, first on the object and then
     * on the second argument, trying the candidates in the order listed. An object is
     * re-serialized as is, and a string counts only if it parses to a JSON object. Null, JsonNull,
     * arrays and non-object strings are skipped, and null is returned when nothing qualifies.
     */
    public static String findFinalMask(JsonObject asJsonObject, JsonObject outbound) {
        for (JsonElement jsonElement : (List<JsonElement>) d1.k_2.Z(new JsonElement[]{asJsonObject.get("finalMask"),
                asJsonObject.get("finalmask"), asJsonObject.get("final_mask"),
                outbound != null ? outbound.get("finalMask") : null, outbound != null ? outbound.get("finalmask") : null,
                outbound != null ? outbound.get("final_mask") : null})) {
            if (jsonElement != null && !(jsonElement instanceof JsonNull)) {
                if (jsonElement instanceof JsonObject) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.disableHtmlEscaping();
                    return builder.create().toJson(jsonElement.getAsJsonObject());
                }
                if (jsonElement instanceof JsonPrimitive) {
                    String finalMaskJson = parseFinalMaskJson(jsonElement.getAsString());
                    if (finalMaskJson != null) {
                        return finalMaskJson;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the compact JSON text of raw only when it parses to a JSON object; null, blank text,
     * other JSON types and parse errors all give null.
     */
    public static String parseFinalMaskJson(String raw) {
        String result = null;
        if (raw != null) {
            String trimmed = StringsKt.trim(raw).toString();
            if (!StringsKt.isBlank(trimmed)) {
                Object json;
                try {
                    JsonElement jsonElement = AppHelpers.parseJson(trimmed);
                    if (!(jsonElement instanceof JsonObject)) {
                        json = null;
                    } else {
                        GsonBuilder builder = new GsonBuilder();
                        builder.disableHtmlEscaping();
                        json = builder.create().toJson(jsonElement.getAsJsonObject());
                    }
                } catch (Throwable e) {
                    json = N1.l_2.p(e);
                }
                if (!(json instanceof Result.Failure)) {
                    result = (String) json;
                }
            }
        }
        return result;
    }

    /**
     * Builds a config with a single fragment rule in which all three values are stored as strings.
     * Example: ("10-20", "50-100", "tlshello") gives
     * {"tcp":[{"type":"fragment","settings":{"delay":"10-20","length":"50-100","packets":"tlshello"}}]}.
     */
    public static String buildFragmentConfig(String delay, String length, String packets) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        JsonObject fragment = new JsonObject();
        fragment.addProperty("type", "fragment");
        JsonObject settings = new JsonObject();
        settings.addProperty("delay", delay);
        settings.addProperty("length", length);
        settings.addProperty("packets", packets);
        fragment.add("settings", settings);
        jsonArray.add(fragment);
        jsonObject.add("tcp", jsonArray);
        return jsonObject.toString();
    }

    /**
     * Derives a fragment config from lowercase-keyed options, the first match winning. A finalMask
     * value is tried first, as a JSON object or as fragment parameters, then a fragment or
     * fragmentation value read the same way, then separate packets, length and delay keys. Missing
     * parts default to delay 10-20, length 50-100 and packets tlshello. Example: with only
     * fragment=1, "1" is no JSON object and no parameter set, but it is an enabling word, so the
     * full default config is built. Null means no fragmenting was requested.
     */
    public static String buildFragmentConfigFromMap(LinkedHashMap params) {
        String firstNonBlank = getFirstNonBlank(params, "finalmask", "final-mask", "final_mask");
        if (firstNonBlank != null) {
            String finalMaskJson = parseFinalMaskJson(firstNonBlank);
            if (finalMaskJson != null) {
                return finalMaskJson;
            }
            String fragmentParams = parseFragmentParams(firstNonBlank);
            if (fragmentParams != null) {
                return fragmentParams;
            }
        }
        String fragmentValue = getFirstNonBlank(params, "fragment", "fragmentation");
        String fragmentJson = parseFinalMaskJson(fragmentValue);
        if (fragmentJson != null) {
            return fragmentJson;
        }
        String fragmentConfig = parseFragmentParams(fragmentValue);
        if (fragmentConfig != null) {
            return fragmentConfig;
        }
        String packets = getFirstNonBlank(params, "fragment-packets", "fragmentation-packets", "packets");
        String length = getFirstNonBlank(params, "fragment-length", "fragmentation-length", "length");
        String delay = getFirstNonBlank(params, "fragment-delay", "fragmentation-delay", "fragmentation-interval", "delay");
        Collection enabledValues = SetsKt.setOf(new String[]{"1", "true", "yes", "on", "fragment"});
        String lowerCase = fragmentValue != null ? fragmentValue.toLowerCase(Locale.ROOT) : null;
        // Without an enabling word, building needs either a fragment-type of "fragment" or at
        // least one separate option. With only fragment-length=100-200, the result is delay 10-20,
        // length 100-200 and packets tlshello.
        if (!enabledValues.contains(lowerCase)) {
            String fragmentType = getFirstNonBlank(params, "fragment-type");
            if ((fragmentType == null || !fragmentType.equalsIgnoreCase("fragment")) && packets == null && length == null
                    && delay == null) {
                return null;
            }
        }
        return buildFragmentConfig(delay == null ? "10-20" : delay, length == null ? "50-100" : length,
                packets == null ? "tlshello" : packets);
    }

    /**
     * Reads a fragment setting given as named or positional values. Null, blank text and the bare
     * enabling words give null, leaving the default handling to the caller. Named values fall back
     * to delay 10-20, length 50-100 and packets tlshello; delay may also be called interval, and
     * packets may be called packet.
     */
    public static String parseFragmentParams(String raw) {
        if (raw != null) {
            String trimmed = StringsKt.trim(raw).toString();
            if (!StringsKt.isBlank(trimmed)) {
                Set enabledValues = SetsKt.setOf(new String[]{"1", "true", "yes", "on", "fragment"});
                String lowerCase = trimmed.toLowerCase(Locale.ROOT);
                if (!enabledValues.contains(lowerCase)) {
                    Iterable assignments = StringsKt.split(trimmed, new char[]{}, false, 0);
                    ArrayList pairs = new ArrayList<>();
                    for (String assignment : (Iterable<String>) assignments) {
                        int equalsIndex = StringsKt.indexOf(assignment, '=', 0, false);
                        Pair pair;
                        if (equalsIndex > 0) {
                            String key = StringsKt.trim(assignment.substring(0, equalsIndex)).toString().toLowerCase(Locale.ROOT);
                            String value = StringsKt.trim(assignment.substring(equalsIndex + 1)).toString();
                            pair = new Pair(key, value);
                        } else {
                            pair = null;
                        }
                        if (pair != null) {
                            pairs.add(pair);
                        }
                    }
                    Map map = w_2.H(pairs);
                    // The comma-separated positional form below is tried only when no named values
                    // were found.
                    if (!map.isEmpty()) {
                        String delay = (String) map.get("delay");
                        if (delay == null) {
                            delay = (String) map.get("interval");
                            if (delay == null) {
                                delay = "10-20";
                            }
                        }
                        String length = (String) map.get("length");
                        if (length == null) {
                            length = "50-100";
                        }
                        String packets = (String) map.get("packets");
                        if (packets == null) {
                            packets = (String) map.get("packet");
                            if (packets == null) {
                                packets = "tlshello";
                            }
                        }
                        return buildFragmentConfig(delay, length, packets);
                    }
                    // Positional form: "delay,length,packets" or "packets,length,delay"
                    Iterable commaParts = StringsKt.split(trimmed, new char[]{','}, false, 0);
                    ArrayList values = new ArrayList<>(l_2.c0(commaParts));
                    for (String part : (Iterable<String>) commaParts) {
                        values.add(StringsKt.trim(part).toString());
                    }
                    ArrayList nonBlank = new ArrayList<>();
                    int size = values.size();
                    int index = 0;
                    while (index < size) {
                        Object value = values.get(index);
                        index++;
                        if (!StringsKt.isBlank((String) value)) {
                            nonBlank.add(value);
                        }
                    }
                    // At least three non-blank values are needed, and any beyond the third are
                    // ignored. If the first contains a letter and the third does not, the order is
                    // read as packets, length, delay, so "tlshello,100-200,10-20" becomes delay
                    // 10-20, length 100-200 and packets tlshello. Otherwise the order is delay,
                    // length, packets.
                    if (nonBlank.size() >= 3) {
                        if (isHostName((String) nonBlank.get(0)) && !isHostName((String) nonBlank.get(2))) {
                            return buildFragmentConfig((String) nonBlank.get(2), (String) nonBlank.get(1),
                                    (String) nonBlank.get(0));
                        }
                        return buildFragmentConfig((String) nonBlank.get(0), (String) nonBlank.get(1),
                                (String) nonBlank.get(2));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true when the text contains at least one letter, as "tlshello" does, and false for
     * texts such as "10-20" or an empty string.
     */
    public static final boolean isHostName(String raw) {
        int i = 0;
        while (i < raw.length()) {
            if (!Character.isLetter(raw.charAt(i))) {
                i++;
                continue;
            }
            Pattern patternCompile = Pattern.compile("^[0-9.:-]+$");
            if (!patternCompile.matcher(raw).matches()) {
                return true;
            }
            break;
        }
        return false;
    }

    /**
     * Returns true only for "1", "on", "yes" or "true" after trimming and lowercasing; null, blank
     * and every other text give false. The hash comparisons only pick which literal to compare
     * against, and the equals call decides.
     */
    public static boolean parseBooleanFlag(String raw) {
        String lowerCase;
        if (raw != null) {
            lowerCase = StringsKt.trim(raw).toString().toLowerCase(Locale.ROOT);
        } else {
            lowerCase = null;
        }
        if (lowerCase != null) {
            int hashCode = lowerCase.hashCode();
            if (hashCode != 49
                    ? hashCode != 3551
                    ? hashCode != 119527 ? hashCode == 3569038 && lowerCase.equals("true") : lowerCase.equals("yes")
                    : lowerCase.equals("on")
                    : lowerCase.equals("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Normalizes a YAML scalar: trims it, drops trailing commas, removes one pair of matching
     * outer quotes, then unescapes \" to ". Example: "a\"b", becomes a"b. A lone quote character
     * is left as is.
     */
    public static final String unquoteYamlValue(String raw) {
        String value = StringsKt.trimEnd(StringsKt.trim(raw).toString(), ',');
        if (value.length() >= 2) {
            if (value.charAt(0) == '"' && StringsKt.last(value) == '"') {
                value = value.substring(1, value.length() - 1);
            } else if (value.charAt(0) == '\'' && StringsKt.last(value) == '\'') {
                value = value.substring(1, value.length() - 1);
            }
        }
        return StringsKt.replace(value, "\\\"", "\"", false);
    }

    public static ServerProfile parseUriProfile(String raw, String fallbackProtocol) {
        // Spaces are encoded before Uri.parse so that unencoded names in the fragment still parse;
        // the query itself is read from the original text.
        Uri uri = Uri.parse(StringsKt.replace(raw, " ", "%20", false));
        LinkedHashMap query = parseUriQuery(raw);
        String encodedFragment = uri.getEncodedFragment();
        if (encodedFragment == null) {
            encodedFragment = "";
        }
        // The name is the URL-decoded fragment up to any '?'; a blank name falls back to the host
        // below.
        String name = urlDecode(StringsKt.substringBefore(encodedFragment, '?', encodedFragment));
        LinkedHashMap fragmentParams = parseQueryParams(StringsKt.substringAfter(encodedFragment, '?', ""));
        // When Uri cannot supply a host, it is cut from the raw authority: the text after the last
        // '@', then either the bracketed IPv6 literal or everything before the last ':'.
        String host = uri.getHost();
        if (host == null) {
            String encodedAuthority = uri.getEncodedAuthority();
            if (encodedAuthority != null) {
                String authority = StringsKt.substringAfterLast(encodedAuthority, '@', encodedAuthority);
                if (StringsKt.startsWith(authority, "[", false)) {
                    String bracketed = StringsKt.substringAfter(authority, '[', authority);
                    host = StringsKt.substringBefore(bracketed, ']', bracketed);
                } else {
                    host = StringsKt.substringBeforeLast(authority, ':', authority);
                }
            } else {
                host = null;
            }
            if (host == null) {
                throw new IllegalStateException("Host missing");
            }
        }
        // Uri.getPort returns -1 without an explicit port, which leaves the default of 1080 for
        // socks and 443 otherwise.
        int port = fallbackProtocol.equals("socks") ? 1080 : 443;
        if (uri.getPort() > 0) {
            port = uri.getPort();
        }
        String encodedUserInfo = uri.getEncodedUserInfo();
        // userInfo is URL-decoded here, so percent-encoded ':' or '@' in credentials are restored
        // before the protocol-specific split below.
        String userInfo = urlDecode(encodedUserInfo != null ? encodedUserInfo : "");
        if (StringsKt.isBlank(name)) {
            name = host;
        }
        String descriptionValue = getFirstNonBlank(fragmentParams, "serverdescription");
        String description;
        if (descriptionValue != null) {
            String decodedValue = StringsKt.trim(urlDecode(descriptionValue)).toString();
            Object fallback = decodedValue;
            // "base64:"-prefixed text goes through decodeBase64Text. Other text is tried as plain
            // base64, and the decoded form is kept only if it is non-blank and has no control
            // characters other than newline and tab; otherwise the URL-decoded text is kept.
            if (StringsKt.startsWith(decodedValue, "base64:", true)) {
                description = decodeBase64Text(decodedValue);
            } else {
                // Plain base64 is accepted only when it decodes to printable text
                Object decoded;
                decode: {
                    try {
                        String text = StringsKt.trim(new String(decodeBase64(decodedValue), Charsets.UTF_8)).toString();
                        decoded = text;
                        if (!StringsKt.isBlank(text)) {
                            int pos = 0;
                            while (true) {
                                if (pos >= text.length()) {
                                    break decode;
                                }
                                char c = text.charAt(pos);
                                if (Character.isISOControl(c) && c != '\n' && c != '\t') {
                                    break;
                                }
                                pos++;
                            }
                        }
                        decoded = decodedValue;
                    } catch (Throwable e) {
                        decoded = N1.l_2.p(e);
                    }
                }
                description = (String) (!(decoded instanceof Result.Failure) ? decoded : fallback);
            }
        } else {
            description = null;
        }
        // Security comes from "security" or "tls": "true" in any case, or "1", keeps "tls", and
        // any other non-blank value is used as given, so security=reality gives "reality". Without
        // a value, trojan, hysteria2 and tuic default to "tls" and the rest to "none".
        String security = "tls";
        String securityValue = getFirstNonBlank(query, "security", "tls");
        if (!StringsKt.equals(securityValue, "true", true) && !Intrinsics.areEqual(securityValue, "1")) {
            if (securityValue != null && !StringsKt.isBlank(securityValue)) {
                security = securityValue;
            } else if (!SetsKt.setOf(new String[]{"trojan", "hysteria2", "tuic"}).contains(fallbackProtocol)) {
                security = "none";
            }
        }
        // Network defaults differ by protocol: "hysteria" for hysteria2, "quic" for tuic and "tcp"
        // otherwise. An explicit type, net or network value always wins.
        String network;
        if (fallbackProtocol.equals("hysteria2")) {
            network = getFirstNonBlank(query, "type", "net", "network");
            if (network == null) {
                network = "hysteria";
            }
        } else if (fallbackProtocol.equals("tuic")) {
            network = getFirstNonBlank(query, "type", "net", "network");
            if (network == null) {
                network = "quic";
            }
        } else {
            network = getFirstNonBlank(query, "type", "net", "network");
            if (network == null) {
                network = "tcp";
            }
        }
        // The Triple holds (username, password, uuid). vless puts userInfo in the uuid slot, and
        // wireguard and the default case, trojan and hysteria2 included, put it in the password
        // slot. tuic and socks split it at the first ':' only; tuic places the pieces as uuid then
        // password, socks as username then password.
        Triple credentials;
        switch (fallbackProtocol) {
            case "wireguard":
                credentials = new Triple(null, userInfo, null);
                break;
            case "tuic": {
                List parts = StringsKt.split(userInfo, new char[]{':'}, false, 2);
                credentials = new Triple(null, d1.j_2.j0(parts, 1), d1.j_2.j0(parts, 0));
                break;
            }
            case "socks": {
                List parts = StringsKt.split(userInfo, new char[]{':'}, false, 2);
                credentials = new Triple(d1.j_2.j0(parts, 0), d1.j_2.j0(parts, 1), null);
                break;
            }
            case "vless":
                credentials = new Triple(null, null, userInfo);
                break;
            default:
                credentials = new Triple(null, userInfo, null);
                break;
        }
        String username = (String) credentials.getFirst();
        String password = (String) credentials.getSecond();
        String uuid = (String) credentials.getThird();
        String publicKey = getFirstNonBlank(query, "pbk", "publickey", "realitypublickey");
        String shortId = getFirstNonBlank(query, "sid", "shortid", "realityshortid");
        String alpn = getFirstNonBlank(query, "alpn");
        String certSha256 = getFirstNonBlank(query, "pinsha256", "sha256", "certsha256", "pinnedpeercertsha256", "");
        List certDomains = parseStringList(getFirstNonBlank(query, "cert", "certdomains", "verifypeercertinnames", "certdomain"));
        String echConfig = getFirstNonBlank(query, "", "echconfig", "echconfiglist");
        // params merges the query options with the fragment's own options; the latter are copied
        // second and win on a shared key.
        AbstractMap params = new LinkedHashMap<>();
        params.putAll(query);
        Map loweredFragmentParams = new LinkedHashMap<>(w_2.C(fragmentParams.size()));
        for (Map.Entry entry : (Set<Map.Entry>) fragmentParams.entrySet()) {
            String key = (String) entry.getKey();
            loweredFragmentParams.put(key.toLowerCase(Locale.ROOT), entry.getValue());
        }
        params.putAll(loweredFragmentParams);
        // The id hashes the link text as given, so identical links from different sources collapse
        // into one profile.
        String id = sha256Id(raw);
        String method = getFirstNonBlank(query, "encryption", "method", "cipher");
        String sni = getFirstNonBlank(query, "sni", "peer", "servername", "server_name");
        String fingerprint = getFirstNonBlank(query, "fp", "fingerprint", "client-fingerprint");
        List certDomainList = !certDomains.isEmpty() ? certDomains : null;
        // Fragment options come from the query only, not from the fragment's options.
        String fragmentConfig = buildFragmentConfigFromMap(query);
        List alpnValues = parseStringList(alpn);
        List alpnList = !alpnValues.isEmpty() ? alpnValues : null;
        String flow = getFirstNonBlank(query, "flow");
        String path = getFirstNonBlank(query, "path");
        String hostHeader = getFirstNonBlank(query, "host");
        String serviceName = getFirstNonBlank(query, "servicename", "service_name", "grpcservicename");
        String authority = getFirstNonBlank(query, "authority");
        // Insecure mode follows the first non-blank value of insecure, allowinsecure and
        // skip-cert-verify, read by parseBooleanFlag.
        boolean insecure = parseBooleanFlag(getFirstNonBlank(query, "insecure", "allowinsecure", "skip-cert-verify"));
        String obfs = getFirstNonBlank(query, "obfs", "", "obfstype");
        String obfsPassword = getFirstNonBlank(query, "obfs-password", "obfspassword", "obfs_password");
        String ports = getFirstNonBlank(query, "mport", "ports");
        return new ServerProfile(id, name, fallbackProtocol, host, port, username, password, uuid, method, network,
                security, sni, fingerprint, publicKey, shortId, publicKey, shortId, certSha256, certSha256,
                certDomainList, echConfig, fragmentConfig, alpnList, flow, path, hostHeader, serviceName, authority, alpn,
                insecure, obfs, obfsPassword, ports, description, params, raw, null, 0, 16, null);
    }

    /**
     * Parses "a=1&B=x%20y&c" into a=1, b="x y" and c="". Pieces are split at the first '=', and
     * both sides are URL-decoded, so '+' turns into a space. Keys are trimmed and lowercased,
     * blank pieces and blank keys are skipped, and a repeated key keeps its last value.
     */
    public static LinkedHashMap parseQueryParams(String raw) {
        LinkedHashMap linkedHashMap = new LinkedHashMap<>();
        Iterable parts = StringsKt.split(raw == null ? "" : raw, new char[]{'&'}, false, 0);
        ArrayList nonBlank = new ArrayList<>();
        for (Object part : parts) {
            if (!StringsKt.isBlank((String) part)) {
                nonBlank.add(part);
            }
        }
        int size = nonBlank.size();
        int index = 0;
        while (index < size) {
            Object part = nonBlank.get(index);
            index++;
            List keyValue = StringsKt.split((String) part, new char[]{'='}, false, 2);
            String key = StringsKt.trim(urlDecode((String) keyValue.get(0))).toString().toLowerCase(Locale.ROOT);
            String value = urlDecode((String) (1 < keyValue.size() ? keyValue.get(1) : ""));
            if (!StringsKt.isBlank(key)) {
                linkedHashMap.put(key, value);
            }
        }
        return linkedHashMap;
    }

    /**
     * Collects lowercased query parameters through Android's Uri; each call is wrapped because it
     * can throw, for instance on opaque URIs. If that yields nothing, the encoded query is parsed
     * by hand, and as a last resort the text between the first '?' and the following '#'. Names
     * differing only in case collapse into one key, the later one winning.
     */
    public static LinkedHashMap parseUriQuery(String raw) {
        LinkedHashMap linkedHashMap = new LinkedHashMap<>();
        Object parsedUri;
        try {
            parsedUri = Uri.parse(raw);
        } catch (Throwable e) {
            parsedUri = N1.l_2.p(e);
        }
        Uri uri = (Uri) (parsedUri instanceof Result.Failure ? null : parsedUri);
        if (uri != null) {
            Object queryParameterNames;
            try {
                queryParameterNames = uri.getQueryParameterNames();
            } catch (Throwable e) {
                queryParameterNames = N1.l_2.p(e);
            }
            Iterable names = (Set) (queryParameterNames instanceof Result.Failure ? null : queryParameterNames);
            if (names != null) {
                for (String parameterName : (Iterable<String>) names) {
                    String key = StringsKt.trim(parameterName).toString().toLowerCase(Locale.ROOT);
                    Object queryParameters;
                    try {
                        queryParameters = uri.getQueryParameters(parameterName);
                    } catch (Throwable e) {
                        queryParameters = N1.l_2.p(e);
                    }
                    if (queryParameters instanceof Result.Failure) {
                        queryParameters = d1.s_2.b;
                    }
                    List values = (List) queryParameters;
                    // A name with an empty value list falls back to getQueryParameter, and a null
                    // result there stores nothing.
                    if (!values.isEmpty()) {
                        linkedHashMap.put(key, d1.j_2.n0(values));
                        continue;
                    }
                    Object queryParameter;
                    try {
                        queryParameter = uri.getQueryParameter(parameterName);
                    } catch (Throwable e) {
                        queryParameter = N1.l_2.p(e);
                    }
                    if (queryParameter instanceof Result.Failure) {
                        queryParameter = null;
                    }
                    String value = (String) queryParameter;
                    if (value != null) {
                        linkedHashMap.put(key, value);
                    }
                }
            }
            // getEncodedQuery may return null, which parseQueryParams treats as empty text.
            if (linkedHashMap.isEmpty()) {
                linkedHashMap.putAll(parseQueryParams(uri.getEncodedQuery()));
            }
        }
        if (linkedHashMap.isEmpty()) {
            String query = StringsKt.substringAfter(raw, '?', "");
            linkedHashMap.putAll(parseQueryParams(StringsKt.substringBefore(query, '#', query)));
        }
        return linkedHashMap;
    }

    /**
     * Returns the value of the first key that maps to non-blank text; each key is lowercased
     * before lookup, so the map's keys must be lowercase. A blank value moves on to the next key,
     * so {sni=" ", peer=a.com} with keys sni and peer gives a.com.
     */
    public static String getFirstNonBlank(LinkedHashMap params, String... keys) {
        for (String key : keys) {
            String value = (String) params.get(key.toLowerCase(Locale.ROOT));
            if (value != null && !StringsKt.isBlank(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Derives a short, deterministic id from text by hashing its UTF-8 bytes with SHA-256 and
     * formatting the kept bytes through ParserLambda(8). Equal text gives an equal id, which every
     * de-duplication pass relies on. Any exception is rethrown unchecked through sneakyThrow.
     */
    public static String sha256Id(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = text.getBytes(Charsets.UTF_8);
            byte[] hash = digest.digest(bytes);
            Collection prefix = d1.s_2.b;
            int length = hash.length;
            int i = 0;
            ArrayList list;
            // Only the first 12 bytes of the digest form the id
            if (12 < length) {
                list = new ArrayList<>(12);
                prefix = list;
                int taken = 0;
                for (; i < length; i++) {
                    list.add(Byte.valueOf(hash[i]));
                    if (++taken == 12) {
                        break;
                    }
                }
            } else if (length != 0) {
                if (length != 1) {
                    list = new ArrayList<>(length);
                    prefix = list;
                    for (; i < length; i++) {
                        list.add(Byte.valueOf(hash[i]));
                    }
                } else {
                    prefix = AppHelpers.listOf(hash[0]);
                }
            }
            return d1.j_2.m0(prefix, "", null, null, new ParserLambda(8), 30);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * URL-decodes as UTF-8, turning '+' into a space. A malformed escape such as a trailing "%2"
     * makes URLDecoder throw, and the input is then returned unchanged.
     */
    public static String urlDecode(String value) {
        Object fallback = value;
        Object decoded;
        try {
            decoded = URLDecoder.decode(value, "UTF-8");
        } catch (Throwable e) {
            decoded = N1.l_2.p(e);
        }
        return (String) (!(decoded instanceof Result.Failure) ? decoded : fallback);
    }

    /**
     * Accepts URL-safe base64 and missing padding: '-' and '_' are mapped to '+' and '/', then '='
     * is appended until the length is a multiple of four, so a 6-character payload gains two.
     * Android's Base64 with default flags decodes the result and throws IllegalArgumentException
     * on invalid input.
     */
    public static byte[] decodeBase64(String value) {
        String str = StringsKt.replace(StringsKt.replace(StringsKt.trim(value).toString(), '-', '+', false), '_', '/', false);
        while (str.length() % 4 != 0) {
            str = str.concat("=");
        }
        return Base64.decode(str, 0);
    }

    /**
     * Only the first key found, ignoring case, is considered; if its value is blank or not a
     * primitive, null is returned even when a later key holds a value.
     */
    public static final String findStringByAnyKey(JsonObject object, String... keys) {
        JsonElement value = findValueByAnyKey(object, keys);
        if (value instanceof JsonPrimitive) {
            String string = value.getAsString();
            if (string != null && !StringsKt.isBlank(string)) {
                return string;
            }
        }
        return null;
    }

    /**
     * Reads an outbound-style object whose "settings" block holds the endpoint, either directly or
     * in a vnext or servers entry; transport and security details come from streamSettings.
     * Returns null for a non-primitive protocol, for a protocol outside the supported set
     * (wireguard, tuic and hy2 included), or for a missing settings block, address or port.
     */
    public static ServerProfile parseOutbound(JsonObject outbound) {
        JsonElement protocolElement = outbound.get("protocol");
        if (!(protocolElement instanceof JsonPrimitive)) {
            return null;
        }
        String protocolName = protocolElement.getAsString();
        if (protocolName == null) {
            return null;
        }
        Locale locale = Locale.ROOT;
        String protocol = protocolName.toLowerCase(locale);
        if (protocol.equals("socks5")) {
            protocol = "socks";
        } else if (protocol.equals("hysteria")) {
            protocol = "hysteria2";
        } else if (protocol.equals("ss")) {
            protocol = "shadowsocks";
        }
        if (!SetsKt.setOf(new String[]{"vless", "vmess", "trojan", "shadowsocks", "socks", "hysteria2"}).contains(protocol)) {
            return null;
        }
        JsonObject settings = outbound.getAsJsonObject("settings");
        if (settings == null) {
            return null;
        }
        // Flat fields in settings give the starting values; the vnext and servers entries below
        // override them when present.
        JsonElement addressElement = settings.get("address");
        String address = addressElement instanceof JsonPrimitive ? addressElement.getAsString() : null;
        JsonElement portElement = settings.get("port");
        Number port = portElement instanceof JsonPrimitive ? portElement.getAsNumber() : null;
        JsonElement idElement = settings.get("id");
        String uuid = idElement instanceof JsonPrimitive ? idElement.getAsString() : null;
        JsonElement passwordElement = settings.get("password");
        String password = passwordElement instanceof JsonPrimitive ? passwordElement.getAsString() : null;
        JsonElement securityElement = settings.get("security");
        String security = securityElement instanceof JsonPrimitive ? securityElement.getAsString() : null;
        if (security == null) {
            JsonElement methodElement = settings.get("method");
            security = methodElement instanceof JsonPrimitive ? methodElement.getAsString() : null;
        }
        JsonElement flowElement = settings.get("flow");
        String flow = flowElement instanceof JsonPrimitive ? flowElement.getAsString() : null;
        // VLESS/VMess keep the endpoint under vnext[0] and the credentials under users[0]
        JsonArray vnext = settings.getAsJsonArray("vnext");
        // userSecurity starts as the settings-level security or method, may be replaced by the
        // user's or the server's cipher below, and ends up in the profile's method slot.
        String userSecurity = security;
        if (vnext != null) {
            JsonElement firstServer = (JsonElement) d1.j_2.h0(vnext);
            if (firstServer instanceof JsonObject) {
                JsonObject server = firstServer.getAsJsonObject();
                JsonElement serverAddress = server.get("address");
                if (serverAddress != null) {
                    String text = serverAddress.getAsString();
                    if (text != null) {
                        address = text;
                    }
                }
                JsonElement serverPort = server.get("port");
                if (serverPort != null) {
                    port = serverPort.getAsNumber();
                }
                JsonArray users = server.getAsJsonArray("users");
                if (users != null) {
                    JsonElement firstUser = (JsonElement) d1.j_2.h0(users);
                    if (firstUser instanceof JsonObject) {
                        JsonObject user = firstUser.getAsJsonObject();
                        JsonElement userId = user.get("id");
                        if (userId != null) {
                            String text = userId.getAsString();
                            if (text != null) {
                                uuid = text;
                            }
                        }
                        // The user's cipher is taken from security, then encryption, then the
                        // settings-level value.
                        JsonElement userSecurityElement = user.get("security");
                        String value;
                        if (userSecurityElement == null || (value = userSecurityElement.getAsString()) == null) {
                            JsonElement encryption = user.get("encryption");
                            value = encryption != null ? encryption.getAsString() : null;
                            if (value == null) {
                                value = security;
                            }
                        }
                        userSecurity = value;
                        JsonElement userFlow = user.get("flow");
                        String flowValue;
                        // A user-level flow overrides the settings-level flow.
                        if (userFlow == null || (flowValue = userFlow.getAsString()) == null) {
                            flowValue = flow;
                        }
                        flow = flowValue;
                    }
                }
            }
        }
        // Shadowsocks, Trojan and SOCKS keep the endpoint under servers[0]
        JsonArray servers = settings.getAsJsonArray("servers");
        // servers is read after vnext, so when both exist its address, port and method win.
        String serverPassword = password;
        if (servers != null) {
            JsonElement firstServer = (JsonElement) d1.j_2.h0(servers);
            if (firstServer instanceof JsonObject) {
                JsonObject server = firstServer.getAsJsonObject();
                JsonElement serverAddress = server.get("address");
                if (serverAddress != null) {
                    String text = serverAddress.getAsString();
                    if (text != null) {
                        address = text;
                    }
                }
                JsonElement serverPort = server.get("port");
                if (serverPort != null) {
                    port = serverPort.getAsNumber();
                }
                JsonElement serverPasswordElement = server.get("password");
                // A server entry without a password keeps the settings-level password.
                if (serverPasswordElement == null || (serverPassword = serverPasswordElement.getAsString()) == null) {
                    serverPassword = password;
                }
                JsonElement methodElement = server.get("method");
                if (methodElement != null) {
                    String text = methodElement.getAsString();
                    if (text != null) {
                        userSecurity = text;
                    }
                }
            }
        }
        // An address and a port are both required; when either is missing, this returns null
        // rather than throwing.
        if (address == null || StringsKt.isBlank(address) || port == null) {
            return null;
        }
        JsonElement streamElement = outbound.get("streamSettings");
        JsonObject stream = streamElement instanceof JsonObject ? streamElement.getAsJsonObject() : null;
        JsonElement networkElement = stream != null ? stream.get("network") : null;
        String network = networkElement instanceof JsonPrimitive ? networkElement.getAsString() : null;
        // The network defaults to "hysteria" for hysteria2 and "tcp" otherwise when streamSettings
        // gives none.
        if (network == null) {
            network = protocol.equals("hysteria2") ? "hysteria" : "tcp";
        }
        JsonElement streamSecurityElement = stream != null ? stream.get("security") : null;
        String tls = streamSecurityElement instanceof JsonPrimitive ? streamSecurityElement.getAsString() : null;
        // Without streamSettings.security, trojan and hysteria2 default to "tls" and the others to
        // "none".
        if (tls == null) {
            if (SetsKt.setOf(new String[]{"trojan", "hysteria2"}).contains(protocol)) {
                tls = "tls";
            } else {
                tls = "none";
            }
        }
        String tlsMode = tls.toLowerCase(locale);
        JsonElement securitySettingsElement;
        // The security block is realitySettings only for reality mode in any case; every other
        // mode reads tlsSettings.
        if (tlsMode.equals("reality")) {
            securitySettingsElement = stream != null ? stream.get("realitySettings") : null;
        } else {
            securitySettingsElement = stream != null ? stream.get("tlsSettings") : null;
        }
        JsonObject securitySettings = securitySettingsElement instanceof JsonObject
                ? securitySettingsElement.getAsJsonObject() : null;
        // For hysteria2, a string auth in hysteriaSettings replaces any password found so far.
        if (protocol.equals("hysteria2") && stream != null) {
            JsonElement hysteriaElement = stream.get("hysteriaSettings");
            if (hysteriaElement instanceof JsonObject) {
                JsonElement auth = hysteriaElement.getAsJsonObject().get("auth");
                if (auth instanceof JsonPrimitive) {
                    String text = auth.getAsString();
                    if (text != null) {
                        serverPassword = text;
                    }
                }
            }
        }
        JsonElement wsElement = stream != null ? stream.get("wsSettings") : null;
        JsonObject wsSettings = wsElement instanceof JsonObject ? wsElement.getAsJsonObject() : null;
        JsonElement grpcElement = stream != null ? stream.get("grpcSettings") : null;
        JsonObject grpcSettings = grpcElement instanceof JsonObject ? grpcElement.getAsJsonObject() : null;
        JsonElement xhttpElement;
        if (stream == null || (xhttpElement = stream.get("xhttpSettings")) == null) {
            xhttpElement = stream != null ? stream.get("splithttpSettings") : null;
        }
        JsonObject xhttpSettings = xhttpElement instanceof JsonObject ? xhttpElement.getAsJsonObject() : null;
        JsonElement httpUpgradeElement = stream != null ? stream.get("httpupgradeSettings") : null;
        JsonObject httpUpgradeSettings = httpUpgradeElement instanceof JsonObject ? httpUpgradeElement.getAsJsonObject() : null;
        JsonElement httpElement = stream != null ? stream.get("httpSettings") : null;
        JsonObject httpSettings = httpElement instanceof JsonObject ? httpElement.getAsJsonObject() : null;
        // Host header order: wsSettings.host, a "Host" entry in wsSettings.headers (exact case),
        // then the xhttp and httpupgrade settings. Path follows the ws, xhttp, httpupgrade and
        // http settings.
        String host = getSettingString(wsSettings, "host");
        if (host == null) {
            JsonElement headers = wsSettings != null ? wsSettings.get("headers") : null;
            if (headers instanceof JsonObject) {
                JsonElement hostElement = headers.getAsJsonObject().get("Host");
                host = hostElement instanceof JsonPrimitive ? hostElement.getAsString() : null;
            }
            if (host == null) {
                host = getSettingString(xhttpSettings, "host");
                if (host == null) {
                    host = getSettingString(httpUpgradeSettings, "host");
                }
            }
        }
        String path = getSettingString(wsSettings, "path");
        if (path == null) {
            path = getSettingString(xhttpSettings, "path");
            if (path == null) {
                path = getSettingString(httpUpgradeSettings, "path");
                if (path == null) {
                    path = getSettingString(httpSettings, "path");
                }
            }
        }
        // alpn, certificate pins, certificate names and ECH are read only from the security block.
        List alpnValues = toStringList(securitySettings != null ? securitySettings.get("alpn") : null);
        String certSha256 = d1.j_2.m0(firstNonEmptyList(
                toStringList(securitySettings != null ? securitySettings.get("certSha256") : null),
                toStringList(securitySettings != null ? securitySettings.get("pinnedPeerCertSha256") : null),
                toStringList(securitySettings != null ? securitySettings.get("pinSHA256") : null)), ",", null, null, null, 62);
        if (StringsKt.isBlank(certSha256)) {
            certSha256 = null;
        }
        List certDomains = firstNonEmptyList(
                toStringList(securitySettings != null ? securitySettings.get("certDomains") : null),
                toStringList(securitySettings != null ? securitySettings.get("verifyPeerCertInNames") : null));
        JsonElement echElement;
        if (securitySettings == null || (echElement = securitySettings.get("echConfigList")) == null) {
            echElement = securitySettings != null ? securitySettings.get("echConfig") : null;
        }
        String echConfig = stringifyValue(echElement);
        // params holds only the xhttp mode and its extra JSON text.
        Map params = new LinkedHashMap<>();
        if (xhttpSettings != null) {
            JsonElement mode = xhttpSettings.get("mode");
            if (mode instanceof JsonPrimitive) {
                String modeText = mode.getAsString();
                if (modeText != null) {
                    params.put("mode", modeText);
                }
            }
        }
        if (xhttpSettings != null) {
            JsonElement extra = xhttpSettings.get("extra");
            if (extra != null) {
                params.put("extra", extra.toString());
            }
        }
        // The id and raw both derive from the outbound's serialized JSON, so an identical outbound
        // seen twice collapses into one profile.
        String id = sha256Id(outbound.toString());
        JsonElement tagElement = outbound.get("tag");
        // The tag names the profile, falling back to the address.
        String name = tagElement instanceof JsonPrimitive ? tagElement.getAsString() : null;
        if (name == null) {
            name = address;
        }
        // intValue drops any fractional part, so 443.0 becomes 443.
        int portValue = port.intValue();
        // SNI is read from serverName, then sni, then peer; key matching ignores case and blank
        // values are skipped.
        String sni = getSettingString(securitySettings, "serverName");
        if (sni == null) {
            sni = getSettingString(securitySettings, "sni");
            if (sni == null) {
                sni = getSettingString(securitySettings, "peer");
            }
        }
        String fingerprint = getSettingString(securitySettings, "fingerprint");
        if (fingerprint == null) {
            fingerprint = getSettingString(securitySettings, "fp");
        }
        // The plain and reality-specific key fields are filled from the same lookups.
        String publicKeyValue = getSettingString(securitySettings, "publicKey");
        String publicKey = publicKeyValue == null ? getSettingString(securitySettings, "pbk") : publicKeyValue;
        String shortIdValue = getSettingString(securitySettings, "shortId");
        String shortId = shortIdValue == null ? getSettingString(securitySettings, "sid") : shortIdValue;
        String realityPublicKeyValue = getSettingString(securitySettings, "publicKey");
        String realityPublicKey = realityPublicKeyValue == null ? getSettingString(securitySettings, "pbk")
                : realityPublicKeyValue;
        String realityShortId = getSettingString(securitySettings, "shortId");
        if (realityShortId == null) {
            realityShortId = getSettingString(securitySettings, "sid");
        }
        if (certDomains.isEmpty()) {
            certDomains = null;
        }
        // fragmentConfig comes only from a finalMask on the outbound or in its streamSettings;
        // there is no params-based fallback on this path.
        String fragmentConfig = findFinalMask(outbound, stream);
        String alpnJoined = d1.j_2.m0(alpnValues, ",", null, null, null, 62);
        String alpn = !StringsKt.isBlank(alpnJoined) ? alpnJoined : null;
        List alpnList = !alpnValues.isEmpty() ? alpnValues : null;
        String serviceName = getSettingString(grpcSettings, "serviceName");
        String authority = getSettingString(grpcSettings, "authority");
        JsonElement allowInsecure = securitySettings != null ? securitySettings.get("allowInsecure") : null;
        // insecure is set only from allowInsecure in the security block.
        boolean insecure = allowInsecure instanceof JsonPrimitive && allowInsecure.getAsBoolean();
        // obfs and its password are read from hysteriaSettings whatever the protocol.
        String obfs = null;
        if (stream != null) {
            JsonObject hysteriaSettings = stream.getAsJsonObject("hysteriaSettings");
            if (hysteriaSettings != null) {
                JsonElement obfsElement = hysteriaSettings.get("obfs");
                obfs = obfsElement instanceof JsonPrimitive ? obfsElement.getAsString() : null;
            }
        }
        String obfsPassword = null;
        if (stream != null) {
            JsonObject hysteriaSettings = stream.getAsJsonObject("hysteriaSettings");
            if (hysteriaSettings != null) {
                JsonElement obfsPasswordElement = hysteriaSettings.get("obfsPassword");
                obfsPassword = obfsPasswordElement instanceof JsonPrimitive ? obfsPasswordElement.getAsString() : null;
            }
        }
        String raw = "json:".concat(sha256Id(outbound.toString()));
        return new ServerProfile(id, name, protocol, address, portValue, null, serverPassword, uuid, userSecurity, network,
                tls, sni, fingerprint, publicKey, shortId, realityPublicKey, realityShortId, certSha256, certSha256,
                certDomains, echConfig, fragmentConfig, alpnList, flow, path, host, serviceName, authority, alpn, insecure,
                obfs, obfsPassword, null, null, params, raw, null, 32, 19, null);
    }

    /**
     * Unlike getString and findStringByAnyKey, a blank or non-primitive value for one key lets the
     * next key be tried. Keys match ignoring case, the first matching entry per key is used, and a
     * null object gives null.
     */
    public static final String getSettingString(JsonObject settings, String... keys) {
        for (String key : keys) {
            String result = null;
            if (settings != null) {
                Map.Entry<String, JsonElement> match = null;
                for (Map.Entry<String, JsonElement> entry : settings.entrySet()) {
                    if (StringsKt.equals(entry.getKey(), key, true)) {
                        match = entry;
                        break;
                    }
                }
                if (match != null) {
                    JsonElement value = match.getValue();
                    if (value instanceof JsonPrimitive) {
                        String text = value.getAsString();
                        if (text != null && !StringsKt.isBlank(text)) {
                            result = text;
                        }
                    }
                }
            }
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Turns a JSON value into text: primitives in their string form, objects and arrays as JSON
     * text. Null, JsonNull and blank results give null.
     */
    public static String stringifyValue(JsonElement value) {
        if (value != null) {
            if (value instanceof JsonNull) {
                return null;
            }
            if (value instanceof JsonPrimitive) {
                String text = value.getAsString();
                if (!StringsKt.isBlank(text)) {
                    return text;
                }
            } else {
                String text = value.toString();
                if (!StringsKt.isBlank(text)) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Keys are tried in the order given, each matched ignoring case against the object's entries
     * with the first match winning. The first key with any match decides, even when its value is
     * JsonNull, and a null object gives null.
     */
    public static final JsonElement getValueIgnoreCase(JsonObject object, String... keys) {
        for (String key : keys) {
            JsonElement result = null;
            if (object != null) {
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    if (StringsKt.equals(entry.getKey(), key, true)) {
                        result = entry.getValue();
                        break;
                    }
                }
            }
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Same rule as getString: the first matching key decides, and only a non-blank primitive value
     * is returned.
     */
    public static final String getNestedString(JsonObject object, String... keys) {
        JsonElement value = getValueIgnoreCase(object, keys);
        if (value instanceof JsonPrimitive) {
            String text = value.getAsString();
            if (text != null && !StringsKt.isBlank(text)) {
                return text;
            }
        }
        return null;
    }

    /**
     * Returns the value of the first matching key only when it is an object; any other type, or no
     * match, gives null.
     */
    public static final JsonObject getObject(JsonObject object, String... keys) {
        JsonElement value = getValueIgnoreCase(object, keys);
        if (value instanceof JsonObject) {
            return value.getAsJsonObject();
        }
        return null;
    }

    /**
     * A JSON number or boolean is returned in its string form, so 443 comes back as "443".
     */
    public static final String getString(JsonObject object, String... keys) {
        JsonElement value = getValueIgnoreCase(object, keys);
        if (value instanceof JsonPrimitive) {
            String text = value.getAsString();
            if (text != null && !StringsKt.isBlank(text)) {
                return text;
            }
        }
        return null;
    }

    /**
     * Same lookup as getValueIgnoreCase, except that the object must not be null.
     */
    public static final JsonElement findValueByAnyKey(JsonObject object, String... keys) {
        for (String key : keys) {
            JsonElement result = null;
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (StringsKt.equals(entry.getKey(), key, true)) {
                    result = entry.getValue();
                    break;
                }
            }
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it, through a generic cast
     * that erasure leaves unchecked at runtime. It never returns; the RuntimeException return type
     * lets callers write "throw sneakyThrow(e)" so the calling method needs no return after it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
