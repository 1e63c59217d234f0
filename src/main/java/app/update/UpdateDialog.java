/*
 * The constructor builds a progress dialog without showing it, then at once shows a non-cancelable
 * offer whose buttons lead to retry or cancelUpdate through listener classes. retry starts a
 * DownloadThread, which writes downloadId and localUri back into this object. Progress and toast
 * messages reach the main thread through the two handlers, and install passes the downloaded
 * package to the system installer.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Offers the new APK, downloads it through the system download service with a progress dialog,
 * then hands it to the installer.
 */
public class UpdateDialog {
    Context context;
    long downloadId;
    float progress;
    String localUri;
    AlertDialog progressDialog;
    ProgressBar progressBar;
    TextView progressText;
    DownloadThread downloadThread;
    /**
     * Both handlers are bound to the main looper, so worker threads can update views and show
     * toasts through them.
     */
    Handler progressHandler = new Handler(Looper.getMainLooper(), new ProgressCallback(this));
    Handler toastHandler = new Handler(Looper.getMainLooper(), new ToastCallback(this));

    public UpdateDialog(Context context) {
        this.context = context;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressText = new TextView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(progressBar);
        layout.addView(progressText);
        // Only created here; nothing in this class calls show on it.
        progressDialog = new AlertDialog.Builder(context).setTitle("正在下载新版本").setView(layout).setCancelable(false).create();
        new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("发现新版本，是否立即更新？")
                .setCancelable(false)
                .setPositiveButton("更新", new RetryClickListener(this))
                .setNegativeButton("取消", new CancelClickListener(this))
                .show();
    }

    void retry() {
        // While a download is still running, another tap sends toast message 2 instead of starting
        // a parallel download.
        if (downloadThread != null && downloadThread.isAlive()) {
            toastHandler.sendEmptyMessage(2);
            return;
        }
        downloadThread = new DownloadThread(this);
        downloadThread.start();
    }

    void cancelUpdate() {
        Log.d(HotUpdateMgr.TAG, "apk update cancelled");
        ((Activity) context).finish();
    }

    void install() {
        Log.d(HotUpdateMgr.TAG, "install " + localUri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // localUri is parsed as a uri string. FLAG_GRANT_READ_URI_PERMISSION lets the installer
        // read it, and FLAG_ACTIVITY_NEW_TASK allows the start from a non-activity context.
        intent.setDataAndType(Uri.parse(localUri), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
