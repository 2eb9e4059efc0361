/*
 * Closes a resource after a block that may have failed and keeps the block's exception as the
 * primary one.
 */
package app.util.io;

import kotlin.ExceptionsKt;

import java.io.Closeable;

public abstract class CloseableUtilsKt {
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                // With no earlier failure, any exception from close propagates.
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeException) {
                        // A close failure is added as suppressed to the earlier cause and not
                        // thrown, so the original exception stays the primary one.
                        ExceptionsKt.addSuppressed(cause, closeException);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions without wrapping them.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception from close() without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
