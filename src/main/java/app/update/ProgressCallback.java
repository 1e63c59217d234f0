package app.update;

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
case 2:
// The bar takes the truncated value and the text two decimals: 45.678 shows as 45 and "45.68%".
this.updateDialog.progressBar.setProgress((int) this.updateDialog.progress);
float f = Math.round(this.updateDialog.progress * 100.0F) / 100.0F;
this.updateDialog.progressText.setText(String.valueOf(f + "%"));
if (!this.updateDialog.progressDialog.isShowing())
  this.updateDialog.progressDialog.show();
break;
case 8:
if (this.updateDialog.progressDialog.isShowing())
  this.updateDialog.progressDialog.dismiss();
break;
case 16:
// On failure (16) any old download thread is interrupted and a new one started.
if (this.updateDialog.downloadThread != null)
  this.updateDialog.downloadThread.interrupt();
this.updateDialog.downloadThread = new DownloadThread(this.updateDialog);
this.updateDialog.downloadThread.start();
break;
}

return false;
}
}
