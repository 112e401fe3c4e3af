/*
 * Creates the static map on first use and caches one PathClassLoader per module path and parent.
 */
package dynamite;

import dalvik.system.PathClassLoader;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the class loaders for module paths (API 29 and up), one per path and parent.
 */
public final class LoaderUtil {
    public static ConcurrentHashMap<String, PathClassLoader> loaders;

    private LoaderUtil() {
    }

    /**
     * synchronized, so two threads cannot each create a map and lose the entries put into the
     * other.
     */
    public static synchronized void ensureInitialized() {
        if (loaders == null) {
            loaders = new ConcurrentHashMap<>();
        }
    }

    public static PathClassLoader createPathLoader(ClassLoader parent, String modulePath) {
        ensureInitialized();
        // The key joins the path and the parent's identity hash, for example "/m.apk|12345".
        // computeIfAbsent makes at most one loader per key.
        return loaders.computeIfAbsent(modulePath + "|" + System.identityHashCode(parent),
                key -> new ModuleClassLoader(modulePath, parent));
    }
}
