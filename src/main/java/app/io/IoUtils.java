/*
 * Keeps one 8192-byte buffer per thread, which BomDecoder.readText uses. The raw ThreadLocal needs
 * a cast to byte[].
 */
package app.io;

/**
 * Shared stream helpers.
 */
public final class IoUtils {
    /** A copy buffer per thread, so reading a stream allocates none. */
    public static final ThreadLocal threadLocal = ThreadLocal.withInitial(() -> new byte[8192]);

    private IoUtils() {
    }
}
