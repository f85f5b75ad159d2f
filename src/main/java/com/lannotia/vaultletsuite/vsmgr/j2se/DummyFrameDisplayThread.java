/*
 * The wait is 200 sleeps of 5 milliseconds, each preceded by a yield. An interrupt is swallowed
 * and cuts only that one sleep short, so the loop still counts up to 1000. The finally block hides
 * the frame, sets the manager's linuxFrameShown flag and disposes the frame, so the flag becomes
 * true even if the wait throws. The manager's debugEnabled flag only switches console tracing.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler.VaultletFilerJframeKludge;

import java.awt.Dimension;

// Shows a small centered placeholder frame for about a second, then hides it and tells the manager.
final class DummyFrameDisplayThread extends Thread
{
  private VaultletSuiteMgr mgr;

  @Override
  public final void run()
  {
    if (this.mgr.debugEnabled) {
      System.out.println("run()'ing ThreadedDummyJframeDisplayKludge for linux...");
    }

    VaultletFilerJframeKludge kludge = new VaultletFilerJframeKludge();
    kludge.setSize(320, 80);
    Dimension screen = VaultletSuiteMgr.getScreenDimension();
    // Centering example: on a 1920 by 1080 screen the 320 by 80 frame is placed at 960-160=800 and
    // 540-40=500.
    kludge.setLocation(screen.width / 2 - kludge.getWidth() / 2, screen.height / 2 - kludge.getHeight() / 2);
    kludge.setTitle(" ");
    kludge.setVisible(true);
    long elapsed = 0L; long step = 5L;
    try {
      for (; elapsed < 1000L; elapsed += step) {
        try {
          yield();
          Thread.sleep(step);
        } catch (InterruptedException interrupted) {
        }
      }
    } catch (Exception e) {
      if (this.mgr.debugEnabled)
        System.out.println("Problems run()'ing ThreadedDummyJframeDisplayKludge [" + e.getMessage() + "]");
    }
    finally
    {
      kludge.setVisible(false);
      this.mgr.linuxFrameShown = true;
      kludge.dispose();
    }
  }

  /**
   * The marker byte is ignored; only the manager reference is kept.
   */
  private DummyFrameDisplayThread(VaultletSuiteMgr mgr, byte marker) {
    this.mgr = mgr;
  }

  DummyFrameDisplayThread(VaultletSuiteMgr mgr)
  {
    this(mgr, (byte) 0);
  }
}
