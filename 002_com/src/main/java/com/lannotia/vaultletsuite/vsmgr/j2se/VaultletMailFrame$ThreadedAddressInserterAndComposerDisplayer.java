package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.soap.SoapException;
import com.lannotia.usermgr.exceptions.NonExistentUserAccountException;
import com.lannotia.vaultletsuite.exceptions.DuplicateAddressException;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDataManager;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailComposerFrame;

import java.io.IOException;
import java.util.Vector;

  /**********************************************/
  /*      THREAD TO ADD AUTO ENTRIES            */
  /*      TODO: TURN THIS INTO A GENERIC        */
  /*      UNIFIED THREADED GUI TASK             */
  /**********************************************/

  public class VaultletMailFrame$ThreadedAddressInserterAndComposerDisplayer extends Thread
    {
    // FIXME: BOILERPLATE - INSTANCE VARIABLES
    private VaultletMailFrame ownerFrame;
    
    /**
     * Progress steps over both vectors: one per new entry, plus one per entry whose address ends
     * with the local domain. For example, 3 new entries, 2 of them local, give 5, so each step
     * adds 20%.
     */
    private int workTotal;
    
    private int processed = 0;

    private ABEntry currentEntry = null;

    private Vector primaryEntries;

    private Vector secondaryEntries;
    
    private VaultletMailComposerFrame composerFrame;
    

    /**********************************************/
    // FIXME: CONSTRUCTOR(S)
    /**********************************************/
    
    VaultletMailFrame$ThreadedAddressInserterAndComposerDisplayer(
      VaultletMailFrame owner,
      Vector primaryEntries,
      Vector secondaryEntries,
      VaultletMailComposerFrame composer
    )
      {
      super();
      
      // Posts the new address book entries to the server, then opens the composer. The total is
      // counted here, before run(), so every percentage uses a fixed divisor.
      this.ownerFrame = owner;
      this.primaryEntries = primaryEntries;
      this.secondaryEntries = secondaryEntries;
      this.composerFrame = composer;

      // Every new entry adds at least 1, so workTotal is zero only when no entry is new, and then
      // insertEntries never divides by it.
      countEntries( primaryEntries );
      countEntries( secondaryEntries );
      }

    /**********************************************/
    // FIXME: LOCAL METHODS
    /**********************************************/

    private void countEntries( Vector entriesToAnalyze )
      {
      // currentEntry is a field, and this loop overwrites it on every pass.
      for( int x=0; x<entriesToAnalyze.size(); x++ )
        {
        currentEntry = (ABEntry)entriesToAnalyze.get( x );

        if( currentEntry.isNew() )
          {
          workTotal += 1;
          }

        if( currentEntry.getEmailAddress().endsWith( ownerFrame.config.getLocalDomain() ) )
          {
          workTotal += 1;
          }

        }

      }
    
    /**********************************************/

    private void insertEntries( Vector entriesToAnalyze )
    throws
      IOException,
      SoapException,
      NonExistentUserAccountException,
      OperationCanceledException
      {
      // Only new entries are handled. A local-domain address first gets a recipient id looked up
      // by its local part, which is one progress step. Posting the entry is the second step.
      for( int x=0; x<entriesToAnalyze.size(); x++ )
        {
        currentEntry = (ABEntry)entriesToAnalyze.get( x );

        if( currentEntry.isNew() )
          {
          if( currentEntry.getEmailAddress().endsWith( ownerFrame.config.getLocalDomain() ) )
            {
            // Cancellation is checked before each step. The exception escapes both vectors, so the
            // composer is never shown.
            if( ownerFrame.isProgressCanceled() )
              {
              throw( new OperationCanceledException( "user bailed" ) );
              }
            
            // Pre-increment makes the first step count. At 1 of 5 this reports 20.
            ownerFrame.setProgress( ( 100 * ++processed ) / workTotal ); // EVIL: EDITING PARENT

            currentEntry.setRecipientId( ownerFrame.recipientLookup.getRecipientId( VaultletMailUtils.getLocalPart( currentEntry.getEmailAddress() ) ) );

            // check to see if we should bail while it's still cool
            yield();
            }
          if( ownerFrame.isProgressCanceled() )
            {
            throw( new OperationCanceledException( "user bailed" ) );
            }
          
          ownerFrame.setProgress( ( 100 * ++processed ) / workTotal ); // EVIL: EDITING PARENT

          try
            {
            if (ownerFrame.debug)
              {
              System.out.println("posting new entry [" + currentEntry.toDetailedString() + "]...");
              }

            // The entry is marked not new and added to the local book only after the server
            // returns its id.
            currentEntry.setId( ownerFrame.addressBookClient.postEntry( currentEntry ) );

            if (ownerFrame.debug)
              {
              System.out.println("posting new entry [" + currentEntry.toDetailedString() + "]... Done!");
              }

            currentEntry.setIsNew(false);
            ownerFrame.addressBook.addEntry( currentEntry );
            }
          // recover when the address already exists on the server
          catch (DuplicateAddressException dup)
            {
            // On a duplicate, the server's existing id is fetched so the local entry still points
            // at a server record. If that also fails, the local copy is flagged out of sync.
            try
              {
              currentEntry.setId( ownerFrame.addressBookClient.getEntryId( currentEntry.getEmailAddress() ) );
              currentEntry.setIsNew(false);
              ownerFrame.addressBook.addEntry( currentEntry );
              }
            catch( Exception e )
              {
              ownerFrame.config.logException( "Problems inserting address into local cache w/in ThreadedAddressInsertAndComposerDisplayer.  Attempting to flag for deletion on exit", e );
              AddressBookDataManager.setLocalCopyOutOfSynch( true );
              }
            }
          catch( Exception e )
            {
            // Any other posting error is logged, and the loop moves on to the next entry.
            ownerFrame.config.logException( "Exception thrown on auto insert of new addresses w/in ThreadedAddressInsertAndComposerDisplayer", e );
            }

          // check to see if we should bail while it's still cool
          yield();
          }
        else
          {
          if (ownerFrame.debug)
            {
            System.out.println("NOT adding current entry to address book [" + currentEntry.toString() + "], isNew() = false");
            }
          }

        }

      }
    
    /**********************************************/
    // FIXME: PUBLIC METHODS
    /**********************************************/

    @Override
    public void run()
      {
      try
        {
        ownerFrame.showProgress(
          ownerFrame.resources.getString( "vm.posting.ab.entries.status.title" ),
          ownerFrame.resources.getString( "vm.posting.ab.entries.status.msg" ),
          0,
          true
          );

        yield();
        
        // Primary entries go before secondary ones, and one processed counter runs across both
        // lists.
        insertEntries( primaryEntries );

        insertEntries( secondaryEntries );

        ownerFrame.setProgress( 100 );
        ownerFrame.hideProgress();
        
        // Reached only when both lists finish without an exception escaping. Cancellation and
        // errors skip the composer.
        VaultletMailFrame.access$32100( ownerFrame, composerFrame );
        }
      catch( OperationCanceledException oce ) // user bailed
        {
        }
      catch( Exception e )
        {
        // FIXME: fail *before* displaying composer frame
        
        ownerFrame.hideProgress();
        if (ownerFrame.debug)
          {
          System.out.println("Exception populating address *before* displaying composert: " + e.getMessage());
          }
        ownerFrame.showError(
          (ownerFrame.resources.getString( "vm.posting.new.address.problems.msg" ) + e.getMessage()),
          ownerFrame.resources.getString( "vm.posting.new.address.problems.title" )
          );
        }

      }

    /**********************************************/

    }
