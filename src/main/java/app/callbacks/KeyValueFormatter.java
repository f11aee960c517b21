/*
 * Bundles small one-argument conversions behind one ObjectFunction, selected by the mode fixed at
 * construction. Each branch casts its argument to the type it expects, so a caller must pair each
 * mode with the matching input type. Any throwable, including URLEncoder's checked exception, is
 * rethrown unchanged through sneakyThrow.
 */
package app.callbacks;

import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.subscription.SubscriptionParser;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

import core.UnitValue;
import functions.ObjectFunction;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;

/**
 * Единый {@link ObjectFunction} с набором мелких преобразований,
 * выбираемых по {@code mode}.
 */
public final class KeyValueFormatter implements ObjectFunction {
    /** Игнорирует аргумент. */
    public static final int NO_OP                    = 0;
    /**
     * Casts the argument to Long and returns whatever MainActivity.formatLong makes of it.
     */
    public static final int FORMAT_LONG              = 1;
    /** {@link AppEntry} -> packageName. */
    public static final int PACKAGE_NAME             = 2;

    /** Пара {@code k=v} с URL-кодированием, пробелы как {@code %20}. */
    public static final int QUERY_PAIR               = 3;
    /** То же, что {@link #QUERY_PAIR}. */
    public static final int QUERY_PAIR_FIXED         = 4;

    /** Пара {@code k=v}, значение длиннее 120 символов обрезается с «…». */
    public static final int TRUNCATED_PAIR           = 5;
    public static final int TRIM                     = 6;
    /**
     * True when the string has at least one character; a whitespace-only string counts as
     * non-empty, unlike IS_NOT_BLANK.
     */
    public static final int IS_NOT_EMPTY             = 7;

    /** {@code String.format("%02x", byte)}. */
    public static final int HEX_BYTE                  = 8;

    /** Trim + снятие кавычек со значения. */
    public static final int UNQUOTE_YAML_VALUE        = 9;
    public static final int TRIM_VALUE                = 10;
    /**
     * True when the string holds a non-whitespace character, so "" and "  " both give false.
     */
    public static final int IS_NOT_BLANK              = 11;
    /** Trim + обрезка символов {@code "} и {@code '} по краям. */
    public static final int TRIM_QUOTES               = 12;
    /**
     * Same test as IS_NOT_EMPTY.
     */
    public static final int IS_NOT_EMPTY_STR          = 13;

    /** Приведение элемента к {@link Job}; иной элемент → null. */
    public static final int CAST_TO_JOB               = 14;

    private final int mode;

    public KeyValueFormatter(int mode) {
        this.mode = mode;
    }

    @Override public Object apply(Object in) {
        try {
            switch (mode) {
                case NO_OP:
                    return UnitValue.INSTANCE;

                case FORMAT_LONG:
                    return MainActivity.formatLong((Long) in);

                case PACKAGE_NAME:
                    return ((AppEntry) in).pkg;

                case QUERY_PAIR: {
                    Map.Entry<String, String> qEntry = (Map.Entry<String, String>) in;
                    Charset charset = Charsets.UTF_8;
                    // URLEncoder writes a space as '+' and a literal '+' as %2B, so the replace
                    // below turns only spaces into %20. Example: key "a b" and value "x+y" yield
                    // "a%20b=x%2By".
                    String k1 = URLEncoder.encode(qEntry.getKey(), charset.name());
                    String v1 = URLEncoder.encode(qEntry.getValue(), charset.name());
                    return k1.replace("+", "%20") + "=" + v1.replace("+", "%20");
                }

                case QUERY_PAIR_FIXED: {
                    Map.Entry<String, String> qEntry = (Map.Entry<String, String>) in;
                    Charset charset = Charsets.UTF_8;
                    String k2 = URLEncoder.encode(qEntry.getKey(), charset.name());
                    String v2 = URLEncoder.encode(qEntry.getValue(), charset.name());
                    return k2.replace("+", "%20") + "=" + v2.replace("+", "%20");
                }

                case TRUNCATED_PAIR: {
                    Map.Entry<String, String> pair = (Map.Entry<String, String>) in;
                    String key = pair.getKey();
                    String value = pair.getValue();
                    // Values of up to 120 characters pass through. A 130-character value keeps its
                    // first 120 characters and gains "…", giving 121 characters after the "=".
                    return key + "=" + (value.length() > 120 ? StringsKt.take(value, 120).concat("…") : value);
                }

                case TRIM:
                    return StringsKt.trim((String) in).toString();

                case IS_NOT_EMPTY:
                    return ((String) in).length() > 0;

                case HEX_BYTE: {
                    Byte byteVal = (Byte) in;
                    // %02x pads to two hex digits, and Formatter prints a negative byte as
                    // unsigned, so -1 becomes "ff" and 10 becomes "0a".
                    return String.format("%02x", byteVal.byteValue());
                }

                case UNQUOTE_YAML_VALUE: {
                    String rawYaml = StringsKt.trim((String) in).toString();
                    return SubscriptionParser.unquoteYamlValue(rawYaml);
                }

                case TRIM_VALUE:
                    return StringsKt.trim((String) in).toString();

                case IS_NOT_BLANK:
                    return !StringsKt.isBlank((String) in);

                case TRIM_QUOTES:
                    // Whitespace is trimmed first, then quote characters, so "  'abc'  " becomes
                    // abc. Whitespace inside the quotes stays, so "' a '" becomes " a ".
                    return StringsKt.trim(StringsKt.trim((String) in).toString(), '"', '\'');

                case IS_NOT_EMPTY_STR:
                    return ((String) in).length() > 0;

                // This branch also covers any mode value above 14. Any element that is not a
                // Job yields null.
                default: {
                    CoroutineContext.Element c = (CoroutineContext.Element) in;
                    return c instanceof Job ? (Job) c : null;
                }
            }
        } catch (Throwable thrown) {
            // The throw keyword here only satisfies the compiler; sneakyThrow throws on every call
            // and never returns a value.
            throw sneakyThrow(thrown);
        }
    }

    /** Пробрасывает проверяемые исключения (URLEncoder) без обёртки. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable leaves the method as it
        // is, checked or not.
        throw (T) thrown;
    }
}
