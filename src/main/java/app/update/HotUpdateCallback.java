/*
 * Drives HotUpdateMgr from messages on a handler's thread by writing its shared fields
 * (mUpdateState, retryCount, versionLoaded, resUpdated) and calling its version, DLL and resource
 * managers. Each failure retries only while canRetry allows, and every retry increments the single
 * retryCount, so version, DLL and resource failures draw on one shared budget. handleMessage
 * returns false on every path, so the Handler's own handleMessage still receives the message
 * afterwards.
 */
package app.update;

import android.os.Handler;
import android.os.Message;

/**
 * Turns message codes into update states. Codes that break (VERSION_DOWNLOAD_FINISH, DLL_MOVE_FINISH,
 * DLL_MOVE_FAILED, File_MOVE_FINISH) end in CheckProcess; the others return early.
 */
class HotUpdateCallback implements Handler.Callback
  {
    final HotUpdateMgr manager;

    HotUpdateCallback(HotUpdateMgr mgr)
    {
      manager = mgr;
    }

    public boolean handleMessage(Message message)
    {
      switch (message.what)
      {
      case ConfigInfo.Msg.UPDATE_DOWNLOAD_PROCESS:
        // The leading 1.0F makes the division float rather than integer: arg1 300 and arg2 1200
        // give 25.0. An arg2 of zero gives infinity or NaN.
        float f = 1.0F * message.arg1 / message.arg2 * 100.0F;
        ProgressTracker.getInstance().setProgress(f);
        return false;
      case ConfigInfo.Msg.VERSION_DOWNLOAD_FINISH:
        this.manager.mUpdateState = UpdateState.LoadVersionFinish;
        this.manager.mVersionManager.onVersionLoaded();
        // versionLoaded is set only after onVersionLoaded returns, so that call still sees the
        // previous flag value.
        this.manager.versionLoaded = true;
        break;
      case ConfigInfo.Msg.VERSION_DOWNLOAD_FAILED:
        this.manager.mUpdateState = UpdateState.LoadVersionFailed;
        if (this.manager.canRetry())
        {
          this.manager.retryCount++;
          this.manager.mVersionManager.startCheck();
        }
        return false;
      case ConfigInfo.Msg.DLL_DOWNLOAD_FINISH:
        // The local dllVersion takes the remote value before WritedllVersion is called. This case
        // then advances with runNextStep directly instead of falling through to CheckProcess.
        this.manager.mVersionManager.localVersion.dllVersion = this.manager.mVersionManager.remoteVersion.dllVersion;
        this.manager.mUpdateState = UpdateState.LoadDLLFinish;
        this.manager.mDllUpdateManager.stopAll();
        this.manager.WritedllVersion();
        this.manager.runNextStep();
        return false;
      case ConfigInfo.Msg.DLL_DOWNLOAD_FAILED:
        this.manager.mUpdateState = UpdateState.LoadDLLFailed;
        if (this.manager.canRetry())
        {
          this.manager.retryCount++;
          this.manager.mDllUpdateManager.restartDownload();
        }
        return false;
      case ConfigInfo.Msg.DLL_MOVE_FINISH:
        this.manager.mUpdateState = UpdateState.MoveDLLFinish;
        this.manager.mDllUpdateManager.stopAll();
        this.manager.mVersionManager.onDllMoved();
        break;
      case ConfigInfo.Msg.DLL_MOVE_FAILED:
        this.manager.mUpdateState = UpdateState.MoveDLLFailed;
        break;
      case ConfigInfo.Msg.BEGIN_Download_DLL:
        this.manager.onUpdateEvent();
        return false;
      case ConfigInfo.Msg.SPLASH_FINISH:
        // Progress is marked complete before CheckProcess runs.
        ProgressTracker.getInstance().complete();
        this.manager.CheckProcess();
        this.manager.canRetry();
        return false;
      case ConfigInfo.Msg.File_MOVE_FINISH:
        this.manager.mUpdateState = UpdateState.MoveResFinish;
        this.manager.mUpdateResManager.onResMoved();
        this.manager.resUpdated = true;
        break;
      case ConfigInfo.Msg.File_MOVE_FAILED:
        this.manager.mUpdateState = UpdateState.MoveResFailed;
        if (this.manager.canRetry())
        {
          this.manager.retryCount++;
          // When mUpdateResManager is null the retry count is still used up but nothing is
          // restarted.
          if (this.manager.mUpdateResManager != null)
          {
            this.manager.mUpdateResManager.moveRes();
          }
        }
        return false;
      case ConfigInfo.Msg.File_DOWN_FAILED:
        this.manager.mUpdateState = UpdateState.DownResFailed;
        if (this.manager.canRetry())
        {
          this.manager.retryCount++;
          if (this.manager.mUpdateResManager != null)
          {
            this.manager.mUpdateResManager.downloadRes();
          }
        }
        return false;
      default:
        return false;
      }
      this.manager.CheckProcess();
      return false;
    }
  }
