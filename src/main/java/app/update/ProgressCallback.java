/*
 * Updates UpdateDialog's progress widgets from the status codes the download poller posts, reading
 * the progress field the poller wrote. It returns false so the Handler still gets the message.
 */
package app.update;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;

class ProgressCallback implements Handler.Callback
{
final UpdateDialog updateDialog;

ProgressCallback(UpdateDialog dialog)
{
updateDialog = dialog;
}

public boolean handleMessage(Message message)
{
switch (message.what)
{
case DownloadManager.STATUS_RUNNING:
this.updateDialog.progressBar.setProgress((int) this.updateDialog.progress);
// The label is rounded to two decimals, so 37.4567 shows as 37.46%, while the bar takes the
// truncated int 37.
float f = Math.round(this.updateDialog.progress * 100.0F) / 100.0F;
this.updateDialog.progressText.setText(f + "%");
if (!this.updateDialog.progressDialog.isShowing())
  this.updateDialog.progressDialog.show();
break;
case DownloadManager.STATUS_SUCCESSFUL:
if (this.updateDialog.progressDialog.isShowing())
  this.updateDialog.progressDialog.dismiss();
break;
case DownloadManager.STATUS_FAILED:
// On failure any old download thread is interrupted and a new one started.
if (this.updateDialog.downloadThread != null)
  this.updateDialog.downloadThread.interrupt();
this.updateDialog.downloadThread = new DownloadThread(this.updateDialog);
this.updateDialog.downloadThread.start();
break;
}

return false;
}
}
