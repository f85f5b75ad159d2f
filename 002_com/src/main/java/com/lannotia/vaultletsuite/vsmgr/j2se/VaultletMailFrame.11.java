package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.SearchableJTextField;
import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.xml.XMLEsque;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSigner;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableModel;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.ServerStorageMgrJDialog;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import org.xml.sax.SAXException;

public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF, ThreadedFileDecryptorCallbackIF{

    ContentFormatter contentFormatter;
    ResourceBundle resourceBundle2 = null;

    boolean autoSelect = true;

    boolean busy2 = false;
    boolean autoRefresh2 = true;
    boolean busy3 = false;
    boolean attachmentsIdle = true;
    boolean archiving = false;
    boolean composing4  = false;
    boolean refreshing = false;

    Hashtable cache = null;
    BasicServicesMgr services = null;
    VaultletMailBlankNode currentNode = null;
    VaultletMailBlankNode remoteRootNode = null;
    VaultletMailBlankNode localRootNode = null;

    SearchableJTextField searchField;
    private Hashtable nodeCache = null;

    DefaultTreeModel treeModel = null;
    ArrayList allMessages = null;
    ArrayList inboxMessages = null;

    private RemoteMailFetcher mailFetchThread;
    private LocalCacheLoader mailFrameOptions;
    VaultletMailTableModel tableModel = null;
    KSoapVaultletMailServiceProxy mailServiceProxy;
    Properties properties5 = null;
    private VaultletMailSigner signer;
    JTree folderTree;
    ThreadedAddressBookLoader addressBookLoader;


    private void mergeMetadata(String localCacheDirectory, VaultletMailBlankNode currentTreeEntryPointNode, ArrayList incomingArrayList, MessageFilter messageFilter) throws OperationCanceledException, IOException{

            VaultletMailDataNode targetMonthNode = null;
            Object[] bundleArgs = new Object[1];

            // Month nodes created during this merge; after the loop they are merged with the existing
            // children of the entry point node and the whole list is re-sorted
            ArrayList newlyAddedNodes = new ArrayList(0);


            long userId = services.getUserAccount().getUserId();
            String emailAddress = services.getEmailAddress();


            if (debug) {
              System.out.println( "mergeMetadataIntoChronoTree(...) called, w/ localCacheDirectory [" + localCacheDirectory + "], incomingArrayList.size() [" + incomingArrayList.size() + "]...");
              System.out.println("currentTreeEntryPointNode [" + currentTreeEntryPointNode.getNodeKey() + "]");
            }

            ArrayList updatedMailListsToBeSorted = new ArrayList(0);

            VaultletMailMetaData2 insertionCandidate = null;

            // Prevent replacing an incoming ArrayList of VaultletMailMetaData2 that has already been instantiated
            if (incomingArrayList.size() > 0 && incomingArrayList.get(0) instanceof VaultletMailMetaData2) {
              if (debug){
                  System.out.println("Incoming arraylist of VaultletMailMetaData2 objs is already instantiated.  Doing nothing");
              }
            } else {

              int index = 0;
              while (index < incomingArrayList.size()) {

                try {

                    if (debug) {
                        System.out.println("Instantiating new VaultletMailMetaData2...");
                    }
                    insertionCandidate = new VaultletMailMetaData2(
                        VaultletMailSerializer.deserialize((byte[])incomingArrayList.get(index)),
                          userId,
                          emailAddress,
                          localCacheDirectory,
                          true,
                          true
                        );
                    // Assign the objectified data back to the incoming arraylist of raw data
                    if (debug) {
                        System.out.println("Assigning newly instantiated VaultletMailMetaData2 obj back into the array...");
                    }
                    incomingArrayList.set(index, insertionCandidate);
                    index++;

                // Entries that cannot be deserialized are removed, so the next entry moves into this index
                } catch (SAXException SAXe) {
                    this.services.logException("SAXException: problems deserializing SPAM(?), but we're catching and dealing with it", SAXe);
                    dealWithSaxExceptionDueToInvalidUnicodeCharacters((byte[])incomingArrayList.get(index));
                    incomingArrayList.remove(index);

                } catch (IOException IOe) {
                    this.services.logException("IOException: problems deserializing message", IOe);
                    System.out.println("Problematic serialized bytes [" + new String((byte[])incomingArrayList.get(index)) + "]");
                    this.showMessage(resourceBundle2.getString("vm.unable.to.deserialize.mail.msg"), resourceBundle2.getString("vm.unable.to.deserialize.mail.title"), true);
                    incomingArrayList.remove(index);
                }

              }
            }


            if (isLocalNode(currentTreeEntryPointNode)) {
              if (debug) {
                  System.out.println("Integrating incomingArrayList into cachedRemoteMetadataFiles...");
              }
              // Cache the newly incoming metadata, too
              for (int index = 0; index < incomingArrayList.size(); index++) {
                  insertionCandidate =  (VaultletMailMetaData2)incomingArrayList.get(index);
                  cache.put(new Long(insertionCandidate.getId()), insertionCandidate);
              }
              if (debug) {
                  System.out.println("Integrating incomingArrayList into cachedRemoteMetadataFiles... Done!");
              }
            }

            VaultletMailMetaData2 tempMetadata = null;
            for (int index = 0; index < incomingArrayList.size(); index++) {

              tempMetadata = (VaultletMailMetaData2)incomingArrayList.get(index);

              // Month nodes are registered under the root node's hash code, the entry point node's key and the month key
              VaultletMailBlankNode locatedNode;
              if (isLocalNode(currentTreeEntryPointNode)) {
                  if (this.debug) {
                    System.out.println("Getting LOCAL node from global locator [" + this.localRootNode.hashCode() + currentTreeEntryPointNode.getNodeKey() + tempMetadata.getMonthKey() + "]");
                  }
                  locatedNode = (VaultletMailBlankNode)this.nodeCache.get(this.localRootNode.hashCode() + currentTreeEntryPointNode.getNodeKey() + tempMetadata.getMonthKey());
              } else {
                  if (this.debug) {
                    System.out.println("Getting REMOTE node from global locator [" + this.remoteRootNode.hashCode() + currentTreeEntryPointNode.getNodeKey() + tempMetadata.getMonthKey() + "]");
                  }
                  locatedNode = (VaultletMailBlankNode)this.nodeCache.get(this.remoteRootNode.hashCode() + currentTreeEntryPointNode.getNodeKey() + tempMetadata.getMonthKey());
              }

              // The incoming message belongs to the currently displayed node, so it goes straight
              // into the table model
              if (locatedNode == this.currentNode && this.currentNode instanceof VaultletMailDataNode) {

                  targetMonthNode = (VaultletMailDataNode)locatedNode;

                  if (messageFilter.meetsFilterCriteria(tempMetadata)) {
                      if (debug) {
                          System.out.println("insertionCandidate [" + tempMetadata + "] meetsFilterCriteria [" + messageFilter + "]");
                          System.out.println("Inserting new metadata into the currently displayed node [" + this.currentNode.toString() + "]");
                      }
                      this.insertMessageIntoTableModel(this.tableModel, (VaultletMailDataNode)this.currentNode, tempMetadata);
                  }

              } else if (locatedNode == null) { // New node to be created in the correct location

                  if (messageFilter.meetsFilterCriteria(tempMetadata)) {
			if (debug) {
			    System.out.println("Creating new month node [" + tempMetadata.getMonthKey() + "]");
			}

			bundleArgs[0] = " " + tempMetadata.getMailDateByYear();

			ArrayList tempMetaDataArray = new ArrayList(1);
			tempMetaDataArray.add(tempMetadata);

			targetMonthNode = new VaultletMailDataNode(
		                MessageFormat.format(resourceBundle2.getString("vm.month.and.year." + tempMetadata.getMailDateByMonth()), bundleArgs),
		                 tempMetaDataArray, this.treeModel);
			targetMonthNode.setLabel(MessageFormat.format(resourceBundle2.getString("vm.month.and.year." + tempMetadata.getMailDateByMonth()), bundleArgs));
			targetMonthNode.setNodeKey(tempMetadata.getMonthKey());
			targetMonthNode.setSortIndex(Integer.parseInt(tempMetadata.getMonthKey()));

			if (debug) {
			    System.out.println("Child count BEFORE adding to currentTreeEntryPointNode [" + currentTreeEntryPointNode.getChildCount() + "]");
			}

			// Inserted into the tree after the loop, together with the re-sort
			newlyAddedNodes.add(targetMonthNode);

			if (debug) {
			    System.out.println("Child count AFTER adding to currentTreeEntryPointNode [" + currentTreeEntryPointNode.getChildCount() + "]");
			}

			this.registerNodeInLocator(currentTreeEntryPointNode, targetMonthNode);

                  }

              } else { // A node exists for this incoming metadata, simply add the metadata to the PREEXISTING node

                  targetMonthNode = (VaultletMailDataNode)locatedNode;

                  if (messageFilter.meetsFilterCriteria(tempMetadata)) {
                      if (debug) {
                          System.out.println("Adding another metadata obj to this PRE-EXISTING node [" + targetMonthNode.getLabel() + "]");
                      }
                      targetMonthNode.addMetadata(tempMetadata);
                  } else {
                      if (debug) {
                          System.out.println("NOT Adding another metadata obj to this PRE-EXISTING node (does NOT meet filter criteria) [" + targetMonthNode.getLabel() + "]");
                      }
                  }

              }

              // Cache, cache, cache!
              this.cache.put(new Long(tempMetadata.getId()), tempMetadata);

              if (incomingArrayList.size() > 1) {
                  // sorting waits until all items are inserted
                  if (updatedMailListsToBeSorted.size() == 0 || !updatedMailListsToBeSorted.contains(targetMonthNode.getMailList())) {
                      if (debug) {
                          System.out.println("Adding targetMonthNode [" + targetMonthNode + "] to updatedMailListsToBeSorted... LATER");
                      }
                      // The targetMonthNode may not have been properly resolved, being null.  If so, skip a few steps
                      if (targetMonthNode != null && targetMonthNode.getMailList() != null && targetMonthNode.getMailList().size() > 0) {
                          updatedMailListsToBeSorted.add(targetMonthNode.getMailList());
                      }
                  } else {
                      if (debug) {
                          System.out.println("NOT adding targetMonthNode to updatedMailListsToBeSorted, it's already in the list");
                      }
                  }
              } else if (incomingArrayList.size() == 1) {
                  if (debug) {
                      System.out.println("Sorting targetMonthNode's mail list NOW!");
                  }
                  // The targetMonthNode may not have been properly resolved, being null.  If so, skip a few steps
                  if (targetMonthNode != null && targetMonthNode.getMailList() != null && targetMonthNode.getMailList().size() > 0) {
                      targetMonthNode.setMailList(VaultletMailUtils.sortByDate(targetMonthNode.getMailList()));
                  }
              }

            }

            if (incomingArrayList.size() > 1) {
              // Sort current mail ArrayList by date
              for (int index = 0; index < updatedMailListsToBeSorted.size(); index++) {
                VaultletMailUtils.sortByDate((ArrayList)updatedMailListsToBeSorted.get(index));
              }
            }

            if (newlyAddedNodes.size() > 0) {
              if (debug) {
                  System.out.println("Attempting to integrate newly merged nodes and re-sort the resulting list.  New nodes added [" + newlyAddedNodes.size() + "]...");
              }
              // Get all current nodes and add them into the same List as the new ones, so all of them get sorted together
              for (int index = 0; index < currentTreeEntryPointNode.getChildCount(); index++) {
                  newlyAddedNodes.add(currentTreeEntryPointNode.getChildAt(index));
              }

              ArrayList sortedNodes = this.sortMessageList(newlyAddedNodes);

              while(currentTreeEntryPointNode.getChildCount() > 0) {
                  if (debug) {
                      System.out.println("mergeMetadataIntoChronoTree(...) Attempting to remove [" + currentTreeEntryPointNode.getChildAt(0) + "]");
                  }
                  // the child count shrinks as the children are removed one by one
                  this.treeModel.removeNodeFromParent((VaultletMailBlankNode)currentTreeEntryPointNode.getChildAt(0));
              }

              VaultletMailBlankNode lastNode = null;
              for (int index = 0; index < sortedNodes.size(); index++) {
                  lastNode = (VaultletMailBlankNode)sortedNodes.get(index);
                  treeModel.insertNodeInto(lastNode, currentTreeEntryPointNode, index);
              }
              TreePath scrollPath = new TreePath(lastNode.getPath());
              folderTree.scrollPathToVisible(scrollPath);
              sortedNodes.clear();
              newlyAddedNodes.clear();

              if (debug) {
                  System.out.println("Attempting to integrate newly merged nodes and re-sort the resulting list.  New nodes added [" + newlyAddedNodes.size() + "]... Done!");
              }

            }

            if (debug) {
              System.out.println("mergeMetadataIntoChronoTree(...) called, w/ localCacheDirectory [" + localCacheDirectory + "], incomingArrayList.size() [" + incomingArrayList.size() + "]... Done!");
            }
    }


    // Asks the user for confirmation, then extracts the message id from the serialized XML and deletes that message on the server
    private void dealWithSaxExceptionDueToInvalidUnicodeCharacters(byte[] incomingMessage) {
        if (this.debug) {
            System.out.println("dealWithSaxExceptionDueToInvalidUnicodeCharacters() called...");
        }
        try {

            String serializedMsg = new String(incomingMessage, "UTF-8");
            if (this.debug) {
                System.out.println("Serialized bytes w/ invalid Unicode [" + serializedMsg + "]");
            }

            if (!showConfirmation(resourceBundle2.getString("vm.invalid.unicode.content.msg"), resourceBundle2.getString("vm.invalid.unicode.content.title"), 1, true)) {
                return;
            }

            try {
                String tag = "<void property=\"id\">";
                int startIndex = serializedMsg.indexOf(tag);
                if (startIndex == -1) {
                    throw new Exception("Unable to locate msg's opening id tag");
                }
                int endIndex = serializedMsg.indexOf("</void>", startIndex + tag.length());
                if (endIndex == -1) {
                    throw new Exception("Unable to locate msg's closing id tag");
                }
                String potentialId = serializedMsg.substring(startIndex + tag.length(), endIndex + 1);

                if (this.debug) {
                    System.out.println("Extracted bit of borked XML, we're looking for the id field [" + potentialId + "]");
                }

                String inbetween = XMLEsque.getTagValue("long", potentialId);
                if (inbetween == null) {
                    throw new Exception("Can't find id contained herein (a.k.a. 'inBetween' ) [" + potentialId + "]");
                }
                long id = Long.parseLong(inbetween);

                if (this.debug) {
                    System.out.println("Attempting to delete invalid Unicode borked msg w/ id [" + id + "]...");
                }
                this.mailServiceProxy.deleteMessage(id, 502);
                if (this.debug) {
                    System.out.println("Attempting to delete invalid Unicode borked msg w/ id [" + id + "]... Done!");
                }

            } catch(Exception exception) {
                this.services.logException("Unable to extract id and nuke an incoming msg containing invalid Unicode", exception);
            }

        } catch(UnsupportedEncodingException unsupportedEncodingException) {
            this.services.logException("Unable to deal w/ invalid Unicode chars, due to unexpected UnsupportedEncodingException", unsupportedEncodingException);
        }

    }


    final void startServerSyncThread() {
        this.mailFrameOptions = new LocalCacheLoader(this, this);
        this.mailFrameOptions.setPriority(Thread.MIN_PRIORITY);
        this.mailFrameOptions.start();
    }


    private void removeFromCache2(long[] idsTargetedForDeletion) {
        if (this.debug) {
            System.out.println("removeFromCache() called with [" + idsTargetedForDeletion.length + "] ids...");
        }
        for(int index = 0; index < idsTargetedForDeletion.length; index++) {
            Long potentialId = new Long(idsTargetedForDeletion[index]);
            VaultletMailMetaData2 metadataTargetedForDeletion = null;

            if (this.busy && this.debug) {
                System.out.print("Looking for deleted msgId [" + potentialId + "]... ");
            }

            if ((metadataTargetedForDeletion = (VaultletMailMetaData2)this.cache.get(potentialId)) != null) {

                if (this.busy && this.debug) {
                    System.out.print("Found!");
                    System.out.println("Attempting to delete and remove from cache... ");
                }

            } else {

                if (this.busy && this.debug) {
                    System.out.print("NOT found!");
                    System.out.println("");
                }
                continue;

            }

            try {
                this.cache.remove(potentialId);
                metadataTargetedForDeletion.delete();

                if (this.busy && this.debug) {
                    System.out.print("Done!");
                    System.out.println("");
                }

            } catch(Exception exception) {

                 if (this.busy && this.debug) {
                    System.out.print("BORKED!");
                    System.out.println("");
                }

                this.services.setErrorState(true);
                this.services.logException("Unable to removeFromCache(...)", exception);

            }

        }
    }


    final void startMailFetchThread() {
        this.mailFetchThread = new RemoteMailFetcher(this,this);
        this.mailFetchThread.setPriority(Thread.MIN_PRIORITY);
        this.mailFetchThread.start();
    }


    private boolean deleteExcessMessages(int cacheTotalSize2, long deletionDateMillis, int maxAllowedDaysWorthOfMailStored, long exactBytesConsumed) {
        if (this.debug) {
            System.out.println("doDeletionOfExcessMessages(....) called...");
        }

        boolean deletedSomething = false;
        long[] idsTargetedForDeletion = null;

        this.setBusy(true);
        this.prepareForReinitialization2();

        try {
            this.services.recordActivity(171, 1, 0);

            setStatusMessage(resourceBundle2.getString("vm.deleting.excess.messages.on.server.status.msg"));
            boolean foundDeletedOne = false;
            if (maxAllowedDaysWorthOfMailStored > 0) {
                String deletionDateString = new Date(deletionDateMillis).toString();
                if (this.debug){
                    System.out.println("calling deleteExcessMessagesByDate(" + deletionDateString + ") on server...");
                }
                idsTargetedForDeletion = this.mailServiceProxy.deleteExcessMessagesByDate(deletionDateMillis);
                deletedSomething = true;
                this.composing4 = false;
                foundDeletedOne = idsTargetedForDeletion.length > 0;

                if (this.debug){
                    System.out.println("calling deleteExcessMessagesByDate(" + deletionDateString + ") on server... Done!");
                    System.out.println("Removing deleted msgs by DATE from local cache...");
                }
                this.removeFromCache2(idsTargetedForDeletion);
                if (this.debug){
                    System.out.println("Removing deleted msgs by DATE from local cache... Done!");
                }

            } else {
                if (this.debug){
                    System.out.println("No need to call deleteExcessMessagesByDATE(...)");
                }
            }
            if (foundDeletedOne) {
                // Get this count AFTER a possible deletion based on date
                cacheTotalSize2 = this.cache.size();
            }

            int maxMessagesForThisAccount = this.services.calculateMaxMessagesForThisAccount();
            if (cacheTotalSize2 >= maxMessagesForThisAccount) {
                if (this.debug){
                    System.out.println("calling deleteExcessMessagesByCount(" + (cacheTotalSize2 - maxMessagesForThisAccount) + ") on server...");
                }
                idsTargetedForDeletion = this.mailServiceProxy.deleteExcessMessagesByCount(cacheTotalSize2 - maxMessagesForThisAccount);
                deletedSomething = true;
                this.composing4 = false;
                foundDeletedOne = idsTargetedForDeletion.length > 0;

                if (this.debug) {
                    System.out.println("calling deleteExcessMessagesByCount(" + (cacheTotalSize2 - maxMessagesForThisAccount) + ") on server... Done!");
                    System.out.println("Removing deleted msgs by COUNT from local cache...");
                }
                this.removeFromCache2(idsTargetedForDeletion);
                if (this.debug) {
                    System.out.println("Removing deleted msgs by COUNT from local cache... Done!");
                }

            } else {
                if (this.debug) {
                    System.out.println("No need to call deleteExcessMessagesByCOUNT(...), as calling deleteExcessMessagesByDate reduced user's overage");
                }
            }

            int userStoragePlanInMegs = this.services.getStoragePlanInMegs();
            long maxBytesForThisAccount = userStoragePlanInMegs * 1024000L;
            if (exactBytesConsumed >= maxBytesForThisAccount) {

                if (foundDeletedOne) {
                    if (this.debug) {
                        System.out.println("Recalculating server storage space overage after deleting excess by date...");
                    }
                    exactBytesConsumed = this.mailServiceProxy.calculateBytesConsumed();
                    if (this.debug) {
                        System.out.println("Recalculating server storage space overage after deleting excess by date... Done!");
                    }
                }

                if (this.debug) {
                    System.out.println("Comparing exactBytesConsumed [" + exactBytesConsumed + "] to maxBytesForThisAccount [" + maxBytesForThisAccount + "]...");
                }

                if (exactBytesConsumed >= maxBytesForThisAccount) {
                    if (this.debug) {
                        System.out.println("deleteExcessMessagesBySize()...");
                    }
                    idsTargetedForDeletion = this.mailServiceProxy.deleteExcessMessagesBySize(exactBytesConsumed, maxBytesForThisAccount);
                    deletedSomething = true;
                    this.composing4 = false;
                    if (this.debug) {
                        System.out.println("deleteExcessMessagesBySize()... Done!");
                        System.out.println("Removing deleted msgs by SIZE from local cache...");
                    }
                    this.removeFromCache2(idsTargetedForDeletion);
                    if (this.debug) {
                        System.out.println("Removing deleted msgs by SIZE from local cache... Done!");
                    }
                } else {
                    if (this.debug) {
                        System.out.println("No need to call deleteExcessMessagesBySIZE(...), as calling deleteExcessMessagesByDate and/or Count reduced user's overage");
                    }
                }
            }

        } catch(Exception exception) {
            this.services.setErrorState(true);
            this.services.logException("Problems deleting excess messages on server", exception);
        }

        this.setBusy(false);

        return deletedSomething;
    }


    // Returns true to indicate that a refresh of the currently selected node should follow
    private boolean autoArchiveMessages(
                final ServerStorageMgrJDialog serverStorageMgrJDialog,
                int totalMessagesCachedAndOnServer,
                long exactBytesConsumed) throws OperationCanceledException{

            if (this.debug) {
                System.out.println("serverStorageMgrJDialog.userHasExceededStorage Time() [" + serverStorageMgrJDialog.userHasExceededStorageTime() + "]");
                System.out.println("serverStorageMgrJDialog.userHasExceededStorageCount() [" + serverStorageMgrJDialog.userHasExceededStorageCount() + "]");
                System.out.println("serverStorageMgrJDialog.userHasExceededStorageSpace() [" + serverStorageMgrJDialog.userHasExceededStorageSpace() + "]");
            }

            if (!serverStorageMgrJDialog.shouldArchiveToLocalDisk()) {
                return false;
            }

            this.prepareForReinitialization2();
            this.services.recordActivity(171, 1, 0);

            boolean doARefresh = false;
            ArrayList stashForArchiving = new  ArrayList();

            String emailAddress = this.services.getActiveEmailAddress();

            VaultletMailMetaData2 tempMetadata = null;

            this.setBusy(true);


            // Archive by date when the storage time has been exceeded
            if (serverStorageMgrJDialog.userHasExceededStorageTime()) {

                this.setStatusMessage(resourceBundle2.getString("vm.auto.archive.by.date.progess.caption"));

                if (this.debug) {
                    System.out.println("Beginning auto-archiving by date...");
                }

                ArrayList rawFilteredMessages = getMatchingMessages(emailAddress);

                ArrayList archivingCandidates = VaultletMailUtils.sortByDate(rawFilteredMessages);
                long deletionDateMillis = this.services.getDeletionDateMillis();

                if (this.debug) {
                    System.out.println("deletionDateMillis [" + new Date(deletionDateMillis).toString() + "]");
                }

                while (archivingCandidates.size() > 0) {
                    if (this.debug) {
                        System.out.println("(archive by date) looking at archivingCandidates [" + archivingCandidates.size() + "]");
                    }
                    tempMetadata = (VaultletMailMetaData2)archivingCandidates.get(archivingCandidates.size() - 1);
                    archivingCandidates.remove(archivingCandidates.size() - 1);
                    if (tempMetadata.getMailDateMillis() <= deletionDateMillis) {
                        stashForArchiving.add(tempMetadata);
                        if (this.debug) {
                            System.out.println("(archive by date) ADDING tempMetadata [" + tempMetadata.getId() + "], olde enough to be archived!");
                        }
                        continue;
                    } else {
                        if (this.debug) {
                            System.out.println("(archive by date) BAILING! tempMetadata [" + tempMetadata.getId() + "], NOT olde enough to archive");
                        }
                        break;
                    }
                }
                doARefresh = true;
                if (stashForArchiving.size() > 0) {
                    this.archiveTheseMessages2(stashForArchiving, "DATE", emailAddress);
                } else {
                    if (this.debug) {
                        System.out.println("(archive by date) NOT calling archiveTheseMessages(...), there are no TRUE candidates to be archived");
                    }
                }
            } else {
                if (this.debug) {
                    System.out.println("(archive by date) SKIPPING auto-archiving by DATE...");
                }
            }


            if (doARefresh) {
                // Get this count AFTER a possible archiving based on date
                totalMessagesCachedAndOnServer = this.cache.size();
            }

            int maxMessagesForThisAccount = this.services.calculateMaxMessagesForThisAccount();
            int excessMsgsOnServer = totalMessagesCachedAndOnServer - maxMessagesForThisAccount;

            if (this.debug) {
                System.out.println("(archive by count)     totalMessagesCachedAndOnServer [" + totalMessagesCachedAndOnServer + "]");
                System.out.println("(archive by count) calculateMaxMessagesForThisAccount [" + this.services.calculateMaxMessagesForThisAccount() + "]");
                System.out.println("(archive by count)                 excessMsgsOnServer [" + excessMsgsOnServer + "]");
            }

            if (excessMsgsOnServer > 0) { // Consider archiving by COUNT
                stashForArchiving = new  ArrayList();

                this.setStatusMessage(resourceBundle2.getString("vm.auto.archive.by.count.progess.caption"));

                ArrayList rawFilteredMessages = getMatchingMessages(emailAddress);

                ArrayList archivingCandidates = VaultletMailUtils.sortByDate(rawFilteredMessages);
                ArrayList toBeArchived = new ArrayList(totalMessagesCachedAndOnServer);

                if (this.debug) {
                    System.out.println("(archive by count) Preparing to populate stashForArchiving by reviewing excessMsgsOnServer [" + excessMsgsOnServer + "]...");
                }
                while (toBeArchived.size() < excessMsgsOnServer && archivingCandidates.size() > 0) {
                    toBeArchived.add(archivingCandidates.get(archivingCandidates.size() - 1));
                    archivingCandidates.remove(archivingCandidates.size() - 1);
                }

                if (this.debug) {
                    System.out.println("(archive by count) toBeArchived.size() [" + toBeArchived.size() + "] archivingCandidates.size() [" + archivingCandidates.size() + "]");
                }
                doARefresh = true;
                if (toBeArchived.size() > 0) {
                    this.archiveTheseMessages2(toBeArchived, "COUNT", emailAddress);
                } else {
                    if (this.debug) {
                        System.out.println("(archive by count) NOT calling archiveTheseMessages(...), there are no TRUE candidates to be archived");
                    }
                }

            } else {
                if (this.debug) {
                    System.out.println("(archive by count) No need to archive by COUNT, totalMessagesCachedAndOnServer [" + totalMessagesCachedAndOnServer + "] IS LESS THAN max allowed for this account");
                }
            }

             if (serverStorageMgrJDialog.userHasExceededStorageSpace()) { // Consider archiving by STORAGE SPACE

                stashForArchiving = new  ArrayList();

                this.setStatusMessage(resourceBundle2.getString("vm.auto.archive.by.size.progess.caption"));

                this.setBusy(true);


                // Requires a fresh query to the server for total storage consumed by this user
                if (doARefresh) {
                    try {
                        exactBytesConsumed = this.mailServiceProxy.calculateBytesConsumed();
                    } catch(Exception e) {
                        exactBytesConsumed = 0;
                        this.services.setErrorState(true);
                        this.services.logException("(archive by size) Unable to calculate excess storage bytes consumed on server", e);
                    }
                }

                int userStoragePlanInMegs = this.services.getStoragePlanInMegs();
                long maxBytesForThisAccount = userStoragePlanInMegs * 1024000L;

                if (exactBytesConsumed > maxBytesForThisAccount) {

                    long excessBytesOnServer = exactBytesConsumed - maxBytesForThisAccount;
                    int bytesArchived = 0;

                    ArrayList rawFilteredMessages = getMatchingMessages(emailAddress);

                    ArrayList archivingCandidates = VaultletMailUtils.sortByDate(rawFilteredMessages);
                    int archivedCount = 0;

                    doARefresh = true;

                    while (bytesArchived < excessBytesOnServer && archivingCandidates.size() > 0) {
                        tempMetadata = (VaultletMailMetaData2)archivingCandidates.get(archivingCandidates.size() - 1);
                        archivingCandidates.remove(archivingCandidates.size() - 1);
                        // Increase count
                        ++archivedCount;
                        bytesArchived += this.archiveThisMessage2(tempMetadata, archivedCount, emailAddress);
                        if (this.debug) {
                            System.out.println("(archive by size) bytesArchived so far [" + bytesArchived + "]");
                        }
                    }

                } else {
                    if (this.debug) {
                        System.out.println("(archive by size) No need to archive by SIZE, exactBytesConsumed [" + exactBytesConsumed + "] is NOW less than max allowed for this account");
                    }
                }
            } else {
                if (this.debug) {
                    System.out.println("(archive by size) No need to archive by SIZE, serverStorageMgrJDialog.userHasExceededStorageSpace() [" + serverStorageMgrJDialog.userHasExceededStorageSpace() + "]");
                }
            }

            this.setBusy(false);

        return doARefresh;

    }

}
