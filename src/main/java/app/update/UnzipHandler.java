package app.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import app.utility.AssetCopier;

/**
 * Unzips the archives in ConfigInfo.UnzipRes one after another; each finish (UNZIP_FINISH) starts the next.
 */
class UnzipHandler extends Handler
  {
    final UnZIPManager manager;

    UnzipHandler(UnZIPManager unzipManager)
    {
      manager = unzipManager;
    }

    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      case ConfigInfo.Msg.UNZIP_FINISH:
        try
        {
          UnityPlayer.UnitySendMessage(UnZIPManager.CALLBACK_GAMEOBJECT_NAME, "OnUnZIPFinish", "" + this.manager.UnzipCount);
        }
        catch (Exception e)
        {
          // a failed callback to Unity does not stop the unzipping
        }
        try
        {
          // A count of -2, set when the asset is missing, becomes -1 here and stops the chain.
          this.manager.UnzipCount++;
          if (this.manager.UnzipCount < 0)
            return;
          ConfigInfo.UnzipCount = this.manager.UnzipCount;
          if (this.manager.UnzipCount < ConfigInfo.UnzipRes.length)
          {
            // The version file is rewritten before each next archive, so progress is kept if
            // unzipping stops.
            AssetCopier.writeFile(this.manager.SetVersionDate(), ConfigInfo.VersionFilePath);
            this.manager.beginUnzip(ConfigInfo.UnzipRes[this.manager.UnzipCount]);
          }
          // With 3 archives, counts 1 and 2 start the next one, and 3 resets to -1, writes the
          // version and closes the thread.
          if (this.manager.UnzipCount != ConfigInfo.UnzipRes.length)
            return;
          this.manager.UnzipCount = -1;
          AssetCopier.writeFile(this.manager.SetVersionDate(), ConfigInfo.VersionFilePath);
          this.manager.CloseThread();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        return;
      case ConfigInfo.Msg.UNZIP_FAILED:
        Log.e("UNZIP_FAILED", String.valueOf(this.manager.errormsg));
        // A failure restarts the same archive while its index is in range, up to MAX_RETRY times;
        // then the chain ends as for a missing archive (-2).
        if ((this.manager.UnzipCount < 0) || (this.manager.UnzipCount >= ConfigInfo.UnzipRes.length))
          return;
        if (++this.manager.FaileCount > HotUpdateMgr.MAX_RETRY)
        {
          this.manager.UnzipCount = -2;
          sendEmptyMessage(ConfigInfo.Msg.UNZIP_FINISH);
          return;
        }
        this.manager.beginUnzip(ConfigInfo.UnzipRes[this.manager.UnzipCount]);
        return;
      default:
      }
    }
  }
