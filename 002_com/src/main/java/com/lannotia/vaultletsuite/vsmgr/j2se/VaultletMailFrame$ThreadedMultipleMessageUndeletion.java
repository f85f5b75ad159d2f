package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;

import java.util.ArrayList;

/**
 * Background thread that restores the frame's selected messages out of the remote or local trash,
 * one at a time. It reads and writes many frame fields directly, and afterwards hands the
 * selection state over to pendingMessages.
 */
public class VaultletMailFrame$ThreadedMultipleMessageUndeletion extends Thread
   {
      private VaultletMailFrame frame;

      public VaultletMailFrame$ThreadedMultipleMessageUndeletion (VaultletMailFrame frame)
         {
            super();
            this.frame = frame;
         }
      @Override
      public void run()
         {
            // Raised before any work and lowered only after the loop, so the frame can see that a
            // multi-message undelete is running.
            frame.busy = true;

            frame.startProgress(frame.resourceBundle.getString("vm.message.undelete.status.title"),
                  frame.resourceBundle.getString("vm.message.undelete.status.msg"), 0, true, true, true);

            frame.setBusyCursor(true);

            frame.prepareTree();
            frame.refreshMessageTable (null, null);
            frame.setTitle ("VaultletMail" + " :: " + frame.folderTree.getSelectedFolderName());

            VaultletMailData vMail = null;
            VaultletMailMetaData2 metaData = null;
            // Reused for every message. It is cleared before each use so moveSelectedMessages
            // always receives exactly one item, the current message.
            ArrayList messages = new ArrayList(0);

            // This loop never removes from selectedMessages itself. It ends only when
            // refreshMessageRow, which is given the list, shrinks it, or on a break after a cancel
            // or a failure.
            while (frame.selectedMessages.size() > 0)
               {
                  // Remote trash and local trash take different paths. A remote restore sets a
                  // server status as well as moving the file; a local one only moves files.
                  if (frame.folderTree.isNodeAncestor(frame.remoteTrashNode))
                     {
                        try
                           {
                              if (frame.isCancelled())
                                 throw new OperationCanceledException("");

                              // Items are taken from the end of the list, so a selection is
                              // restored last to first.
                              metaData = (VaultletMailMetaData2)frame.selectedMessages.get (frame.selectedMessages.size()-1);
                              vMail = metaData.loadData();
                              messages.clear();

                              // Remote-server messages are checked first, and the rest are chosen
                              // by type id. Type 0 also needs the recipient to be the signed-in
                              // user. Any other type is not moved, only refreshed.
                              if (frame.isRemoteMessage(vMail) == true)
                                 {
                                    // Mark message undeleted remotely...
                                    frame.mailServer.setMessageStatus (vMail.getId(), 302);

                                    // put in remote server folder
                                    frame.remoteServerItems.add (metaData);
                                    // sortList's result replaces the field, so the node is given
                                    // the sorted list rather than the one just appended to.
                                    frame.remoteServerItems = VaultletMailUtils.sortList (frame.remoteServerItems);
                                    frame.remoteServerNode.setItems (frame.remoteServerItems);

                                    // Mark metadata undeleted remotely...
                                    vMail.setStatusId (302);
                                    frame.updateMessageTimestamp (vMail, 0);
                                    // The server is told first, then the loaded data gets the same
                                    // status and a new timestamp. The file is moved only after
                                    // that, so the moved copy holds both.
                                    metaData.moveFile (vMail, frame.settings.resolveFolder (VaultletSuiteVars.REMOTE_SERVER));
                                 }else{
                                    if (vMail.getTypeId() == 0 &&
                                        vMail.getRecipientId() == frame.sessionMgr.getAuthenticatedUserId())
                                          {
                                             // Mark message undeleted remotely...
                                             frame.mailServer.setMessageStatus (vMail.getId(), 101);

                                             // put in remote inbox
                                             messages.add (metaData);
                                             frame.moveSelectedMessages (frame.settings.resolveFolder (VaultletSuiteVars.REMOTE_INBOX),
                                                   frame.remoteInboxNode, messages, frame.remoteInboxModel.getSnapshot());

                                             // Mark metadata undeleted remotely...
                                             vMail.setStatusId (101);
                                             frame.updateMessageTimestamp (vMail, 0);
                                             metaData.moveFile (vMail, frame.settings.resolveFolder (VaultletSuiteVars.REMOTE_INBOX));
                                          }else{
                                             if (vMail.getTypeId() == 5)
                                                {
                                                   // Mark message undeleted remotely...
                                                   frame.mailServer.setMessageStatus (vMail.getId(), 101);

                                                   // put in remote sent items
                                                   messages.add (metaData);
                                                   frame.moveSelectedMessages (frame.settings.resolveFolder (VaultletSuiteVars.REMOTE_SENT),
                                                         frame.remoteSentNode, messages, frame.remoteSentModel.getSnapshot());

                                                   // Mark metadata undeleted remotely...
                                                   vMail.setStatusId (101);
                                                   frame.updateMessageTimestamp (vMail, 0);
                                                   metaData.moveFile (vMail, frame.settings.resolveFolder (VaultletSuiteVars.REMOTE_SENT));
                                                }else{
                                                   if (vMail.getTypeId() == 2)
                                                      {
                                                         // Mark message undeleted remotely...
                                                         frame.mailServer.setMessageStatus (vMail.getId(), 101);

                                                         // put in remote receipts
                                                         frame.remoteReceiptsItems.add (metaData);
                                                         frame.remoteReceiptsItems = VaultletMailUtils.sortList (frame.remoteReceiptsItems);
                                                         frame.remoteReceiptsNode.setItems (frame.remoteReceiptsItems);

                                                         // Mark metadata undeleted remotely...
                                                         vMail.setStatusId (101);
                                                         frame.updateMessageTimestamp (vMail, 0);
                                                         metaData.moveFile (vMail, frame.settings.resolveFolder (VaultletSuiteVars.REMOTE_RECEIPTS));
                                                      }
                                                }
                                          }
                                 }
                              frame.refreshMessageRow (frame.messageTableModel, frame.folderTree, metaData, frame.selectedMessages, false);
                           }catch (OperationCanceledException e)
                              {
                                 if (frame.debug)
                                    System.out.println ("ThreadedMultipleMessageUndeletion(): OperationCanceledException on remote files");
                                 break;
                              }catch (Exception e)
                                 {
                                    // On any failure the message is put back in the remote trash
                                    // with status 501 and the run stops, leaving the remaining
                                    // selected messages unprocessed. A failure while putting it
                                    // back is printed only in debug mode.
                                    frame.showMessage (frame.resourceBundle.getString("vm.msg.undeletion.problems.msg") + e.getMessage(),
                                       frame.resourceBundle.getString("vm.msg.undeletion.problems.title"));

                                    // attempt to move message back to remote trash
                                    messages.clear();
                                    // messages may already hold this message from a move above, so
                                    // it is cleared first to keep it to one entry.
                                    messages.add (metaData);
                                    try
                                       {
                                          frame.moveSelectedMessages (frame.settings.resolveFolder (VaultletSuiteVars.REMOTE_TRASH),
                                             frame.remoteTrashNode, messages, frame.remoteTrashModel.getSnapshot());
                                          frame.removeTreeNode (frame.treeModel, frame.remoteTrashNode);
                                          vMail.setStatusId (501);
                                          metaData.updateFromData (vMail);
                                       }catch (Exception ee)
                                          {
                                             if (frame.debug)
                                                System.out.println ("Unable to update aborted undeleted REMOTE vmail: " + ee.getMessage());
                                          }

                                    // we can only try to clean up the messages.  if this fails, then we will have to abort
                                    frame.messageTable.clearSelection();
                                    break;
                                 }
                     }else{
                        try
                           {
                              // The local path sets status 102 on the loaded data before any move,
                              // so every moved file carries it. A type other than 0, 5 or 2 is not
                              // moved but is still refreshed.
                              metaData = (VaultletMailMetaData2)frame.selectedMessages.get (frame.selectedMessages.size()-1);
                              vMail = metaData.loadData();

                              // Mark metadata undeleted locally...
                              vMail.setStatusId (102);

                              messages.clear();

                              if (vMail.getTypeId() == 0)
                                 {
                                    messages.add (metaData);
                                    frame.moveSelectedMessages (frame.settings.localInboxPath(), 
                                       frame.localInboxNode, messages, frame.localInboxModel.getSnapshot());
                                    metaData.moveFile (vMail, frame.settings.localInboxPath());
                                 }else{
                                    if (vMail.getTypeId() == 5)
                                       {
                                          messages.add (metaData);
                                          frame.moveSelectedMessages (frame.settings.localSentPath(), 
                                             frame.localSentNode, messages, frame.localSentModel.getSnapshot());
                                          metaData.moveFile (vMail, frame.settings.localSentPath());
                                       }else{
                                          if (vMail.getTypeId() == 2)
                                             {
                                                // Receipts do not go through moveSelectedMessages.
                                                // The file is moved first, then the receipts list is
                                                // sorted and handed to the view, as on the remote
                                                // path.
                                                metaData.moveFile (vMail, frame.settings.localReceiptsPath());
                                                frame.localReceiptsItems.add (metaData);
                                                frame.localReceiptsItems = VaultletMailUtils.sortList (frame.localReceiptsItems);
                                                frame.localReceiptsView.setItems (frame.localReceiptsItems);
                                             }
                                       }
                                 }
                                    frame.refreshMessageRow (frame.messageTableModel, frame.folderTree, metaData, frame.selectedMessages, false);
                           }catch (OperationCanceledException e)
                              {
                                 if (frame.debug)
                                    System.out.println ("ThreadedMultipleMessageUndeletion(): OperationCanceledException on local files");
                                 break;
                              }catch (Exception e)
                                 {
                                    // Same recovery as the remote path, aimed at the local trash.
                                    frame.showMessage (frame.resourceBundle.getString("vm.msg.undeletion.problems.msg") + e.getMessage(),
                                       frame.resourceBundle.getString("vm.msg.undeletion.problems.title"));

                                    // attempt to move message back to local trash
                                    messages.clear();
                                    messages.add (metaData);
                                    try
                                       {
                                          frame.moveSelectedMessages (frame.settings.localTrashPath(),
                                             frame.localTrashNode, messages, frame.localTrashModel.getSnapshot());
                                          frame.removeTreeNode (frame.treeModel, frame.localTrashNode);
                                          vMail.setStatusId (501);
                                          metaData.updateFromData (vMail);
                                       }catch (Exception ee)
                                          {
                                             if (frame.debug)
                                                System.out.println ("Unable to update aborted undeleted LOCAL vmail: " + ee.getMessage());
                                          }

                                    // we can only try to clean up the messages.  if this fails, then we will have to abort
                                    frame.messageTable.clearSelection();
                                    break;
                                 }
                     }
               }

            frame.busy = false;
            // The selection is restored only after busy is cleared. With nothing pending, the
            // message display is emptied.
            if (frame.pendingMessages.size() > 0)
               frame.messageTableModel.selectRow (frame.pendingSelection);
            else
               frame.clearMessageDisplay();

            // This is reached on every exit from the loop, including cancel and failure, because
            // each of those only breaks.
            frame.dismiss();
         }
   }
