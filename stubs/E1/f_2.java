// Stand-in for okhttp3.CipherSuite.Companion (b = the companion, c = forJavaName).
package E1;

import okhttp3.CipherSuite;

public final class f_2 {
    public static final f_2 b = new f_2();

    public CipherSuite c(String javaName) {
        return CipherSuite.Companion.forJavaName(javaName);
    }
}
