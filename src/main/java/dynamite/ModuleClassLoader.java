/*
 * A PathClassLoader with nothing changed: it reads classes from the given path and asks the parent
 * first.
 */
package dynamite;

import dalvik.system.PathClassLoader;

/**
 * Loads a module's classes from its path (before API 29).
 */
public class ModuleClassLoader extends PathClassLoader {
    public ModuleClassLoader(String modulePath, ClassLoader parent) {
        super(modulePath, parent);
    }
}
