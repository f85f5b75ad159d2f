package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import com.lannotia.lib.io.IOUtil;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Loads the EULA URL into the owner's EULA pane on its own thread. An IOException is not rethrown.
 * It is written into the same pane, with the URL as {0} and the stack trace as {1} in the terse or
 * verbose format.
 */
public class NewAccountWizardJFrame$ThreadedEULALoader extends Thread { 

  //reference to the passed value
  private String url;
  private NewAccountWizardJFrame owner = null;
  
  //constructor
  public NewAccountWizardJFrame$ThreadedEULALoader( NewAccountWizardJFrame theOwner, String url ) {
    super();
    
    owner = theOwner;
    
    this.url = url;
    
  }
  
  //run 
  public void run() {
  
    //try to retrieve the file
    try {
      
      //make the content pane non-editable
      owner.eulaPane.setEditable( false );

      //produce some useful debugging output
      if ( owner.debugEnabled ) {
       
        System.out.println( "Loading EULA [" + url + "]..." );
    
      }
  
      //set the page to the desired URL
      owner.eulaPane.setPage( url );

      //produce some useful debugging output
      if ( owner.debugEnabled ) {
      
        // setPage may finish loading asynchronously, so this line can print before the text
        // appears.
        System.out.println( "Loading EULA [" + url + "]... Done!" );
      
      }
      
    }
    catch ( IOException e ) {

      //something went wrong, so indicate so on the small-scale HTML Pane
      Object[] args = { url, IOUtil.getStackTrace( e ) };

      //put the short or long message into the html text pane. if debugging is enabled, then
      //the full exception will be displayed in the mini HTML pane
      if ( owner.debugEnabled ) {
      
        //show the verbose failure message
        owner.eulaPane.setText( MessageFormat.format( owner.bundle.getString( "html.pane.status.failure.verbose" ), args ) );
      
      }
      else {

        //show the terse failure message
        owner.eulaPane.setText( MessageFormat.format( owner.bundle.getString( "html.pane.status.failure.terse" ), args ) );
      
      }
      
      //show the failure at the console level
      if ( owner.debugEnabled ) {
       
        System.out.println( "Unable to load textPane eula page: " + e.getMessage() );
      
      }

    }
    
  }

}
