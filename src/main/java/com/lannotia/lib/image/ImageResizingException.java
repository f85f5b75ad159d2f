package com.lannotia.lib.image;

/**
 * Stub so we can differentiate between exceptions thrown in the Image resizing class
 */
public class ImageResizingException
extends ImageException
{

	ImageResizingException(){ 
	}
	
	/**
	 * The message is the text of whatever exception interrupted resizing.
	 */
	ImageResizingException(String msg) {
		super(msg);
	}
}
