package com.lannotia.lib.html;

import java.io.UnsupportedEncodingException;

	/**
	 * Byte-scanning methods cast each byte to char, so only single-byte ASCII markers such as "<a
	 * " or "</body>" can match.
	 */
	public class WellFormedHtmlExtractor {
	   /**
	    * Static, so a call to setDebug on any instance also switches output for the static
	    * body-tag methods and every other instance.
	    */
	   private static boolean debug = false;
	   
	   public void setDebug (boolean turnDebuggingOn) {
	      debug = turnDebuggingOn;
	   }
	         
	   // finds out if the string has at least one url that has both an opening and closing <a> </a> tag 
	   // <a> tag is valid only if the the angled bracket opening <a is followed by a space, ie, <a might appear in the mid of a word like sea rather than a link
	   // <a , followed by a > somewhere is taken to be a valid url if there is a terminating </a> after that >
	   public boolean containsComponentsOfAtLeastOneURL(String toBeScanned) {
	     int openingTagIndex = -1;
	     int firstCloseTagAfterOpeningTag = -1;
	     int closingTagIndex = -1;
	      
	     // look for the opening <a tag
	     openingTagIndex = toBeScanned.indexOf("<a ");
	     // The space is required, so "<a>" or "<abbr" alone never counts as an opening tag.
	     if (openingTagIndex == -1) {return false;}
	      
	     // use the first > after the opening <a tag
	     firstCloseTagAfterOpeningTag = toBeScanned.indexOf('>' , openingTagIndex);
	     // The search starts at the '<' of "<a ", which holds no '>', so the match is always after
	     // the opening tag.
	     if (firstCloseTagAfterOpeningTag == -1) {return false;}
	      
	     // Starting from the '>' ignores any "</a>" before the opening tag; the match is
	     // case-sensitive, so "</A>" is not found.
	     closingTagIndex = toBeScanned.indexOf("</a>" , firstCloseTagAfterOpeningTag);
	     if (closingTagIndex == -1) {return false;}
	      
	     return true;
	   } // containsComponentsOfAtLeastOneURL(String toBeScanned)
	   
	   
	   // same check on a byte array, using just a 'cursor' moved through the byte array
	   public boolean containsComponentsOfAtLeastOneURL(byte[] toBeScanned) {      
	      int index = 0;
	      boolean openingTagFound = false;
	      boolean firstCloseTagAfterOpeningTagFound = false;
	      boolean closingTagFound = false;
	      
	      // Each match looks ahead with index + 1 and beyond without moving the cursor, so no byte
	      // is skipped when a partial match fails.
	      while (index < toBeScanned.length) {
	         if ((char)toBeScanned[index] == '<' && 
	               index + 1 < toBeScanned.length && (char)toBeScanned[index + 1] == 'a' && 
	               index + 2 < toBeScanned.length && (char)toBeScanned[index + 2] == ' '   )  {
	            openingTagFound = true;
	            index += 2;
	            // index now rests on the space of "<a ", so the '>' search starts just after the
	            // '<a'.
	            break;
	         } //if ((char)toBeScanned[index] == '<'....
	         
	         index++;
	      } // while (index < toBeScanned.length)
	      
	      if (!openingTagFound) { return false;}
	      
	      // if opening tag found, now look for the first > after this, possibly with other characters in between this first > and <a opening tag
	      while (index < toBeScanned.length) {
	         if ((char)toBeScanned[index] == '>') { 
	            firstCloseTagAfterOpeningTagFound = true; break; 
	         }
	         index++;  
	      }
	      
	      if (!firstCloseTagAfterOpeningTagFound) { return false;}
	      
	      // also look for a terminating </a> tag after the first terminating > tag 
	      while (index < toBeScanned.length) {
	         if ((char)toBeScanned[index] == '<' && 
	               index + 1 < toBeScanned.length && (char)toBeScanned[index + 1] == '/' && 
	               index + 2 < toBeScanned.length && (char)toBeScanned[index + 2] == 'a' &&
	               index + 3 < toBeScanned.length && (char)toBeScanned[index + 3] == '>'   )  {
	            closingTagFound = true;
	            break;   
	         } //if ((char)toBeScanned[index] == '<'....
	         
	         index++;
	      } // while (index < toBeScanned.length)
	      
	      if (!closingTagFound) { return false;}
	      
	      return true;
	   } // containsComponentsOfAtLeastOneURL(byte[] toBeScanned)
	   
	      
	   /**
	    * Returns the index of the '<' of the next "<a " at or after startingPoint, or -1. It uses
	    * index + 1 and index + 2 lookahead without moving the cursor, so no byte is skipped.
	    * startingPoint must not be negative.
	    */
	   public int indexOfNextUrlOpeningTag(byte[] toBeScanned, int startingPoint) {
	      if (debug) { System.out.println("indexOfNextUrlOpeningTag() called...");}
	     int index = startingPoint;
	     
	     while (index < toBeScanned.length) {
	        if (debug) { System.out.println("looking at toBeScanned[ " + index + "] ["  + (char)toBeScanned[index] + "]");}
	        if ((char)toBeScanned[index] == '<' && 
	              index + 1 < toBeScanned.length && (char)toBeScanned[index + 1] == 'a' &&
	              index + 2 < toBeScanned.length && (char)toBeScanned[index + 2] == ' '     )  
	           return index;
	        index++;
	     } //while (index < toBeScanned.length)
	     
	     return -1;
	   } // indexOfNextUrlOpeningTag(byte[] toBeScanned, int startingPoint)
	   
	   
	   /**
	    * Returns the index of the '<' of the next case-sensitive "</a>" at or after startingPoint,
	    * or -1.
	    */
	   public int indexOfNextUrlClosingTag(byte[] toBeScanned, int startingPoint) {
	      if (debug) { System.out.println("indexOfNextUrlClosingTag() called...");}
	      int index = startingPoint;
	      
	      while (index < toBeScanned.length) {
	         if (debug) { System.out.println("looking at toBeScanned[ " + index + "] ["  + (char)toBeScanned[index] + "]");}
	         if ((char)toBeScanned[index] == '<' && 
	               index + 1 < toBeScanned.length && (char)toBeScanned[index + 1] == '/'  &&
	               index + 2 < toBeScanned.length && (char)toBeScanned[index + 2] == 'a'  &&
	               index + 3 < toBeScanned.length && (char)toBeScanned[index + 3] == '>'       )  
	            return index;
	         index++;
	      } //while (index < toBeScanned.length)
	      
	      return -1;
	   } // indexOfNextUrlClosingTag(byte[] toBeScanned, int startingPoint)
	   
	   
	   /**
	    * Finds "<body" in any letter case and returns the index of the first '>' after it. For
	    * "<html><body>" that is 11. If no '>' follows, scanning goes on past that "<body".
	    */
	   public static int openingBodyTagEndsAt(byte[] toBeScanned) {
	      if (debug) { System.out.println("openingBodyTagEndsAt() called...");}
	      int index = 0;
	      while (index < toBeScanned.length) {
	         if (debug) { System.out.println("looking at toBeScanned[ " + index + "] ["  + (char)toBeScanned[index] + "]");}
	          if ((char)toBeScanned[index] == '<' && 
	               index + 1 < toBeScanned.length && ((char)toBeScanned[index + 1] == 'b' || (char)toBeScanned[index + 1] == 'B') &&
	               index + 2 < toBeScanned.length && ((char)toBeScanned[index + 2] == 'o' || (char)toBeScanned[index + 2] == 'O')  &&
	               index + 3 < toBeScanned.length && ((char)toBeScanned[index + 3] == 'd' || (char)toBeScanned[index + 3] == 'D')  &&
	               index + 4 < toBeScanned.length && ((char)toBeScanned[index + 4] == 'y' || (char)toBeScanned[index + 4] == 'Y')      ) {
	             
	             // now search for the next '>'
	             int indexOfClosingTagYN = index;	             
	             while (indexOfClosingTagYN < toBeScanned.length) {
	                if ((char)toBeScanned[indexOfClosingTagYN] == '>') 
	                   return indexOfClosingTagYN;
	                indexOfClosingTagYN++;
	             }	                                                                     
	          }  // if ((char)toBeScanned[index] == '<' (...))                                                      
	           
	          index++;                           
	     } // while (index < toBeScanned.length)
	        
	     return -1;
	   } // openingBodyTagEndsAt(byte[] toBeScanned) 
	   
	   /**
	    * Returns the index of the '<' of the first "</body>", in any letter case, scanning from
	    * byte 0, or -1.
	    */
	   public static int indexOfClosingBodyTag(byte[] toBeScanned) {
	      if (debug) { System.out.println("indexOfClosingBodyTag() called...");}
	      int index = 0;
	      while (index < toBeScanned.length) {
	         if (debug) { System.out.println("looking at toBeScanned[ " + index + "] ["  + (char)toBeScanned[index] + "]");}
	          if ((char)toBeScanned[index] == '<' &&
	               index + 1 < toBeScanned.length && (char)toBeScanned[index + 1] == '/'  &&
	               index + 2 < toBeScanned.length && ((char)toBeScanned[index + 2] == 'b' || (char)toBeScanned[index + 2] == 'B') &&
	               index + 3 < toBeScanned.length && ((char)toBeScanned[index + 3] == 'o' || (char)toBeScanned[index + 3] == 'O')  &&
	               index + 4 < toBeScanned.length && ((char)toBeScanned[index + 4] == 'd' || (char)toBeScanned[index + 4] == 'D')  &&
	               index + 5 < toBeScanned.length && ((char)toBeScanned[index + 5] == 'y' || (char)toBeScanned[index + 5] == 'Y')  &&
	               index + 6 < toBeScanned.length && ((char)toBeScanned[index + 6] == '>')                                        ) {
	                                                                                             
	             // The lookahead leaves index on the '<', so a failed partial match skips no byte.
	             return index;
	          }                                                    
	           
	          index++;                           
	     } // while (index < toBeScanned.length)
	        
	     return -1;
	  } // indexOfClosingBodyTag(byte[] toBeScanned)
	   
	   
	   /**
	    * Returns the bytes strictly between the '>' of the opening body tag and the '<' of
	    * "</body>", decoded. An empty charset uses the platform default. charset must not be null,
	    * and an unknown name throws UnsupportedEncodingException.
	    */
	   public String extractBodyContent (byte[] sourceBytes, String charset) throws UnsupportedEncodingException {
	      int endOfBodyOpenerTag = openingBodyTagEndsAt(sourceBytes);
	      if (endOfBodyOpenerTag == -1) {return "";}
	      
	      int beginningOfBodyClosingTag = indexOfClosingBodyTag(sourceBytes);
	      if (beginningOfBodyClosingTag == -1) { return "";}
	      
	      // Both searches start at byte 0, so a "</body>" that comes before the opener gives "".
	      // With '>' at 11 and "</body>" at 30, bytes 12 to 29 (18 bytes) are decoded.
	      if (endOfBodyOpenerTag > 0 && beginningOfBodyClosingTag > endOfBodyOpenerTag) {
	         if (charset.equals("")) {
	            return new String(sourceBytes, endOfBodyOpenerTag + 1, beginningOfBodyClosingTag - endOfBodyOpenerTag - 1);
	         }
	         else {
	            return new String(sourceBytes, endOfBodyOpenerTag + 1 , beginningOfBodyClosingTag - endOfBodyOpenerTag - 1, charset);
	         }
	      }
	      else {
	         return "";
	      }
	   } // extractBodyContent (byte[] sourceBytes, String charset)
	   
	   /**
	    * Copies bytes firstByte up to but not including endByte. Equal bounds give an empty array,
	    * endByte below firstByte throws NegativeArraySizeException, and both bounds must lie
	    * within sourceBytes.
	    */
	   public byte[] extractBodyBytes (byte[] sourceBytes, int firstByte, int endByte) {
	      byte[] extractedBytes = new byte[endByte - firstByte];
	      int targetIndex = 0;
	      int sourceIndex = firstByte;
	      
	      while (sourceIndex < endByte) {	       
	         extractedBytes[targetIndex] = sourceBytes[sourceIndex];
	         sourceIndex++; targetIndex++;
	      } // while (sourceIndex < endByte)
	      
	      return extractedBytes;
	   } // extractBodyBytes (byte[] sourceBytes, int firstByte, int endByte)
	   
	}
