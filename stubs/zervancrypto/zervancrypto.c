/* Stand-in for the maker's native library libzervancrypto (decryption of crypt links and of
 * Encrypt-Tag bodies), which cannot be had. Both functions always refuse: they throw
 * IllegalStateException, so plain links and bodies pass and encrypted ones fail with that error. */
#include <jni.h>

static jstring refuse(JNIEnv *env) {
    jclass error = (*env)->FindClass(env, "java/lang/IllegalStateException");
    (*env)->ThrowNew(env, error, "decryption is not available in this build");
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_mivovex_vpn_crypto_HappCrypto_nativeDecrypt(JNIEnv *env, jclass cls, jstring input) {
    return refuse(env);
}

JNIEXPORT jstring JNICALL Java_com_mivovex_vpn_crypto_HappCrypto_nativeDecryptResponse(
        JNIEnv *env, jclass cls, jstring body, jstring key, jstring tag) {
    return refuse(env);
}
