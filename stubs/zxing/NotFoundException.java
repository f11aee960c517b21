// Stand-in for com.google.zxing.NotFoundException (final there): wraps it as the cause.
package zxing;

public class NotFoundException extends Exception {
    public NotFoundException(Throwable cause) {
        super(cause);
    }
}
