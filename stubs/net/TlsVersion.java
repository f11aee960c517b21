// Stand-in for the okhttp3.TlsVersion constants XrayConfigUtils.tlsVersionOf returns.
package net;

public enum TlsVersion {
    TLS_1_3, TLS_1_2, TLS_1_1, TLS_1_0, SSL_3_0
}
