/*
 * Holds the update state that the managers and callbacks share through the singleton. Init wires
 * every manager to one main-looper handler whose HotUpdateCallback receives their messages. It
 * then starts the version check and, after SPLASH_TIME, marks the splash stage finished.
 * CheckProcess and runNextStep pick the next action from mUpdateState and the version comparisons.
 * enterGame launches mainClass only when updateFinished is set and the stage is splashFinish, so
 * whichever of those two happens last triggers the launch.
 */
package app.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.utility.Utility;

/**
 * Runs the launcher's steps: version check, DLL copy or download, special resources, APK offer,
 * then the main class once the opening stage has ended.
 */
public class HotUpdateMgr {
    static final String TAG = "HotUpdate";
    static final int MAX_RETRY = 3;
    static final long SPLASH_TIME = 2000;
    private static HotUpdateMgr instance;
    public UpdateState mUpdateState;
    public StartupStage mStartupStage;
    public boolean firstGame;
    public boolean CoverInstallation;
    public boolean versionLoaded;
    public boolean resUpdated;
    boolean updateFinished;
    public int retryCount;
    public VersionChecker mVersionManager;
    public FileDownloadManager mDllUpdateManager;
    public ResUpdateManager mUpdateResManager;
    UpdateDialog updateDialog;
    Activity activity;
    Class<?> mainClass;
    Handler mHandler;

    public static HotUpdateMgr getInstance() {
        if (instance == null) {
            instance = new HotUpdateMgr();
        }
        return instance;
    }

    public void Init(Activity activity, Class<?> mainClass, String folderName) {
        this.activity = activity;
        this.mainClass = mainClass;
        // Resets every flag so that a second Init on the same singleton starts from a clean state.
        firstGame = CoverInstallation = versionLoaded = resUpdated = updateFinished = false;
        retryCount = 0;
        updateDialog = null;
        mStartupStage = StartupStage.first;
        // Joins the manifest meta-data UPDATEURL with the folder, e.g. base "u/" and folder "g"
        // give "u/g/VersionList.json". A missing key leaves just "g/VersionList.json".
        ConfigInfo.VersionURL = Utility.getStrApplicationInfo(activity, "UPDATEURL") + folderName + "/VersionList.json";
        Log.d(TAG, "version list " + ConfigInfo.VersionURL);
        mHandler = new Handler(Looper.getMainLooper(), new HotUpdateCallback(this));
        // ProgressTracker replaces the activity's content view, so it must exist before any
        // progress or failure message arrives.
        ProgressTracker.instance = new ProgressTracker(activity);
        mVersionManager = new VersionChecker(activity, mHandler);
        mDllUpdateManager = new FileDownloadManager(activity, mHandler);
        mUpdateResManager = new ResUpdateManager(activity, mHandler);
        mVersionManager.startCheck();
        // The splash timer runs alongside the version check. The stage is set before SPLASH_FINISH
        // is sent, so enterGame sees splashFinish however that message is handled.
        mHandler.postDelayed(() -> {
            mStartupStage = StartupStage.splashFinish;
            mHandler.sendEmptyMessage(ConfigInfo.Msg.SPLASH_FINISH);
        }, SPLASH_TIME);
    }

    /**
     * Never changes retryCount, only reads it. With a state ending in "Failed", it returns whether
     * retries remain and shows the exit dialog once MAX_RETRY is reached, e.g. retryCount 3 gives
     * false plus the dialog. Any other state gets the same count test without the dialog.
     */
    public boolean canRetry() {
        if (!mUpdateState.name().endsWith("Failed")) {
            return retryCount < MAX_RETRY;
        }
        Log.d(TAG, mUpdateState + ", retries used " + retryCount);
        if (retryCount < MAX_RETRY) {
            return true;
        }
        ProgressTracker.getInstance().showFailure();
        return false;
    }

    public void CheckProcess() {
        Log.d(TAG, "step " + mUpdateState + ", stage " + mStartupStage);
        // LoadVersionFinish falls through to the HotUpdateRunnable cases when neither a first run
        // nor a cover installation needs the bundled DLL copied. Other states post nothing here.
        switch (mUpdateState) {
            case LoadVersionFinish:
                if (firstGame || CoverInstallation) {
                    Log.d(TAG, "copy bundled dll");
                    mUpdateState = UpdateState.MoveDLL;
                    mDllUpdateManager.startDllCopy();
                    break;
                }
            case MoveDLLFinish:
            case MoveDLLFailed:
            case MoveResFinish:
                mHandler.post(new HotUpdateRunnable(this));
                break;
        }
        // Called for every state, so an update that has finished after the splash ended launches
        // the game from here.
        enterGame();
    }

    /**
     * Checks in fixed priority: DLL, then special resources, then APK. Each branch starts one step
     * only, chosen by the first negative comparison.
     */
    public void runNextStep() {
        VersionChecker versions = mVersionManager;
        if (versions.compareDllVersion() < 0) {
            mUpdateState = UpdateState.LoadDLL;
            mHandler.sendEmptyMessage(ConfigInfo.Msg.BEGIN_Download_DLL);
        } else if (versions.compareSpecialVersion() < 0) {
            Log.d(TAG, "special res " + versions.localVersion.specialResVersion + " -> " + versions.remoteVersion.specialResVersion);
            mUpdateState = UpdateState.UnZip;
            // A non-negative result unzips the resources packed with the APK instead of
            // downloading them.
            if (versions.compareApkWithSpecial() >= 0) {
                mUpdateResManager.moveRes();
            } else {
                mUpdateResManager.downloadRes();
            }
        } else if (versions.compareVersion(ConfigInfo.CurAPKVersion, versions.newVersion.version) < 0) {
            // Creating UpdateDialog shows the offer at once, and the null check stops repeated
            // calls from stacking dialogs. updateFinished stays false on this branch, so enterGame
            // will not launch.
            if (updateDialog == null) {
                Log.d(TAG, "new apk " + versions.newVersion.version);
                updateDialog = new UpdateDialog(activity);
            }
        } else {
            Log.d(TAG, "update done");
            updateFinished = true;
            enterGame();
        }
    }

    public void onUpdateEvent() {
        Log.d(TAG, "download dll " + mVersionManager.remoteVersion.dllVersion);
        mDllUpdateManager.startDownload(mVersionManager.remoteVersion.dllUrl);
    }

    public void WritedllVersion() {
        Log.d(TAG, "dll version " + mVersionManager.localVersion.dllVersion);
        mVersionManager.saveVersionFile();
    }

    /**
     * The guard lets both the update path and the splash path call this. After launch the stage is
     * gotoMain, so any later call returns early.
     */
    void enterGame() {
        if (!updateFinished || mStartupStage != StartupStage.splashFinish) {
            return;
        }
        mStartupStage = StartupStage.gotoMain;
        Log.d(TAG, "enter " + mainClass.getSimpleName());
        activity.startActivity(new Intent(activity, mainClass));
        activity.finish();
    }
}
