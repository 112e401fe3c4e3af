/*
 * Names threads app_disk_io_0, app_disk_io_1 and so on, in the order they are made.
 */
package app.threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes the background pool's threads, each named with its number. */
public final class PoolThreadFactory implements ThreadFactory {
    /**
     * Atomic, so concurrent newThread calls never get the same number.
     */
    public final AtomicInteger threadId = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("app_disk_io_" + this.threadId.getAndIncrement());
        return thread;
    }
}
