package com.lannotia.lib.html.webscraper;

/** 
 * Class Element is the super class of Comment, Tag and Text.
 */
public class Element {

}  // class Element
