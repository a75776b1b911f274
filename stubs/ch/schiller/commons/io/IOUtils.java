/*
 * Stand-in for the platform's I/O helpers: a small replacement with the members that the test tools
 * call.
 */
package ch.schiller.commons.io;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Closes the resource and ignores a failure to close it. A null resource is skipped.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignore) {
        }
    }
}
