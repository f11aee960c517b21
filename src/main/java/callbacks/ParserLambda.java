package callbacks;

import kotlin.jvm.functions.Function1;

/**
 * SubscriptionParser's small lambdas, chosen by kind: 6, 10 and 12 trim a line; 7, 11 and 13 keep
 * non-blank lines; 8 writes a byte as two lower-case hex digits; 9 trims an ALPN item and strips
 * the quotes around it.
 */
public final class ParserLambda implements Function1 {
    public final int kind;

    public ParserLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 7:
            case 11:
            case 13:
                return !((String) obj).trim().isEmpty();
            case 8:
                return String.format("%02x", (Byte) obj);
            case 9:
                return ((String) obj).trim().replaceAll("^[\"']+|[\"']+$", "");
            default:
                return ((String) obj).trim();
        }
    }
}
