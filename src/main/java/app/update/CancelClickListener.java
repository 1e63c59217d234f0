/*
 * Dialog button listener that, for any button index, forwards the click to the owning
 * UpdateDialog's cancelUpdate.
 */
package app.update;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
  {
    final UpdateDialog updateDialog;

    CancelClickListener(UpdateDialog dialog)
    {
      updateDialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which)
    {
      this.updateDialog.cancelUpdate();
    }
  }
