package com.lannotia.lib.http;

/**
 * Exception to be thrown when unable to read the file from its remote location
 *
 */
public class UnableToOpenHttpConnectionException
extends Exception
{
		/**
		 * No message. getFileBytes throws this form when connect fails.
		 */
		public UnableToOpenHttpConnectionException(){
                super();
        }
        
        public UnableToOpenHttpConnectionException(String s) {
                super(s);
        }
}
