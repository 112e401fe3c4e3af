package com.google.android.gms.dynamite;

// Stands in for Play Services' DynamiteModule.DynamiteLoaderClassLoader. ModuleLoader imports it
// by its binary name (DynamiteModule$DynamiteLoaderClassLoader), which a nested class can't be
// imported as, so it is a top-level class of that name: the same class name at run time.

public final class DynamiteModule$DynamiteLoaderClassLoader {
    // The shared module class loader, guarded by this class's lock; null until one is chosen
    public static ClassLoader sClassLoader;
}
