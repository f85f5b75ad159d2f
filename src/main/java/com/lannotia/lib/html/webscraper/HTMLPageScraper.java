package com.lannotia.lib.html.webscraper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class contains convenience methods that make it easy to scrape HTML pages.
 */
public class HTMLPageScraper {

   /**
    * Retrieves a web page from a given URL and calls {@link #getScrapedText(String,int)} with a
    * default buffer length of {@link Vars#DEFAULT_SCRAPED_TEXT_BUFFER_SIZE}.
    * 
    * @param urlPageToScrape  URL of page to scrape.
    * @return {@link StringBuffer} with scraped text.
    * @throws MalformedURLException if the given <CODE>urlPageToScrape</CODE> is malformed.
    * @throws IOException if a connection cannot be made with the given URL.
    * @see #getScrapedText(String,int)
    */
   public static StringBuffer getScrapedText(String urlPageToScrape)
           throws MalformedURLException, IOException {

       return getScrapedText(urlPageToScrape, Vars.DEFAULT_SCRAPED_TEXT_BUFFER_SIZE);

   }  // getScrapedText(String)



    /**
     * Retrieves a web page from a given URL and returns a {@link StringBuffer} containing
     * the scraped web page content.
     * @param urlPageToScrape      URL of page to scrape.
     * @param scrapeBufferLength   number of characters to use for the initial {@link StringBuffer} length.
     * @return {@link StringBuffer} with scraped text.
     * @throws MalformedURLException if the given <CODE>urlPageToScrape</CODE> is malformed.
     * @throws IOException  if a connection cannot be made with the given URL.
     */
    public static StringBuffer getScrapedText (String urlPageToScrape, int scrapeBufferLength)
            throws MalformedURLException, IOException
    {

        URL urlObj;
        urlObj = new URL(urlPageToScrape);
        InputStream in = urlObj.openStream();
        try {
            // PageScraper decodes the stream with the platform default charset.
            PageScraper sc = new PageScraper(in);
            return doScrape(sc, scrapeBufferLength);
        } finally {
            in.close();
        }

    }  // getScrapedText(String,int)


    /**
     * Calls {@link #getScrapedText(StringBuffer,int)} with a default buffer length of
     * {@link Vars#DEFAULT_SCRAPED_TEXT_BUFFER_SIZE}.
     * @param strBuf  text to scrape and return.
     * @return {@link StringBuffer} with scraped text.
     * @throws IOException  if the text cannot be read.
     * @see #getScrapedText(StringBuffer,int)
     */
    public static StringBuffer getScrapedText (StringBuffer strBuf) throws IOException {
        PageScraper sc;
        // The text is turned into bytes and decoded back, both in the platform default charset.
        sc = new PageScraper(strBuf);
        return doScrape(sc, Vars.DEFAULT_SCRAPED_TEXT_BUFFER_SIZE);

    }  // getScrapedText(StringBuffer)


    /**
     * Scrapes the given HTML text and returns a {@link StringBuffer} containing the scraped text.
     * @param strBuf               text to scrape and return.
     * @param scrapeBufferLength   number of characters to use for the initial {@link StringBuffer} length.
     * @return {@link StringBuffer} with scraped text.
     * @throws IOException  if the text cannot be read.
     */
    public static StringBuffer getScrapedText (StringBuffer strBuf, int scrapeBufferLength) throws IOException {
        PageScraper sc;
        sc = new PageScraper(strBuf);
        return doScrape(sc, scrapeBufferLength);

    }  // getScrapedText(StringBuffer,int)


    /**
     * Reads all elements from the <CODE>PageScraper</CODE> and collects the text elements,
     * leaving out tags and comments.
     * @param scr          <CODE>PageScraper</CODE> to use.
     * @param bufferSize   initial length of the {@link StringBuffer}.
     * @return {@link StringBuffer} with scraped text.
     * @throws IOException if text cannot be read from the <CODE>PageScraper</CODE>.
     */
    private static StringBuffer doScrape(PageScraper scr, int bufferSize) throws IOException {

        //scraping time!
        StringBuffer textBuffer = new StringBuffer(bufferSize);
        // Only Text elements are kept, and they are appended with no separator, so "a<br>b" gives
        // "ab". Comments and tags are dropped.
        Element elem;
        while (true){
            try{
                elem  = scr.readElement();
                if(elem == null){
                    return textBuffer;
                }
                if(elem instanceof Text){
                    textBuffer.append(elem.toString());
                }
            }
            catch(IOException e){
                throw e;
            }
        }
    }


   /**
    * Returns the text just after the first tag named sTagName, ignoring case, or "" if there is
    * none. End tags match too, because the name excludes the '/'. The element after a match is
    * consumed and not itself tested as a tag, and the scraper is left positioned past the result.
    */
   public static String getTagContents(PageScraper scr, String sTagName) throws IOException {
        Element elem;
        Tag tag;
        String sRetVal = "";
        while (true){
            try{
                elem  = scr.readElement();
                if(elem == null){
                    return sRetVal;
                }
                if (elem instanceof Tag){
                    tag = (Tag) elem;
                    if(tag.getName().equalsIgnoreCase(sTagName)){
                        elem = scr.readElement();

                        if (elem != null){
                            if (elem instanceof Text){
                                sRetVal = elem.toString();
                                break;
                            }//step over comments.
                        }  //if - [elem != null]
                    }  // if - (tag name equals)
                }  //if - (elem instanceof Tag)  
            }
            catch(IOException e){
                throw e;
            }  //catch
        }  // main while loop [reading elements] -- infinite loop until break
        return sRetVal;
   } // getTagContents()
}
