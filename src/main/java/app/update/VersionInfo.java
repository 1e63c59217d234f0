/*
 * Version strings and download URLs; VersionChecker keeps one set for the local file and one for
 * the server.
 */
package app.update;

public class VersionInfo {
    final VersionChecker owner;
    public String dllVersion;
    public String assetVersion;
    public String apkVersion;
    public String specialResVersion;
    public String specialResUrl;
    public String dllUrl;
    public VersionInfo(VersionChecker checker)
    {
        owner=checker;
    }
}
