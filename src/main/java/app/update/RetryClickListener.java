/*
 * Dialog button listener that closes the dialog first, then asks UpdateDialog to retry, for any
 * button index.
 */
package app.update;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
  {
    final UpdateDialog updateDialog;

    RetryClickListener(UpdateDialog dialog)
    {
      updateDialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which)
    {
      dialogInterface.dismiss();
      this.updateDialog.retry();
    }
  }
