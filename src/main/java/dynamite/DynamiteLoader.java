/*
 * Builds a content URI from the module name and the preferLocal flag, queries the provider, and
 * reads the version from column 0 of the first row. loadRemoteVersion also updates the static
 * modulePath and passes failures on as LoaderException. loadLocalVersion logs the failure and
 * returns 0 instead. The static fields are shared across the whole process.
 */
package dynamite;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Asks the device's modules package, through its content provider, which version of a module it
 * offers, and keeps what ModuleLoader's loader choice leaves: useV2Loader (null until chosen),
 * the module path of the last answer and the class loader set for the modules.
 */
public final class DynamiteLoader {
    // The modules package the loader choice names, answering under its own authority.
    public static final String AUTHORITY = "com.google.android.gms.modules";
    public static Boolean useV2Loader;
    public static String modulePath;
    public static ClassLoader classLoader;

    private DynamiteLoader() {
    }

    /**
     * Rejects null, so this setter never stores a null loader.
     */
    public static void setClassLoader(ClassLoader loader) throws LoaderException {
        if (loader == null) {
            throw new LoaderException("No class loader for the modules");
        }
        classLoader = loader;
    }

    /** The version the provider offers; its module path is kept in modulePath. */
    public static int loadRemoteVersion(Context context, String name, boolean preferLocal) throws LoaderException {
        return queryVersion(context, name, preferLocal, true);
    }

    /** The same question without the shared loader: no path is kept, and no answer gives 0. */
    public static int loadLocalVersion(Context context, String name, boolean preferLocal) {
        try {
            return queryVersion(context, name, preferLocal, false);
        } catch (LoaderException e) {
            Log.w("DynamiteLoader", "No local version of " + name + ": " + e.getMessage());
            return 0;
        }
    }

    // Row of the answer: column 0 the version, column 1 the module path.
    private static int queryVersion(Context context, String name, boolean preferLocal, boolean keepPath)
            throws LoaderException {
        Uri uri = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(name)
                .appendQueryParameter("preferLocal", String.valueOf(preferLocal)).build();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // A null or empty answer is an error, not version 0.
            if (cursor == null || !cursor.moveToFirst()) {
                throw new LoaderException("No module provider answered for " + name);
            }
            int version = cursor.getInt(0);
            if (keepPath) {
                // Keeps the path only for a positive version when there is a second column.
                // Otherwise it sets modulePath to null, so no path from an earlier answer is left
                // behind.
                modulePath = version > 0 && cursor.getColumnCount() > 1 ? cursor.getString(1) : null;
            }
            return version;
        } catch (RuntimeException e) {
            throw new LoaderException("Failed to query the module provider", e);
        } finally {
            // Closes the cursor on every path out of the try, including the two throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
