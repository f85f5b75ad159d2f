package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import com.lannotia.lib.io.IOUtil;

import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JTextPane;

/**
 * Loads a URL into the given text pane on its own thread, so the fetch does not block the caller.
 * An IOException is not rethrown. It is shown as text in owner.eulaPane, with the URL as argument
 * {0} and the stack trace as {1} in both the terse and verbose formats.
 */
public class NewAccountWizardJFrame$ThreadedDocumentLoader extends Thread { 

  //reference to the passed value
  private String url;
  private JTextPane pane;
  private NewAccountWizardJFrame owner = null;
  
  //constructor
  public NewAccountWizardJFrame$ThreadedDocumentLoader( NewAccountWizardJFrame theOwner, String url, JTextPane pane ) {
    super();
    
    owner = theOwner;

    this.url = url;
    
    this.pane = pane;
    
  }
  
  //run 
  public void run() {
  
    //try to retrieve the file
    try {
      
      //make the content pane non-editable
      pane.setEditable( false );

      //produce some useful debugging output
      if ( owner.debugEnabled ) {
       
        System.out.println( "Loading [" + url + "] in ThreadedDocumentLoader..." );
    
      }
  
      //set the page to the desired URL
      pane.setPage( url );
      
      //produce some useful debugging output
      if ( owner.debugEnabled ) {
      
        // JEditorPane.setPage may load asynchronously for some documents, so "Done" can print
        // before the content is visible.
        System.out.println( "Loading [" + url + "] in ThreadedDocumentLoader... Done!" );
      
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
       
        System.out.println( "Unable to load default textPane page: " + e.getMessage() );
      
      }

    }
    
  }

}
