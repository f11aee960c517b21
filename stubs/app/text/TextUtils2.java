// Stand-in for kotlin.text.StringsKt under the renamed name the decompiled code uses.
package app.text;

public final class TextUtils2 extends text.TextUtils2 {
}
