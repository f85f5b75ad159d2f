package com.lannotia.lib.html.webscraper;

/**
 * This is a class whose sole purpose is storing static members that need to be accessed by most classes in this package.
 * 
 *  
 */
public class Vars {
    /** Default value for the amount of storage for allocating the {@link StringBuffer} for scraped text. */
    
    public static final int DEFAULT_SCRAPED_TEXT_BUFFER_SIZE =1024;
}
