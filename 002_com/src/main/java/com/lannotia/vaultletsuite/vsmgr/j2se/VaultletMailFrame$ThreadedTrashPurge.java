package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.Attachment;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

/**
 * Background thread that deletes every message in the trash branch holding the current node,
 * either the remote or the local trash, and then selects that trash node in the mail tree.
 */
public class VaultletMailFrame$ThreadedTrashPurge extends Thread {
  private VaultletMailFrame frame;

  public VaultletMailFrame$ThreadedTrashPurge(VaultletMailFrame frame) {
      this.frame = frame; }


  @Override
  public void run() {
    frame.purging = false;

    frame.displayProgressDialog2(frame.bundle.getString("vm.trashbin.purge.status.title"), frame.bundle.getString("vm.trashbin.purge.status.msg"), 0, true, false, false);
    frame.setBusy(false);
    frame.setWaiting(true);
    frame.prepareMailTable();

    // The remote branch runs only when the current node lies under the remote trash node; any
    // other node, including one outside both trash trees, is purged as local trash.
    if (frame.currentNode.isNodeAncestor(frame.remoteTrashNode)) {
      try {
        // With the remote trash node itself selected, its list is rebuilt further down, so only a
        // selected child folder has its visible list emptied message by message here.
        if (frame.currentNode != frame.remoteTrashNode) {
          // always take the last message until the list is empty
          while (frame.currentMailList.size() != 0)
          {
                    // Taking the last element each pass means remove(m) never shifts the remaining
                    // entries, and the loop ends only once the list is empty.
                    VaultletMailMetaData2 m = (VaultletMailMetaData2)frame.currentMailList.get(frame.currentMailList.size()-1);

                    if (frame.debug)
                      System.out.println("Purging remote trash ["+m.getId()+"]...");

                    VaultletMailMetaData2.setDebugLogging(frame.debug);
                    // A message whose file is already gone, for example one reached again through
                    // a child folder node below, throws FileNotFoundException; this is logged and
                    // the purge goes on.
                    try { m.deleteFile(); }
                    catch (FileNotFoundException fnfe)
                    {
                      frame.basicServicesMgr.logException("Unable to delete *possibly* DOUBLED ThreadedTrashPurge msg object (id = " + m.getId() + ") in REMOTETrashNode.currentMailList", fnfe);
                    }

                    frame.mailListModel.removeMail(m, false);

                    frame.mailIdMap.remove(new Long( m.getId() ));
                    frame.currentMailList.remove(m);
                    frame.refreshMailTable(frame.mailTable, frame.currentNode);
          }
        } // if currentNode != remoteTrashNode

        // Every message under each VaultletMailDataNode child has its file deleted. The node's
        // list is cleared only after the inner loop, so getMessageCount2 stays fixed while
        // iterating.
        for (int index = 0; index < frame.remoteTrashNode.getChildCount(); index++) {
          if ( frame.remoteTrashNode.getChildAt(index) instanceof VaultletMailDataNode) {
            VaultletMailDataNode mdn = (VaultletMailDataNode)frame.remoteTrashNode.getChildAt(index);
            for (int message=0; message<mdn.getMessageCount2(); message++)
            {
              VaultletMailMetaData2 m = mdn.getMessage(message);

              try { m.deleteFile(); }
              catch (FileNotFoundException fnfe)
              {
                frame.basicServicesMgr.logException("Unable to delete *possibly* DOUBLED ThreadedTrashPurge msg object (id = " + m.getId() + ") from remoteTrashNode.child(" + index + ")", fnfe);
              }
            }

            mdn.clearMessages();
          }
        }

        frame.setTitle("VaultletMail" + " :: " + frame.remoteTrashNode.getName());

        frame.trashPanel.refresh();

        // A new empty list is filled using the remote trash filter and sort, so the table shows
        // whatever is left in the remote trash.
        frame.currentMailList = new ArrayList(0);
        frame.loadMailList(frame.currentMailList, frame.getTrashFilter(frame.remoteTrashNode), frame.getTrashSort(frame.remoteTrashNode));

        frame.setWaiting(false);
        frame.showProgress(100, null);
      }
      catch (Exception e) {
        frame.basicServicesMgr.logException("Unable to purge trashbin ", e);
        frame.dismiss();

        frame.showMessage( frame.bundle.getString("vm.trashbin.purge.problems.msg")+ e.getMessage(), frame.bundle.getString("vm.trashbin.purge.problems.title"));
      }
        finally {
        // Runs on success and on failure, so the remote trash node is always selected and the
        // progress dialog dismissed.
        frame.mailTree.setSelectionPath(new TreePath(frame.remoteTrashNode.getPath()));
        frame.dismiss();
      }}
    else { // purge LOCAL trashbin!
      try {
        if (frame.currentNode != frame.localTrashNode) {
            // Counting down keeps the indexes below the current one valid after remove(m).
            for (int index=frame.currentMailList.size()-1; index>=0; index--)
            {
              VaultletMailMetaData2 m = (VaultletMailMetaData2)frame.currentMailList.get(index);
              VaultletMailMetaData2.setDebugLogging(frame.debug);

            // The message data is loaded before deleteFile because the attachment file names come
            // from it, so attachment files go before the message file.
            VaultletMailData vmd = m.loadData();
            deleteAttachmentFiles(vmd);

              try { m.deleteFile(); }
              catch (FileNotFoundException fnfe)
              { frame.basicServicesMgr.logException("Unable to delete *possibly* DOUBLED ThreadedTrashPurge msg object (id = "+m.getId()+") in LOCALTrashNode.currentMailList", fnfe); }

              frame.mailListModel.removeMail(m, false);

              frame.currentMailList.remove(m);
              frame.refreshMailTable(frame.mailTable, frame.currentNode);
            }
        } // if currentNode != localTrashNode

        for (int i = 0; i < frame.localTrashNode.getChildCount(); i++)
        {
            if ( frame.localTrashNode.getChildAt(i) instanceof VaultletMailDataNode) {
              VaultletMailDataNode mdn = (VaultletMailDataNode)frame.localTrashNode.getChildAt(i);

                 for (int message=0; message<mdn.getMessageCount2(); message++) {
                      VaultletMailMetaData2 m = mdn.getMessage(message);

                      VaultletMailMetaData2.setDebugLogging(frame.debug);

                      VaultletMailData vmd = m.loadData();
                      deleteAttachmentFiles(vmd);

                      try { m.deleteFile(); }
                      catch (FileNotFoundException fnfe)
                      { frame.basicServicesMgr.logException("Unable to delete *possibly* DOUBLED ThreadedTrashPurge msg object (id = "+m.getId()+") from LOCALTrashNode.child(" + i +")", fnfe); }
                 }

                 mdn.clearMessages();
            }
        }

        frame.refreshMailTable(frame.mailTable, frame.localTrashNode);

        frame.setTitle("VaultletMail" + " :: " + frame.localTrashNode.getName());
        frame.purgeButton.setEnabled(false);

        frame.setWaiting(false);

        frame.refreshLocalTrash();

      } catch (Exception e) {
        frame.basicServicesMgr.logException("Unable to purge LOCAL trashbin ", e);
        frame.dismiss();

        frame.showMessage( frame.bundle.getString("vm.trashbin.purge.problems.msg")+ e.getMessage(), frame.bundle.getString("vm.trashbin.purge.problems.title"));
      } finally {
        frame.mailTree.setSelectionPath(new TreePath(frame.localTrashNode.getPath()));
        frame.dismiss();
      }
    }
    frame.purging = true;
  }


      /**
       * Deletes local files for attachments whose serialization type is 1, looked up under the
       * local outbox root. The name comes from the content type, or else from the attachment file
       * name. If it lacks the VF extension, the extension found in the attachment file name is
       * appended. A file that cannot be deleted now is marked for deletion at JVM exit; a missing
       * one is only logged.
       */
      private void deleteAttachmentFiles(VaultletMailData mailData)
              throws OperationCanceledException, IOException
      {
        ArrayList attachments;
        if ((attachments= mailData.getBodyParts()) != null) {
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment;
                if ( (attachment = (Attachment)attachments.get( i )).getAttachmentSerializationType() == 1) {
                    String localSerializedFileName = VaultletMailUtils.extractAttachmentName(attachment.getAttachmentContentType());

                    if (frame.debug) {
                      System.out.println("attachment.getAttachmentFileName() [" + attachment.getAttachmentFileName() + "]");
                      System.out.println("attachment.getAttachmentContentType() [" + attachment.getAttachmentContentType() + "]");
                      System.out.println("localSerializedFileName [" + localSerializedFileName + "]" + " as extracted from attachment.getAttachmentContentType()");
                    }


                    if (localSerializedFileName != null) {
                    } else {
                      localSerializedFileName = attachment.getAttachmentFileName(); // fallback
                    }

                    if (VaultletSuiteUtils.isVfFile(localSerializedFileName) == false) {
                      if (frame.debug) {
                        System.out.println("Performing PRE delete VF extension cleanup for ["+localSerializedFileName+"]...");}

                      int vfExtIndex;
                      if ((vfExtIndex=VaultletSuiteUtils.findVfExtension(attachment.getAttachmentFileName())) > 0)
                        localSerializedFileName = localSerializedFileName + attachment.getAttachmentFileName().substring(vfExtIndex);
                      if (frame.debug) {
                        System.out.println("Performing PRE delete VF extension cleanup for ["+localSerializedFileName+"]..."); }
                    } else {
                      if (frame.debug) {
                      System.out.println("No need to cleanup PRE delete localSerializedFileName ["+localSerializedFileName+"]");
                      } }

                  File file = frame.buildAttachmentFile(mailData, localSerializedFileName, frame.basicServicesMgr.getLocalVaultletOutboxRoot());
                  if (frame.debug) {
                    System.out.println("Deleting local attachment ["+file.getAbsolutePath()+"]...");}
                  // Existence is checked once, before deleting, so a missing file and a failed
                  // delete are told apart.
                  boolean flag1 = file.exists();

                  if ( (flag1)  &&  (file.delete()==false))
                  {
                    if (frame.debug)
                      System.out.println("unable to purge message id's ["+mailData.getId()+"] attachment from local file system [" + file.getAbsolutePath() + "]");
                    file.deleteOnExit();
                  } else if (flag1==false)  {
                    frame.basicServicesMgr.log("GoofusNonExistentFileDeletionException: Unable to delete the aforementioned attachment.  WTF?!?");
                    if (frame.debug) {
                      System.out.println("This attachment CANNOT be deleted because it doesn't exist [" + file.getAbsolutePath() + "]"); }
                  }

                  if (frame.debug)
                    System.out.println("Deleting local attachment ["+file.getAbsolutePath()+"]... Done!");
                  }

                }
              }

      }


    }
