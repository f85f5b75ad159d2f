/*
 * Flashes a Swing label or component on a background thread so the user notices it. Each public
 * method builds a flasher thread, gives it maximum priority, starts it and returns at once. The
 * thread saves the starting opacity and foreground color. It then alternates between opaque with
 * the original color and non-opaque with the contrast color, switching every 250 ms. When it
 * finishes, it restores both saved values.
 */
package com.lannotia.lib.gui;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class Adornos {

    
    /*
     * Provides a label 'flasher' that can be used
     * to give some GUI-visual feedback to the user
     * when something happens that needs to be made
     * obvious, but can effectively do its thing
     * in the background.
     */
    public void beginThreadedLabelFlasher(JLabel labelToBeFlashed, Color contrastColorForText) {
        ThreadedLabelFlasher flasher = new ThreadedLabelFlasher(labelToBeFlashed, contrastColorForText);
        flasher.setPriority(Thread.MAX_PRIORITY);
        flasher.start();
    }
    private class ThreadedLabelFlasher extends Thread {

        private JLabel labelToBeFlashed = null;
        private Color contrastColor = null;
        boolean labelWasOpaque = false;

        public ThreadedLabelFlasher(JLabel labelToBeFlashed, Color contrastColor) {
            this.labelToBeFlashed = labelToBeFlashed;
            this.contrastColor = contrastColor;
            // Opacity is read here, on the caller's thread, so run can put it back after the loop.
            this.labelWasOpaque = this.labelToBeFlashed.isOpaque();
        }

        public void run() {
            // The foreground is read when the thread starts; the even steps and the final restore
            // both reuse it.
            Color originalColor = this.labelToBeFlashed.getForeground();
            boolean heads = true;
            // Eight 250 ms steps, about two seconds in all: even indices show opaque with the
            // original color, odd ones non-opaque with the contrast color, so index 7 ends on
            // contrast.
            for (int i = 0; i < 8; i++) {
                heads = (i % 2 == 0);
                try {
                    this.labelToBeFlashed.setOpaque(heads);
                    if (heads) {
                        this.labelToBeFlashed.setForeground(originalColor);
                    } else {
                        this.labelToBeFlashed.setForeground(this.contrastColor);
                    }
                    // An interrupt or any other exception is swallowed, so the loop moves on to
                    // the next step rather than stopping early.
                    Thread.sleep(250);
                } catch (Exception ex) {
                    // noop
                }
            }
            
            // Undoes the last contrast step by restoring the state saved before flashing.
            this.labelToBeFlashed.setOpaque(this.labelWasOpaque);
            this.labelToBeFlashed.setForeground(originalColor);
        }
    } // end class: ThreadedLabelFlasher
    
    
    /*
     * Provides a component 'flasher' that can be used
     * to give some GUI-visual feedback to the user
     * when something happens that needs to be made
     * obvious, but can effectively do its thing
     * in the background.
     */
    public void beginThreadedComponentFlasher(JComponent componentToBeFlashed, Color contrastColorForText) {
        ThreadedComponentFlasher flasher = new ThreadedComponentFlasher(componentToBeFlashed, contrastColorForText);
        flasher.setPriority(Thread.MAX_PRIORITY);
        flasher.start();
    } 
    /**
     * Works like the two-argument form but makes the flash longer by the multiplier.
     */
    public void beginThreadedComponentFlasher(JComponent componentToBeFlashed, Color contrastColorForText, int multiplier) {
        ThreadedComponentFlasher flasher = new ThreadedComponentFlasher(componentToBeFlashed, contrastColorForText);
        flasher.setPriority(Thread.MAX_PRIORITY);
        flasher.setMultiplier(multiplier);
        flasher.start();
    } 
    private class ThreadedComponentFlasher extends Thread {

        private JComponent componentToBeFlashed = null;
        private Color contrastColor = null;
        boolean wasOpaque = false;
        /**
         * Stays 1, giving the same eight steps as the label flasher, unless setMultiplier runs
         * before start.
         */
        int multiplier = 1;

        public ThreadedComponentFlasher(JComponent componentToBeFlashed, Color contrastColor) {
            this.componentToBeFlashed = componentToBeFlashed;
            this.contrastColor = contrastColor;
            this.wasOpaque = this.componentToBeFlashed.isOpaque();
        }
        
        public void setMultiplier(int multiplier) {
            // Values below 1 are raised to 1, so the loop always runs: 0 or -3 gives 8 steps, and
            // 3 gives 24 steps, about six seconds.
            this.multiplier = Math.max(multiplier, 1);
        }

        public void run() {
            Color originalColor = this.componentToBeFlashed.getForeground();
            boolean heads = true;
            // The step count is always a multiple of eight, hence even, so the last step is a
            // contrast step before the restore below.
            for (int i = 0; i < 8 * this.multiplier; i++) {
                heads = (i % 2 == 0);
                try {
                    this.componentToBeFlashed.setOpaque(heads);
                    if (heads) {
                        this.componentToBeFlashed.setForeground(originalColor);
                    } else {
                        this.componentToBeFlashed.setForeground(this.contrastColor);
                    }
                    Thread.sleep(250);
                } catch (Exception ex) {
                    // noop
                }
            }
            
            this.componentToBeFlashed.setOpaque(this.wasOpaque);
            this.componentToBeFlashed.setForeground(originalColor);
        }
    } // end class: ThreadedComponentFlasher
}
