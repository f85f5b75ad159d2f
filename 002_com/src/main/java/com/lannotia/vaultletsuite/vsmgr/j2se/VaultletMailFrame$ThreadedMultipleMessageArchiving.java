package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;

    //------------------------------------------------------------------------------------
    // Name: ThreadedMultipleMessageArchiving
    //------------------------------------------------------------------------------------
    public class VaultletMailFrame$ThreadedMultipleMessageArchiving extends Thread {
      private VaultletMailFrame frame;
      public VaultletMailFrame$ThreadedMultipleMessageArchiving(VaultletMailFrame f) {
        frame = f;
      }
      private int processedCount = 0;
      private int totalMessages;
      /**
       * Handles the selection from the head of the list. An item leaves the list at the end of
       * each pass, whether it succeeded or the user chose to continue after an error. The loop
       * ends when the list is empty, on cancel, or when the user declines to continue.
       */
      public void run() {
    		frame.bulkOperationRunning = true;
    		frame.showProgressDialog(frame.resources.getString("vm.manual.archive.progress.title"),
    				frame.resources.getString("vm.bulk.archiver.status.msg.1"), 0, true, true, true);
    		frame.setBusy(true);
    		frame.setTransferEnabled(false);
    		frame.suspendBackgroundTasks();
    		VaultletMailFrame.access$15600(frame, null, null);
    		frame.setTitle(new StringBuilder("VaultletMail").append(" :: ").append(frame.selectedNode.getLabel()).toString());
    		// Captured before the loop because the selection list shrinks as messages are handled.
    		totalMessages = frame.currentlySelectedMsgMetaDataObjs.size();
        //Setup parameters array for later use
        for (int i=0; i<statusArgs.length;i++)
          statusArgs[i]=new Object();
        // statusArgs slots are 0 = messages started, 1 = total, 2 = large attachment reached in
        // the current message, 3 = that message's large attachment count. Slots 2 and 3 keep their
        // placeholders until a message with large attachments comes up.
        statusArgs[1] = new Integer(totalMessages);
        while (frame.currentlySelectedMsgMetaDataObjs.size() > 0) {
          try {
            if (frame.isCanceled())
              //Operation canceled
              throw new OperationCanceledException(""); 
            // Always index 0; the removal at the bottom of the loop is what moves on to the next
            // message.
            VaultletMailMetaData2 mmd = (VaultletMailMetaData2)frame.currentlySelectedMsgMetaDataObjs.get(0);
            VaultletMailData mdObj = mmd.loadData();
            // Raised before archiving, so the status reads e.g. 3 of 10 while the third message is
            // in progress.
            statusArgs[0] = new Integer(++processedCount);
            archiveMessage(mdObj, mmd);
            // Only reached when archiving did not throw.
            frame.selectedMessageIds.remove(new Long(mmd.getId()));
          } catch (OperationCanceledException e) {
            if (frame.debug) System.out.println("ThreadedMultipleMessageArchiving(): OperationCanceledException");
            frame.messageTable.clearSelection();
            // Leaving here skips the removal below, so the current message and the rest stay in
            // the selection list.
            break;
          } catch (Exception e) {
            // A false answer stops the run. A true answer continues, and the failed message is
            // still removed below, so it is not retried.
            if (!frame.askOption(MessageFormat.format(frame.resources.getString("vm.archiving.problems.prompt.msg"), new Object[] {e.getMessage()}), frame.resources.getString("vm.archiving.problems.prompt.title"), 1, true)) {
              frame.messageTable.clearSelection();
              break;
            }
          }
          frame.currentlySelectedMsgMetaDataObjs.remove(0);
        }
        frame.bulkOperationRunning = false;
        // With transfers pending, the view is repopulated from the table model instead of fully
        // reloaded.
        if (frame.pendingTransfers.size()>0) frame.cfsViewManager.populate(frame.tableModel);
        else frame.reloadTable();
        frame.refreshView();
        frame.closeProgressDialog();
      }
      private Object[] statusArgs = new Object[4];
      /**
       * Body parts with serialization type 1 are downloaded before the message is archived. Any
       * exception from the download step propagates, so the message is then left unarchived.
       */
      private void archiveMessage(VaultletMailData mdObj, VaultletMailMetaData2 mmd) throws OperationCanceledException, Exception {
    		//Check if message contains large serialized attachments
    		int totalLargeAttachments = 0;
    		// A null or empty body part list means no large attachments.
    		java.util.ArrayList largeAttachments = mdObj.getBodyParts();
    		if (largeAttachments != null && largeAttachments.size()>0) {
    			for (int i=0; i<largeAttachments.size(); i++) {
    				if (((com.lannotia.vaultletsuite.vaultletmail.Attachment) largeAttachments.get(i)).getAttachmentSerializationType() == 1) {
    					totalLargeAttachments++;
    				}
    			}
    		}
        frame.setProgressStatus(0, MessageFormat.format(frame.resources.getString("vm.bulk.archiver.status.msg.3"), statusArgs));
    		//If we have files to serialize for this message, download every body part whose serialization type is 1
    		if (totalLargeAttachments > 0) archiveThisMessagesLargeAttachments(largeAttachments, mdObj, totalLargeAttachments);
        //If successfully downloaded and serialized all large attachments, archive the msg
        archiveThisMessage(mmd, mdObj);
      }

      //------------------------------------------------------------------------------------
      // Name: archiveThisMessagesLargeAttachments
      //------------------------------------------------------------------------------------
    	private void archiveThisMessagesLargeAttachments(java.util.ArrayList largeAttachments, VaultletMailData mdObj, int totalLargeAttachments) throws OperationCanceledException, IOException {
    		if (frame.debug) System.out.println("archiveThisMessagesLargeAttachments() called...");
    		// The output stream is shared by the loop and the finally block, which closes
    		// whichever stream was opened last, including on exception exits.
    		FileOutputStream fos = null;
    		int largeAttachmentsDownloaded = 0;
    		try {
    			statusArgs[3] = new Integer(totalLargeAttachments);
    			for (int i=0; i<largeAttachments.size(); i++) {
    				com.lannotia.vaultletsuite.vaultletmail.Attachment attachment = (com.lannotia.vaultletsuite.vaultletmail.Attachment) largeAttachments.get(i);
    				if (attachment.getAttachmentSerializationType() == 1) {
    					// 1-based position among this message's large attachments. Together with
    					// slot 3 it feeds status message 4.
    					statusArgs[2] = new Integer(++largeAttachmentsDownloaded);
    		      frame.setProgressStatus(0, MessageFormat.format(frame.resources.getString("vm.bulk.archiver.status.msg.4"), statusArgs));
    					//Construct the local filename of the serialized attachment
    					String localSerializedAttachmentFileName = VaultletMailUtils.getFileNameForContentType(attachment.getAttachmentContentType()) + ".vf4";
    					//If no name was returned based on content-type, we're going to append the same serialized format (vf4) to the original filename
    					if (localSerializedAttachmentFileName == null)
    						localSerializedAttachmentFileName = attachment.getAttachmentFileName() + ".vf4";	
    					//Create the local File
    					File localAttachmentFile = frame.createLocalAttachmentFile(mdObj, localSerializedAttachmentFileName, frame.settings.getAttachmentDir());
    					if (frame.debug) {
    						System.out.println("localSerializedFileName [" + localSerializedAttachmentFileName + "]");
    						System.out.println("localAttachmentFile [" + localAttachmentFile.getAbsolutePath() + "]");
    					}
    					
    					// One plain GET per large attachment, addressed by message id and
    					// attachment file name.
    					HttpURLConnection con = (HttpURLConnection) new URL(VaultletMailFrame.access$19700(frame, mdObj.getId(), attachment.getAttachmentFileName())).openConnection();
    					//Specify HTTP request parameters
    					con.setUseCaches(false);
    					con.setDoOutput(false); // we only want to get the serialized attachment data	
    					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
    					con.setDoInput(true);
    					con.setRequestMethod("GET");
    					con.connect();
    					int responseCode = con.getResponseCode();
    					if (frame.debug) System.out.println("Server response [" + responseCode + "]");
    					//Read http response
    					if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
    						frame.showWarning(MessageFormat.format(frame.resources.getString("attachment.not.found.on.server.dialog.standalone.msg"), new Object[] {localSerializedAttachmentFileName}), frame.resources.getString("vm.unexpected.archiving.problems.title"));
    						if (frame.debug) System.out.println("Attachment [" + localAttachmentFile.getName() + "] not found on server, continuing w/ archiving routine...");
    						// A 404 only warns. The entry is dropped from the body part list and
    						// the empty local file is removed, at exit if deletion fails now. The
    						// loop ends without an exception, so no later body part of this
    						// message is fetched and the message is still archived.
    						largeAttachments.remove(i);					
    						if (!localAttachmentFile.delete()) localAttachmentFile.deleteOnExit();
    						break;
    					} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
    						// 403 and any other non-200 code become IOExceptions. These are logged
    						// below and reach the continue prompt in run().
    						throw new IOException(MessageFormat.format(frame.resources.getString("no.permissions.for.attachment.on.server.dialog.msg"), new Object[] {localAttachmentFile.getName()}));
    					} else if (responseCode != HttpURLConnection.HTTP_OK) {
    						throw new IOException(MessageFormat.format(frame.resources.getString("server.error.getting.attachment.on.server.dialog.msg"), new Object[] {localAttachmentFile.getName()}));
    					} else {
    						// HttpURLConnection returns -1 when no length is sent. The percentage
    						// below is then negative and never rises, so the in-loop cancel check
    						// is not reached.
    						long totalBytesRead = con.getContentLength();
    						if (frame.debug) System.out.print("Reading [" + totalBytesRead + "] bytes... ");
    						// Checked before the output file is opened.
    						if (frame.isCanceled()) throw new OperationCanceledException("");
    						fos = new FileOutputStream(localAttachmentFile);
    						BufferedInputStream bis = new BufferedInputStream(con.getInputStream(), 32000);
    						byte[] fileBuffer = new byte[32000];
    						int progress=0; long totalBytesSoFarRead=0; int bytesRead;
    						while ((bytesRead = bis.read(fileBuffer)) > 0) {
    							fos.write(fileBuffer, 0, bytesRead);
    							totalBytesSoFarRead += bytesRead;
    							//Divide both values un-normalized and then normalize the quotient, otherwise a zero value will be reached w/ integer arithmetic
    							int newProgress = (int)( (totalBytesSoFarRead*100) / totalBytesRead);
    							// Cancellation is polled only when the whole-percent value rises,
    							// at most about 100 times per download. For 16000 of 64000 bytes,
    							// 1600000 / 64000 = 25.
    							if (newProgress > progress) {
    								progress = newProgress;
    								//Check for cancellation status
    		        		if (frame.isCanceled()) throw new OperationCanceledException("");
    							}
    						}
    						//Nuke buffers
    						fos.flush();
    						// Forces the written bytes to the device before the cache is told the
    						// attachment is present.
    						FileDescriptor lf = fos.getFD();
    						lf.sync();
    						com.lannotia.lib.io.IOUtil.closeOutputStreamBrusquely(fos);
    						con.disconnect();
    						//Update metadata cache
    						frame.cfsCache.updateAttachment(mdObj.getId(), i-(largeAttachmentsDownloaded-1));
    					}
    				}
    			}
    		} catch (OperationCanceledException e) {
    			// Cancellation is passed on without logging; only IOExceptions are logged.
    			throw e;
    		} catch (IOException e) {
          frame.settings.logError("Unable to archive message in archiveThisMessagesLargeAttachments()", e);
    			throw e;
    		} finally {
    			com.lannotia.lib.io.IOUtil.closeOutputStreamBrusquely(fos);
    		}
        // Switches the status back to the per-message text, on normal completion only.
        frame.setProgressStatus(0, MessageFormat.format(frame.resources.getString("vm.bulk.archiver.status.msg.3"), statusArgs));
    	}
      
      //------------------------------------------------------------------------------------
      // Name: archiveThisMessage
      //------------------------------------------------------------------------------------
      private void archiveThisMessage(VaultletMailMetaData2 mmd, VaultletMailData mdObj) throws OperationCanceledException, Exception {
      	//Archive msg
      	if (frame.debug) System.out.println("archiveThisMessage() called...");
      	try {
      		ArrayList mdVect = new ArrayList(1);
      		// The status is set on the data object before moveFile, which receives that object.
      		mdObj.setStatusId(102);
      		//If archiving from received mail
      		if (frame.selectedNode.isNodeAncestor(frame.receivedNode)) {
          	mdVect.add(mmd);
      			// Received and queued messages go through a one-element list with their archive
      			// dir, node and option. Pending messages are instead added to the pending archive
      			// listing.
      			VaultletMailFrame.access$16300(frame, frame.settings.getReceivedArchiveDir(), frame.receivedArchiveNode, mdVect, frame.receivedArchiveOption.getValue());
          	mmd.moveFile(mdObj, frame.settings.getReceivedArchiveDir());
      		} else if (frame.selectedNode.isNodeAncestor(frame.pendingNode)) {
      			//If coming from pending, add it to the pending archive listing
      			frame.pendingArchiveMetaData.add(mmd);
            // The sorted result replaces the listing before the node is given it.
            frame.pendingArchiveMetaData = com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils.sortMetaData(frame.pendingArchiveMetaData);
      			frame.pendingArchiveNode.setMetaData(frame.pendingArchiveMetaData);
      			VaultletMailFrame.access$15200(frame, frame.folderTree, frame.pendingArchiveNode);
          	mmd.moveFile(mdObj, frame.settings.getPendingArchiveDir());
      		} else if (frame.selectedNode.isNodeAncestor(frame.queuedNode)) {
      			//If archiving from queued mail
          	mdVect.add(mmd);
          	VaultletMailFrame.access$16300(frame, frame.settings.getQueuedArchiveDir(), frame.queuedArchiveNode, mdVect, frame.queuedArchiveOption.getValue());
          	mmd.moveFile(mdObj, frame.settings.getQueuedArchiveDir());
      		} else {
      			if (frame.debug) System.out.println("ElseCaseException: Else case reached in archiveThisMessage()...");
      			// Returns without touching the cache or views. run() still counts this as success
      			// and drops the id from selectedMessageIds.
      			return;
      		}
      		//Update metadata CFS cache
      		frame.cfsCache.updateStatus(mdObj.getId(), 502);
      		//Renounce to displaying this selected metadata obj in cfs table model anymore
      		frame.cfsViewManager.setDisplayed(mmd, false);
        	//Update cfs tree
          VaultletMailFrame.access$15200(frame, frame.folderTree, frame.selectedNode);
      	} catch (Exception e) {
          // Logged here, then rethrown so run() can show the message and ask whether to continue.
          frame.settings.logError("Unable to archive message in archiveThisMessage()", e);
      		throw e;
      	}
      }
      
    }
