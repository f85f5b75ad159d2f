package com.lannotia.usermgr.dialog;

/**
 * The ThreadedKeyGenCounter controls the progress bar animation while the
 * keys are being generated and encrypted.
 */
public class KeyGeneratorDialog$ThreadedKeyGenCounter extends Thread {
        private KeyGeneratorDialog dialog;
        
        public KeyGeneratorDialog$ThreadedKeyGenCounter (KeyGeneratorDialog parentDialog)        {
            dialog = parentDialog;
        
        }
        
        /**
         * Bounces progressValue between lowerBound and upperBound by progressStep, one step per
         * tickInterval ms, until cancelRequested is set. For example, going up from 89 it reaches
         * 90; on the next tick it drops to 89 and turns downward.
         */
        @Override
        public void run () {
            while (!dialog.cancelRequested) {
                try {
                    sleep (dialog.tickInterval);
                
                    // Checked again after the sleep so no value is written once the generator has
                    // taken over the bar.
                    if (!dialog.cancelRequested) {
                        if (dialog.progressIncreasing) {
                            if (dialog.progressValue < dialog.upperBound) {
                                dialog.progressValue += dialog.progressStep;
                                
                            } else {
                                dialog.progressValue -= dialog.progressStep;
                                dialog.progressIncreasing = false;
                            }
                                                
                        } else {
                            if (dialog.progressValue > dialog.lowerBound) {
                                dialog.progressValue -= dialog.progressStep;
                                
                            } else {
                                dialog.progressValue += dialog.progressStep;
                                dialog.progressIncreasing = true;
                            }
                            
                        }
                        
                        dialog.pb_keyGeneration.setValue (dialog.progressValue);
                        
                    }
                } catch (InterruptedException ex) {
                    if (dialog.debug) {
                        System.out.println ("InterruptedException: " + ex.getMessage ());
                    }
                }
            }
            
        }
}
