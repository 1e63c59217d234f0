/*
 * Copies a file or folder tree from the app's bundled assets to a filesystem path on a background
 * thread, then reports the result on the main thread. copyAsync starts a CopyTask, which sets the
 * shared success flag, runs the recursive copyAssets and posts message 1, or message 0 with
 * errorMessage, to the MainHandler, which calls the registered listener. getInstance keeps a
 * single shared instance. The class also holds static helpers for reading text, deleting a tree
 * and writing a string to a file.
 */
package app.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even though the copy
     * itself runs on a worker thread.
     */
    Handler handler = new MainHandler(this, Looper.getMainLooper());

    @SuppressWarnings("WeakerAccess")
    volatile boolean success;
    @SuppressWarnings("WeakerAccess")
    Context context;
    /**
     * Created by the first getInstance call; the context passed then is the one kept, and contexts
     * passed in later calls are ignored.
     */
    private static AssetCopier staticInstance = null;
    AssetCopyListener listener;
    @SuppressWarnings("WeakerAccess")
    String errorMessage;

    private AssetCopier(Context context) {
        this.context = context;
    }


    /**
     * Joins the lines without line separators, so the input "a\nb" yields "ab". On IOException it
     * returns whatever was read before the failure. The reader is closed on every path.
     */
    public static String readAll(BufferedReader input) {
        String result = "";
        String str;
        try {
            while ((str = input.readLine()) != null) {
                result += str;
            }
            input.close();

            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null)
                try {
                    input.close();
                } catch (IOException e) {
                }
        }

        return result;
    }

    /**
     * Only the first call creates the instance; every later call returns that same object,
     * whatever context it passes.
     */
    public static AssetCopier getInstance(Context context) {
        if (staticInstance == null) {
            staticInstance = new AssetCopier(context);
        }
        return staticInstance;
    }

    /***
     * 拷贝assets目录下的文件和文件夹
     * @param context  上下文
     * @param assetsFilePath  assets下面的文件或者文件夹名字
     * @param outPath  要拷贝到的目录地址
     */
    @SuppressWarnings({"WeakerAccess", "ResultOfMethodCallIgnored"})
    final void copyAssets(Context context, String assetsFilePath, String outPath) {

        AssetManager assetMgr = context.getAssets();
        try {
            // A non-empty listing marks a folder. Any other result, including an empty listing,
            // sends the path to the single-file branch below.
            final String[] files = assetMgr.list(assetsFilePath);
            if (files.length > 0) {  // 文件夹

                final File file = new File(outPath);
                if (!file.exists())
                    file.mkdirs();

                for (String fileName : files) {
                    // At the assets root the path is "", so a child such as "fonts" must recurse
                    // as "fonts" and not as "/fonts", which AssetManager would not find.
                    if (!assetsFilePath.equals(""))
                        copyAssets(context, assetsFilePath + File.separator + fileName, outPath + File.separator + fileName);
                    else    // 如果遍历到了根目录，则直接赋值，不需要添加 File.separator 符号
                        copyAssets(context, fileName, outPath + File.separator + fileName);
                }
            }
            else { // 文件
                final File file = new File(outPath);
                // Both streams are closed by try-with-resources, even when read or write fails. An
                // existing target file is overwritten.
                try (InputStream assetsFileIS = assetMgr.open(assetsFilePath);
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {

                    // The file is copied in 1024-byte chunks; only iLen bytes are written, so a
                    // short last chunk, for example 300 bytes, is written exactly.
                    byte[] buffer = new byte[1024];
                    int iLen;

                    while ((iLen = assetsFileIS.read(buffer)) != -1)
                        fileOutputStream.write(buffer, 0, iLen);

                    fileOutputStream.flush();
                }
            }

            // CopyTask sets success before the copy; only a failure here clears it, so one failed
            // file fails the whole folder.
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is caught inside this recursive call, so the parent loop goes on
            // copying the remaining siblings. errorMessage ends up holding the message of the last
            // failure.
            errorMessage = e.getMessage();
            success = false;
        }
    }

    /**
     * Each entry is renamed to its absolute path plus the current milliseconds and then deleted
     * under that new name. Files are handled whatever force is. A directory is handled only when
     * force is true; with force false nothing happens to it.
     */
    public static void deleteRecursively(File file, Boolean force) {
        if (file.isFile()) {
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());

            file.renameTo(to);

            to.delete();

            return;
        }

        if (file.isDirectory() && force) {
            File[] childFiles = file.listFiles();

            // listFiles returns null when the directory cannot be listed; that case is treated the
            // same as an empty directory.
            if (childFiles == null || childFiles.length == 0) {
                File to = new File(file.getAbsolutePath() + System.currentTimeMillis());

                file.renameTo(to);

                to.delete();
            }
            else {
                // Children are removed before the directory itself, because a directory that still
                // has entries cannot be deleted.
                for (File childFile : childFiles)
                    deleteRecursively(childFile, force);

                File to = new File(file.getAbsolutePath() + System.currentTimeMillis());

                file.renameTo(to);

                to.delete();
            }
        }
    }

    /**
     * Replaces any existing content. DataOutputStream.writeBytes keeps only the low 8 bits of each
     * char, so characters outside Latin-1 are not stored as the same text. IOExceptions are only
     * logged.
     */
    public static void writeFile(String str, String file) {
        try {
            File targetFile = new File(file);
            DataOutputStream out;
            if (!targetFile.exists()) {
                try {
                    // For a bare file name getParentFile returns null; the resulting exception is
                    // swallowed here, and the file is then created relative to the working
                    // directory.
                    targetFile.getParentFile().mkdirs();
                }
                catch (Exception e) {
                }

                targetFile.createNewFile();

                out = new DataOutputStream(new FileOutputStream(targetFile));
            }
            else out = new DataOutputStream(new FileOutputStream(targetFile));

            out.writeBytes(str);
            out.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this, so setListener can be chained. The listener is read only when the result
     * message is handled. When this is called from the main thread, a listener set in the same
     * main-thread block is therefore seen.
     */
    public AssetCopier copyAsync(String fromAssets, String toPath) {
        final CopyTask copyTask = new CopyTask(this, fromAssets, toPath);
        new Thread(copyTask).start();
        return this;
    }


    @SuppressWarnings("SameParameterValue")
    public void setListener(AssetCopyListener listener) {
        this.listener = listener;
    }

}
