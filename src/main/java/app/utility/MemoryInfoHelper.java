/*
 * Wraps ActivityManager queries for system memory and for looking up processes. Given null, either
 * constructor leaves context, activityManager and memoryInfo null, and each query then returns 0
 * or false. The memory getters refresh the shared memoryInfo on every call and report sizes in KiB
 * (bytes / 1024).
 */
package app.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.os.Debug;

import java.util.List;

public class MemoryInfoHelper {
    private Context context;
    private ActivityManager activityManager = null;
    /**
     * A single instance reused by every getter; getMemoryInfo overwrites its fields in place.
     */
    MemoryInfo memoryInfo;

    public MemoryInfoHelper(Activity activity) {
        if(activity == null) {
            return;
        }
        this.context = activity;

        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new MemoryInfo();
    }

    public MemoryInfoHelper(Context context) {
        if(context == null) {
            return;
        }
        this.context = context;
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new MemoryInfo();
    }

    /**
     * Returns 1 when an entry's name equals processName and 0 otherwise, not a pid. A null list or
     * a null entry throws inside the try and also gives 0.
     */
    public int findProcessPid(String processName, List<ProcessEntry> processesPidList) {
        if(this.context == null) {
            return 0;
        } // if

        try {
            for(int index = 0; index < processesPidList.size(); index++) {
                if(processName.equals(processesPidList.get(index).getProcessName())) {
                    return 1;
                } // if
            } // for
        } catch (Exception excp) {

        } // try-catch

        return 0;
    }

    public long getAvailMemory() {
        if(activityManager == null) {
            return 0;
        } // if
        activityManager.getMemoryInfo(memoryInfo);
        // Converts bytes to KiB; for example, 2,147,483,648 bytes gives 2,097,152.
        return memoryInfo.availMem / 1024;
    }

    public long getDalvikPrivateDirty(int pid) {
        if(this.context == null) {
            return 0;
        }
        try {
            // Only one pid is asked for, so the single result sits at index 0. The guard checks
            // context, and activityManager is set in the same constructor path.
            Debug.MemoryInfo[] memoryInfoArray = this.activityManager.getProcessMemoryInfo(new int[] { pid });
            return memoryInfoArray[0].dalvikPrivateDirty;
        } catch (Exception e){
            return 0;
        }
    }

    public long getThreshold() {
        if(activityManager == null) {
            return 0;
        } // if
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.threshold / 1024;
    }

    public boolean isLowMemory() {
        if(activityManager == null) {
            return false;
        } // if
        activityManager.getMemoryInfo(memoryInfo);
        if(memoryInfo.lowMemory) {
            return true;
        } // if
        return false;
    }

    public long getAvailAboveThreshold() {
        if(activityManager == null) {
            return 0;
        } // if
        activityManager.getMemoryInfo(memoryInfo);
        // Can be negative. For example, 100 MiB available against a 150 MiB threshold gives
        // -51200.
        return (memoryInfo.availMem - memoryInfo.threshold) / 1024;
    }

    public int getCurrentPid() {

        if(this.context == null) {
            return 0;
        } // if

        try {
            // Matches the process whose name equals the package name. If getRunningAppProcesses
            // returns null, the loop throws, the exception is swallowed and the method returns 0.
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                String processName = runningAppProcess.processName;
                if (this.context.getPackageName().equals(processName)) {
                    return runningAppProcess.pid;
                } // if
            } // for
        } catch (Exception ex) {

        } // try-catch

        return 0;
    }

} // class
