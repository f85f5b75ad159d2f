package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

    //------------------------------------------------------------------------------------
    // Name: ThreadedMultipleMessageDeletion
    //------------------------------------------------------------------------------------
    public class VaultletMailFrame$ThreadedMultipleMessageDeletion extends Thread {
      
      private VaultletMailFrame frame;
      public VaultletMailFrame$ThreadedMultipleMessageDeletion(VaultletMailFrame f) {
        frame = f;
      }
      
      /**
       * Each pass handles the last element of the selection list. The selected node decides
       * between moving to a trashbin, deleting a queued message, or deleting permanently. Server
       * ids may be collected for a single batch call after the loop.
       */
      public void run() {
      		// Each prompt is shown at most once per run; the first answer stands for every later
      		// message.
      		boolean displayedQueuedDeletionNagafierPrompt = false;
      		boolean displayedDeleteThisMessagePrompt = false;
      		frame.bulkOperationRunning = true;
      		//Show a simple progress dialog
      		frame.showProgressDialog(frame.resources.getString("vm.message.delete.status.title"),
      						frame.resources.getString("vm.message.delete.status.msg"), 0, true, true, true);
      		frame.setBusy(true);
      		frame.setTransferEnabled(false);
      		frame.suspendBackgroundTasks();
      		VaultletMailFrame.access$15600(frame, null, null);
      		frame.setTitle(new StringBuilder("VaultletMail").append(" :: ").append(frame.selectedNode.getLabel()).toString());
      		
      		// Used for the vectors' capacity and for the no-progress check at the bottom of the
      		// loop.
      		int initialSelectionSize = frame.currentlySelectedMsgMetaDataObjs.size();
    			//Ids collected for a single server-side call after the loop
    			Vector trashedMessages = new Vector(initialSelectionSize);
    			Vector deletedMessages = new Vector(initialSelectionSize);
    			// Read once, so every message trashed in this run gets the same trashbin
    			// timestamp.
    			long latestServerTimestamp = frame.serverClock.getCachedServerTime(false);
          while (frame.currentlySelectedMsgMetaDataObjs.size() > 0) {
          		if (frame.debug) System.out.println("currentlySelectedMsgMetaDataObjs.size() [" + frame.currentlySelectedMsgMetaDataObjs.size() + "]");
          		if (frame.selectedNode.isNodeAncestor(frame.remoteNode)) {
          		if (frame.debug) System.out.println("attempting to delete from remoteNode...");
          		try {
          			if (frame.isCanceled()) throw new OperationCanceledException(""); //Operation canceled
          			VaultletMailMetaData2 mmd = (VaultletMailMetaData2) frame.currentlySelectedMsgMetaDataObjs.get(frame.currentlySelectedMsgMetaDataObjs.size()-1);
          			VaultletMailData mailObj = mmd.loadData();
	            // The remote mailbox node itself, or anything under received, pending or queued,
	            // is moved to the trashbin with status 501.
	            if (frame.selectedNode == frame.remoteMailboxNode || (frame.selectedNode.isNodeAncestor(frame.receivedNode) || (frame.selectedNode.isNodeAncestor(frame.pendingNode) || (frame.selectedNode.isNodeAncestor(frame.queuedNode))))) {
	            	//Set metadata status to trashbin
	            	mailObj.setStatusId(501);
	            	//Set the trashbin timestamp to the cached server time
	            	if (frame.debug) System.out.println("Flagging mail to be deleted as having been in trashbin since [" + new Date(latestServerTimestamp).toString() + "]");
	            	VaultletMailFrame.access$17000(frame, mailObj, latestServerTimestamp);
	            	if (frame.debug) System.out.println("Mail's been in trashbin since [" + new Date(latestServerTimestamp).toString() + "]");
	            	//Sync Metadata objects
	            	mmd.moveFile(mailObj, frame.settings.getDirectory(VaultletSuiteVars.cfsTrashDirName));
	            	//Add msgId to corresponding list
	            	if (frame.settings.isServerBatchDeletion()) trashedMessages.add(Long.toString(mailObj.getId()));
	            	else frame.cfsCache.updateStatus(mailObj.getId(), 501);
	            	ArrayList mdVect = new ArrayList(1);
	            	mdVect.add(mmd);
	            	VaultletMailFrame.access$16300(frame, frame.settings.getDirectory(VaultletSuiteVars.cfsTrashDirName), frame.remoteTrashNode, mdVect, frame.remoteTrashOption.getValue());
	            	VaultletMailFrame.access$17600(frame, frame.cfsViewManager, frame.selectedNode, mmd, frame.currentlySelectedMsgMetaDataObjs, false);
          			} else if (frame.selectedNode.isNodeAncestor(frame.sentNode)) {
          				if (!frame.settings.skipSentStatusChecks()) {
          					// nag things only in case user didn't specify skipping status checks for sent msgs
	          				if (frame.debug) System.out.println("This message created  [" + new Date(mailObj.getCreationMillis()).toString() + "]");
	          				if (frame.debug) System.out.println("Current date and time [" + new Date(frame.serverClock.getCachedServerTime(false)).toString() + "]");
	          				// 120000 ms is 2 minutes, matching the argument of the prompt below.
	          				// Older sent messages end the whole run through the cancel path.
	          				if (mailObj.getCreationMillis() < (frame.serverClock.getCachedServerTime(false) - 120000L)) {
	          					//Simply bail out because the message's no longer editable
	          					frame.notifyMessageNotEditable();
	          					throw new OperationCanceledException();
	          				} else if (!displayedQueuedDeletionNagafierPrompt) {
	          					// If the user accepts, the progress dialog closes and the window
	          					// is raised, but deletion carries on.
	          					displayedQueuedDeletionNagafierPrompt = true;
	          	    		Object[] messageArguments = {
	          	    		    new Long(2) // 2 minutes
	          	    		};
	          	    		if (frame.askOption(MessageFormat.format(frame.resources.getString("vm.unopened.msg.time.limit.nagafier.prompt.msg"), messageArguments),
	          	    				frame.resources.getString("vm.unopened.msg.time.limit.nagafier.prompt.title"), 1, true)) {
	          	    			frame.closeProgressDialog();
	          	    			frame.restoreWindow();
	          	    			frame.toFront();
	          					}
	          				}
          				}
          				if (!displayedDeleteThisMessagePrompt) {
          					displayedDeleteThisMessagePrompt = true;
          					//This's a sent message hence we prompt the user to try to delete from remote queue if he actually tries it
	          				boolean preserve = frame.askOption(frame.resources.getString("vm.deleting.queued.msg.prompt.msg"),
	            				frame.resources.getString("vm.deleting.queued.msg.prompt.title"), 0, true);	
	          				// A false answer cancels the whole run, not just this message.
	          				if (!preserve) throw new OperationCanceledException();
          				}
	          			//Always delete from views...
	          			VaultletMailFrame.access$17600(frame, frame.cfsViewManager, frame.selectedNode, mmd, frame.currentlySelectedMsgMetaDataObjs, true);
	          			// A cancel from the queued deletion is handled here: info is shown and the
	          			// loop moves to the next message. The message has already been removed
	          			// from the views.
	          			try {
          				frame.cfsCache.deleteQueuedMessage(mailObj.getId());
	          			} catch (OperationCanceledException e) {
	          				frame.showInfo(frame.resources.getString("vm.deleting.queued.msg.canceled.msg"), frame.resources.getString("vm.deleting.queued.msg.canceled.title"));
	          			}
	          		} else if (frame.selectedNode.isNodeAncestor(frame.remoteTrashNode)) {
	          			if (!displayedDeleteThisMessagePrompt) {
	          				displayedDeleteThisMessagePrompt = true;
	          				boolean preserve = frame.askConfirmation(frame.resources.getString("vm.delete.this.message.prompt.msg"),
	            				frame.resources.getString("vm.delete.this.message.prompt.title"));	
	          				if (!preserve) throw new OperationCanceledException();
	          			}
	          			VaultletMailFrame.access$17600(frame, frame.cfsViewManager, frame.selectedNode, mmd, frame.currentlySelectedMsgMetaDataObjs, true);
	          			if (frame.settings.isServerBatchDeletion()) deletedMessages.add(Long.toString(mailObj.getId()));
	          			else frame.cfsCache.updateStatus(mailObj.getId(), 502);
	          		}
          		} catch (OperationCanceledException e) {
          			if (frame.debug) System.out.println("ThreadedMultipleMessageDeletion(): OperationCanceledException on remote files");
	          		frame.messageTable.clearSelection();
	          		// Clearing both lists means the batch call after the loop sends nothing, even
	          		// for messages already moved this run.
	          		trashedMessages.clear();
	          		deletedMessages.clear();
          			break;
          		} catch (Exception e) {
          		 	// The lists are cleared and the error shown, but the loop keeps going with the
          		 	// next message.
          		 	VaultletMailFrame.access$19200(frame, true);
          	  	e.printStackTrace();
          	  	trashedMessages.clear();
          	  	deletedMessages.clear();
          	  	frame.showError(frame.resources.getString("vm.msg.deletion.problems.msg") + e.getMessage(),
          	  			frame.resources.getString("vm.msg.deletion.problems.title"), true);
          		} finally {
          			// Runs after success and after both catches. An abort request ends the loop,
          			// and exceptions from handleAbort are ignored.
          			if (frame.abortRequested) { //check abort flag
          				frame.messageTable.clearSelection();
          				try {
	          				frame.handleAbort();
	          			} catch (Exception e) {	}
          				break;
          			}
          		}
	          	} else if (frame.selectedNode.isNodeAncestor(frame.localNode)) {
	              	try {
	              		if (frame.debug) System.out.println("attempting to delete from localNode...");
		      				if (frame.isCanceled()) throw new OperationCanceledException(""); //Operation canceled
		      				// A confirmation is asked only when deleting from the local trashbin.
		      				if (frame.selectedNode.isNodeAncestor(frame.localTrashNode) && !displayedDeleteThisMessagePrompt) {
		      					displayedDeleteThisMessagePrompt = true;
		          				boolean preserve = frame.askConfirmation(frame.resources.getString("vm.delete.this.message.prompt.msg"),
		            				frame.resources.getString("vm.delete.this.message.prompt.title"));	
		          				if (!preserve) throw new OperationCanceledException();
		              	}
		          		VaultletMailMetaData2 secondmmd = (VaultletMailMetaData2) frame.currentlySelectedMsgMetaDataObjs.get(frame.currentlySelectedMsgMetaDataObjs.size()-1);
		          		VaultletMailMetaData2.setDebugLogging(frame.debug); //allow some debugging info out there
		          		// Items already in the local trashbin are only removed from the views.
		          		// Others are moved to the local trash dir with status 501.
		          		if (frame.selectedNode.isNodeAncestor(frame.localTrashNode)) {
			          		//If metadata already in trashbin, nuke it from views no matter what
		          			if (frame.debug) System.out.println("Attempting to delete [" + frame.currentlySelectedMsgMetaDataObjs.size() + "]th metadata...");
		          			VaultletMailFrame.access$17600(frame, frame.cfsViewManager, frame.selectedNode, secondmmd, frame.currentlySelectedMsgMetaDataObjs, true);
		          			if (frame.debug) System.out.println("Attempting to delete [" + frame.currentlySelectedMsgMetaDataObjs.size() + "]th metadata... Done");
	          			} else {
	          				//Moving to the local trashbin
		          			VaultletMailData mailObj = secondmmd.loadData();
		          			mailObj.setStatusId(501);
		          			//Sync Metadata objects
		          			secondmmd.moveFile(mailObj, frame.settings.getLocalTrashDir());
		          			ArrayList mdVect = new ArrayList(1);
		          			mdVect.add(secondmmd);
		          			VaultletMailFrame.access$16300(frame, frame.settings.getLocalTrashDir(), frame.localTrashNode, mdVect, frame.localTrashOption.getValue());
		          			//Remove from views
		          			VaultletMailFrame.access$17600(frame, frame.cfsViewManager, frame.selectedNode, secondmmd, frame.currentlySelectedMsgMetaDataObjs, false);
	          			}
	          		  } catch (OperationCanceledException e) {
	          		  	if (frame.debug) System.out.println("ThreadedMultipleMessageDeletion(): OperationCanceledException on local files");
	              		frame.messageTable.clearSelection();
	          		  	break;
	          		  } catch (IOException e) {
	          		    if (frame.debug) {
	          		      System.out.println("Unable to delete local file: " + e.getMessage());
	          		      e.printStackTrace();
	          		    }
	                  frame.showError(frame.resources.getString("vm.msg.deletion.problems.msg") + e.getMessage(), frame.resources.getString("vm.msg.deletion.problems.title"), true);
	                  //Clear selection anyway...
	                  frame.messageTable.clearSelection();
	              	}
	              		if (frame.debug) System.out.println("attempting to delete from localNode... DONE!");
	          	} else {
	          		// A node under neither the remote nor the local tree ends the loop.
	          		if (frame.debug) System.out.println("ELSE CASE in ThreadedMultipleMessageDeletion(): WTF?!?!?!?!");
	          		break;
	          	}
          	// True only while nothing has left the list since the run began. It clears the table
          	// selection without leaving the loop.
          	if (frame.currentlySelectedMsgMetaDataObjs.size() == initialSelectionSize) {
          		//Prevent infinite loop by checking if our deletion candidates list is decreasing
          		if (frame.debug) System.out.println("Unable to delete local file: DELETION CANDIDATES LIST NOT DECREMENTING!");
              //Clear selection anyway...
          		frame.messageTable.clearSelection();
          	}
          }
          //Issue the collected server-side deletions in one go
    			if (frame.settings.isServerBatchDeletion()) {
    				// At most one batch call is made, and trashedMessages is checked first.
    				try {
    					trashedMessages.trimToSize();
    					deletedMessages.trimToSize();
    					if (trashedMessages.size() > 0) {
    						frame.setBusy(true);
    						frame.cfsCache.trashMessages(trashedMessages);
    						frame.setBusy(false);
    					} else if (deletedMessages.size() > 0) {
    						frame.setBusy(true);
    						frame.cfsCache.deleteMessages(deletedMessages);
    						frame.setBusy(false);
    					}
    					frame.refreshView();
    				} catch (Exception e) {
    					frame.closeProgressDialog();
    	  	  	frame.showError(frame.resources.getString("vm.msg.deletion.problems.msg") + e.getMessage(), frame.resources.getString("vm.msg.deletion.problems.title"), true);
    				}
    			}
    			// Transfers are re-enabled only if some are still pending.
    			frame.setTransferEnabled(frame.pendingTransfers.size() > 0);
          frame.bulkOperationRunning = false;
          if (frame.pendingTransfers.size()>0) frame.cfsViewManager.populate(frame.tableModel);
          else {
          	frame.messagePanel.validate();
          	frame.reloadTable();
          }
          frame.closeProgressDialog();
      }
    }
