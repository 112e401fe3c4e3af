/*
 * Mutable holder; every field starts at zero, which for result means none chosen.
 */
package modules;

/**
 * The two versions found for a module and the choice made between them: 0 none, 1 remote,
 * -1 local.
 */
public class VersionSelection {
    public int localVersion;
    public int remoteVersion;
    public int result;
}
