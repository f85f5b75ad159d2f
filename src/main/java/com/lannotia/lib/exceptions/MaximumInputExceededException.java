package com.lannotia.lib.exceptions;

/**
 * Represents an exception thrown when the maximum ammount of input
 * that is expected or allowed as input to some arbitrary data-input source
 * has been exceeded.
 */
public class MaximumInputExceededException extends Exception {
    /**
     * The no-argument form leaves getMessage() null; the String form adds detail.
     */
    public MaximumInputExceededException() {
    }

    public MaximumInputExceededException(String msg) {
        super(msg);
    }
}
