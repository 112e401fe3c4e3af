/*
 * Adapts the module lookups to modules.VersionSource. Its two default methods pass getLocalVersion
 * and getRemoteVersion on to the module methods, so an implementer writes only loadModuleVersion
 * and getLocalModuleVersion.
 */
package dynamite;

import android.content.Context;

/**
 * Looks up module versions (ModuleLoader): loadModuleVersion asks the device, through the loader
 * it chooses; getLocalModuleVersion reads the descriptor the app carries. It serves the version
 * policies as a modules.VersionSource.
 */
public interface VersionSource extends modules.VersionSource {
    int loadModuleVersion(Context context, String name, boolean preferLocal);

    int getLocalModuleVersion(Context context, String moduleId);

    @Override
    default int getLocalVersion(Context context, String moduleId) {
        return getLocalModuleVersion(context, moduleId);
    }

    @Override
    default int getRemoteVersion(Context context, String moduleId, boolean preferLocal) {
        // What arrives here as moduleId is passed on as the module name.
        return loadModuleVersion(context, moduleId, preferLocal);
    }
}
