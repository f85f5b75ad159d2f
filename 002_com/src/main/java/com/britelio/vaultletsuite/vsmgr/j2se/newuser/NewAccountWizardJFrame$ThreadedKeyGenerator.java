package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;

import java.awt.Component;
import java.text.MessageFormat;

/**
 * Generates the RSA key pair off the calling thread. It stores the generator, private key and
 * public key on the owner.
 */
public class NewAccountWizardJFrame$ThreadedKeyGenerator extends Thread { 

  /**
   * True from construction until run ends either way, so polling getRunning before start also
   * returns true.
   */
  private boolean running = true;
  
  private NewAccountWizardJFrame owner = null;
  
  //get the running status
  public final boolean getRunning() {
 
    return running;
    
  }
  
  //constructor
  public NewAccountWizardJFrame$ThreadedKeyGenerator( NewAccountWizardJFrame theOwner, Component c ) {
    super();
    
    owner = theOwner;
    
  }
  
  //run 
  public void run() {
  
    //try to generate the key pair
    try {
      
      //instantiate the generator object
      owner.keyGenerator = new RSAKeyGenerator( owner.random );
      
      //set the debug flag
      owner.keyGenerator.setDebug( owner.debugEnabled );
      
      if ( owner.debugEnabled ) {
       
        System.out.println( "generating keys..." );
    
      }
      
      //get the start time
      long startTime = System.currentTimeMillis();
      
      //generate the KeyPair object
      owner.keyGenerator.generatePKPair();
      
      // Both keys are built from the generator after generatePKPair, so the factory calls must
      // stay after it.
      RSAKeyFactory factory = new RSAKeyFactory();
      
      //get a Private Key object and assign it to a member of the owner
      owner.privateKey = factory.getPrivateKey( owner.keyGenerator, owner.random );
      
      owner.privateKey.setDebug( owner.debugEnabled );
      
      //get a public key object and assign it to a member of the owner
      owner.publicKey = factory.getPublicKey( owner.keyGenerator, owner.random );

      owner.publicKey.setDebug( owner.debugEnabled );
      
      // On both paths running is cleared before keyGenerationFinished is called, so getRunning
      // already returns false inside that callback.
      if ( owner.debugEnabled ) {
      
        System.out.println( "generating keys... FINISHED in [" + ( System.currentTimeMillis() - startTime ) + "]ms" );
      
      }
      
      //indicate that are no longer running
      running = false;
      
      //say that we succeeded
      owner.keyGenerationFinished( true );
      
    }
    catch ( Exception e ) {

      //indicate that are no longer running
      running = false;

      //say that we failed
      owner.keyGenerationFinished( false );
      e.printStackTrace();

      //notify the user
      Object[] args = { e.getMessage() }; 

      // The exception message is argument {0} and may be null, which MessageFormat prints as
      // "null".
      owner.showMessage( MessageFormat.format( owner.bundle.getString( "key.generation.problems.msg" ), args ), owner.bundle.getString( "key.generation.problems.title" )  );

    }

  }

}
