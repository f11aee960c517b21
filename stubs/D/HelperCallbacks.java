// Stand-in for the interface app.support.AppHelpers implements, under the renamed name the decompiled code uses; the code names no member of it.
package D;

public interface HelperCallbacks {
}
