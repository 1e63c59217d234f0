/*
 * Runs on the looper given at construction, which AssetCopier sets to the main looper. It turns
 * CopyTask's messages into listener calls: what 1 calls onSuccess, and what 0 calls onError with
 * the message object as text.
 */
package app.utility;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak")
class MainHandler extends Handler
{
    final AssetCopier owner;
    MainHandler(AssetCopier owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The listener is read when the message is handled. If none is set, the result is dropped.
        if (owner.listener != null) {
            if (msg.what == 1)
                owner.listener.onSuccess();
            if (msg.what == 0)
                owner.listener.onError(msg.obj.toString());
        }
    }
}
