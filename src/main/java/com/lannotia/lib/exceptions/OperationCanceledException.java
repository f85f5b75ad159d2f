/*
 * Checked exception that signals a canceled operation, with an optional message.
 */
package com.lannotia.lib.exceptions;

public class OperationCanceledException extends Exception {
    public OperationCanceledException() {
    }

    public OperationCanceledException(String msg) {
        super(msg);
    }
}
