/*
 * Runs the version check off the caller's thread: it loads the local file, fetches the remote
 * list, and posts VERSION_DOWNLOAD_FINISH only on success.
 */
package app.update;

class VersionCheckThread extends Thread {
    final VersionChecker owner;
    VersionCheckThread(VersionChecker parent) {
        owner=parent;
    }
    @Override
    public void run(){

        try {
            owner.loadVersionFile();
            boolean fetchFlag = owner.fetchRemoteVersions();
            if (!fetchFlag) {
                // On failure fetchRemoteVersions has already posted VERSION_DOWNLOAD_FAILED, so
                // nothing more is sent.
                return;
            }
            owner.handler.sendEmptyMessage(ConfigInfo.Msg.VERSION_DOWNLOAD_FINISH);

            sleep(30);
        } catch (InterruptedException e) {
        }
    }
}
