package com.lannotia.vaultletsuite.vaultletmail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts the HTML body content from a full HTML document.
 *
 */
public class BodyContentExtractor {
    private boolean debug           = false;
	/**
	 * The patterns belong to each instance. The matchers are fields because the index arithmetic
	 * after the checks reads all three.
	 */
	private Pattern bodyOpenPattern = Pattern.compile("<body", Pattern.CASE_INSENSITIVE);  
	private Pattern bodyOpenGtPattern = Pattern.compile(">", Pattern.CASE_INSENSITIVE);  
	private Pattern bodyClosePattern = Pattern.compile("</body", Pattern.CASE_INSENSITIVE);
	private Matcher bodyCloseMatcher = null;
	private Matcher bodyOpenMatcher = null;
	private Matcher bodyOpenGtMatcher = null;
	private String html = null;
	
	/**
	 * Instantiates the HTML Body Content Extractor Class
	 * 
	 * @param html - Full HTML Document for which the body content will be extracted
	 */
	public BodyContentExtractor(String html) {
		this.html = html;
	}
	
	/**
	 * Enables or disables the class' debug messages.
	 * 
	 * @param enable
	 */
	public final void enableDebug(boolean enable) {
		// Debug follows the argument: true switches it on, false switches it off.
		this.debug = enable;
	}
	
	/**
	 * Performs the extraction operation on the html Document used with the CTOR
	 * 
	 * @return the body content on success, otherwise the HTML if the body tags were not found!
	 */
    public final String extractBody() {
	    boolean containsBodyTags = false;	    
	    // A null html throws NullPointerException here.
	    this.bodyOpenMatcher = this.bodyOpenPattern.matcher(this.html);
	    
		if (!bodyOpenMatcher.find()) {
		    if (this.debug) System.out.println("bodyOpenMatcher does NOT match! ('<body')");
		    containsBodyTags = false;
		} else {
		    // The '>' search runs on the text after "<body", so its end() is relative to that
		    // substring, not to html.
		    this.bodyOpenGtMatcher = this.bodyOpenGtPattern.matcher(this.html.substring(bodyOpenMatcher.end()));
			if (!bodyOpenGtMatcher.find())  {
			    if (this.debug) System.out.println("bodyOpenGtMatcher does NOT match! ('>')");
			    containsBodyTags = false;
			} else {
			    // "</body" is searched from the start of the whole document, not after the opening
			    // tag.
			    bodyCloseMatcher = bodyClosePattern.matcher(html);
				if (!bodyCloseMatcher.find())  {
				    if (this.debug) System.out.println("bodyCloseMatcher does NOT match!");
				    containsBodyTags = false;
				} else {
					containsBodyTags = true;
				}
			}
		}

		// If any of the three tags is missing, the input is returned unchanged.
		if (!containsBodyTags) {
			System.out.println("containsBodyTags() [" + containsBodyTags + "]");
			return this.html;
		}
		
		// Example: in "<html><body>hi</body>", "<body" ends at 11 and '>' ends at 1 in the
		// substring, giving 12, the index of 'h'.
		int openTagCloseIndex = bodyOpenMatcher.end() + bodyOpenGtMatcher.end();
		int closeTagBeginIndex = bodyCloseMatcher.start();
		System.out.println("openTagCloseIndex [" + openTagCloseIndex + "] closeTagBeginIndex [" + closeTagBeginIndex + "]");
		
		return this.html.substring(openTagCloseIndex, closeTagBeginIndex);
    }
} // BodyContentExtractor Class
