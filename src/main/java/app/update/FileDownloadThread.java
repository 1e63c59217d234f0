/*
 * Downloads a single file on a background thread into the app's private files directory and
 * reports back through the owning FileDownloadManager. The thread reads owner.url, owner.context
 * and its own fileName, and it writes owner.localPath and owner.progress. After each chunk it
 * posts a progress message to owner.messageHandler, while the finish or failure result goes to
 * owner.callbackHandler. External storage must be mounted for any download to start.
 */
package app.update;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.utility.AssetCopier;

class FileDownloadThread extends Thread {
    final FileDownloadManager owner;
    /**
     * run() reads this to build the target path, so it needs to be set before the thread starts.
     */
    public String fileName = "";

    FileDownloadThread(FileDownloadManager parent) {
        owner = parent;
    }

    @Override
    public void run() {

        InputStream input = null;
        BufferedOutputStream output = null;
        HttpURLConnection httpURLConn = null;
        try {
            // 判断SDCARD是否存在
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 私有目录
                File tf = owner.context.getFilesDir();
                // Published on the owner as the directory that fileName is resolved against.
                owner.localPath = tf.getPath();
                // 连接路径地址
                URL url = new URL(owner.url + ConfigInfo.cdnVersion);
                // 判断文件目录是否存在
                File fileDir = new File(owner.localPath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File tfile = new File(owner.localPath, fileName);
                // Stays 0 because any old copy is deleted first, so the range header always asks
                // from byte 0 and progress always counts from 0.
                long increment = 0;
                if (tfile.exists()) {
                    // 如果文件存在,则删除文件
                    AssetCopier.deleteRecursively(tfile, false);

                }
                httpURLConn = (HttpURLConnection) url.openConnection();
                httpURLConn.setConnectTimeout(60000);
                httpURLConn.setUseCaches(false);
                // 设置断点续传的开始位置
                httpURLConn.setRequestProperty("Connection", "Keep-Alive");
                // With increment at 0 this sends "bytes=0-", which asks for the whole file.
                httpURLConn.addRequestProperty("range", "bytes=" + increment + "-");
                httpURLConn.connect();
                int code = httpURLConn.getResponseCode();
                // 支持断点续传的状态码为206; a server that ignores the range answers 200 with the
                // whole file, which is the same download here because it always starts at 0
                if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
                    // Total used for the percentage. Example: a 4096-byte body gives fullLength
                    // 4096.
                    long fullLength = increment + httpURLConn.getContentLength();
                    input = httpURLConn.getInputStream();
                    // The file is opened in append mode, but it was deleted just above, so writing
                    // starts on an empty file.
                    output = new BufferedOutputStream(new FileOutputStream(tfile, true));
                    // 创建字节流
                    byte[] bts = new byte[2048];
                    int len;
                    long currentCount=increment;
                    try {
                        while ((len = input.read(bts)) != -1) {
                            output.write(bts, 0, len);
                            currentCount += len;
                            // The float cast happens before the division, so 2048 of 4096 gives
                            // 0.5 and then 50. Integer division would stay at 0 until the last
                            // chunk.
                            owner.progress = (float) currentCount / fullLength * 100;
                            // This only signals. ProgressHandler reads owner.progress when the
                            // message arrives, so it may see a later value than the one set here.
                            owner.messageHandler.sendEmptyMessage(ConfigInfo.Msg.UPDATE_DOWNLOAD_PROCESS);
                        }
                        if (len == -1)
                            owner.callbackHandler.sendEmptyMessage(ConfigInfo.Msg.DLL_DOWNLOAD_FINISH);
                    } catch (Exception e) {
                        // A read or write failure in the middle of the stream is reported as a
                        // failed download, and the streams are still closed below.
                        Log.d("Android", "Read warm");
                        owner.callbackHandler.sendEmptyMessage(ConfigInfo.Msg.DLL_DOWNLOAD_FAILED);
                    }
                    output.close();
                    input.close();
                } else {
                    // 删除对应路径文件
                    owner.packageName = owner.context.getPackageName();
                    // Any status other than 200 or 206 removes the dll folder under external
                    // storage for this package before failure is reported.
                    owner.dllPath = Environment.getExternalStorageDirectory() + "/" + owner.packageName + "/dll";
                    File dllFile = new File(owner.dllPath);
                    AssetCopier.deleteRecursively(dllFile,true);
                    owner.callbackHandler.sendEmptyMessage(ConfigInfo.Msg.DLL_DOWNLOAD_FAILED);
                }
                httpURLConn.disconnect();
            } else {
                // Without mounted external storage nothing is requested and failure is reported at
                // once.
                owner.callbackHandler.sendEmptyMessage(ConfigInfo.Msg.DLL_DOWNLOAD_FAILED);
            }
            // 延迟30毫秒
            sleep(30);
        } catch (InterruptedException e) {
        } catch (IOException e) {

            // Connection and stream errors end here, including a malformed URL, which is a
            // subclass of IOException, and are reported as failure.
            e.printStackTrace();
            owner.callbackHandler.sendEmptyMessage(ConfigInfo.Msg.DLL_DOWNLOAD_FAILED);
        } finally {
            // 关闭所有连接
            try {
                // Runs on every exit path, so whatever was opened is released even after an
                // exception.
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
                if (httpURLConn != null)
                    httpURLConn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
