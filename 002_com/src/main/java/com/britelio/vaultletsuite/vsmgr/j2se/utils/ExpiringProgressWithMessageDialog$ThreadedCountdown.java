package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

// Counts down in steps of about a hundredth of the total time, advancing the owner's progress bar,
// then clicks the owner's cancel button.
public class ExpiringProgressWithMessageDialog$ThreadedCountdown extends Thread {

    private long remainingMillis;
    private long stepMillis;
    private ExpiringProgressWithMessageDialog owner;
    private boolean started = false;

    public ExpiringProgressWithMessageDialog$ThreadedCountdown(ExpiringProgressWithMessageDialog owner, long countdownMillis) {
        this.owner = owner;
        this.remainingMillis = countdownMillis;
        // Each step is one hundredth of the total, at least 5 ms. For example, 2000 ms gives 100
        // steps of 20 ms, and 300 ms gives 60 steps of 5 ms.
        stepMillis = this.remainingMillis / 100L;
        if (stepMillis < 5L) {
            stepMillis = 5L;
        }
    }

    @Override
    public void run() {
        try {
            // A zero or negative countdown skips the loop and clicks at once. Steps beyond the
            // bar's maximum leave it full.
            while (remainingMillis > 0L) {
                sleep(stepMillis);
                remainingMillis -= stepMillis;
                owner.progressBar.setValue(owner.progressBar.getValue() + 1);
            }
            if (remainingMillis <= 0L) {
                stuffEventQueue();
            }
        } catch (InterruptedException e) {
            // An interrupt ends the countdown early but still closes the dialog through the
            // button.
            stuffEventQueue();
        }
    }

    private void stuffEventQueue() {
        if (owner.debug) {
            System.out.println("Preparing to run robot to stuff event queue...");
        }
        try {
            Robot robot = new Robot();
            // Clicks the centre of the cancel button, so the dialog closes through its normal
            // action listener.
            Point location = owner.cancelButton.getLocationOnScreen();
            location.x += owner.cancelButton.getWidth()/2;
            location.y += owner.cancelButton.getHeight()/2;
            robot.mouseMove(location.x, location.y);
            robot.mousePress(InputEvent.BUTTON1_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_MASK);
        } catch (AWTException awtex) {
            awtex.printStackTrace();
            owner.robotEnabled = false; // fall back to clicking the button programmatically
            owner.cancelButton.doClick(100);
        }
        if (owner.debug) {
            System.out.println("Preparing to run robot to stuff event queue... Done?");
        }
    }

}
