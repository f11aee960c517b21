package com.mivovex.vpn.crypto;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public abstract class HappCrypto {
    public static final int UNKNOWN_SCHEME = 0;

    static {
        // If the library cannot be loaded, class initialization fails, and so does every method
        // here.
        System.loadLibrary("zervancrypto");
    }

    /**
     * Returns the crypt scheme version of a link (1 to 5), or 0 when it is not an encrypted link.
     */
    public static int detectScheme(String input) {
        Intrinsics.checkNotNullParameter(input, "input");
        String lowerCase = StringsKt.trim(input).toString().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return StringsKt.startsWith(lowerCase, "happ://crypt5/", false) || StringsKt.contains(lowerCase, "happ://crypt5/", false) ? 5 : StringsKt.startsWith(lowerCase, "happ://crypt4/", false) || StringsKt.contains(lowerCase, "happ://crypt4/", false) ? 4 : StringsKt.startsWith(lowerCase, "happ://crypt3/", false) || StringsKt.contains(lowerCase, "happ://crypt3/", false) ? 3 : StringsKt.startsWith(lowerCase, "happ://crypt2/", false) || StringsKt.contains(lowerCase, "happ://crypt2/", false) ? 2 : StringsKt.startsWith(lowerCase, "happ://crypt/", false) || StringsKt.contains(lowerCase, "happ://crypt/", false) || StringsKt.startsWith(lowerCase, "v2raytun://crypt/", false) || StringsKt.contains(lowerCase, "v2raytun://crypt/", false) ? 1 : 0;
    }

    public static String decryptResponse(String encryptedBase64, String encryptedKeyBase64, String encryptTag) {
        // Only encryptTag is null-checked here; the two Base64 arguments go to native code
        // unchecked.
        Intrinsics.checkNotNullParameter(encryptTag, "encryptTag");
        return nativeDecryptResponse(encryptedBase64, encryptedKeyBase64, encryptTag);
    }

    public static boolean isEncrypted(String input) {
        Intrinsics.checkNotNullParameter(input, "input");
        return detectScheme(input) > 0;
    }

    public static String decryptIfEncrypted(String input) {
        // The trimmed text is what gets returned unchanged when no scheme is found, so callers
        // never get back the untrimmed input.
        String obj = StringsKt.trim(input).toString();
        return isEncrypted(obj) ? nativeDecrypt(obj) : obj;
    }

    public static final native String nativeDecrypt(String input);

    public static final native String nativeDecryptResponse(String encryptedBase64, String encryptedKeyBase64, String encryptTag);
}
