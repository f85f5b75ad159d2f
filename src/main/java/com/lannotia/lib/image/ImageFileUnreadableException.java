package com.lannotia.lib.image;

/**
 * Stub so we can differentiate between exceptions thrown in the Image resizing class
 */
public class ImageFileUnreadableException
extends ImageException{

	ImageFileUnreadableException() { 
	}
	
	/**
	 * The message is ImageIO's failure text or "Unsupported image format".
	 */
	ImageFileUnreadableException(String msg) {
		super(msg);
	}
}
