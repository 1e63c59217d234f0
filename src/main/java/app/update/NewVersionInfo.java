/*
 * Holds the newVersion and resUrl values taken from the chosen remote entry.
 */
package app.update;

public class NewVersionInfo {
    final VersionChecker owner;
    public String version;
    public String resUrl;
    public NewVersionInfo(VersionChecker parent) {
        owner=parent;
    }
}
