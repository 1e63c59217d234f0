/*
 * Lets HotUpdateMgr.runNextStep be posted or scheduled as a Runnable.
 */
package app.update;

class HotUpdateRunnable implements Runnable
  {
    final HotUpdateMgr manager;

    HotUpdateRunnable(HotUpdateMgr mgr)
    {
      manager = mgr;
    }

    public void run()
    {
      manager.runNextStep();
    }
  }
