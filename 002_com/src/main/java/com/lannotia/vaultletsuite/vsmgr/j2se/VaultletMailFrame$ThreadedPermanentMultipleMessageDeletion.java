package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Background thread that permanently deletes the selected messages, either on the server or as
 * local files. With bulk delete enabled, remote ids are collected and sent in one call after the
 * loop; otherwise each status is sent as the message is reached.
 */
public class VaultletMailFrame$ThreadedPermanentMultipleMessageDeletion extends Thread
   {
      private VaultletMailFrame frame;

      public VaultletMailFrame$ThreadedPermanentMultipleMessageDeletion (VaultletMailFrame frame)
         {
            super();
            this.frame = frame;
         }
      @Override
      public void run()
         {
            frame.busy = true;
            // Stays 0 until the time-limit prompt has been shown, so one run asks at most once.
            int nagged = 0;

            frame.startProgress(frame.resourceBundle.getString("vm.message.permanent.delete.status.title"),
               frame.resourceBundle.getString("vm.message.permanent.delete.status.msg"), 0, true, true, true);

            frame.setBusyCursor(true);
            // Selection is off for the whole run. At the end it is turned back on only if
            // pendingMessages is non-empty.
            frame.setSelectionEnabled (false);

            frame.prepareTree();
            frame.refreshMessageTable (null, null);
            frame.setTitle ("VaultletMail" + " :: " + frame.folderTree.getSelectedFolderName());

            // Ids are stored as strings from Long.toString. The capacity is the selection size,
            // the most ids one run can add.
            Vector deleteList = new Vector (frame.selectedMessages.size());

            while (frame.selectedMessages.size() > 0)
               {
                  // Remote folders are handled under allMessagesNode, and local files in the else
                  // branch under localRootNode.
                  if (frame.folderTree.isNodeAncestor (frame.allMessagesNode))
                     {
                        try
                           {
                              if (frame.isCancelled())
                                 throw new OperationCanceledException("");

                              // Taken from the end of the list, so deletion goes last to first.
                              VaultletMailMetaData2 metaData = (VaultletMailMetaData2)frame.selectedMessages.get (frame.selectedMessages.size()-1);
                              VaultletMailData vMail = metaData.loadData();

                              if (frame.folderTree == frame.remoteServerNode || frame.folderTree.isNodeAncestor (frame.remoteInboxNode) ||
                                  frame.folderTree.isNodeAncestor (frame.remoteReceiptsNode) || frame.folderTree.isNodeAncestor (frame.remoteSentNode))
                                 {
                                    // Mark message deleted remotely...
                                    frame.refreshMessageRow (frame.messageTableModel, frame.folderTree, metaData, frame.selectedMessages, true);
                                    // In both modes the row is refreshed before the server is
                                    // contacted.
                                    if (frame.settings.isBulkDeleteEnabled())
                                       deleteList.add (Long.toString (vMail.getId()));
                                    else
                                       frame.mailServer.setMessageStatus (vMail.getId(), 502);
                                 }else{
                                    if (frame.folderTree.isNodeAncestor (frame.remoteTrashNode))
                                       {
                                          // Update the display to take the last blip into account
                                          frame.refreshMessageRow (frame.messageTableModel, frame.folderTree, metaData, frame.selectedMessages, true);
                                          if (frame.settings.isBulkDeleteEnabled())
                                             deleteList.add (Long.toString (vMail.getId()));
                                          else
                                             frame.mailServer.setMessageStatus (vMail.getId(), 502);
                                       }else{
                                          if (frame.folderTree.isNodeAncestor (frame.remoteQueuedNode))
                                             {
                                                // unless unlimited time is allowed, queued messages may only be deleted
                                                // within 2 minutes of their creation; the user is asked once to confirm
                                                if (!frame.settings.isUnlimitedTimeAllowed())
                                                   {
                                                      if (frame.debug)
                                                         {
                                                            System.out.println ("This message created  [" + new Date (vMail.getCreationMillis()).toString() + "]");
                                                            System.out.println ("Current date and time [" + new Date (frame.sessionMgr.getCachedServerTime(false)).toString() + "]");
                                                         }

                                                      // Worked example: with a cached server time of
                                                      // 1,000,000,000, a message created before
                                                      // 999,880,000 (120000 earlier) is too old. The
                                                      // deletion is aborted and the run stops through the
                                                      // cancel handler.
                                                      if (vMail.getCreationMillis() < frame.sessionMgr.getCachedServerTime(false) - 120000L)
                                                         {
                                                            frame.abortDeletion();
                                                            throw new OperationCanceledException();
                                                         }else if (nagged == 0)
                                                            {
                                                               nagged = 1;
                                                               // The 2 is the minute count shown in the prompt and
                                                               // must agree with the 120000 ms limit above.
                                                               Object args[] = {new Long (2L)};
                                                               if (frame.confirmWithDefault (MessageFormat.format (frame.resourceBundle.getString("vm.unopened.msg.time.limit.nagafier.prompt.msg"), args),
                                                                      frame.resourceBundle.getString("vm.unopened.msg.time.limit.nagafier.prompt.title"), 1, true))
                                                                  {
                                                                     frame.dismiss();
                                                                     frame.reloadMessages();
                                                                     frame.toFront();
                                                                  }
                                                            }
                                                   }

                                                // Permanently delete message presently queued on remote server...
                                                frame.refreshMessageRow (frame.messageTableModel, frame.folderTree, metaData, frame.selectedMessages, true);

                                                try
                                                   {
                                                      // A cancel from deleteMessage is caught here, so the
                                                      // user sees a notice and the loop goes on with the
                                                      // next message instead of stopping.
                                                      frame.mailServer.deleteMessage (vMail.getId());
                                                   }catch (OperationCanceledException e)
                                                      {
                                                         frame.showInformation (frame.resourceBundle.getString("vm.deleting.queued.msg.canceled.msg"),
                                                            frame.resourceBundle.getString("vm.deleting.queued.msg.canceled.title"));
                                                      }
                                             }
                                       }
                                 }
                           }catch (OperationCanceledException e)
                              {
                                 if (frame.debug)
                                    System.out.println ("ThreadedMultipleMessageDeletion(): OperationCanceledException on remote files");
                                 frame.messageTable.clearSelection();
                                 // Cancelling drops every collected id, so with bulk delete on,
                                 // nothing gathered in this run reaches the server.
                                 deleteList.clear();
                                 break;
                              }catch (Exception e)
                                 {
                                    frame.settings.logError ("Unable to delete remote file in ThreadedPermanentMultipleMessageDeletion", e);
                                    frame.resetProgressState (true);
                                    // A failure also clears the collected ids, but the loop
                                    // continues unless restoreOnFailure is set.
                                    deleteList.clear();
                                    frame.showWarning (frame.resourceBundle.getString("vm.msg.deletion.problems.msg") + e.getMessage(),
                                       frame.resourceBundle.getString("vm.msg.deletion.problems.title"), true);
                                 }finally{
                                    // once restored, stop processing the remaining messages
                                    if (frame.restoreOnFailure)
                                       {
                                          frame.messageTable.clearSelection();
                                          try
                                             {
                                                // Errors from the restore are ignored, and the loop
                                                // stops either way.
                                                frame.restoreAfterFailure();
                                             }catch (Exception e) {}
                                          break;
                                       }
                                 }
                     }else{
                        if (frame.folderTree.isNodeAncestor (frame.localRootNode))
                           {
                              try
                                 {
                                    if (frame.isCancelled())
                                       throw new OperationCanceledException("");

                                    // we are going to delete the file locally...
                                    VaultletMailMetaData2 metaData = (VaultletMailMetaData2)frame.selectedMessages.get (frame.selectedMessages.size()-1);
                                    VaultletMailData vMail = metaData.loadData();
                                    // The file is deleted before its row and selection entry are
                                    // removed. If deleteFile throws IOException, the message stays
                                    // selected and a warning is shown.
                                    vMail.setStatusId (502);
                                    metaData.deleteFile();
                                
                                    // remove message from table
                                    frame.messageTableModel.removeRow (metaData, false);
                                    // Unlike the remote branch, this branch removes the message
                                    // from selectedMessages itself, which is what advances the
                                    // loop.
                                    frame.selectedMessages.remove (metaData);
                                
                                    // remove from trash
                                    frame.removeTreeNode (frame.treeModel, frame.folderTree);
                                 }catch (OperationCanceledException e)
                                    {
                                       if (frame.debug)
                                          System.out.println ("ThreadedMultipleMessageDeletion(): OperationCanceledException on local files");
                                       frame.messageTable.clearSelection();
                                       break;
                                    }catch (IOException e)
                                       {
                                          frame.settings.logError ("Unable to delete local file in ThreadedPermanentMultipleMessageDeletion", e);
                                          frame.showWarning (frame.resourceBundle.getString("vm.msg.deletion.problems.msg") + e.getMessage(),
                                             frame.resourceBundle.getString("vm.msg.deletion.problems.title"), true);
                                          frame.messageTable.clearSelection();
                                       }
                           }
                     }
               }

            if (frame.settings.isBulkDeleteEnabled())
               try
                  {
                     // The server call is made only when at least one id was collected. An empty
                     // list still completes the progress.
                     deleteList.trimToSize();
                     if (deleteList.size() > 0)
                        {
                           frame.setBusyCursor(true);
                           frame.mailServer.deleteMessages (deleteList);
                           frame.setBusyCursor(false);
                        }
                     frame.updateProgressTo100();
                  }catch (Exception e)
                     {
                        // The progress is dismissed before the warning is shown, and the collected
                        // ids are not retried.
                        frame.dismiss();
                        frame.showWarning (frame.resourceBundle.getString("vm.msg.deletion.problems.msg") + e.getMessage(),
                           frame.resourceBundle.getString("vm.msg.deletion.problems.title"), true);
                     }

            frame.setSelectionEnabled (frame.pendingMessages.size() > 0);

            frame.busy = false;
            if (frame.pendingMessages.size() > 0)
               frame.messageTableModel.selectRow (frame.pendingSelection);
            else
               frame.clearMessageDisplay();

            frame.dismiss();
         }
   }
