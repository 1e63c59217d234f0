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
  // "download" is the name of the system download service.
  this.downloadManager = ((DownloadManager)this.context.getSystemService("download"));
  DownloadManager.Query query = new DownloadManager.Query();
  query.setFilterById(this.owner.downloadId);
  boolean running = true;
  // Queries again without pausing until the download succeeds (8) or fails (16). Any exception
  // ends polling with no message sent.
  while (running)
    try
    {
      Cursor cursor = this.downloadManager.query(query);
      // status codes: 2 running, 4 paused, 8 successful, 16 failed
      if ((cursor != null) && (cursor.moveToFirst())) switch (cursor.getInt(cursor.getColumnIndex("status")))
      {
      case 2:
        int total = cursor.getInt(cursor.getColumnIndex("total_size"));
        int soFar = cursor.getInt(cursor.getColumnIndex("bytes_so_far"));
        // E.g. 512 of 2048 bytes gives 25.0. A total of 0 gives a non-finite value.
        this.owner.progress = (100.0F * (soFar * 1.0F / total));
        this.handler.sendEmptyMessage(2);
        break;
      case 4:
        // Paused reports 4 but keeps polling.
        this.handler.sendEmptyMessage(4);
        break;
      case 8:
        this.owner.localUri = cursor.getString(cursor.getColumnIndex("local_uri"));
        this.handler.sendEmptyMessage(8);
        running = false;
        break;
      case 16:
        this.handler.sendEmptyMessage(16);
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
