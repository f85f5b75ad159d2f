package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Rebuilds the children of the inbox, sent or trash node from the local metadata cache. It keeps
 * only the entries that pass the filter.
 */
public class VaultletMailFrame$ThreadedCacheNodeFilter extends Thread
  {
  /*==========================================*
   * FIXME: BOILERPLATE - VARIABLE DECLARATIONS
   *==========================================*/

  private VaultletMailBlankNode entryNode = null;

  private MessageFilter filter = null;

  /**
   * Used only for the inbox test, where it is compared ignoring case.
   */
  private String address = "";
  
  private VaultletMailFrame ownerFrame;

  /*==========================================*
   * FIXME: BOILERPLATE - CONSTRUCTORS
   *==========================================*/
    
  public VaultletMailFrame$ThreadedCacheNodeFilter(
    VaultletMailFrame owner,
    VaultletMailBlankNode entry,
    MessageFilter f,
    String entryName,
    String addr
    )
    {
    this.ownerFrame = owner;
    entryNode = entry;
    filter = f;
    address = addr;
    }

  @Override
  public void run()
    {
    int filesFound = 0;

    long start = 0;

    try
      {
      if (ownerFrame.debug)
        {
        start = System.currentTimeMillis();
        }
      
      ownerFrame.showProgress(
        ownerFrame.resources.getString( "vm.filtering.cache.title" ),
        MessageFormat.format(
          ownerFrame.resources.getString( "vm.filtering.cache.msg" ),
          new Object[]{ entryNode.getName() }
          ),
        0,
        true
        );

      TreePath entryPath = new TreePath( ( entryNode.getPath() ) );
      ownerFrame.messageTree.setSelectionPath( entryPath );

      // The node is collapsed and its icons suppressed while its children are replaced. The icons
      // are restored once the results are in.
      ownerFrame.messageTree.collapsePath( entryPath );

      // *TEMPORARILY* SUPPRESS EXPAND/COLLAPSE ICONS
      entryNode.setUsePrimaryIcon( false );

      // Stays true while the tree is rebuilt. The finally block always clears it.
      ownerFrame.treeUpdating = true;
        
      // Children are removed from last to first until only the first child is left.
      while( entryNode.getChildCount() > 1 )
        {
        if (ownerFrame.debug)
          {
          System.out.println("Preparing to remove node [" + entryNode.getChildAt( entryNode.getChildCount()-1 ) + "] from parent...");
          }
        ownerFrame.treeModel.removeNodeFromParent(
          ((DefaultMutableTreeNode)entryNode.getChildAt( entryNode.getChildCount()-1 ))
          );
        }
      
      VaultletMailFrame.access$15200( ownerFrame, ownerFrame.treeModel, entryNode );
      
      // How many percentage points of processing represents each message
      float microStepPerMetadata;

      // how many messages to iterate through
      float messagesToIterate = (float)ownerFrame.metadataCache.size();

      // Below 100 messages, each message is worth 100/n points. For example, 40 messages give 2.5,
      // so x*2.5 reaches 100 at the 40th. An empty cache gives a float infinity, not an exception,
      // and the loop never runs.
      if (messagesToIterate >= 100)
        {
        microStepPerMetadata = (float)messagesToIterate / 100;
        }
      else
        {
        microStepPerMetadata = (float)100 / messagesToIterate;
        }

      if (ownerFrame.debug)
        {
        System.out.println(" Messages to iterate [" + messagesToIterate + "]");
        System.out.println("microStepPerMetadata [" + microStepPerMetadata + "]");
        }

      Collection filteredMetadata = ownerFrame.metadataCache.values();
      Iterator i = filteredMetadata.iterator();
      VaultletMailMetaData2 currentMetadata;
      int x = 0;
      int previousCompletedMicrostepValue = 0;
      int microStepsCompleted = 0;
      // Initial capacity only. The list grows past a third of the cache if needed.
      ArrayList filesFoundList = new ArrayList( ownerFrame.metadataCache.size()/3 );

      while( i.hasNext() )
        {
        x++;
        
        microStepsCompleted = (int)( x*microStepPerMetadata );
        if( microStepsCompleted > previousCompletedMicrostepValue )
          {
          previousCompletedMicrostepValue = microStepsCompleted;
          ownerFrame.setProgress( previousCompletedMicrostepValue );
          }
       
        // The test depends on the node. Inbox needs directory type 0, status 100 or 101, and a
        // matching address. Sent needs directory type 5. Trash needs status 500 or 501. Any other
        // node collects nothing.
        currentMetadata = (VaultletMailMetaData2)i.next();
        
        // IF A SPECIAL NODE WAS CALLED, CHECK THOSE FOLDERS ONLY
        if( entryNode == ownerFrame.inboxNode &&
          currentMetadata.getDirectoryType() == 0 &&
          (
            (
              currentMetadata.getStatus() == 100 ||
              currentMetadata.getStatus() == 101
            ) &&
            currentMetadata.getAddress().equalsIgnoreCase(address)
          )
          )
          {
          if (ownerFrame.debug)
            {
            System.out.print("\nAd-hoc filtering: INBOX [" + currentMetadata.getDescription() );
            }
          if( filter.fileMeetsFilterCriteria2( currentMetadata ) )
            {
            if (ownerFrame.debug)
              {
              System.out.print("]+");
              }
            filesFoundList.add( currentMetadata );
            }
          else
            {
            if (ownerFrame.debug)
              {
              System.out.print("]-");
              }
            }
          }
        else if( entryNode == ownerFrame.sentNode && currentMetadata.getDirectoryType() == 5 )
          {
          if (ownerFrame.debug)
            {
            System.out.print("\nAd-hoc filtering: SENT  [" + currentMetadata.getDescription() );
            }
            
          if( filter.fileMeetsFilterCriteria2( currentMetadata ) )
            {
            if (ownerFrame.debug)
              {
              System.out.print("]+");
              }
            filesFoundList.add( currentMetadata );
            }
          else
            {
            if (ownerFrame.debug)
              {
              System.out.print("]-");
              }
            }
          }
        else if( entryNode == ownerFrame.trashNode &&
          (
            currentMetadata.getStatus() == 501 ||
            currentMetadata.getStatus() == 500
          )
          )
          {
          if (ownerFrame.debug)
            {
            System.out.print("\nAd-hoc filtering: TRASH [" + currentMetadata.getDescription() );
            }
          if( filter.fileMeetsFilterCriteria2( currentMetadata ) )
            {
            if (ownerFrame.debug)
              {
              System.out.print("]+");
              }
            filesFoundList.add( currentMetadata );
            }
          else
            {
            if (ownerFrame.debug)
              {
              System.out.print("]-");
              }
            }
          }
        else
          {
          if (ownerFrame.debug)
            {
            System.out.print("\n                  ELSE  [" + currentMetadata.getDescription() + "]-");
            }
          }
      
        }

      filesFound = filesFoundList.size();

      if (ownerFrame.debug)
        {
        System.out.println("");
        System.out.println("filteredMetadataList hits [" + filesFoundList.size() + "]");
        }
      
      ownerFrame.setBusy( true );

      entryNode.setUsePrimaryIcon( true );
      
      VaultletMailFrame.access$25000( ownerFrame, entryNode, filesFoundList, true );
      
      VaultletMailFrame.access$15200( ownerFrame, ownerFrame.treeModel, entryNode );
      ownerFrame.setBusy( false );
      
      if (ownerFrame.debug)
        {
        System.out.println("filesFound [" + filesFoundList.size() + "]");
        System.out.println("entryNode.getChildCount() [" + entryNode.getChildCount() + "]");
        }

      // The first hit sits at child index 1, because index 0 is the child kept during removal.
      if( filesFound > 0 && entryNode.getChildCount() > 1 )
        {
        VaultletMailDataNode firstChildNode = (VaultletMailDataNode)entryNode.getChildAt( 1 );

        ownerFrame.messageTree.setSelectionPath( new TreePath( firstChildNode.getPath() ) );
        }

      try
        {
        // The debug timing below subtracts this 250 ms pause.
        sleep( 250 );
        }
      catch( InterruptedException ie )
        {
        }

      }
    catch( NullPointerException npe )
      {
      // When continueLoadingLocalMessages is false, the error is only printed in debug mode, and
      // no dialog is shown.
      if (ownerFrame.continueLoadingLocalMessages)
        {
        ownerFrame.config.logException( "ThreadedCacheNodeFilter.run(): NPE filtering local cache while continueLoadingLocalMessages == true", npe );
        ownerFrame.hideProgress();
        ownerFrame.showError(
          ownerFrame.resources.getString( "vm.local.archive.loading.problems.msg" ) + npe.getMessage(),
          ownerFrame.resources.getString( "vm.local.archive.loading.problems.title" )
          );
        }
      else
        {
        if (ownerFrame.debug)
          {
          System.out.println("ThreadedCacheNodeFilter.run(): NPE filtering local cache, PROBABLY due to closing of parent JFrame, because 'continueLoadingLocalMessages == false'. NOT displaying error dialog to user" );
          }
        }
      }
    catch( Exception e )
      {
      if (ownerFrame.continueLoadingLocalMessages)
        {
        ownerFrame.config.logException( "ThreadedCacheNodeFilter.run(): problems filtering local cache while continueLoadingLocalMessages == true", e );
        ownerFrame.hideProgress();
        ownerFrame.showError(
          ownerFrame.resources.getString( "vm.local.archive.loading.problems.msg" ) + e.getMessage(),
          ownerFrame.resources.getString( "vm.local.archive.loading.problems.title" )
          );
        }
      else
        {
        if (ownerFrame.debug)
          {
          System.out.println("ThreadedCacheNodeFilter.run(): generic problems filtering local cache, PROBABLY due to closing of parent JFrame, because 'continueLoadingLocalMessages == false'.  NOT displaying error dialog to user");
          }
        }
      }
    finally
      {
      // Runs on every outcome. It clears both in-progress flags and hides the progress dialog.
      ownerFrame.treeUpdating = false;

      ownerFrame.refreshControls();
      
      // CLEAR MESSAGE CACHE FILTERINGINPROGRESS FLAG
      ownerFrame.setCacheFilteringInProgress( false );
      ownerFrame.hideProgress();

      if (ownerFrame.debug)
        {
        // start is set only in debug mode, and this line prints only then.
        System.out.println("[" + filesFound + "] messages filtered in [" + ( System.currentTimeMillis() - start - 250 ) + "]ms");
        }
      }


    }

  }
