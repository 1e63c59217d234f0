/*
 * Dialog button listener that dismisses the dialog and terminates the whole process.
 */
package app.update;

import android.content.DialogInterface;

class ExitClickListener
  implements DialogInterface.OnClickListener
{
  ExitClickListener(ProgressTracker tracker)
  {
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    System.exit(0);
  }
}
