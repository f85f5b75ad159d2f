/*
 * Each helper closes its argument if it is non-null and discards any IOException the close throws,
 * so a finally block can call it without replacing an exception already in flight.
 */
package com.lannotia.lib.moonbounce.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Helpers that close streams, readers and writers while ignoring any IOException.
 */

public class IOUtil
{
  public static void closeOutputStreamBrusquely(OutputStream os)
  {
    // A null is skipped, so this also works in a finally block where opening the stream failed
    // before assignment.
    if(os != null)
      try{os.close();}
      catch(IOException asdf){}
  }

  public static void closeInputStreamBrusquely(InputStream is)
  {
    if(is != null)
      try{is.close();}
      catch(IOException asdf){}
  }

  public static void closeReaderBrusquely(Reader r)
  {
    if(r != null)
      try{r.close();}
      catch(IOException asdf){}
  }

  public static void closeWriterBrusquely(Writer w)
  {
    if(w != null)
      try{w.close();}
      catch(IOException asdf){}
  }

  private IOUtil(){}
}
