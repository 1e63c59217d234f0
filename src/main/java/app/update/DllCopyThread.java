/*
 * Runs on its own thread and touches only its FileDownloadManager host: it points the host's
 * localPath at the app's files directory and posts one result code to the host's callbackHandler
 * on each path through run.
 */
package app.update;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.utility.AssetCopier;

/**
 * Copies the DLL from the classpath resources into the app's files directory, then reports
 * DLL_MOVE_FINISH on success or DLL_MOVE_FAILED on failure through the host's handler.
 */
class DllCopyThread extends Thread {
	final FileDownloadManager host;

	public String dllFileName = "Assembly-CSharp.dll";

	DllCopyThread(FileDownloadManager manager) {
		this.host = manager;
	}

	public void run() {
		OutputStream output = null;
		InputStream input = null;
		try {
			// Nothing is copied unless external storage reports mounted; otherwise DLL_MOVE_FAILED is sent.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File folder = this.host.context.getFilesDir();
				// localPath is written to the shared host before any copying, so it holds the
				// files directory even if the copy later fails.
				this.host.localPath = folder.getPath();
				File fileDir = new File(this.host.localPath);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				File dll = new File(this.host.localPath, this.dllFileName);

				// An existing copy is deleted first because the stream below opens in append mode;
				// otherwise the new bytes would follow the old content.
				if (dll.exists()) {
					AssetCopier.deleteRecursively(dll, false);
				}

				String assetPath = "/assets/bin/Data/Managed/" + this.dllFileName;

				// The absolute path is resolved through the class loader's resources, not through
				// Android's AssetManager.
				input = getClass().getResourceAsStream(assetPath);
				if (input == null) {
					Log.e("缺失资源", "/assets/" + this.dllFileName);
					this.host.callbackHandler.sendEmptyMessage(ConfigInfo.Msg.DLL_MOVE_FAILED);
					return;
				} else {
					output = new BufferedOutputStream(new FileOutputStream(dll,
							true));
					byte[] buf = new byte[2048];
					int numRead = 0;
					while (true) {
						numRead = input.read(buf);
						if (numRead == -1) {
							break;
						}
						output.write(buf, 0, numRead);
					}
					// Closing here flushes the buffered bytes before DLL_MOVE_FINISH is sent, so
					// the receiver sees the complete file.
					output.close();
					input.close();
					if (numRead == -1) {
						this.host.callbackHandler.sendEmptyMessage(ConfigInfo.Msg.DLL_MOVE_FINISH);
					}

				}
			} else {
				this.host.callbackHandler.sendEmptyMessage(ConfigInfo.Msg.DLL_MOVE_FAILED);
			}
			// The sleep comes after the result is posted, so an interrupt here changes nothing
			// that was reported.
			sleep(30L);
		} catch (InterruptedException e) {
			// interrupted while waiting; the streams are closed below
		} catch (IOException e2) {
			e2.printStackTrace();
			this.host.callbackHandler.sendEmptyMessage(ConfigInfo.Msg.DLL_MOVE_FAILED);
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e3) {
				e3.printStackTrace();
			}
		}
	}
}
