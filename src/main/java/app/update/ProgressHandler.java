package app.update;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final DownloadManager2 owner;

    ProgressHandler(DownloadManager2 parent) {
        owner = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ConfigInfo.Msg.UPDATE_DOWNLOAD_PROCESS) {
            ProgressTracker.getInstance().setProgress(owner.progress);
        }
    }
}
