package app.update;

import android.content.Context;
import android.os.Handler;

public class DownloadManager2 {
    Context context;
    DllCopyThread unzipThread;
    String dllPath = "";
    float progress;
    String url = "";
    String localPath;
    FileDownloadThread downloadThread;
    Handler callbackHandler;
    Handler messageHandler = new ProgressHandler(this);

    public DownloadManager2(Context context, Handler dHandler) {
        this.context = context;
        callbackHandler = dHandler;
    }

    public void startUnzip() {
        try {
            if (unzipThread != null) {
                unzipThread.interrupt();
            }
            unzipThread = new DllCopyThread(this);
            unzipThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDownload(String aurl) {
        if (aurl == null || aurl.equals("")) {
            return;
        }
        url = aurl;
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
        if (unzipThread != null) {
            unzipThread.interrupt();
        }
        try {
            downloadThread = new FileDownloadThread(this);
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
            downloadThread = new FileDownloadThread(this);
            String[] temp = url.split("/");
            downloadThread.fileName = temp[temp.length - 1];
            downloadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            callbackHandler.sendEmptyMessage(ConfigInfo.Msg.DLL_DOWNLOAD_FAILED);
        }
    }

    public void stopAll() {
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
        if (unzipThread != null) {
            unzipThread.interrupt();
        }
    }
}
