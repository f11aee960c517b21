// Stand-in for kotlin.Unit under the renamed name the decompiled code uses.
package app.core;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();
}
