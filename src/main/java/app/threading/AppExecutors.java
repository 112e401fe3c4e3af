/*
 * Provides a lazily created single instance: kind 1 builds a plain lock object and a four-thread
 * fixed pool, and any other kind uses a nested kind-1 instance as its lock.
 */
package app.threading;

import java.util.concurrent.Executors;

public final class AppExecutors {
    public static volatile AppExecutors instance = null;
    public final Object lock;

    public AppExecutors(int kind) {
        super();
        switch (kind) {
            case 1:
                this.lock = new Object();
                Executors.newFixedThreadPool(4, new PoolThreadFactory());
                return;
            default:
                this.lock = new AppExecutors(1);
                return;
        }
    }

    public static AppExecutors getInstance() {
        if (instance != null) {
            return instance;
        }
        // Rechecks under the class lock so that concurrent first callers create only one instance.
        synchronized (AppExecutors.class) {
            if (instance == null) {
                instance = new AppExecutors(0);
            }
        }
        return instance;
    }
}
