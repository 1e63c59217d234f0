/*
 * Runnable that AssetCopier.copyAsync starts on a new thread. It runs one copy while holding the
 * owner's lock and turns the shared success flag into a message for the owner's main-thread
 * handler: what 1 for success, or what 0 carrying errorMessage for failure.
 */
package app.utility;

import android.os.Message;

class CopyTask implements Runnable {

    private final String sourcePath;
    private final String targetPath;
    final AssetCopier owner;

    CopyTask(AssetCopier owner, String src, String dest) {
        super();

        this.owner = owner;
        sourcePath = src;
        targetPath = dest;
    }

    @Override
    public void run() {
        Message msg;

        // One copy at a time: success and errorMessage are the owner's, shared by every task.
        synchronized (owner) {
            // Reset before copying, because the flag would otherwise still hold false from an
            // earlier failed copy.
            owner.success = true;
            owner.copyAssets(owner.context, sourcePath, targetPath);

            if (owner.success)
                msg = owner.handler.obtainMessage(1);
            else
                msg = owner.handler.obtainMessage(0, owner.errorMessage);
        }

        // Sent after the lock is released. The message already holds the error text, so a later
        // task that overwrites errorMessage does not change it.
        msg.sendToTarget();
    }

}
