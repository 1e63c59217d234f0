package app.update;

import android.os.Environment;
import android.util.Log;

import java.io.InputStream;

/**
 * Unzips one archive into the app's external files folder, then sends UNZIP_FINISH when done or
 * UNZIP_FAILED on an exception, never both.
 */
class UnzipThread extends Thread
  {
    final UnZIPManager manager;

    UnzipThread(UnZIPManager unzipManager)
    {
      manager = unzipManager;
    }

    public void run()
    {
      String targetDir = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + this.manager.mContext.getPackageName() + "/files/";
      try
      {
        InputStream input = getClass().getResourceAsStream(this.manager.AssestURL);
        if (input == null)
        {
          Log.e("没有获得到资源", this.manager.AssestURL);
          // -2 marks the archive as missing; the handler turns it into -1 and stops.
          this.manager.UnzipCount = -2;
          this.manager.mHandler.sendEmptyMessage(ConfigInfo.Msg.UNZIP_FINISH);
          return;
        }
        // UnZipFolder sends its own UNZIP_FAILED; only a clean unzip sends UNZIP_FINISH.
        if (this.manager.UnZipFolder(input, targetDir))
          this.manager.mHandler.sendEmptyMessage(ConfigInfo.Msg.UNZIP_FINISH);
        input.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.manager.errormsg = e.getMessage();
        // The shown error text is the "error_iodata" string resource, looked up by name.
        ConfigInfo.ErrorMsg = this.manager.mContext.getString(this.manager.mContext.getResources()
            .getIdentifier("error_iodata", "string", this.manager.mContext.getPackageName()));
        this.manager.mHandler.sendEmptyMessage(ConfigInfo.Msg.UNZIP_FAILED);
      }
    }
  }
