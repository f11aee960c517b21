// Stand-in for kotlin.internal.jdk8.JDK8PlatformImplementations.ReflectSdkVersion (package-private in
// the library) under the renamed name the decompiled code uses.
package sdk;

import android.os.Build;

public final class SdkVersionHolder {
    public static final Integer sdkVersion = Build.VERSION.SDK_INT;
}
