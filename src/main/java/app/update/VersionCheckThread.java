package app.update;

class VersionCheckThread extends Thread {
    final VersionChecker owner;
    VersionCheckThread(VersionChecker parent) {
        owner=parent;
    }
    @Override
    public void run(){

        try {
            owner.loadVersionFile();
            boolean fetchFlag = owner.fetchRemoteVersions();
            if (!fetchFlag) {
                return;
            }
            owner.handler.sendEmptyMessage(2);

            this.sleep(30);
        } catch (InterruptedException e) {
        }
    }
}
