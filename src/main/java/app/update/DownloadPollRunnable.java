/*
 * Polls the system DownloadManager for the UpdateDialog's downloadId on whatever thread runs it.
 * It writes progress and localUri back onto the dialog and posts the raw DownloadManager status
 * code as the message what, so the handler reads those dialog fields when each message arrives.
 */
package app.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

class DownloadPollRunnable implements Runnable
{
private Context context;
private DownloadManager downloadManager;
private Handler handler;
final UpdateDialog owner;

public DownloadPollRunnable(UpdateDialog updateDialog, Context context, Handler handler)
{
this.owner = updateDialog;
this.context = context;
this.handler = handler;
}

private void queryDownloadStatus()
{
  // The service and the id filter are set up once per run; only the cursor changes between passes.
  this.downloadManager = ((DownloadManager)this.context.getSystemService(Context.DOWNLOAD_SERVICE));
  DownloadManager.Query query = new DownloadManager.Query();
  query.setFilterById(this.owner.downloadId);
  boolean running = true;
  // Queries again without pausing until the download succeeds or fails. Any exception ends polling
  // with no message sent.
  while (running)
    try
    {
      Cursor cursor = this.downloadManager.query(query);
      // A null or empty cursor, or a status not listed here such as pending, just starts another
      // pass.
      if ((cursor != null) && (cursor.moveToFirst())) switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)))
      {
      case DownloadManager.STATUS_RUNNING:
        int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        int soFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        // Float division gives a percent: 500000 of 2000000 bytes makes 25.0. A zero total yields
        // infinity or NaN, not an exception.
        this.owner.progress = (100.0F * (soFar * 1.0F / total));
        this.handler.sendEmptyMessage(DownloadManager.STATUS_RUNNING);
        break;
      case DownloadManager.STATUS_PAUSED:
        // Paused is reported but polling goes on.
        this.handler.sendEmptyMessage(DownloadManager.STATUS_PAUSED);
        break;
      case DownloadManager.STATUS_SUCCESSFUL:
        // localUri is stored before SUCCESSFUL is posted so the handler can read it when the
        // message is handled.
        this.owner.localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        this.handler.sendEmptyMessage(DownloadManager.STATUS_SUCCESSFUL);
        running = false;
        break;
      case DownloadManager.STATUS_FAILED:
        this.handler.sendEmptyMessage(DownloadManager.STATUS_FAILED);
        running = false;
        break;
      }
      if (cursor != null)
        cursor.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      break;
    }
}

public void run()
{
  queryDownloadStatus();
}
}
