/*
 * Given a module id and a VersionSource, returns both versions and the choice in one
 * VersionSelection.
 */
package modules;

import android.content.Context;

/**
 * Chooses between the local and the remote version of a module.
 */
public interface ModuleVersionPolicy {
    VersionSelection evaluate(Context context, String moduleId, VersionSource versionSource);
}
