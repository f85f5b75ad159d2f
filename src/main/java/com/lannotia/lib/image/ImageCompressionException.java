package com.lannotia.lib.image;

/**
 * Stub so we can differentiate between exceptions thrown in the Image compression class
 */
public class ImageCompressionException
extends ImageException {

	// Make this private/package so only this package can use it
	ImageCompressionException() {
	
	}
	
	/**
	 * Package-private, so only classes in this package can throw it.
	 */
	ImageCompressionException(String msg) {
		super(msg);
	}
}
