package com.lannotia.lib.http;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

	/**
	 * Class with basic HTTP http client capabilities
	 * 
	 */
	public class HTTPGetter {
		/**
		 * The last responce code recieved
		 * -1 when still unknown
		 */
		private int statusCode = -1;

		/**
		 * Returns -1 until getFileBytes has finished reading a body, then 200. The value is set
		 * here, not read from the connection.
		 */
		public int getResponseCode(){
			return statusCode;
		}	
		
	    /**
	     * Main routine for retrieving a remote properties file
	     * @param urlString The address of the properties file
	     * @return Properties
	     * @throws IOException
	     * @throws UnableToOpenHttpConnectionException
	     */	
		public Properties getPropertiesFile(String urlString) throws IOException,
		                                                             UnableToOpenHttpConnectionException {
            URL url = new URL(urlString);
            // The whole body is buffered first, so getFileBytes' rule applies: a response without
            // a reported length fails with IOException.
            ByteArrayInputStream bais = new ByteArrayInputStream(this.getFileBytes(url));
            Properties properties = new Properties();
            // Properties.load(InputStream) decodes the bytes as ISO 8859-1 and applies backslash
            // escapes.
            properties.load(bais);
            return properties;
		}
		
	    /**
	     * Shared file extraction routine, called by getPropertiesFile().
	     * Returns an array of bytes for converting them to other data types :)
	     * @param url The web address of the document
	     * @return byte[] The remote document as a buffer of bytes as it arrived
	     * @throws IOException
	     * @throws UnableToOpenHttpConnectionException
	     */
	    public byte[] getFileBytes(URL url)
	    throws IOException,
	           UnableToOpenHttpConnectionException {           
	        URLConnection connection = null;
	        InputStream is = null;
	        BufferedInputStream bis = null;
	        byte[] byteBuffer = null;
	                    
	        connection = url.openConnection();
	        try {
	        /*
	         * The connect method on this call probably throws the ConnectException
	         * we should make sure this is only the case if we are really not
	         * able to connect.
	        */
	        connection.connect();
	        } catch (IOException e) {
	            // Every IOException from connect ends up here, not only refused connections. The
	            // original cause is not attached.
	            throw new UnableToOpenHttpConnectionException();
	        }
	        /*
	         * If we're not able to trust the byte array size between -1 and an actual
	         * image size we must not go for initialising our buffers
	         */
	        int size = connection.getContentLength();
	        // getContentLength gives -1 when the length is unknown or too large for an int. A
	        // length of zero is accepted and yields an empty array.
	        if (size >= 0 ) {
	            
	            // The initial capacity is capped at 8192 so a large reported length is not
	            // allocated up front. The stream grows as bytes arrive.
	            ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.min(size, 8192));
	            
	            // Get all the bytes from the file into our buffer
	            is = connection.getInputStream();
	            try {
	            bis = new BufferedInputStream(is);
	            
	            byte[] chunk = new byte[8192];
	            int remaining = size;
	            int read = 0;
	            
	            // Stops after exactly the reported length, or earlier at end of stream, in which
	            // case fewer bytes are returned. For size 20000 the reads are 8192, 8192 and 3616.
	            while (remaining > 0
	                    && (read = bis.read(chunk, 0, Math.min(chunk.length, remaining))) != -1) {
	                baos.write(chunk, 0, read);
	                remaining -= read;
	            }
	            
	            } finally {
	            // Clean up
	            if (bis != null) { bis.close(); }
	            is.close();
	            }
	            // Set only on this successful path. A failure leaves the previous value.
	            this.statusCode = 200;
	            byteBuffer = baos.toByteArray();
	            return byteBuffer;                    
	        } else {
	            throw new IOException("The server is unable to report a valid file size");
	        }                                                                                 
	        
	    }
	    
	    /**
	     * Makes a GET method call using a URL object
		 * @param url The value must be an absolute request URI including the protocol, 
		 * host (server address), port (if not 80) and absolute path (or query string)
	     * @return StringBuffer buffer
	     */
		public StringBuffer getFile(URL url) throws IOException {
			StringBuffer buf = null; 
	        URLConnection connection = null;
	        InputStream is = null;
	        BufferedReader br = null;
			try {
				connection = url.openConnection();
				        
				// Get the size of the file to convert
		        int size = connection.getContentLength();
		
		        // Capacity is only a hint. The loop below reads to end of stream whatever length
		        // was reported.
		        if (size > 0 ) {	        
					// Initialise the buffers
					buf = new StringBuffer(Math.min(size, 8192));
		        } else {	        
					// Initialise the buffers
					buf = new StringBuffer();	        
		        	
		        }
		        
				// Get all the characters from the file into our buffer
				is = connection.getInputStream();
				// Decodes with the platform default charset.
				br = new BufferedReader(new InputStreamReader( is ) );
	
				int chunk = 0;
				
				while ( (chunk=br.read()) != -1) {
				      // One character per call. The BufferedReader keeps this from reaching the
				      // network stream each time.
				      buf.append((char)chunk);
				}
				
				// Clean up
				br.close();
				is.close();
			}
			catch(IOException ioe){
				throw ioe;
			}
			finally {
				if (br != null) { br.close(); } else if (is != null) { is.close(); }
			}
			// Never null here, because buf is assigned before any read can throw.
			return buf;
		}		
	}
