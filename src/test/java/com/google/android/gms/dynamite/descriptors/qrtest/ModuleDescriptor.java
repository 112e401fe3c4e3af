/*
 * Gives a module descriptor's identifier and version as two compile-time constants.
 */
package com.google.android.gms.dynamite.descriptors.qrtest;

// A module descriptor the app carries, as ModuleLoader.getLocalModuleVersion reads it.
public class ModuleDescriptor {
    public static final String MODULE_ID = "qrtest";
    public static final int MODULE_VERSION = 7;
}
