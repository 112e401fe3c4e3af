/*
 * Runs each Robolectric test with the thread's context class loader briefly wrapped, so that the
 * resource "fonts/" resolves to the directory holding fonts.xml, and puts the real loader back
 * once the base runner's per-test setup is done.
 */
package host;

import java.lang.reflect.Method;
import java.net.URL;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner, with the native runtime's fonts found: it looks them up as the class path
 * resource "fonts/", which the app's package fonts (target/classes, first on the path) hides.
 */
public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // Resolving "." against the URL of the first fonts.xml on the path gives the directory
        // that contains it.
        URL fonts = new URL(loader.getResource("fonts/fonts.xml"), ".");
        thread.setContextClassLoader(new ClassLoader(loader) {
            @Override
            public URL getResource(String name) {
                // Only the exact name "fonts/" is redirected; every other name goes to the wrapped
                // loader unchanged.
                return name.equals("fonts/") ? fonts : super.getResource(name);
            }
        });
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod);
        } finally {
            // Restored in finally, so the wrapper lives only for the setup, even when that setup
            // throws.
            thread.setContextClassLoader(loader);
        }
    }
}
