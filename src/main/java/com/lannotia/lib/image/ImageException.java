package com.lannotia.lib.image;

/**
 * Stub so we can differentiate between exceptions thrown in the Image handling classes
 */
public class ImageException
extends Exception{

	// Make this friendly so only classes in this package can use it 
	ImageException() {
	
	}
	
	/**
	 * Public, unlike the package-private no-argument constructor above.
	 */
	public ImageException(String msg) {
		super(msg);
	}
	
}
