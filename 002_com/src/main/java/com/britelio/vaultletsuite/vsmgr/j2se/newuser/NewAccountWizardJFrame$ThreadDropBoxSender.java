package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailFactory;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.text.MessageFormat;

import org.bouncycastle.util.encoders.Base64;

/*
ThreadDropBoxSender
Sends an encrypted account cancelation notification to the given address.
This is done in a separate thread to avoid locking of the GUI while the
message is processed.
*/
public class NewAccountWizardJFrame$ThreadDropBoxSender extends Thread {
  //each instance variable set in constructor
  private String subject;
  private String body;
  private String toAddress;
  private NewAccountWizardJFrame parentFrame;
  
  //reference to the owning JFrame
  private NewAccountWizardJFrame owner = null;
  
  //constructor
  public NewAccountWizardJFrame$ThreadDropBoxSender( NewAccountWizardJFrame theOwner,
                              NewAccountWizardJFrame parent, String subject, String msgBody,
                              String toAddress, String fromAddress, String alternateToAddress ) {
    super();
    
    owner = theOwner;
    
    //the parent frame that shows the busy state
    this.parentFrame = parent;
    
    //set the subject line into an instance variable
    this.subject = subject;    
    
    //set the message body
    this.body = msgBody;
            
    //set the TO address that the mail will be routed to
    this.toAddress = toAddress;
    
    // Debug output prints only the body length, never the body text.
    if ( owner.debugEnabled ) {
      System.out.println( "ThreadDropBoxSender instantiated w/ the following parms: "  );
      System.out.println( "parent [" + this.parentFrame + "]"  );
      System.out.println( "subject [" + this.subject + "]" );    
      System.out.println( "toAddress [" + this.toAddress + "]" ); 
      System.out.println( "msgBody.length() [" + this.body.length() + "]" ); 
    }
  }
  
  
  //overrridden run method from Thread class
  public void run() {
    // Both arrays start empty rather than null, so the finally block can zero them even if the
    // send fails before they are filled.
    byte[] s_bytes = new byte[ 0 ]; 
    byte[] zipped = new byte[ 0 ];
    
    try { 

      // The busy indicator started here is stopped in the finally block on every path, success or
      // failure.
      parentFrame.startBusyIndicator();  
      
      if ( owner.debugEnabled ) {
        System.out.println( "Sending account cancelation notification to [" + toAddress + "]" );
      }

      VaultletMailFactory factory = new VaultletMailFactory();
                              
      VaultletMailData data = factory.createMailData();
      
      // The recipient's public key supplies the recipient id, key pair id, key version and
      // fingerprint set below. Any exception from the lookup ends the attempt in the catch block
      // before anything is sent.
      RSAPublicKeyIF rsapkif = owner.userMgrProxy.lookupPublicKey( toAddress );
      owner.setMailDataFields( data , subject, toAddress );

      data.setRecipientId( rsapkif.getUserId() );
      // Signing fields are fixed: pair id 0, signature version -2 and an empty signature. Only the
      // encrypting fields come from the recipient key.
      data.setSigningKeyPairId( 0 );
      data.setEncryptingKeyPairId( rsapkif.getId() );
      data.setEncryptionVersionId( rsapkif.getKeyVersion() );
      data.setSignatureVersionId( -2 );
      data.setSigningKeySignature( "" );
      data.setEncryptingKeySignature( rsapkif.getFingerprint() );    

      // The body is encoded as UTF-8, gzipped, encrypted with the recipient key, then Base64
      // encoded so the ciphertext can be stored as a String.
      s_bytes = body.getBytes( "UTF-8" ); 
      zipped = GzipUtil.zip( s_bytes );
      rsapkif.setInput( zipped );

      data.setContent( new String( Base64.encode( rsapkif.encrypt() ), "UTF-8" ) );

      data.setEncrypted( true );

      //send the message
      int returnCode = owner.mailService.sendMail( data );

      if ( owner.debugEnabled ) {
        System.out.println( "returnCode [" + returnCode + "]" );
      } 

      // Any non-zero return code goes through the same catch handling as a thrown exception.
      if ( returnCode != 0 ) {

        //throw an exception if we received a generic server error
        throw new Exception( "Generic server error, returnCode != DROPBOX_RETURN_CODE_SUCCESS" );

      }

    }
    catch ( Exception e ) {
      //determine whether or not we should fail silently
      if ( owner.servicesMgr.isFailSilently() ) {
        System.out.println( "ThreadedDropBoxSender Exception, failing silently [" + e.getMessage() + "]" );
        e.printStackTrace();
      }
      else {
        
        // When not failing silently, the stack trace is both copied to the clipboard and shown in
        // the message. The user still sees it if the clipboard copy fails.
        String stackTrace = IOUtil.getStackTrace( e );
        
        //copy the possibly multi-line stack-trace to the clipboard
        try {
          
          StringSelection sel = new StringSelection( stackTrace );
          
          Toolkit.getDefaultToolkit().getSystemClipboard().setContents( sel, null );
          
        }
        catch ( Exception exc ) {

          //indicate that there was a problem copying the stack trace to the system clipboard
          owner.showMessage( owner.bundle.getString( "stacktrace.copy.error.msg" ), owner.bundle.getString( "stacktrace.copy.error.title" ) );
          
        }
        
        //we will give the user access to the stack trace message, 
        //so that they can copy, paste, and send when they are able
        Object[] args = { stackTrace }; 
        
        //notify the user of the problem
        owner.showMessage( MessageFormat.format( owner.bundle.getString( "threaded.bug.submission.error.msg" ), args ), owner.bundle.getString( "threaded.bug.submission.error.title" ) );
      
      }

    }
    finally {
      // The plaintext and compressed bytes are zeroed on every path. dropBoxSendFinished is then
      // always called with true, whether or not the send succeeded.
      ArrayWiper.zeroArray( s_bytes );
      ArrayWiper.zeroArray( zipped );

      //notify the loading graphic that we are done
      parentFrame.stopBusyIndicator();
      
      //enable state as appropriate to current condition
      owner.dropBoxSendFinished( true );
    }
  }
  
}
