/*
 * Starts worker threads for one download target and replaces them when asked again. startDownload
 * records the url and launches a FileDownloadThread named after the url's last path segment.
 * restartDownload relaunches that thread with the stored url, and startDllCopy launches a
 * DllCopyThread. Every start interrupts the thread it replaces. The workers receive this object,
 * and callbackHandler, supplied by the caller, receives outcome messages such as
 * DLL_DOWNLOAD_FAILED.
 */
package app.update;

import android.content.Context;
import android.os.Handler;

public class FileDownloadManager {
    Context context;
    DllCopyThread dllCopyThread;
    String dllPath = "";
    float progress;
    String url = "";
    String localPath;
    FileDownloadThread downloadThread;
    Handler callbackHandler;
    Handler messageHandler = new ProgressHandler(this);

    public FileDownloadManager(Context context, Handler dHandler) {
        this.context = context;
        callbackHandler = dHandler;
    }

    public void startDllCopy() {
        try {
            if (dllCopyThread != null) {
                dllCopyThread.interrupt();
            }
            dllCopyThread = new DllCopyThread(this);
            dllCopyThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDownload(String aurl) {
        // A null or empty url returns at once, sending no message to callbackHandler.
        if (aurl == null || aurl.equals("")) {
            return;
        }
        url = aurl;
        // Interrupting only signals the old workers; the new thread starts without waiting for
        // them to end.
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
        if (dllCopyThread != null) {
            dllCopyThread.interrupt();
        }
        try {
            downloadThread = new FileDownloadThread(this);
            // The file name is the text after the last slash, e.g. "a/b/c.zip" gives "c.zip". A
            // url ending in a slash gives the segment before it, because split drops trailing
            // empty strings.
            String[] temp = url.split("/");
            downloadThread.fileName = temp[temp.length - 1];
            downloadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    String packageName = "";

    public void restartDownload() {
        try {
            if (downloadThread != null) {
                downloadThread.interrupt();
            }
            // Reuses url from the last startDownload. Unlike startDownload, it leaves a running
            // copy thread alone.
            downloadThread = new FileDownloadThread(this);
            String[] temp = url.split("/");
            downloadThread.fileName = temp[temp.length - 1];
            downloadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Only this path reports a start failure to the caller; startDownload and startDllCopy
            // just print the stack trace.
            callbackHandler.sendEmptyMessage(ConfigInfo.Msg.DLL_DOWNLOAD_FAILED);
        }
    }

    public void stopAll() {
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
        if (dllCopyThread != null) {
            dllCopyThread.interrupt();
        }
    }
}
