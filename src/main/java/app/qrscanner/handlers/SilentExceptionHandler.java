/*
 * Discards every uncaught exception: nothing is logged, rethrown or reported.
 */
package app.qrscanner.handlers;

public final class SilentExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Uncaught exceptions are ignored.
    }
}
