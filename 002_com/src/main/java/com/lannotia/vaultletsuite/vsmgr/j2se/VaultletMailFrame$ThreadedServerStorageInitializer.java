package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailClientUtils;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.ServerStorageMgrJDialog;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Background thread that gathers remote message ids, sizes, the oldest date, storage use and the
 * old-message count. It shows them in the storage dialog and rebuilds the folder tree if the
 * limits handling asks for it.
 */
public class VaultletMailFrame$ThreadedServerStorageInitializer extends Thread
   {
      private VaultletSuiteJFrame parentFrame = null;
      private VaultletMailFrame frame;

      public VaultletMailFrame$ThreadedServerStorageInitializer (VaultletMailFrame frame, VaultletSuiteJFrame parentFrame)
         {
            super();
            this.frame = frame;
            this.parentFrame = parentFrame;
         }
      @Override
      public void run()
         {
            // Created with true and with upgrade turned off.
            ServerStorageMgrJDialog storageMgr = new ServerStorageMgrJDialog (parentFrame, true);
            storageMgr.setLocationRelativeTo (parentFrame);
            storageMgr.setUpgradeEnabled (false);
            storageMgr.setDebug (frame.debug);

            boolean needToUpdateMailTree = false;

            try
               {
                  frame.startProgress (frame.resourceBundle.getString("server.storage.initialization.progress.title"),
                     frame.resourceBundle.getString("server.storage.initialization.progress.text"), 10, true, true, true);

                  // Cancellation is checked before each server call, so a cancel skips the
                  // remaining calls and the dialog.
                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  Collection remoteValues = frame.remoteMessages.values();
                  Iterator itr = remoteValues.iterator();
                  Vector ids = new Vector (frame.remoteMessages.size());
                  VaultletMailMetaData2 metaData;

                  while (itr.hasNext())
                     {
                        metaData = (VaultletMailMetaData2)itr.next();
                        // One id per remote message, in the map's value order.
                        ids.add (new Long (metaData.getMessageId()));
                     }
                  Thread.yield();

                  long sizes[] = frame.mailServer.getMessageSizes (ids);
                  frame.setProgressValue (20);

                  // The total starts at the number of local messages and adds every value returned
                  // for the remote ids.
                  frame.totalMessageCount = frame.localMessages.size();
                  for (int i = 0; i < sizes.length; i++)
                     frame.totalMessageCount += sizes[i];

                  storageMgr.setMessageCount (frame.totalMessageCount);
                  frame.setProgressValue (40);

                  // iterate through values to determine oldest message
                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  itr = frame.remoteMessages.values().iterator();
                  // Because the search starts at the cached server time, with no remote messages
                  // the oldest date given to the dialog is the current server time.
                  long dateOfOldestMessage = frame.settings.getServerSession().getCachedServerTime (false);

                  while (itr.hasNext())
                     {
                        metaData = (VaultletMailMetaData2)itr.next();
                        if (metaData.getCreationTime() < dateOfOldestMessage)
                           {
                              dateOfOldestMessage = metaData.getCreationTime();
                              if (frame.debug)
                                 System.out.println ("found older creation date [" + new Date (dateOfOldestMessage).toString() + "]");
                           }
                     }
                  storageMgr.setOldestMessageDate (dateOfOldestMessage);
                  frame.setProgressValue (60);

                  // storage used
                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  long storageUsed = frame.mailServer.getStorageUsed();
                  // Integer division followed by an int cast: 3,072,000 gives 3, and anything
                  // below 1,024,000 gives 0.
                  storageMgr.setStorageUsed ((int)(storageUsed / 1024000L));
                  frame.setProgressValue (80);

                  // determine number of old messages
                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  long retentionThreshold = frame.settings.getRetentionThreshold();
                  int oldMessageCount = VaultletMailClientUtils.countMessagesOlderThan2 (frame.remoteMessages.values(), retentionThreshold);
                  storageMgr.setOldMessageCount (oldMessageCount);

                  storageMgr.setMessages (frame.remoteMessages.values());

                  storageMgr.setLoading (false);
                  frame.setProgressValue (100);

                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  storageMgr.checkLimits();
                  // The choices printed and tested below are read after setVisible returns.
                  storageMgr.setVisible (true);

                  if (frame.debug)
                     {
                        System.out.println ("StorageMgr.                 wasCanceled() [" + storageMgr.wasCanceled() + "]");
                        System.out.println ("StorageMgr.userHasExceededAccountLimits() [" + storageMgr.userHasExceededAccountLimits() + "]");
                        System.out.println ("StorageMgr.         userSelectedUpgrade() [" + storageMgr.userSelectedUpgrade() + "]");
                        System.out.println ("StorageMgr.         userSelectedArchive() [" + storageMgr.userSelectedArchive() + "]");
                        System.out.println ("StorageMgr.         userSelectedDelete () [" + storageMgr.userSelectedDelete() + "]");
                        System.out.println ("StorageMgr.         userSelectedManual () [" + storageMgr.userSelectedManual() + "]");
                     }

                  // Limits are handled only when they were exceeded and the dialog was not
                  // cancelled. Only then can the tree be flagged for rebuilding.
                  if (storageMgr.userHasExceededAccountLimits() && !storageMgr.wasCanceled())
                     needToUpdateMailTree = frame.handleStorageLimits (storageMgr, oldMessageCount, storageUsed);
               }catch (OperationCanceledException e)
                  {
                     if (frame.debug)
                        System.out.println ("User bailed from ServerStorageMgr initialization");
                  }catch (Exception e)
                     {
                        frame.dismiss();
                        frame.showMessage (frame.resourceBundle.getString("server.storage.initialization.problems.text"),
                           frame.resourceBundle.getString("vm.unexpected.results.title"));

                        if (frame.debug)
                           System.out.println ("Unable to initialize ServerStorageMgrJDialog: " + e.getMessage());
                     }finally
                        {
                           // The dialog is disposed on every path, including cancel and failure.
                           frame.dismiss();
                           storageMgr.dispose();
                           if (needToUpdateMailTree)
                              {
                                 try
                                    {
                                       if (frame.debug)
                                          System.out.println ("Reinitializing GUI...  needToUpdateMailTree [" + needToUpdateMailTree + "]");
                                       if (frame.messageTableModel != null)
                                          frame.messageTableModel.refresh();

                                       // The root's children are removed and the model is told
                                       // before the cache is cleared and the folders are reloaded,
                                       // so the tree is rebuilt from nothing.
                                       DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)frame.treeModel.getRoot();
                                       rootNode.removeAllChildren();
                                       frame.treeModel.nodeStructureChanged (rootNode);

                                       frame.clearMessageCache();
                                       frame.reloadFolders();
                                       frame.dismiss();

                                       frame.updateTitle();
                                    }catch (Exception e)
                                       {
                                          frame.settings.logError ("Problems reset'ing tree after bulk excess msg deletion on server or archiving from server", e);
                                          frame.dismiss();

                                          // at this juncture, we kinda have to reboot after an excessive bulk delete or archive
                                          // deletion squiffed us up. any operation that relies on the gui should have negatively
                                          // impacted the caches at this point... :p
                                          frame.showTimedMessage (frame.resourceBundle.getString("vm.restart.vaultletmail.required.msg"),
                                             frame.resourceBundle.getString("vm.restart.vaultletmail.required.title"));
                                          // If the rebuild fails, the user is told a restart is
                                          // required and the GUI is reset.
                                          frame.resetGui();
                                       }
                              }else if (frame.debug)
                                 System.out.println ("Not doing anything else.  needToUpdateMailTree [" + needToUpdateMailTree + "]");
                        }
         }
   }
