/*
 * Builds a bottom-aligned, initially invisible layout of a horizontal progress bar and a
 * percentage label, and installs it as the activity's whole content view. HotUpdateMgr.Init stores
 * the one instance in the static field that getInstance returns. setProgress updates both views,
 * complete makes them visible, and showFailure raises a non-cancelable exit dialog at most once.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The launcher's progress bar and percentage, shown once the opening stage is complete, and the
 * failure dialog.
 */
public class ProgressTracker {
    /**
     * Assigned from outside by HotUpdateMgr.Init; getInstance returns null until then.
     */
    static ProgressTracker instance;
    LinearLayout layout;
    ProgressBar progressBar;
    TextView progressText;
    AlertDialog failDialog;
    Activity activity;
    /**
     * The last whole percentage logged. It starts at -1 so that the first call logs even at 0.
     */
    int shown = -1;

    ProgressTracker(Activity activity) {
        this.activity = activity;
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.BOTTOM);
        layout.setVisibility(View.INVISIBLE);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressText = new TextView(activity);
        progressText.setGravity(Gravity.CENTER);
        layout.addView(progressBar);
        layout.addView(progressText);
        activity.setContentView(layout);
    }

    public static ProgressTracker getInstance() {
        return instance;
    }

    public void setProgress(float progress) {
        // Fractions are truncated, e.g. 42.9 shows and logs as 42%.
        progressBar.setProgress((int) progress);
        progressText.setText((int) progress + "%");
        // Logs only when the whole percentage changes, so many updates within the same percent
        // produce one line.
        if ((int) progress != shown) {
            Log.d(HotUpdateMgr.TAG, "progress " + (int) progress + "%");
        }
        shown = (int) progress;
    }

    public void complete() {
        Log.d(HotUpdateMgr.TAG, "opening stage complete");
        layout.setVisibility(View.VISIBLE);
    }

    void showFailure() {
        // failDialog is never cleared, so repeated failure reports show the dialog only once.
        if (failDialog != null) {
            return;
        }
        Log.d(HotUpdateMgr.TAG, "update failed: exit dialog");
        failDialog = new AlertDialog.Builder(activity)
                .setTitle("更新失败")
                .setMessage("网络连接失败，请检查网络后重新进入游戏")
                .setCancelable(false)
                .setPositiveButton("退出", new ExitClickListener(this))
                .show();
    }
}
