package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.moonbounce.RSAKeyGeneratorQueue;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.ConstrainedPdfViewerJFrame;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSigner;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDataManager;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailComposerFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableModel;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.TreePath;

public class VaultletMailFrame extends VaultletSuiteJFrame
                               implements SearchableJTextFieldIF, PromptableGuiIF,
                                                                  ThreadedFileDecryptorCallbackIF
            
{
  
    ContentFormatter contentFormatter;

    ResourceBundle resourceBundle2 = null;

    boolean attachmentsIdle = true;
    boolean deletable = false;
    boolean autoSelect = true;
    boolean highPriority = false;
    boolean firstDisplay = true;
    boolean composing = false;
    boolean refreshing = false;
    boolean adminModeOverride = false;
    boolean loading = false;
    boolean confirmActions = true;

    boolean composing4 = false;
    private boolean busy5 = false;
    private boolean blocked = false;

    boolean treeLoaded = false;
    boolean tableLoaded = false;
    boolean syncing = false;
    boolean searching = false;
    boolean filtering = false;

    Vector pendingNodes = null;

    boolean closing = false;

    BasicServicesMgr services = null;

    private String[] columnTooltips;

    VaultletSuiteMgr suiteMgr = null;
    
    VaultletMailBlankNode currentNode = null;
    VaultletMailBlankNode trashNode = null;
    
    VaultletMailDataNode currentDataNode = null;
    VaultletMailDataNode archiveDataNode = null;

    VaultletMailBlankNode blankNode = null;

    VaultletMailData currentMail = null;

    int selectedRow = 0;
    
    VaultletMailTableModel tableModel = null;

    KSoapUserMgrServiceProxy userMgrProxy;
    KSoapVaultletMailServiceProxy mailServiceProxy;
    
    AddressBookDataManager addressBookManager = null;
    
    Properties properties5 = null;

    private VaultletMailSigner signer;

    private ConstrainedPdfViewerJFrame pdfViewer = null;

    boolean dividersAdjusted;
    int savedDividerSize;
    int dividerLocation;
    int dividerSize;

    private String currentFileName = null;

    /**
     * Open composer frames, added by showComposer() and dropped by removeComposer2().
     */
    private Vector composerFrames = new Vector(3);
      
    /**
     * Default 14, kept within 2 to 32 by changeFontSize().
     */
    private int fontSize = 14;
    
    private boolean adminMode = false;

    private RSAKeyGeneratorQueue keyGeneratorQueue = null;

    JEditorPane bodyPane;
    
    private ButtonGroup displayGroup;
    
    private JLabel folderLabel;

    JCheckBoxMenuItem autoAddressInsert;

    JRadioButtonMenuItem priorityHighItem;
    JRadioButtonMenuItem htmlMenuItem;

    private JMenuItem decreaseFontMenuItem;
    private JMenuItem importItem;
    private JMenuItem increaseFontMenuItem;

    private JRadioButtonMenuItem languageEsItem;
    private JRadioButtonMenuItem languageCaItem;

    JRadioButtonMenuItem dateTodayItem;
    JRadioButtonMenuItem dateWeekItem;

    private JMenuItem firstRowItem;
    private JMenuItem nextRowItem;
    private JMenuItem previousRowItem;

    JCheckBoxMenuItem zoomItem;
  
    private JPopupMenu popupMenu;
    private JPopupMenu textPopupMenu;
    
    private JMenuItem forwardItem;
    private JMenuItem copySelectionItem;
    private JMenuItem cutSelectionItem;
    private JMenuItem popupMoveItem;
    private JMenuItem copyItem3;
    private JMenuItem pasteItem2;
    private JMenuItem increaseFontTreeItem;
    private JMenuItem popupNewFolderItem;
    private JMenuItem adminPopupItem;
    
    JScrollPane treeScrollPane;

    JSplitPane outerSplitPane;
    JSplitPane innerSplitPane;

    JTable mailTable;

    JTree folderTree;
    
    int exitAction = 0;  // set to 1 by beginFirstSync() and to 2 by beginSecondSync()

    ThreadedAddressBookLoader addressBookLoader;

    // sizes the folder tree to fit its rows, and widens its pane when both scroll bars show
    final void updateFolderTreeSize() {

      // With an empty tree this asks for row -1. The null check below then skips the resize when
      // no bounds come back.
      final TreePath lastRowPath = folderTree.getPathForRow( folderTree.getRowCount() - 1 );
      final Rectangle pathBounds = folderTree.getPathBounds( lastRowPath );

      if( pathBounds != null ) {

        final Dimension preferredSize = new Dimension();
        // The height reaches the bottom edge of the last row. Example: y 80 plus height 20 gives
        // 100.
        preferredSize.height = (int)( pathBounds.getY() + pathBounds.getHeight());
        preferredSize.width = folderLabel.getWidth();
        folderTree.setPreferredSize( preferredSize );

        // Only when both scroll bars show and the view is not zoomed. The divider moves to the
        // label width plus the vertical bar width, e.g. 150 + 16 = 166.
        if( treeScrollPane.getVerticalScrollBar().isVisible() && treeScrollPane.getHorizontalScrollBar().isVisible() && !zoomItem.isSelected()) {
          innerSplitPane.setDividerLocation( folderLabel.getWidth() + treeScrollPane.getVerticalScrollBar().getWidth());
        }
      }
    }
    
	  private void showTextPopup( MouseEvent popupMouseEvent ) {

  		if( popupMouseEvent.isPopupTrigger()) {
		
  			// Focus moves to the body even when no mail is shown.
  			if( !bodyPane.hasFocus()) { bodyPane.requestFocusInWindow(); }
  			
  			if( this.currentMail == null ) { return; }
  			
  			final boolean hasSelectedText = bodyPane.getSelectedText() != null && bodyPane.getSelectedText().length() > 0;
  			// This is true for a mail this user wrote that went to someone else.
  			final boolean isAuthoredAndReceivedMail = VaultletMailMetaData2.isAuthored( currentMail ) && currentMail.getSenderId() != currentMail.getRecipientId();

        // The admin item works only when that is not the case and no text is selected. It is shown
        // only in admin mode.
        adminPopupItem.setEnabled( (!isAuthoredAndReceivedMail && ( (bodyPane.getSelectedText() == null || bodyPane.getSelectedText().length() == 0))) );
        adminPopupItem.setVisible( this.adminMode );
  			// Cut and new folder are always disabled in this menu.
  			cutSelectionItem.setEnabled( false );
  			copySelectionItem.setEnabled( hasSelectedText );
  			popupNewFolderItem.setEnabled( false );
  			
  			this.textPopupMenu.show( bodyPane, popupMouseEvent.getX(), popupMouseEvent.getY() );
  			
		    }
	    }
	    
	  private void showTreePopup( MouseEvent evt ) {
		  
		  final boolean alphaDebug = services.isAlphaTester2();
		  
  		if( evt.isPopupTrigger()) {
  			
  			if( alphaDebug && debug ) {
  				System.out.println( "handleConditionalMailTreePopupMenuDisplay()'s evt.PopupTrigger == TRUE" );
  			}
  			
  			final TreePath clickedPath = folderTree.getPathForLocation( evt.getX(), evt.getY() );
  			
  			// A click outside any row shows no menu.
  			if( clickedPath == null ) { return; }
  			
  			final Object nodeByClickedPath = clickedPath.getLastPathComponent();
  			
  			if( alphaDebug && debug ) {
  				System.out.println( "      clickedPath [" + clickedPath + "]" );
  				System.out.println( "  currentTreeNode [" + new TreePath( currentNode.getPath() ) + "]" );
  				System.out.println( "nodeByClickedPath [" + nodeByClickedPath + "]" );
  			}
  			
  			// The menu appears only when the row under the mouse is the node already selected.
  			// Right-clicking any other row shows nothing.
  			if( nodeByClickedPath != null && nodeByClickedPath == currentNode ) {
            
  				if( (
                (currentNode != null && currentNode instanceof VaultletMailDataNode) ||
                currentNode == trashNode ||
                currentNode == blankNode
              )) {
              
  					// Archiving is offered only if the services allow it and the node is not
  					// local, not the archive node, not the current data node, and not inside the
  					// trash.
  					boolean canUseArchives = true;
  	        if( !services.canUseArchives() ) {
		            
  	      	  canUseArchives = false;
            if( debug ) { System.out.println( "isUsingArchivableStrategy() == FALSE" ); }
            
  	        } else if( this.isLocalNode2( currentNode ) || currentNode == archiveDataNode ||
                       currentNode == currentDataNode ||
                       currentNode.isNodeAncestor( trashNode )) {
                
  	        	if( alphaDebug && debug ) {
                System.out.println( "not looking at an APPROPRIATE mail folder for ARCHIVING" );
              }
              
  	          canUseArchives = false;
	        }
	        
	        boolean moveItemEnabled = false;
	        
          if( currentNode == trashNode ||
              currentNode == blankNode ||
              ( this.tableModel != null && this.tableModel.getRows().size() > 0 )) { moveItemEnabled = true; }
  	        
  	        // For the trash and blank nodes, their own message count replaces the table check
  	        // above. Example: an empty trash disables the move item even when the table has rows.
  	        if( currentNode == trashNode ) {
  	          moveItemEnabled = trashNode.getMessageCount() > 0;
  	        } else if( currentNode == blankNode ) {
  	          moveItemEnabled = blankNode.getMessageCount() > 0;
  	        }
  	        
  	        // Forwarding needs both archive use and at least one row in the table.
  	        forwardItem.setEnabled( canUseArchives && ( this.tableModel != null && this.tableModel.getRows().size() > 0 ));
  	        popupMoveItem.setEnabled( moveItemEnabled );
  	        popupMenu.show( folderTree, evt.getX(), evt.getY() );
  	        
		    } else {
		      if( alphaDebug && debug ) { System.out.println( "NOT looking at a mail folder (nor trashbin parent)" ); }
		    }
			
		    } else if( alphaDebug && debug ) {
		      System.out.println( "Right click source (nodeByClickedPath) and currentTreeNode are not the same" );
        }
			
	    }
	  }
	    
    /**
     * Window state is saved only while the frame is visible.
     */
    final void notifyServicesIfVisible() { if( isVisible() ) { services.saveWindowState( this ); } }

  /**
   * Stored only while autoSelect is on.
   */
  private void logUsageEvent( final int uses ) { if( autoSelect ) { services.storeStringPreference( 418, 9, uses + "" ); } }

  final void syncViewRadioButtons() {
      
      final int dateLabel = services.getIntAttribute( 133, 134 );
      
      // Each item is selected only when the stored value equals its constant.
      dateWeekItem.setSelected( dateLabel == 106 );
      htmlMenuItem.setSelected( dateLabel == 132 );
      priorityHighItem.setSelected( dateLabel == 131 );
      dateTodayItem.setSelected( dateLabel == 134 );
    }
  
  final void applyAttachmentSize() {
      
      // A button in the group must be selected and its action command must be a whole number, or
      // this throws.
      final int attachmentSize = Integer.parseInt( displayGroup.getSelection().getActionCommand());
      
      boolean attachmentSizeLimitExceeded = false;
      
      // Limit of 640 for users who are not paid subscribers and 800 for basic subscribers. Going
      // over selects a fallback item and sets the prompt flag.
      if( services.isNotPaidSubscriber() && attachmentSize > 640 ) {
        
        attachmentSizeLimitExceeded = true;
        languageEsItem.setSelected( true );
        
      } else if( services.isBasicSubscriber() && attachmentSize > 800 ) {
        attachmentSizeLimitExceeded = true;
        languageCaItem.setSelected( true );
      }
      
      // The selection is read again here, so the stored value reflects the fallback chosen above
      // if that item belongs to this group.
      services.storeStringPreference( 159, 1, displayGroup.getSelection().getActionCommand());
      
      if( attachmentSizeLimitExceeded ) {
        // A confirmed prompt leads on to onStatusBarAction(); a declined one keeps the stored
        // value.
        if( confirmWithDefault( resourceBundle2.getString( "vmc.maximum.attachment.size.exceeded.prompt.msg" ),
                                resourceBundle2.getString( "vmc.maximum.attachment.size.exceeded.prompt.title" ),
                                1, true )) {
          
          onStatusBarAction();
        }
      }
  }

    /**
     * 14 is the default size, so reset is offered only away from it.
     */
    final void updateFontResetState() { setResetFontEnabled( fontSize != 14 ); }
    
    private void setIncreaseFontEnabled( final boolean isIncreaseFontEnabled ) {

      increaseFontMenuItem.setEnabled( isIncreaseFontEnabled );
      increaseFontTreeItem.setEnabled( isIncreaseFontEnabled );
    }
    
    private void setDecreaseFontEnabled( final boolean isDecreaseFontEnabled ) {
      
      decreaseFontMenuItem.setEnabled( isDecreaseFontEnabled );
      copyItem3.setEnabled( isDecreaseFontEnabled );
    }
    
	  private void setResetFontEnabled( final boolean isResetFontEnabled ) {
	    
	    importItem.setEnabled( isResetFontEnabled );
	    pasteItem2.setEnabled( isResetFontEnabled );
	  }
    
    // change is 1 to enlarge, -1 to shrink, anything else resets to the default size
    private void changeFontSize( final int change ) {

        if( debug ) { System.out.println( "setMailRenderingFontSize(" + change + ")" ); }
        
        // With no mail shown, nothing changes: neither the size nor the enabled state of any item.
        if( this.currentMail == null ) {
          if( debug ) { System.out.println( "Bailing, as there's currently nothing to re-render..." ); }
          return;
        }
        
        // The size stays between 2 and 32: at either limit the request only greys out that
        // direction and leaves the size and stylesheet alone, so 31 can still step to 32 but 32
        // cannot step to 33.
        if( fontSize >= 32 && change == 1 ) {
          
          setIncreaseFontEnabled( false );
          
        } else if( fontSize <= 2 && change == -1 ) {
          
          setDecreaseFontEnabled( false );
          
        } else {

          if( change == 1 ) {

            fontSize ++;
            
            setResetFontEnabled( true );
            setDecreaseFontEnabled( true );

          } else if( change == -1 ) {

            fontSize --;

            setResetFontEnabled( true );
            setIncreaseFontEnabled( true );
            
          } else {
            
            fontSize = 14;
            
            setResetFontEnabled( false );
            setDecreaseFontEnabled( true );
            setIncreaseFontEnabled( true );
          }
          
          try {
          
            // Example: after one enlarge from the default this is "body { font-size: 15pt; }".
            final String bodyRule = "body { font-size: " + fontSize + "pt; }";

            if( debug ) { System.out.println( "bodyRule [" + bodyRule + "]" ); }
            
            ((HTMLDocument)bodyPane.getDocument()).getStyleSheet().addRule( bodyRule );
            
            // The size is stored only after the rule is applied, so a failed step never reaches
            // the stored preference.
            services.setIntPreference( 144, 1, fontSize );
            
          } catch( final Exception pluginInstantiationException ) {
            
            if( debug ) {
              System.out.println( "Unable to adjust font size [" + pluginInstantiationException.getMessage() + "]" );
            }
            
            // backoff by 1 iteration
            if( change == 1 ) {
              
              fontSize --;
              
              setIncreaseFontEnabled( false );
              
            } else if( change == -1 ) {
              
              fontSize ++;
              setDecreaseFontEnabled( false );
              
            } else {
              
              fontSize = 14;
              
              setResetFontEnabled( false );
            }
          }
        }
    }
    
    /////   SYNC   /////

    final void beginFirstSync() {

        try {

          // Set first, so the value is in place while frames close. A cancel is swallowed and the
          // value stays set.
          exitAction = 1;
            suiteMgr.closeFrames( true );
          services.doLogoff2();
            
        } catch( final OperationCanceledException operationCanceledException ) { }

    }

    final void beginSecondSync() {

        try {

          // Same as beginFirstSync, but the application closes instead of logging off.
          exitAction = 2;
            suiteMgr.closeFrames( true );
          suiteMgr.closeApplication( true );
            
        } catch( final OperationCanceledException operationCanceledException ) { }

    } 
    
    final void updateNavigationItems() {
      firstRowItem.setEnabled( mailTable.getRowCount() > 0 );
      // With no rows this compares against -1, so next is disabled. Previous is enabled only past
      // the first row.
      nextRowItem.setEnabled( selectedRow < mailTable.getRowCount() - 1 );
      previousRowItem.setEnabled( selectedRow > 0 );
    }
    
    /////   UTILITIES   /////

    final void setZoomed2( final boolean zoomed ) {

        if( debug ) { System.out.println( "setZoomed( zoomIn ) [" + zoomed + "]" ); }
        
        if( zoomed ) {

            // The outer location, the inner location, and the outer divider width are saved so
            // unzooming can restore them. The inner location is kept in dividerSize.
            dividerLocation = outerSplitPane.getDividerLocation();
            dividerSize = innerSplitPane.getDividerLocation();
            
            savedDividerSize = outerSplitPane.getDividerSize();
            
            outerSplitPane.setDividerSize( 0 );
            innerSplitPane.setDividerSize( 0 );
            
            // A location of 1 collapses the left panes. Disabling the panes stops them from being
            // dragged open while zoomed.
            outerSplitPane.setDividerLocation( 1 );
            innerSplitPane.setDividerLocation( 1 );

            outerSplitPane.setEnabled( false );
            innerSplitPane.setEnabled( false );

        } else {
        	
            outerSplitPane.setDividerLocation( dividerLocation );
            innerSplitPane.setDividerLocation( dividerSize );

            outerSplitPane.setDividerSize( savedDividerSize );
            // Both dividers get back the outer pane's saved width.
            innerSplitPane.setDividerSize( savedDividerSize );
            
            outerSplitPane.setEnabled( true );
            innerSplitPane.setEnabled( true );
        }
        
        // updateFolderTreeSize() reads zoomItem, so both must follow the zoom state.
        dividersAdjusted = zoomed;
        zoomItem.setSelected( zoomed );
    }
    
    /**
    * Returns the
    * <code>RSAKeyGeneratorQueue</code>
    * instance, fetching it on first use.
    */
	  public final RSAKeyGeneratorQueue buildLayout() {
      // Created on first call and reused afterwards. Debug mode is set before the instance is
      // fetched.
      if( keyGeneratorQueue == null ) {
        RSAKeyGeneratorQueue.setDebug( debug );
        keyGeneratorQueue = RSAKeyGeneratorQueue.getInstance( services.getSecureRandom() );
      }
      return( keyGeneratorQueue );
  	}
    
    public final Properties flashActionButton() {
    	return( this.properties5 );
	}
    
    public final AddressBookDataManager getAddressBook() { return( this.addressBookManager ); }
    
    public final KSoapVaultletMailServiceProxy getMailServiceProxy() { return mailServiceProxy; }
    
    public final KSoapUserMgrServiceProxy getUserMgrProxy() { return userMgrProxy; }
    
    public final BasicServicesMgr getServicesManager() { return services; }
    
    public final String getCurrentMailSubject() { return VaultletMailUtils.unwrapSubject2( currentMail ); }
    
    /////   MAIL FORWARDING   /////

    final void composeForward() {
      if( debug ) { System.out.println( "composeForwardedMessage() called..." ); }
      final VaultletMailComposerFrame composerFrame = new VaultletMailComposerFrame( this.getMgr(), getMgr().getSecureRandom()); 
      // Forward uses priority 3, reply to sender 1, reply to all 2 and a new mail 0. A forward
      // starts with empty To and Cc.
      composerFrame.setPriority( 3 );
      composerFrame.setMailData( currentMail );
      composerFrame.setTitle( MessageFormat.format( resourceBundle2.getString( "vm.forwarding.message.composer.title" ), new Object[ ] { VaultletMailUtils.unwrapSubject2( currentMail ) } ));
      composerFrame.setToEntries( new ABEntry[] { } );
      composerFrame.setCcEntries( new ABEntry[] { } );
	  showComposer( composerFrame );
    }
    
    /////   RESPOND TO SENDER   /////
    
    final void composeResponseToSender2() {
      if( debug ) { System.out.println( "composeResponseToSender() called..." ); }
      final VaultletMailComposerFrame composerFrame = new VaultletMailComposerFrame( this.getMgr(), getMgr().getSecureRandom());
      composerFrame.setDebug5( debug );
      composerFrame.setPriority( 1 );
      composerFrame.setMailData( currentMail );
      composerFrame.setTitle( MessageFormat.format( resourceBundle2.getString( "vm.responding.to.sender.composer.title" ), new Object[ ] { VaultletMailUtils.unwrapSubject2( currentMail ) } ) );

      final VaultletMailData mail = currentMail;
      final Vector newEntries = new Vector();

      // The mail must have at least one sender address, or indexing [0] throws. A known address
      // reuses its book entry.
      ABEntry senderEntry = addressBookManager.findEntryByEmailAddress( mail.getFroms()[0] );
      if( senderEntry == null ) {
        senderEntry = new ABEntry();
        senderEntry.setIsNew( true );
        // The first sender name is used only when present and not null, otherwise an empty name.
        senderEntry.setEncodedName( mail.getFromNames().length > 0 && mail.getFromNames()[0] != null
            ? mail.getFromNames()[0] : "" );
        senderEntry.setEmailAddress( mail.getFroms()[0] );
        senderEntry.setNotes( "" );
        // Every new entry created in this class gets status 2 and is owned by the current user.
        senderEntry.setStatusId( 2 );
        senderEntry.setOwnerId( services.getCurrentUser().getId());
        newEntries.add( senderEntry );
      }

      composerFrame.setToEntries( new ABEntry[] { senderEntry } );
      composerFrame.setCcEntries( new ABEntry[] { } );

      // unknown addresses are first added to the address book, in the background
      if( newEntries.size() != 0 && autoAddressInsert.isSelected()) {
        final Vector newCcEntries = new Vector( 0 );
        final ThreadedAddressInserterAndComposerDisplayer displayer =
            new ThreadedAddressInserterAndComposerDisplayer( this, newEntries, newCcEntries, composerFrame );
        displayer.setPriority( 1 );
        displayer.start();
        return;
      }
      showComposer( composerFrame );
    }
    
    /////   RESPOND TO ALL   /////

    final void composeResponseToAll() {
      if( debug ) { System.out.println( "composeRespondToAllMessage() called..." ); }
      final VaultletMailComposerFrame composerFrame = new VaultletMailComposerFrame( this.getMgr(), getMgr().getSecureRandom());
      composerFrame.setPriority( 2 );
      composerFrame.setMailData( currentMail );
      composerFrame.setTitle( MessageFormat.format( resourceBundle2.getString( "vm.responding.to.all.composer.title" ), new Object[ ] { VaultletMailUtils.unwrapSubject2( currentMail ) } ));

      final VaultletMailData mail = currentMail;

      if( debug ) { System.out.println( "AddressBook: verifyAndAddAddressesToAddressBookBeforeDisplayingComposer() called" ); }

      final Vector toEntries = new Vector();
      final Vector ccEntries = new Vector();

      ABEntry senderEntry = addressBookManager.findEntryByEmailAddress( mail.getFroms()[0] );
      if( debug ) { System.out.println( "AddressBook: entry retrieved by email address [" + senderEntry + "]" ); }

      if( senderEntry == null ) {
        if( debug ) { System.out.println( "AddressBook: tempABEntry [" + senderEntry + "] == null ?!?" ); }
        senderEntry = new ABEntry();
        senderEntry.setIsNew( true );
        if( mail.getFromNames().length > 0 ) {
          senderEntry.setEncodedName( mail.getFromNames()[0] );
        } else {
          senderEntry.setEncodedName( "" );
        }
        senderEntry.setEmailAddress( mail.getFroms()[0] );
        senderEntry.setNotes( "" );
        senderEntry.setStatusId( 2 );
        senderEntry.setOwnerId( services.getCurrentUser().getId());
        if( debug ) {
          System.out.println( "AddressBook: entry created due to tempABEntry being = null [" + senderEntry.toString() + "]" );
        }
      } else {
        // A known entry is marked as not new, so it never triggers the address insert below.
        senderEntry.setIsNew( false );
      }
      // The sender always goes into To, even when it matches the recipient. Only To and Cc
      // addresses are checked against it.
      toEntries.add( senderEntry );

      for( int index = 0; index < mail.getTos().length; index++ ) {
        ABEntry toEntry = addressBookManager.findEntryByEmailAddress( mail.getTos()[index] );
        if( toEntry == null ) {
          toEntry = new ABEntry();
          toEntry.setIsNew( true );
          // Names are matched to addresses by index. A missing name gives an empty name.
          if( mail.getToNames().length > index ) {
            toEntry.setEncodedName( mail.getToNames()[index] );
          } else {
            toEntry.setEncodedName( "" );
          }
          toEntry.setEmailAddress( mail.getTos()[index] );
          toEntry.setNotes( "" );
          toEntry.setStatusId( 2 );
          toEntry.setOwnerId( services.getCurrentUser().getId());
        } else {
          toEntry.setIsNew( false );
        }
        // This is an exact string comparison, so the recipient's own address is left out only when
        // it matches character for character. Duplicates are not removed.
        if( !toEntry.getEmailAddress().equals( mail.getRecipient())) {
          toEntries.add( toEntry );
        } else if( debug ) {
          System.out.println( "tempABEntry IS the recipient [" + toEntry.toString()
              + "]... NOT adding to new 'To' recipients list" );
        }
      }

      for( int index = 0; index < mail.getCcs().length; index++ ) {
        ABEntry ccEntry = addressBookManager.findEntryByEmailAddress( mail.getCcs()[index] );
        if( ccEntry == null ) {
          ccEntry = new ABEntry();
          ccEntry.setIsNew( true );
          if( mail.getCcNames().length > index ) {
            ccEntry.setEncodedName( mail.getCcNames()[index] );
          } else {
            ccEntry.setEncodedName( "" );
          }
          ccEntry.setEmailAddress( mail.getCcs()[index] );
          ccEntry.setNotes( "" );
          ccEntry.setStatusId( 2 );
          ccEntry.setOwnerId( services.getCurrentUser().getId());
        } else {
          ccEntry.setIsNew( false );
        }
        if( !ccEntry.getEmailAddress().equals( mail.getRecipient())) {
          ccEntries.add( ccEntry );
        } else if( debug ) {
          System.out.println( "tempABEntry IS the Cc'd recipient [" + ccEntry.toString()
              + "]... NOT adding to new 'Cc' recipients list" );
        }
      }

      final ABEntry[] toArray = new ABEntry[ toEntries.size() ];
      composerFrame.setToEntries( (ABEntry[])toEntries.toArray( toArray ));
      final ABEntry[] ccArray = new ABEntry[ ccEntries.size() ];
      composerFrame.setCcEntries( (ABEntry[])ccEntries.toArray( ccArray ));

      // Any new entry in To or Cc sends the compose through the background address insert.
      boolean hasNewEntries = false;
      for( int index = 0; index < toArray.length; index++ ) {
        if( toArray[index].isNew()) {
          if( debug ) { System.out.println( "AddressBook: 'To' address [" + toArray[index].toString() + "] is NEW!?!" ); }
          hasNewEntries = true;
        }
      }
      for( int index = 0; index < ccArray.length; index++ ) {
        if( ccArray[index].isNew()) {
          if( debug ) { System.out.println( "AddressBook: 'Cc' address [" + ccArray[index].toString() + "] is NEW!?!" ); }
          hasNewEntries = true;
        }
      }

      // unknown addresses are first added to the address book, in the background
      if( hasNewEntries && autoAddressInsert.isSelected()) {
        final ThreadedAddressInserterAndComposerDisplayer displayer =
            new ThreadedAddressInserterAndComposerDisplayer( this, toEntries, ccEntries, composerFrame );
        displayer.setPriority( 1 );
        displayer.start();
        return;
      }
      showComposer( composerFrame );
    }
    
    /////   COMPOSE ORIGINAL   /////

    final void composeOriginal() {
        if( debug ) { System.out.println( "composeOriginalMessage() called..." ); }
      final VaultletMailComposerFrame composerFrame = new VaultletMailComposerFrame( this.getMgr(), getMgr().getSecureRandom());  
      composerFrame.setPriority( 0 );
      composerFrame.setTitle( resourceBundle2.getString( "vm.new.mail.composer.title" ));
      showComposer( composerFrame );
    }
    
    private void showComposer( final VaultletMailComposerFrame composerFrame ) {
    	
      if( debug ) {
    	  System.out.println( "lastAttachmentDirectory BEFORE composition [" + currentFileName + "]" );
      }
    	// Everything up to buildLayout() runs before setVisible, so the frame is fully set up when
    	// it appears. It is tracked only after it is shown.
    	composerFrame.setLockIcon( currentFileName );
    	
      composerFrame.initialize( suiteMgr, properties5, true );
      
      composerFrame.applyRightToLeft();
      composerFrame.setSuppressed( this.isSuppressed());
      composerFrame.buildLayout();
      
      composerFrame.setLocationRelativeTo( this );
      
      composerFrame.setDebug5( true );
      composerFrame.setResizable( true );
      composerFrame.setVisible( true );
      
      composerFrames.add( composerFrame );
    }
    
    public final void removeComposer2( final VaultletMailComposerFrame composerToRemove ) {
        if( debug ) {
          System.out.println( "removeComposer() called..." );
          System.out.println( "Size BEFORE removing [" + composerFrames.size() + "]..." );
        }
        // The frame is removed by equality. An untracked frame leaves the list unchanged.
        composerFrames.remove( composerToRemove );
        if( debug ) {
          System.out.println( "Size AFTER removing [" + composerFrames.size() + "]..." );
        }
    }
    
    public final void setLockIcon( final String fileName ) { currentFileName = fileName; }
    
    private void renderPdfAttachment( final byte[] abPdf, final String attachmentName )
                                                              throws IOException {
  
      if( debug ) { System.out.println( "renderConstrainedPdfAttachment() called..." ); }

        // The viewer is created once and reused. Its size is set only on creation, 120 pixels
        // smaller each way than this frame, e.g. 1000x800 gives 880x680.
        if( pdfViewer == null ) {

            pdfViewer = new ConstrainedPdfViewerJFrame();
            
            // somewhat smaller than the mail client
            pdfViewer.setSize( getWidth() - 120, getHeight() - 120 );
            
          pdfViewer.setDebug( this.debug );
            
            pdfViewer.setLocationRelativeTo( this );
        }
        // Title and content are replaced on every call.
        pdfViewer.setTitle( "ScopeControl/HalfLife PDF: " + attachmentName );
        pdfViewer.setPdf( abPdf );
        pdfViewer.setVisible( true );
    }

  final void decrementOverageAdvisory() {
    if( this.debug ) { System.out.println( "decrementOverageAdvisoryCounters() called..." ); }
    // This runs at most once per session: the first actual decrement sets busy5.
    if( busy5 ) {
      if( debug ) { System.out.println( "No need to decrement counters, we've already done that once this session..." ); }
      return;
    }
    if( composing4 ) {
      if( debug ) { System.out.println( "serverStorageLimitsHaveBeenExceeded HAVE been exceeded in this session, attempting to decrement..." ); }
      int warnings = services.getIntAttribute( 171, 0 );
      // Only a positive stored count is lowered by one and written back, e.g. 3 becomes 2. A count
      // of 0 is left alone and does not set busy5.
      if( warnings > 0 ) {
        busy5 = true;
        services.setIntPreference( 171, 1, -- warnings );
        if( debug ) { System.out.println( "...advisory warnings count" ); }
      }
    }
  }

  /**
   * The purge runs on its own thread so the caller is not blocked.
   */
  final void purgeSelectedRowFromCache() {
    if( debug ) { System.out.println( "beginThreadedPurgeOfCurrentlySelectedTableRowFromCache() called..." ); }
    final ThreadedCurrentMailTableRowPurger purger = new ThreadedCurrentMailTableRowPurger( this );
    purger.setPriority( 5 );
    purger.start();
  }
  
}
