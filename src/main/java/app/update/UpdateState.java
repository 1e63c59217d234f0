/*
 * Stages and outcomes of the update flow; VersionChecker sets LoadVersion when a check starts.
 */
package app.update;

public enum UpdateState {
    Failed,
    LoadVersion,
    LoadVersionFinish,
    LoadVersionFailed,
    MoveDLL,
    MoveDLLFinish,
    MoveDLLFailed,
    MoveResFinish,
    MoveResFailed,
    LoadDLL,
    LoadDLLFinish,
    LoadDLLFailed,
    UnZip,
    UnZipFinish,
    UnZipFailed,
    DownResFinish,
    DownResFailed,
}
