/*
 * Mutable holder for a process name, compared by MemoryInfoHelper.findProcessPid.
 */
package app.utility;

public class ProcessEntry {
    private String processName;

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
} // class
