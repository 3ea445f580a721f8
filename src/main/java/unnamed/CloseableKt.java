package unnamed;

import java.io.Closeable;

public final class CloseableKt {
    // Closes after a failure, keeping a failure of close() as suppressed.
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
