package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailFactory;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;

import java.util.ResourceBundle;

import org.bouncycastle.util.encoders.Base64;

/**
 * Posts an encrypted notice to the support address that the current user is paying for a 2 year
 * subscription, showing indefinite progress while it runs.
 */
public class NewAccountWizardJFrame$ThreadedPaymentPoster extends Thread {

  @Override
  public void run() {
    
    // The posting flag is set before the send and cleared only on success. The catch path stops
    // the progress display but leaves the flag unchanged.
    try {
      //set the simple progress indefinitely    
      ( (NewAccountWizardJFrame) null ).showProgress( ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "contact.us.posting.status.title" ), ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "contact.us.posting.status.1" ), 0, true );      
      
      //update the flag
      ( (NewAccountWizardJFrame) null ).setPosting( true );
      
      // The subject is stored as Base64 of its UTF-8 bytes, not as plain text, and the creation
      // time is the cached server time.
      VaultletMailFactory factory = new VaultletMailFactory();
       
      VaultletMailData data = factory.createMailData();
      
      //empty address list
      String[] recipients = new String[ 0 ];
      
      //the support address is the only TO address
      String[] tos = { ( (NewAccountWizardJFrame) null ).servicesMgr.getSupportAddress() };
      
      //populate the FROM address and its display name
      String[] froms = { ( (NewAccountWizardJFrame) null ).userMgrProxy.getUserAccount() + ( (NewAccountWizardJFrame) null ).servicesMgr.getMailDomainSuffix() };
      // The display name is first and last name joined by one space, so two empty fields still
      // give a single space.
      String[] fromNames = { ( (NewAccountWizardJFrame) null ).firstNameField.getText() + " " + ( (NewAccountWizardJFrame) null ).lastNameField.getText() };

      //set the content type
      data.setContentType( "text/plain; charset=UTF-8;" );

      //get the cached time
      long cachedLong = ( (NewAccountWizardJFrame) null ).userMgrProxy.getCachedServerTime();

      //set timestamp      
      data.setCreationMillis( cachedLong );
    
      //base 64
      byte[] fuck = ( "User [" + ( (NewAccountWizardJFrame) null ).userMgrProxy.getUserAccount() + "] Is Paying For 2 Year Subscription!" ).getBytes( "UTF-8" );

      //subject
      data.setSubject( new String( Base64.encode( fuck ), "UTF-8" ) );
      
      //to address
      data.setRecipient( ( (NewAccountWizardJFrame) null ).servicesMgr.getSupportAddress() );
            
      //support recipient id
      data.setRecipientId( ( (NewAccountWizardJFrame) null ).servicesMgr.getSupportUserId() );      
            
      //the recipient 
      data.setTos( tos );
      // recipients is an empty array. TO names are built from it while the TO list holds the
      // support address, and CC and BCC addresses and names are all left empty.
      VaultletMailUtils.setToNames( data, recipients, "UTF-8" );
      
      //set the CC field
      data.setCcs( recipients );
      
      data.setCcNames( recipients );
      
      //set the BCC field
      data.setBccs( recipients );
      
      data.setBccNames( recipients );
      
      //from address
      data.setFroms( froms );
      // The single display name pairs with the single FROM address built from the user account and
      // the mail domain suffix.
      VaultletMailUtils.setFromNames( data, fromNames, "UTF-8" );
      
      //set the fromId
      data.setSenderId( ( (NewAccountWizardJFrame) null ).userMgrProxy.getAuthenticatedUserId() );
      
      //system recipients are the TO addresses
      data.setSystemRecipients( tos );

      data.setStatusId( 101 );

      //set the content and metadata types
      data.setTypeId( 0 );
      
      //set the destination id -- either local or remote
      data.setDestinationId( 2 );

      // Signing fields are fixed to pair id 0 and an empty signature. Only the encrypting fields
      // come from the support key.
      data.setSigningKeyPairId( 0 );
      data.setSigningKeySignature( "" );

      // The support key is looked up by the local part of the support address. Its id, fingerprint
      // and version are all recorded on the message next to the ciphertext.
      RSAPublicKeyIF rsapkif = null;

      //get the support address's public key to encrypt with
      rsapkif = ( (NewAccountWizardJFrame) null ).servicesMgr.getPublicKey( VaultletMailUtils.getLocalPart( ( (NewAccountWizardJFrame) null ).servicesMgr.getSupportAddress() ) );

      //set the id of the key pair used to encrypt this message
      data.setEncryptingKeyPairId( rsapkif.getId() ); 

      // Content is gzipped UTF-8 bytes, encrypted with the support key and Base64 encoded. "UTF8"
      // is a charset name Java accepts as an alias of UTF-8.
      data.setEncryptingKeySignature( rsapkif.getFingerprint() );  

      //set version of the key used to encrypt
      data.setEncryptionVersionId( rsapkif.getKeyVersion() );  

      //set the content
      rsapkif.setInput( GzipUtil.zip( "ADSF ASDFASDFASDFASDF ".getBytes( "UTF-8" ) ) );

      //set the content
      data.setContent( new String( Base64.encode( rsapkif.encrypt() ), "UTF8" ) );

      //set it to encrypted
      data.setEncrypted( true );

      //send the message
      ( (NewAccountWizardJFrame) null ).mailService.postMail( data );
      
      //update the flag
      ( (NewAccountWizardJFrame) null ).setPosting( false );
      
      //set the finished state and timeout
      ( (NewAccountWizardJFrame) null ).setProgress( 100, ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "contact.us.posting.status.2" ) );       

      //give it time to display 
      sleep( 50 );

      //terminate the animation      
      ( (NewAccountWizardJFrame) null ).stopProgress();
            
      ( (NewAccountWizardJFrame) null ).showMessageLater( ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "contact.us.success.text" ), ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "contact.us.success.title" ), true );
      
      ( (NewAccountWizardJFrame) null ).paymentPosted();
      
    }
    catch( Exception e ) { 

      //output some information for debugging
      if ( ( (NewAccountWizardJFrame) null ).debugEnabled ) {
       
        System.out.println( "Unable to post comments: " + e.getMessage() );
        
      }
      
      //print the stack trace
      e.printStackTrace();
      
      //terminate the animation      
      ( (NewAccountWizardJFrame) null ).stopProgress();
        
      //asynch display of error msg
      ( (NewAccountWizardJFrame) null ).showErrorLater( ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "contact.us.failure.text" ), ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "contact.us.failure.title" ), true );
   
    }

  }

}
