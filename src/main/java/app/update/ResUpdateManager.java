/*
 * Owns a separate FileDownloadManager whose callback handler is this object. A finished download
 * therefore lands in handleMessage and goes straight to moveRes, while a failed one is passed on
 * as File_DOWN_FAILED. moveRes unzips on a background thread and reports progress and the outcome
 * to the shared update handler. onResMoved then copies the remote special version into the local
 * record and saves it. Versions are read from the HotUpdateMgr singleton, so that singleton must
 * be initialised first.
 */
package app.update;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Special resources: SpecialRes.zip downloaded (or the one the APK carries) and unpacked into the
 * game's files folder. Reports 14, 15 or 17 to the hot update handler.
 */
public class ResUpdateManager implements Handler.Callback {
    Context context;
    Handler handler;
    FileDownloadManager downloader;
    UnZIPManager unzipManager;

    public ResUpdateManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Messages from this downloader arrive through handleMessage on the main thread, not on
        // the shared update handler.
        downloader = new FileDownloadManager(context, new Handler(Looper.getMainLooper(), this));
        unzipManager = new UnZIPManager(context);
    }

    public void downloadRes() {
        Log.d(HotUpdateMgr.TAG, "download special res");
        downloader.startDownload(HotUpdateMgr.getInstance().mVersionManager.remoteVersion.specialResUrl);
    }

    public void moveRes() {
        new Thread() {
            @Override
            public void run() {
                // Built from the external storage root, e.g. package p gives
                // <root>/Android/data/p/files/.
                String targetDir = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/files/";
                try {
                    // Repeats the comparison runNextStep uses: the resource bundled with the APK,
                    // or SpecialRes.zip in the internal files folder.
                    InputStream input = HotUpdateMgr.getInstance().mVersionManager.compareApkWithSpecial() >= 0
                            ? getClass().getResourceAsStream(ConfigInfo.SpecialResName)
                            : new FileInputStream(new File(context.getFilesDir(), "SpecialRes.zip"));
                    // arg1 and arg2 are 0 and 1 before unpacking, then 1 and 1 after it.
                    handler.obtainMessage(ConfigInfo.Msg.UPDATE_DOWNLOAD_PROCESS, 0, 1).sendToTarget();
                    boolean unzipped = unzipManager.UnZipFolder(input, targetDir);
                    // An exception from opening, unzipping or closing is caught below and reported
                    // as File_MOVE_FAILED.
                    input.close();
                    handler.obtainMessage(ConfigInfo.Msg.UPDATE_DOWNLOAD_PROCESS, 1, 1).sendToTarget();
                    // A false result from UnZipFolder is reported the same way as an exception.
                    handler.sendEmptyMessage(unzipped ? ConfigInfo.Msg.File_MOVE_FINISH : ConfigInfo.Msg.File_MOVE_FAILED);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(ConfigInfo.Msg.File_MOVE_FAILED);
                }
            }
        }.start();
    }

    public void onResMoved() {
        VersionChecker versions = HotUpdateMgr.getInstance().mVersionManager;
        // Only the version record changes here; moveRes has already placed the unpacked files.
        versions.localVersion.specialResVersion = versions.remoteVersion.specialResVersion;
        Log.d(HotUpdateMgr.TAG, "special res version " + versions.localVersion.specialResVersion);
        versions.saveVersionFile();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other message kind is consumed and dropped, because true is returned in every case.
        if (msg.what == ConfigInfo.Msg.DLL_DOWNLOAD_FINISH) {
            moveRes();
        } else if (msg.what == ConfigInfo.Msg.DLL_DOWNLOAD_FAILED) {
            handler.sendEmptyMessage(ConfigInfo.Msg.File_DOWN_FAILED);
        }
        return true;
    }
}
