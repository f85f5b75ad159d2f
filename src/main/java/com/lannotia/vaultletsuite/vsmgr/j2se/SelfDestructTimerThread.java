package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.Adornos;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;

import java.text.MessageFormat;

/**
 * Message self-destruction timer thread class.
 *
 */
final class SelfDestructTimerThread extends Thread
{
  private VaultletMailFrame ownerFrame = null;
  private VaultletMailFrame mailFrame = null;
  private VaultletMailData mailData = null;
  private volatile boolean stopped = false;

  public SelfDestructTimerThread(VaultletMailFrame ownerFrame, VaultletMailFrame mailFrame, VaultletMailData mailData)
  {
    this.ownerFrame = ownerFrame;
    this.mailFrame = mailFrame;
    this.mailData = mailData;
  }


  /**
   * The loop reads this flag once per iteration, so stopping can lag by up to a second.
   */
  public final void cancel() { stopped = true; }

  /**
   * Refreshes the countdown label once a second from the cached server time and destroys the
   * message on expiry. The self-destruct panel is hidden on expiry and on an error.
   */
  public final void run()
  {
    try
    {
      long z = 0L, sd = 0L, mm = 0L, hh = 0L, dd = 0L;
      // Shared by all three display ranges, so unchanged values are not reformatted.
      long lastDays = 0L, lastHours = 0L, lastMinutes = 0L; // last values shown
      Object [] oo = new Object[2];
      oo[0] = "00"; oo[1] = "00";
      boolean doOnce = false;

      String daysHours = ownerFrame.bundle.getString("vm.days.and.hours.left.until.expiration");
      String hoursMinutes = ownerFrame.bundle.getString("vm.hours.and.minutes.left.until.expiration");
      String minutesSeconds = ownerFrame.bundle.getString("vm.minutes.and.seconds.left.until.expiration");
      String s1 = "";

      Adornos adornos = new Adornos();
      adornos.beginThreadedLabelFlasher(ownerFrame.attachmentLabel, VaultletSuiteVars.colorOrange);
      ownerFrame.attachmentLabel.setText(" ");
      ownerFrame.attachmentLabel.setVisible(true);
      ownerFrame.dateLabel2.setVisible(ownerFrame.maxViewsShown);
      ownerFrame.specialDeliveryPanel.setVisible(ownerFrame.specialDeliveryShown);
      ownerFrame.attachmentsLabel.setVisible(mailData.getReceiptRequested());

      while(!stopped)
      {
        z = ownerFrame.mailServiceProxy.getCachedServerTime(false); // cached server time
        if (mailData.getExpirationMillis() <= z)           // if time has expired...
        {                                                 // ...then blow it up!
          ownerFrame.alertPanel.setVisible(false);
          VaultletMailFrame.selfDestructCurrentlyDisplayedMail(mailFrame, mailData.getId());
          return;
        }

        // sd starts as remaining milliseconds and ends as seconds. 90,061,000 ms gives 1 day, 1
        // hour, 1 minute and 1 second.
        sd = (mailData.getExpirationMillis() - z);
        dd = sd / 86400000L;
        hh = (sd % 86400000L) / 3600000L;
        mm = (sd % 86400000L % 3600000L) / 60000L;
        sd = (sd % 86400000L % 3600000L % 60000L) / 1000L;

        if (dd > 0)
        {
          if (lastDays != dd || lastHours != hh) // don't bother doing updates that will be the same as before
          {
            lastDays = dd;
            lastHours = hh;
            oo[0] = new Long(dd);
            oo[1] = new Long(hh);
            s1 = new String(daysHours);
          }
        }
        else if (hh > 0)
        {
          if (lastHours != hh || lastMinutes != mm)
          {
            lastHours = hh;
            lastMinutes = mm;
            oo[0] = new Long(hh);
            oo[1] = new Long(mm);
            s1 = new String(hoursMinutes);
          }
        }
        else // time is now in the lowest-order unit of time
        {
          if (lastMinutes != mm)
          {
            lastMinutes = mm;
            oo[0] = new Long(mm);
          }

          // Only seconds are zero-padded: 7 becomes "07".
          if (sd > 9)
            oo[1] = new Long(sd);
          else
            oo[1] = "0"+sd;
          s1 = new String(minutesSeconds);
        }

        // A second label flasher starts once, when fewer than ten seconds remain.
        if (sd < 10 && mm == 0 && hh == 0 && dd == 0 && !doOnce)
        {
          doOnce = true;
          adornos.beginThreadedLabelFlasher(ownerFrame.attachmentLabel, VaultletSuiteVars.colorOrange);
        }

        ownerFrame.attachmentLabel.setText(MessageFormat.format(s1, oo));
        // An interrupt during sleep lands in the catch below, gets logged and ends the countdown.
        sleep(1000);
      }
    }
    catch(Exception ex)
    {
      ownerFrame.services.logException("Unable to set the self destruct timer for this message [" + ownerFrame.currentMail.getId() + "]", ex);
    }
    finally
    {
      // A cancelled countdown was replaced by the next render, which cleared the panel and shows
      // its own mail's notices there.
      if(!stopped) ownerFrame.alertPanel.setVisible(false);
    }
  }
}
