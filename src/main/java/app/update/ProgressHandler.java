/*
 * Forwards download progress to the ProgressTracker singleton by reading the owner's progress on
 * each UPDATE_DOWNLOAD_PROCESS message and ignoring every other message.
 */
package app.update;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final FileDownloadManager owner;

    ProgressHandler(FileDownloadManager parent) {
        owner = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ConfigInfo.Msg.UPDATE_DOWNLOAD_PROCESS) {
            ProgressTracker.getInstance().setProgress(owner.progress);
        }
    }
}
