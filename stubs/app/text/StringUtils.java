// Stand-in for kotlin.text.StringsKt (startsWith) under the renamed name the decompiled code uses.
package app.text;

public final class StringUtils extends text.StringReplaceKt {
}
