package com.lannotia.lib.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

	/**
	 * Class with basic HTTP http client capabilities
	 * 
	 */
	public class HTTPPoster {
		
		/**
		 * State shared across calls. Use setURL, setConnectionOpen, setContentType, doPost and
		 * getResponse in that order. Calling a later one first hits a null field.
		 */
		URL url = null;
		URLConnection urlConn = null;
		DataOutputStream printout = null;

        public void setURL(String urlString) throws MalformedURLException {
               url = new URL(urlString);
        }
		
		
        public void setConnectionOpen () throws IOException {
                  // URL connection channel.
                  urlConn = url.openConnection();
                  // Let the run-time system (RTS) know that we want input.
                  urlConn.setDoInput (true);
                  // Let the RTS know that we want to do output.
                  urlConn.setDoOutput (true);
                  // No caching, we want the real thing.
                  urlConn.setUseCaches (false);                
        }
        /**
         * Request properties must be set before doPost. After getOutputStream connects,
         * URLConnection rejects them with IllegalStateException.
         */
        public void setContentType (String ct ) {
                  // Specify the content type.
                  urlConn.setRequestProperty("Content-type", ct);                
        }
        
        public void doPost(String content) throws IOException {
                  // Send POST output.
                  printout = new DataOutputStream (urlConn.getOutputStream ());
                  try {
                  // The content is sent as its UTF-8 bytes.
                  printout.write (content.getBytes ("UTF-8"));
                  printout.flush ();
                  } finally {
                  printout.close ();                  
                  }
        }
        
		/**
		 * Method used to read the server response from an open URL connection
		 * 
		 * The response of your POST can also be retrieved 
		 */
        public String getResponse() throws IOException {
            // Get response data.
            InputStream in = urlConn.getInputStream ();
            // Decodes with the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuffer buf = new StringBuffer("");
            String str = "";
            try {
            // loop until eof is reach
    		boolean okay = true;
    		while(okay) {
    			str = br.readLine();
    			if(str == null) {
    				okay = false;
    				break;
    			}
    			// Each line gets "\n", so "\r\n" endings become "\n" and a final unterminated line
    			// gains one.
    			buf.append(str + "\n");

    	    }
            } finally {
    		br.close();
            }

            return buf.toString();
        }       
   }
