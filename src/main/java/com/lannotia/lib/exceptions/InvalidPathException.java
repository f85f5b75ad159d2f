/*
 * IOException subtype that signals an invalid path, with an optional message.
 */
package com.lannotia.lib.exceptions;

import java.io.IOException;

public class InvalidPathException extends IOException {
	public InvalidPathException() {
    }

    public InvalidPathException(String msg) {
        super(msg);
    }
}
