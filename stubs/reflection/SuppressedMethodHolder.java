// Stand-in for kotlin.internal.PlatformImplementations.ReflectThrowable (package-private in the
// library) under the renamed name the decompiled code uses.
package reflection;

import java.lang.reflect.Method;

public final class SuppressedMethodHolder {
    public static final Method addSuppressedMethod = find();

    private static Method find() {
        try {
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
