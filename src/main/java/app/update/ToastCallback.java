/*
 * Shows a long toast on the UpdateDialog's context for codes 1 and 2; other codes show nothing,
 * and false is always returned.
 */
package app.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastCallback implements Handler.Callback
{
final UpdateDialog updateDialog;

ToastCallback(UpdateDialog dialog)
{
updateDialog = dialog;
}

public boolean handleMessage(Message message)
{
switch (message.what)
{
case 1:
    Toast.makeText(this.updateDialog.context, "创建下载链接成功", Toast.LENGTH_LONG).show();
    break;
case 2:
    Toast.makeText(this.updateDialog.context, "该应用正在下载中,请稍后", Toast.LENGTH_LONG).show();
    break;
}
return false;
}
}
