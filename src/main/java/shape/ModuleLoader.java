/*
 * Gathers several unrelated roles behind one type value: createCollection picks a container,
 * migrate creates two history tables, and two methods read module versions. loadModuleVersion
 * decides once, under the DynamiteLoader class lock, whether the static sClassLoader field of a
 * shared loader class can be used. It caches that decision in DynamiteLoader.useV2Loader, then
 * reads the version either remotely or locally. getLocalModuleVersion reads the version constant
 * of a bundled descriptor class and returns 0 on failure. The LoadRequest callbacks do nothing,
 * and isEnabled returns false.
 */
package shape;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamite.DynamiteModule$DynamiteLoaderClassLoader;

import collections.CollectionHolder;
import collections.CollectionSource;
import common.Checks;
import dalvik.system.PathClassLoader;

import database.Migration;
import dynamite.DynamiteLoader;
import dynamite.LoaderException;
import dynamite.LoaderUtil;
import dynamite.ModuleClassLoader;
import dynamite.VersionSource;
import helpers.Helpers;
import migration.MigrationHelper;
import request.DoneListener;
import request.LoadRequest;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleLoader implements Migration, DoneListener, CollectionSource, VersionSource {
    @Override
    public Object createCollection(){
        // Type 7 gives an ArrayDeque and type 8 a ConcurrentHashMap; any other type, including the
        // 3 set by the RecyclerView constructor, gives a CollectionHolder built with true.
        switch (type) {
            case 7:
                return new ArrayDeque();
            case 8:
                return new ConcurrentHashMap();
            default:
                return new CollectionHolder(true);
        }
    }

    @Override
    public int loadModuleVersion(Context context, String name, boolean preferLocal) {
        try {
            Boolean useV2;
            int version;

            // The lock makes the first caller compute the shared useV2Loader value, while later
            // callers read the cached one.
            synchronized (DynamiteLoader.class){
                useV2 = DynamiteLoader.useV2Loader;
                if (useV2 == null) {
                    // Decide once whether the shared dynamite class loader can be used.
                    try {
                        // Reflects on the class's static sClassLoader field as loaded through the
                        // application class loader; a missing class or field falls to the catch
                        // below and disables V2.
                        Field field = context
                                .getApplicationContext()
                                .getClassLoader()
                                .loadClass(DynamiteModule$DynamiteLoaderClassLoader.class.getName())
                                .getDeclaredField("sClassLoader");
                        // Holds that class's own monitor while reading or replacing its static
                        // loader.
                        synchronized (field.getDeclaringClass()) {
                            ClassLoader loader = (ClassLoader) field.get(null);
                            // A stored loader means V2 is used, unless that loader is the system
                            // class loader, which the fallback branches below store.
                            if (loader != null) {
                                if (loader != ClassLoader.getSystemClassLoader()) {
                                    try {
                                        // An error when handing the stored loader to
                                        // DynamiteLoader is ignored, and V2 is still chosen.
                                        DynamiteLoader.setClassLoader(loader);
                                    } catch (LoaderException ignored) {
                                    }
                                    useV2 = Boolean.TRUE;
                                } else {
                                    useV2 = Boolean.FALSE;
                                }
                            } else if (!"com.google.android.gms"
                                    .equals(context.getApplicationContext().getPackageName())) {
                                // There is no stored loader and the app is not the package named
                                // in the check: fetch the remote version, then build a class
                                // loader for the module path that DynamiteLoader recorded.
                                try {
                                    version = DynamiteLoader.loadRemoteVersion(context, name, preferLocal);
                                    String currentModulePath = DynamiteLoader.modulePath;
                                    // Without a module path, the version is returned at once and
                                    // the decision stays unset, so the next call repeats this
                                    // check.
                                    if (currentModulePath == null || currentModulePath.isEmpty()) {
                                        return version;
                                    }
                                    PathClassLoader moduleClassLoader;
                                    // API 29 and later use LoaderUtil's path loader; older
                                    // versions use ModuleClassLoader. Both use the system class
                                    // loader as parent.
                                    if (Build.VERSION.SDK_INT >= 29) {
                                        LoaderUtil.ensureInitialized();
                                        String modulePath = DynamiteLoader.modulePath;
                                        Checks.checkNotNull(modulePath);
                                        moduleClassLoader = LoaderUtil.createPathLoader(
                                                ClassLoader.getSystemClassLoader(),
                                                modulePath
                                        );
                                    } else {
                                        String modulePath = DynamiteLoader.modulePath;
                                        Checks.checkNotNull(modulePath);
                                        ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
                                        moduleClassLoader = new ModuleClassLoader(
                                                modulePath, systemClassLoader
                                        );
                                    }
                                    DynamiteLoader.setClassLoader(moduleClassLoader);
                                    // Stores the new loader so later calls take the V2 branch
                                    // above; the decision is recorded here because this path
                                    // returns before the shared assignment below.
                                    field.set(null, moduleClassLoader);
                                    DynamiteLoader.useV2Loader = Boolean.TRUE;
                                    return version;
                                } catch (LoaderException e) {
                                    // A failed remote load stores the system class loader, so
                                    // later calls choose the local path.
                                    field.set(null, ClassLoader.getSystemClassLoader());
                                    useV2 = Boolean.FALSE;
                                }
                            } else {
                                // When running as the named package itself, the system class
                                // loader is stored and the local path is used.
                                field.set(null, ClassLoader.getSystemClassLoader());
                                useV2 = Boolean.FALSE;
                            }
                        }
                    } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                        // Reflection failures are logged and disable V2 for this call and later
                        // ones.
                        String errorText = String.valueOf(e);
                        Log.w("DynamiteModule", (new StringBuilder(errorText.length() + 30))
                                .append("Failed to load module via V2: ")
                                .append(errorText)
                                .toString());
                        useV2 = Boolean.FALSE;
                    }
                    // Caches the decision in the static field for later calls.
                    DynamiteLoader.useV2Loader = useV2;
                }
            }

            if (useV2) {
                try {
                    // A remote failure is logged and reported as version 0 instead of being
                    // thrown.
                    version = DynamiteLoader.loadRemoteVersion(context, name, preferLocal);
                } catch (LoaderException e) {
                    String message = String.valueOf(e.getMessage());
                    if (message.length() != 0) {
                        Log.w("DynamiteModule", "Failed to retrieve remote module version: ".concat(message));
                    } else {
                        Log.w("DynamiteModule", new String("Failed to retrieve remote module version: "));
                    }
                    version = 0;
                }
            } else {
                version = DynamiteLoader.loadLocalVersion(context, name, preferLocal);
            }
            return version;
        } catch (Throwable t) {
            // Any throwable is rethrown unchanged after a null check of context; an exception from
            // that check is only logged.
            try {
                Checks.checkNotNull(context);
            } catch (Exception e) {
                Log.e("CrashUtils", "Error adding exception to DropBox!", e);
            }
            throw t;
        }
    }

    @Override
    public void migrate(MigrationHelper helper) {
        ((SQLiteDatabase)helper.database).execSQL("CREATE TABLE IF NOT EXISTS WebSiteHistory ( Id VARCHAR PRIMARY KEY UNIQUE NOT NULL, Url TEXT, Date INTEGER, ScanResult INTEGER, Label TEXT ); ");
        ((SQLiteDatabase)helper.database).execSQL("CREATE TABLE IF NOT EXISTS WebSiteInfo ( Id TEXT PRIMARY KEY UNIQUE NOT NULL, Url TEXT, ScanResult INTEGER ); ");
    }

    @Override
    public boolean isEnabled(LoadRequest loadRequest) {
        return false;
    }

    @Override
    public void onDone(LoadRequest loadRequest, boolean b) {

    }

    /**
     * Adds one straight segment to (length, 0) on r.
     */
    public void drawEdge(float length, float start, float end, ResultHolder r){
        r.lineTo(length,0);
    }

    /**
     * Selects the container that createCollection builds.
     */
    public final int type;

    public static volatile ModuleLoader instance;

    public ModuleLoader(int type) {
        this.type = type;
    }

    /**
     * The RecyclerView is not kept; this constructor only sets type to 3.
     */
    public ModuleLoader(RecyclerView recyclerView) {
        this.type = 3;
    }

    @Override
    public int getLocalModuleVersion(Context context, String moduleId) {
        int moduleVersion = 0;
        try {
            ClassLoader classLoader = context.getApplicationContext().getClassLoader();
            // The descriptor class name is built from the module id, and its static MODULE_ID and
            // MODULE_VERSION fields are read.
            String tag = "com.google.android.gms.dynamite.descriptors." + moduleId + ".ModuleDescriptor";
            Class<?> moduleDescriptor = classLoader.loadClass(tag);

            Field moduleIdField = moduleDescriptor.getDeclaredField("MODULE_ID");
            Field moduleVersionField = moduleDescriptor.getDeclaredField("MODULE_VERSION");
            // The version is taken only when the descriptor's id matches; a mismatch is logged and
            // 0 is returned.
            if (Checks.matches(moduleIdField.get(null), moduleId)) {
                moduleVersion = moduleVersionField.getInt(null);
            } else {
                String moduleIdString = String.valueOf(moduleIdField.get(null));
                Log.e(
                        "DynamiteModule",
                        (new StringBuilder(
                                moduleIdString.length() + 51 + String.valueOf(moduleId).length()))
                                .append("Module descriptor id '")
                                .append(moduleIdString)
                                .append("' didn't match expected id '")
                                .append(moduleId)
                                .append("'")
                                .toString());
            }
        } catch (ClassNotFoundException ex){
            // A missing descriptor class is logged as a warning, not an error, and leaves the
            // version at 0.
            Log.w("DynamiteModule", (new StringBuilder(Helpers.capacity(moduleId,45)))
                    .append("Local module descriptor class for ")
                    .append(moduleId)
                    .append(" not found.")
                    .toString());
        } catch (Exception ex){
            // Any other failure, such as a missing field, is logged and also yields 0.
            String exMessage = String.valueOf(ex.getMessage());
            if (exMessage.length() != 0){
                Log.e("DynamiteModule", "Failed to load module descriptor class: ".concat(exMessage));
            } else {
                Log.e("DynamiteModule", new String("Failed to load module descriptor class: "));
            }
        }
        return moduleVersion;
    }
}
