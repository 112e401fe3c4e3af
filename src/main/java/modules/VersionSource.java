/*
 * Looks up module versions by context and module id; the remote lookup also takes a preferLocal
 * flag.
 */
package modules;

import android.content.Context;

/**
 * Tells the versions of a module: the one the app carries and the one the device offers.
 */
public interface VersionSource {
    int getLocalVersion(Context context, String moduleId);

    int getRemoteVersion(Context context, String moduleId, boolean preferLocal);
}
