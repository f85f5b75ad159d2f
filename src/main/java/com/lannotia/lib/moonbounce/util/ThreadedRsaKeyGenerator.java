package com.lannotia.lib.moonbounce.util;

import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;

import java.security.SecureRandom;

/**
 * <p>Threading wrapper for a RSAKeyGenerator. The ThreadedKeyGenerator allows
 * users to create several instances of ThreadedRsaKeyGenerators and start the
 * generation of RSA keys in parallel.</p>
 * 
 * <p>Usage is simple. Simply instantiate a ThreadedRsaKeyGenerator, call setDebug()
 * if you want informative messages sent to stdout, and call start. You can confirm
 * generation with the getFinished() method.</p>
 * 
 */
public class ThreadedRsaKeyGenerator {

    // Debugging.
    private boolean debug = false;
    
    // Thread status flags.
    private volatile boolean finished  = false;
    /**
     * success is set only when generatePKPair() returns normally, so once finished is true,
     * finished with !success means the run failed.
     */
    private volatile boolean success   = false;
    private volatile boolean started   = false;
    private volatile Exception exception = null;
    
    
    // Actual key generator.
    private RSAKeyGenerator keyGenerator = null;

    // For testing purposes only.
    private long testingWaitInterval = 0L;

    /**
     * Each wrapper owns its own RSAKeyGenerator over the given rng, so several wrappers can
     * generate keys in parallel.
     */
    public ThreadedRsaKeyGenerator(SecureRandom rng) {
        this.keyGenerator = new RSAKeyGenerator(rng);
    }
    
    /**
     * Turns on debugging output, and passes on the debug setting to the
     * key generator.
     * @param bool
     */
    public void setDebug(boolean bool) {
        this.debug = bool;
        // Forwards the flag so the generator's own output follows the same setting.
        if (this.keyGenerator != null) {
            this.keyGenerator.setDebug(this.debug);
        }
    }

    public void setTestingWaitInterval(long artificialWaitInterval) {
        this.testingWaitInterval = artificialWaitInterval;
    }
    
    public RSAKeyGenerator getKeyGenerator() {
        return this.keyGenerator;
    }

    public boolean getFinished() {
        return this.finished;
    }

    public boolean getSuccess() {
        return this.success;
    }
    
    public boolean getStarted() {
        return this.started;
    }
    
    public Exception getException() {
        return this.exception;
    }
    
    /**
     * Starts the key generator, running in a separate Thread.
     * 
     */
    public void start() {
        // Each call starts a new thread over the same keyGenerator and does not clear finished,
        // success or exception.
        ThreadedKeyGenerator threadedKeyGenerator = new ThreadedKeyGenerator();
        // Lowest priority so the long key search yields to other threads.
        threadedKeyGenerator.setPriority(Thread.MIN_PRIORITY);
        threadedKeyGenerator.start();
    }

    /**
     * Only the generator is reset; started, finished, success and exception keep their values.
     */
    public void reset() {
        if (this.keyGenerator != null) {
            this.keyGenerator.reset();
        }
    }
    
    public class ThreadedKeyGenerator extends Thread {
        
        @Override
        public void run() {
            long startTime = 0L;
            
            try {
                startTime = System.currentTimeMillis();
                // started is set inside the new thread, so getStarted() can still be false right
                // after start() returns.
                ThreadedRsaKeyGenerator.this.started = true;
                ThreadedRsaKeyGenerator.this.keyGenerator.generatePKPair();
                // The timing output and the test wait run after this, so finished turns true only
                // once any artificial wait is over.
                ThreadedRsaKeyGenerator.this.success = true;
                
                if (ThreadedRsaKeyGenerator.this.debug) {
                    long endTime = System.currentTimeMillis();
                    long totalTime = endTime - startTime;
                    System.out.println("Time to generate key [" + totalTime + "]ms");
                }

                // For testing purposes only!
                if (ThreadedRsaKeyGenerator.this.testingWaitInterval != 0L) {
                    if (ThreadedRsaKeyGenerator.this.debug) {
                        System.out.println("Waiting an additional [" +
                                ThreadedRsaKeyGenerator.this.testingWaitInterval +
                                "]ms before proceeding...");
                    }
                    // An interrupt only cuts the artificial wait short; the run still counts as a
                    // success.
                    try {
                        Thread.sleep(ThreadedRsaKeyGenerator.this.testingWaitInterval);
                    } catch (InterruptedException ex) {
                        if (ThreadedRsaKeyGenerator.this.debug) {
                            System.out.println("Artificial thread wait state interrupted [" + ex + "]");
                        }
                    }
                    if (ThreadedRsaKeyGenerator.this.debug) {
                        System.out.println("Waiting an additional [" +
                                ThreadedRsaKeyGenerator.this.testingWaitInterval +
                                "]ms before proceeding... Done!");
                    }
                }
                
            } catch (FatalCryptoException fce) {
                // Only FatalCryptoException is kept; any other exception leaves getException()
                // null while finished still becomes true.
                ThreadedRsaKeyGenerator.this.exception = fce;
                if (ThreadedRsaKeyGenerator.this.debug) {
                    fce.printStackTrace();
                }
            } finally {
                // In finally so finished is set on every exit path, including unchecked
                // exceptions.
                ThreadedRsaKeyGenerator.this.finished  = true;
            }
        }
    }
}
