/*
 * Builds a system download request that saves ConfigInfo.downApkURL as update.apk in the app's
 * external Downloads folder, and stores its id on the owning UpdateDialog. It then blocks in
 * DownloadPollRunnable on this worker thread. Install is posted to the main thread only if
 * owner.localUri is non-null once polling returns.
 */
package app.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

/**
 * Queues ConfigInfo.downApkURL with the system download service and polls it until it ends.
 */
class DownloadThread extends Thread {
    final UpdateDialog owner;

    DownloadThread(UpdateDialog dialog) {
        owner = dialog;
    }

    @Override
    public void run() {
        Log.d(HotUpdateMgr.TAG, "download apk " + ConfigInfo.downApkURL);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ConfigInfo.downApkURL));
        request.setDestinationInExternalFilesDir(owner.context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        // Cleared before enqueueing so that a localUri left from an earlier attempt cannot trigger
        // install when this download produces none.
        owner.localUri = null;
        owner.downloadId = ((DownloadManager) owner.context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        owner.toastHandler.sendEmptyMessage(1);
        // run() is called directly rather than started, so polling blocks this thread and the
        // localUri check below waits for it to finish.
        new DownloadPollRunnable(owner, owner.context, owner.progressHandler).run();
        if (owner.localUri != null) {
            // install starts an activity, so it is posted to the main-looper handler instead of
            // being called from this worker thread.
            owner.progressHandler.post(owner::install);
        }
    }
}
