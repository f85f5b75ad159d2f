/*
 * Runs the startup load of the local mail cache into the main mail frame on its own thread, while
 * a second frame shows progress. run locks the frame's controls and deletes the services' local
 * data root if it exists. It makes sure the address book is loading, counts the cached files, then
 * fills the frame's shared cachedMail id Vector and cache Hashtable from the inbox, sent, trash,
 * receipts and unknown-sender folders through appendCachedMessageMetadata and
 * appendTrashedFilesMetadata, and deletes the queued files. It then asks the mail service proxy
 * which cached ids to drop, sorts the rest into per-folder lists by status and address, passes
 * them through filterMessages and loads them into the folder tree nodes. A finally block waits a
 * bounded time for the address book, dismisses the progress dialog, returns control and either
 * starts the remote mail fetch thread or re-enables the buttons.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailChronologicalFileRecursiveCounter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailChronologicalFileRecursiveFetcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.tree.TreePath;

// -------------------------------------------------------------------

final class LocalCacheLoader extends Thread {

    /**
     * Frame whose progress dialog, waiting state and status this thread drives; on the cancel and
     * error paths it is dismissed both in the catch block and again in the finally block of run.
     */
    private VaultletMailFrame loadingFrame = null;
    /**
     * Frame whose shared state run fills: the cachedMail id Vector, the cache Hashtable keyed by
     * the same Long ids, the receipt and unknown-sender lists, the folder tree nodes and the
     * loaded and user-control flags.
     */
    private VaultletMailFrame mainFrame;
    
    // recursive file counter/fetcher
    private VaultletMailChronologicalFileRecursiveFetcher fetcher = null;

    // -------------------------------------------------------------------

    public LocalCacheLoader(VaultletMailFrame pmainFrame, VaultletMailFrame ploadingFrame) {
        // Only stores the two frames and prepares a fetcher with the frame's debug setting;
        // nothing is loaded until the thread is started and run executes.
        super();
        mainFrame = pmainFrame;
        loadingFrame = ploadingFrame;
        fetcher = new VaultletMailChronologicalFileRecursiveFetcher();
        fetcher.setVerbose(mainFrame.debug);
    }

    // -------------------------------------------------------------------

    @Override
    public final void run() {

        // Marks the cache as not loaded and locks user input for the whole load; the finally block
        // sets both flags back to true, whichever way run ends.
        mainFrame.localCacheLoaded = false;
        mainFrame.userControlEnabled = false;
        mainFrame.setButtonsEnabled(false);

        loadingFrame.clearStatus();

        // Read only by the finally block: when the general catch sets it, remote mail loading is
        // skipped and the buttons are just re-enabled.
        boolean isGeneralCacheInitializationFailure = false;
        // Counts completed load steps; the final progress value further down is computed from it
        // as a share of 19.
        int behaviorCount = 0;

        try {

            loadingFrame.displayProgressDialog(mainFrame.resources.getString("vm.loading.local.cache.status.title"),
                                                     mainFrame.resources.getString("vm.loading.local.cache.status.msg.1"),
                                                     0, true, false, true);

            behaviorCount++;
            loadingFrame.setProgressValue(5);

            loadingFrame.setWaiting(true);

            // yield lets other threads, such as an address book loader, run between the heavier
            // steps; the same call recurs before each step below.
            yield();

            // Runs before any folder path is read, so the old data root is gone before counting
            // starts; any exception it throws ends in the general catch below.
            doObligatoryCheckForMigrationToChronoFileSystemCache();

            // The empty name gives the user root that holds every folder, which the counter walks;
            // the other six calls give the per-folder roots used by the steps below.
            String localVaultletRootPath = mainFrame.services.getLocalVaultletUserRoot("");
            String localVaultletMssgFolderInboxPath = mainFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsInboxDirName);
            String localVaultletMssgFolderSentPath = mainFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsSentDirName);
            String localVaultletMssgFolderTrashPath = mainFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsTrashDirName);
            String localVaultletMssgFolderReceiptsPath = mainFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsReceiptsDirName);
            String localVaultletMssgFolderQueuedPath = mainFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsQueuedDirName);
            String localVaultletMssgFolderUnknownSenderPath = mainFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsUnknownSenderDirName);

            //
            // Load local Vaultlet service address book
            //
            yield();
            // Whichever branch runs, the finally block later waits up to about a minute for this
            // loader to finish before control returns to the user.
            if (mainFrame.addressBookLoader == null || !mainFrame.addressBookLoader.isFinished()) {
                // then attempt to load it synchronously
                VaultletMailFrame.loadAddressBook(mainFrame);
            } else {
                if (mainFrame.debug) System.out.println("address book already loaded");
            }

            if (!mainFrame.addressBookLoader.isFinished() &&
                mainFrame.addressFilterField != null &&
                mainFrame.addressFilterField.isEnabled()) {

                    // while the address book loads, draw the user's attention to the recipients field
                    mainFrame.addressFilterField.requestFocusInWindow();
            }

            yield();

            // The total file count under the user root only sizes the collections; the per-folder
            // fetchers below find and read the files again.
            VaultletMailChronologicalFileRecursiveCounter counter = new VaultletMailChronologicalFileRecursiveCounter();
            counter.setVerbose(mainFrame.debug);
            counter.countFiles(localVaultletRootPath);
            int cachedFileCountThroughRecursiveSearcher = counter.getFileCount();

            if (mainFrame.debug) System.out.println("Files in cache to process ["+cachedFileCountThroughRecursiveSearcher+"]");

            // Clearing an existing Vector keeps the same instance, so any holder of
            // mainFrame.cachedMail sees the emptied list rather than stale ids.
            if (mainFrame.cachedMail == null) {
                mainFrame.cachedMail = new Vector();
            } else {
                mainFrame.cachedMail.removeAllElements();
            }

            // initial capacity should fit all files in cache
            mainFrame.cachedMail.ensureCapacity(cachedFileCountThroughRecursiveSearcher);

            int initialCapacityFactor = 19;

            // A fresh Hashtable sized at 1.5 times the file count replaces any earlier one, so
            // metadata from a previous load does not linger; for example, 200 files give an
            // initial capacity of 300.
            mainFrame.cache = new Hashtable((int)(cachedFileCountThroughRecursiveSearcher * 1.5));

            behaviorCount++;
            loadingFrame.setProgressValue(10);
            
            loadingFrame.setWaiting(false);
            
            behaviorCount++;
            loadingFrame.setProgressValue(15);

            //
            // Load the already downloaded inbox messages
            //
            yield();
            // The last argument places this folder on the progress bar:
            // appendCachedMessageMetadata starts from itemCount*100/19, so 3 gives 15, 4 gives 21,
            // 6 gives 31 and 8 gives 42, matching the values set between the calls.
            appendCachedMessageMetadata(localVaultletMssgFolderInboxPath,
                                        mainFrame.allFilter,
                                        mainFrame.cachedMail,
                                        mainFrame.cache,
                                        initialCapacityFactor,
                                        3);

            behaviorCount++;
            loadingFrame.setProgressValue(21);

            //
            // Load the already uploaded sent messages
            //
            yield();
            appendCachedMessageMetadata(localVaultletMssgFolderSentPath,
                                        mainFrame.allFilter,
                                        mainFrame.cachedMail,
                                        mainFrame.cache,
                                        initialCapacityFactor,
                                        4);

            behaviorCount++;
            loadingFrame.setProgressValue(26);

            //
            // Load the already deleted messages
            //
            yield();
            // Trash uses its own method, which stamps missing trash dates, collects messages past
            // the retention limit and may warn the user or purge them; it reports progress from a
            // fixed base of 26.
            appendTrashedFilesMetadata(localVaultletMssgFolderTrashPath,
                                       mainFrame.allFilter,
                                       mainFrame.cachedMail,
                                       mainFrame.cache,
                                       initialCapacityFactor,
                                       5);

            behaviorCount++;
            loadingFrame.setProgressValue(31);

            //
            // Load the receipt messages (mail sent/received receipts)
            //
            yield();
            appendCachedMessageMetadata(localVaultletMssgFolderReceiptsPath,
                                        mainFrame.allFilter,
                                        mainFrame.cachedMail,
                                        mainFrame.cache,
                                        initialCapacityFactor,
                                        6);

            behaviorCount++;
            loadingFrame.setProgressValue(36);

            //
            // Delete any unopened messages left in the queued folder
            //
            yield();
            // Queued files are never loaded: each is deleted now, or marked for deletion at exit
            // when delete returns false, so none of them enters cachedMail or cache.
            VaultletMailChronologicalFileRecursiveFetcher unopenedFetcher = new VaultletMailChronologicalFileRecursiveFetcher();
            unopenedFetcher.setVerbose(mainFrame.debug);
            unopenedFetcher.fetchFiles(localVaultletMssgFolderQueuedPath, 7);
            File unopenedFiles[] = unopenedFetcher.getFiles();

            if (mainFrame.debug) System.out.println("Unopened files[].length ["+unopenedFiles.length+"]");

            for (int i=0; i < unopenedFiles.length; i++) {
                if (! unopenedFiles[i].delete()) {
                    if (mainFrame.debug) System.out.println("Flagging cached unopened file for deletion upon VM exit ["+unopenedFiles[i].getAbsolutePath()+"]");
                    unopenedFiles[i].deleteOnExit();
                }
            }

            behaviorCount++;
            loadingFrame.setProgressValue(42);

            //
            // Load the unknown sender messages
            //
            yield();
            appendCachedMessageMetadata(localVaultletMssgFolderUnknownSenderPath,
                                        mainFrame.allFilter,
                                        mainFrame.cachedMail,
                                        mainFrame.cache,
                                        initialCapacityFactor,
                                        8);

            behaviorCount++;
            loadingFrame.setProgressValue(47);

            // we should delete surplus cached messages - surplus in the aspect that their
            // identifiers exist in the surplus list
            mainFrame.cachedMail.trimToSize();
            if (mainFrame.debug) System.out.println("quantity of cachedMail found BEFORE surplus extermination ["+mainFrame.cachedMail.size()+"]");

            behaviorCount++;
            loadingFrame.setProgressValue(52);

            // With nothing cached, the server check and sorting are skipped and the else branch
            // only refreshes each tree node.
            if (mainFrame.cachedMail.size() > 0) {

                float onePercentIncrement = 0f;
                float totalPercentIncrement = 0f;
                int lastPercentIncrement = 0;
                // 5.263158 is 100/19, one step's share of the bar, spread over the messages; with
                // 3 messages each adds about 1.754, so the integer part moves to 1, 3 and 5 and
                // the bar shows 53, 55 and 57.
                onePercentIncrement = 5.263158f / mainFrame.cachedMail.size();

                long timeCheckpoint = 0;
                if (mainFrame.debug) {
                    timeCheckpoint = System.currentTimeMillis();
                }
                // The proxy receives the whole id Vector and returns a Hashtable whose keys are
                // the ids to remove; below, only whether a key is present is checked, never its
                // value.
                Hashtable vs_updateHash = mainFrame.mailServiceProxy.getDeletableCachedMailIds(mainFrame.cachedMail);
                if (mainFrame.debug) {
                    System.out.println("Time to fetch obsolete cache objects ["+(System.currentTimeMillis() - timeCheckpoint)+"]ms");
                }

                if (vs_updateHash.size() > 0) {
                    Long mailId = new Long(0L);
                    int i = 0;
                    // The index advances only when nothing is removed, because Vector.remove(i)
                    // shifts the next element into slot i; with ids 7, 8, 9 and only 8 deletable,
                    // 7 stays at 0, 8 is removed and 9 moves to slot 1 and is examined next.
                    while (i < mainFrame.cachedMail.size()) {

                        yield();

                        totalPercentIncrement += onePercentIncrement;
                        if ((int)totalPercentIncrement > lastPercentIncrement) {
                            lastPercentIncrement = (int)totalPercentIncrement;
                            loadingFrame.setProgressValue(52 + lastPercentIncrement);
                        }

                        mailId = (Long)mainFrame.cachedMail.get(i);
                       if (vs_updateHash.get(mailId) != null) {

                            if (mainFrame.debug) System.out.print("HIT! mail ["+mailId.toString()+"] IS in the surplus cached msg list, so we\'re deleting it from local filesystem...");
                            ((VaultletMailMetaData2)mainFrame.cache.get(mailId)).deleteFile();
                            mainFrame.cache.remove(mailId);
                            if (mainFrame.debug) System.out.println(" done!");

                            if (mainFrame.debug) System.out.print("Hit! mail ["+mailId.toString()+"] IS in the surplus cached msg list, so we\'re deleting it from cachedMail list...");
                            mainFrame.cachedMail.remove(i);
                            if (mainFrame.debug) System.out.println(" done!");

                        } else {
                            i++;
                            if (mainFrame.debug) System.out.println("mail ["+mailId.toString()+"] isn't in the surplus cached msg list, so we won't delete it");
                        }
                    }
                } else {
                    if (mainFrame.debug) System.out.println("the surplus cached msg hash is empty, nothing to pull from surplus");
                }

                behaviorCount++;
                loadingFrame.setProgressValue(57);

                yield();

                // Walks the Hashtable values in no defined order; each per-folder list is sorted
                // later through VaultletMailUtils.sortList.
                Iterator mailiterator = mainFrame.cache.values().iterator();
                onePercentIncrement = 0f;
                totalPercentIncrement = 0f;
                lastPercentIncrement = 0;

                Collection values = mainFrame.cache.values();
                if (values.size() > 0) {
                    // then we must iterate it and populate each respective vector
                    onePercentIncrement = 5.263158f / values.size();
                }

                ArrayList filteredInbox = new ArrayList();
                ArrayList filteredSent = new ArrayList();
                ArrayList filteredTrash = new ArrayList();
                // The receipt and unknown-sender lists are replaced by new lists on the frame,
                // while the inbox, sent and trash lists stay local until they become tree nodes.
                mainFrame.unknownSenderMail = new ArrayList();
                mainFrame.receiptMail = new ArrayList();
                VaultletMailMetaData2 metaData = null;
                MessageFilter filterInbox = mainFrame.inboxFilterNode.getFilter();
                MessageFilter filterSent = mainFrame.sentFilterNode.getFilter();
                // The trash list is filtered with the filter of draftsFilterNode, and
                // filterMessages below uses that same node's filter again.
                MessageFilter filterTrash = mainFrame.draftsFilterNode.getFilter();
                while (mailiterator.hasNext()) {

                    totalPercentIncrement += onePercentIncrement;
                    if ((int)totalPercentIncrement > lastPercentIncrement) {
                        lastPercentIncrement = (int)totalPercentIncrement;
                        loadingFrame.setProgressValue(57 + lastPercentIncrement);
                    }

                    metaData = (VaultletMailMetaData2)mailiterator.next();
                    // Branches are tested in order and the first match wins: status 501 or 500
                    // goes to trash, status 302 with type 0 and a recipient equal to the user's
                    // full address (ignoring case) goes to unknown sender, then matchesSender to
                    // inbox, matchesRecipient to receipts and isTypeFive to sent.
                    if (metaData.getStatusId() == 501 ||
                        metaData.getStatusId() == 500) {
                            if (mainFrame.debug) System.out.print("\n    Filtering TRASH   ["+metaData.getId()+"]");
                            if (filterTrash.fileMeetsFilterCriteria(metaData)) {
                                if (mainFrame.debug) System.out.print("]+");
                                filteredTrash.add(metaData);
                            } else {
                                if (mainFrame.debug) System.out.print("]-");
                            }
                    } else if (metaData.getStatusId() == 302 &&
                               metaData.getTypeId() == 0 &&
                               metaData.getRecipient().equalsIgnoreCase(mainFrame.services.getFullUserAddress())) {

                        // Unknown-sender entries, like receipt entries below, are added without
                        // any filter check.
                        if (mainFrame.debug) System.out.print("\nNOT Filtering UKNOWN  ["+metaData.getId()+"]+");
                        mainFrame.unknownSenderMail.add(metaData);

                    } else if (VaultletMailUtils.matchesSender(metaData, mainFrame.services.getFullUserAddress())) {

                        if (mainFrame.debug) System.out.print("\n    Filtering INBOX   ["+metaData.getId()+"]");
                        if (filterInbox.fileMeetsFilterCriteria(metaData)) {
                            if (mainFrame.debug) System.out.print("]+");
                            filteredInbox.add(metaData);
                        } else {
                            if (mainFrame.debug) System.out.print("]-");
                        }
                    } else if (VaultletMailUtils.matchesRecipient(metaData, mainFrame.services.getFullUserAddress())) {

                        if (mainFrame.debug) System.out.print("\nNOT Filtering RECEIPT ["+metaData.getId()+"]+");
                        mainFrame.receiptMail.add(metaData);

                    } else if (VaultletMailUtils.isTypeFive(metaData)) {

                        if (mainFrame.debug) System.out.print("\n    Filtering SENT    ["+metaData.getId()+"]");
                        if (filterSent.fileMeetsFilterCriteria(metaData)) {
                            if (mainFrame.debug) System.out.print("]+");
                            filteredSent.add(metaData);
                        } else {
                            if (mainFrame.debug) System.out.print("]-");
                        }

                    } else {

                        // must delete temp meta data file that shouldn't be around
                        if (mainFrame.debug) System.out.print("\n    Filtering ELSE    ["+metaData.getId()+"]");
                        // An entry that matches no branch has its file deleted but stays in cache
                        // and cachedMail; a failed deletion is only logged so the loop can go on.
                        try {
                            metaData.deleteFile();
                        } catch (FileNotFoundException fnfe) {
                            mainFrame.services.log("\nNON-FATAL-ERROR: Continuing, despite being unable to delete tempMetaData ["+metaData.buildFileName()+"]");
                        }
                    }
                }

                if (mainFrame.debug) System.out.println("");

                behaviorCount++;
                loadingFrame.setProgressValue(63);
                yield();

                // filterMessages applies the node's filter again and empties the list it is given;
                // the sorted copy then becomes child nodes of attachmentsNode, and reload makes
                // the tree model show them.
                filteredInbox = filterMessages(filteredInbox, mainFrame.inboxFilterNode.getFilter());
                ArrayList workAroundToFindObjectReference = VaultletMailUtils.sortList(filteredInbox);
                mainFrame.attachmentsNode.setUsePrimaryIcon(true);
                VaultletMailFrame.buildAndPopulateNodes(mainFrame, mainFrame.attachmentsNode, workAroundToFindObjectReference, true);
                mainFrame.treeModel.reload(mainFrame.attachmentsNode);

                behaviorCount++;
                loadingFrame.setProgressValue(68);
                yield();

                filteredSent = filterMessages(filteredSent, mainFrame.sentFilterNode.getFilter());
                workAroundToFindObjectReference = VaultletMailUtils.sortList(filteredSent);
                mainFrame.cacheOutboxNode.setUsePrimaryIcon(true);
                VaultletMailFrame.buildAndPopulateNodes(mainFrame, mainFrame.cacheOutboxNode, workAroundToFindObjectReference, true);
                mainFrame.treeModel.reload(mainFrame.cacheOutboxNode);

                behaviorCount++;
                loadingFrame.setProgressValue(73);

                yield();

                filteredTrash = filterMessages(filteredTrash, mainFrame.draftsFilterNode.getFilter());
                workAroundToFindObjectReference = VaultletMailUtils.sortList(filteredTrash);
                mainFrame.trashNode.setUsePrimaryIcon(true);
                VaultletMailFrame.buildAndPopulateNodes(mainFrame, mainFrame.trashNode, workAroundToFindObjectReference, true);
                mainFrame.treeModel.reload(mainFrame.trashNode);

                behaviorCount++;
                loadingFrame.setProgressValue(78);

                yield();
                // Receipts are sorted and handed to currentDataNode as its message list rather
                // than built into child nodes.
                mainFrame.receiptMail = VaultletMailUtils.sortList(mainFrame.receiptMail);
                mainFrame.currentDataNode.setUsePrimaryIcon(true);
                mainFrame.currentDataNode.setMessages(mainFrame.receiptMail);
                mainFrame.treeModel.reload(mainFrame.currentDataNode);

                behaviorCount++;
                loadingFrame.setProgressValue(84);

                yield();
                // Only this node's icon follows a menu setting, the check state of
                // showFoldersItem; it receives no messages here.
                mainFrame.currentNode2.setUsePrimaryIcon(mainFrame.showFoldersItem.isSelected());
                mainFrame.treeModel.reload(mainFrame.currentNode2);

                behaviorCount++;
                loadingFrame.setProgressValue(89);

                yield();
                // Unknown-sender mail is set on archiveDataNode the same way receipts are set on
                // currentDataNode.
                mainFrame.unknownSenderMail = VaultletMailUtils.sortList(mainFrame.unknownSenderMail);
                mainFrame.archiveDataNode.setUsePrimaryIcon(true);
                mainFrame.archiveDataNode.setMessages(mainFrame.unknownSenderMail);
                mainFrame.treeModel.reload(mainFrame.archiveDataNode);

            } else {

                // Same node sequence as the branch above but with no messages; receiptMail and
                // unknownSenderMail are left as they were before this load.
                if (mainFrame.debug) System.out.println("there's nothing cached on the local partition, so there's no need to check for surplus!");

                behaviorCount++;
                loadingFrame.setProgressValue(57);
                yield();
                mainFrame.attachmentsNode.setUsePrimaryIcon(true);
                mainFrame.treeModel.reload(mainFrame.attachmentsNode);

                behaviorCount++;
                loadingFrame.setProgressValue(63);
                yield();
                mainFrame.cacheOutboxNode.setUsePrimaryIcon(true);
                mainFrame.treeModel.reload(mainFrame.cacheOutboxNode);

                behaviorCount++;
                loadingFrame.setProgressValue(68);
                yield();
                mainFrame.trashNode.setUsePrimaryIcon(true);
                mainFrame.treeModel.reload(mainFrame.trashNode);

                behaviorCount++;
                loadingFrame.setProgressValue(73);

                yield();
                mainFrame.currentDataNode.setUsePrimaryIcon(true);
                mainFrame.treeModel.reload(mainFrame.currentDataNode);

                behaviorCount++;
                loadingFrame.setProgressValue(78);

                yield();
                mainFrame.currentNode2.setUsePrimaryIcon(mainFrame.showFoldersItem.isSelected());
                mainFrame.treeModel.reload(mainFrame.currentNode2);

                behaviorCount++;
                loadingFrame.setProgressValue(84);

                yield();
                mainFrame.archiveDataNode.setUsePrimaryIcon(true);
                mainFrame.treeModel.reload(mainFrame.archiveDataNode);
            }

            if (mainFrame.debug) System.out.println("quantity of cachedMail found AFTER surplus extermination ["+mainFrame.cachedMail.size()+"]");

            behaviorCount++;
            // The first branch completes 18 steps, giving 1800/19 = 94 with integer division; the
            // empty-cache branch completes 17, giving 89.
            loadingFrame.setProgressValue((behaviorCount*100)/19);
            yield();

            // Set before the folder selection below, so the loaded state is already in place when
            // processTreeSelection runs; the finally block sets it again.
            mainFrame.localCacheLoaded = true;
            mainFrame.updateFolderTreeSize();

            //building new tree path to select INBOX child node from recently
            //shown inbox folder nodes in mail folder tree view
            int activeBranch = 0;
            // Child 1 is selected when attachmentsNode has more than one child, otherwise child 0.
            if (mainFrame.attachmentsNode.getChildCount() > 1) {
                activeBranch = 1;
            }

            final javax.swing.tree.TreePath treePath = new javax.swing.tree.TreePath(((com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode)mainFrame.attachmentsNode.getChildAt(activeBranch)).getPath());
            // The selection refills the window's table and text panes, so it runs on the event
            // thread; a pane changed from here could be painted half replaced.
            javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    mainFrame.folderTree.setSelectionPath(treePath);
                    mainFrame.processTreeSelection();
                }
            });

            try {
                // Delays the finally block, and with it the dismissal of the progress dialog, by
                // 250 ms; an interrupt just ends the pause early.
                sleep(250L);
            } catch (InterruptedException ie) {
            }

        } catch (OperationCanceledException oce) {
            // On cancel the failure flag stays false, so the finally block that still runs after
            // this return may start the remote mail fetch when auto-load is selected.
            loadingFrame.dismiss();
            yield();
            if (mainFrame.debug) System.out.println("OperationCanceledException");
            return;
        } catch (Exception ex) {
            // The exception message is appended to the localized text shown to the user; setting
            // the flag before returning makes the finally block re-enable the buttons instead of
            // starting remote loading.
            mainFrame.services.logException("ThreadedMailFolderInitializer: unable to load message(s)", ex);
            loadingFrame.dismiss();
            yield();
            mainFrame.showMessage(mainFrame.resources.getString("vm.local.mail.cache.initialization.problems.msg")+ex.getMessage(), mainFrame.resources.getString("vm.local.mail.cache.initialization.problems.title"), true);
            isGeneralCacheInitializationFailure = true;
            return;
        } finally {
            //
            // Wait for the local address book to finish loading before
            // handing the UI back
            //
            try {
                // Polls every 250 ms while the loader is unfinished and the waited total is at
                // most 60000 ms, so the wait lasts about a minute at most; a total above 60000 ms
                // is logged as an abandoned wait.
                long totalTimeWaiting4AddressBookToFinishLoadingMillis = 0L;
                if (mainFrame.addressBookLoader != null) {
                    if (! mainFrame.addressBookLoader.isFinished()) {
                        loadingFrame.setWaiting(true);
                    }
                    while (! mainFrame.addressBookLoader.isFinished() &&
                            totalTimeWaiting4AddressBookToFinishLoadingMillis <= 60000L) {
                        if (mainFrame.debug) System.out.println("Waiting for threadedAddressBookLoader to finish ["+250L+"]ms...");
                        sleep(250L);
                        totalTimeWaiting4AddressBookToFinishLoadingMillis += 250L;
                    }
                    if (totalTimeWaiting4AddressBookToFinishLoadingMillis > 60000L) {
                        mainFrame.services.log("ThreadedAddressBookLoaderException: abandoning wait cycle, we\'ve already waited ["+60L+"] seconds...");
                    }
                }
            } catch (Exception e) {
                mainFrame.services.logException("Unable to wait for threadedAddressBookLoader to finish", e);
            } finally {
                // Clears the waiting state even when the wait itself throws.
                loadingFrame.setWaiting(false);
            }

            //
            // Restore UI control to user
            //
            loadingFrame.dismiss();
            loadingFrame.clearStatus();
            mainFrame.userControlEnabled = true;
            mainFrame.localCacheLoaded = true;

            if (isGeneralCacheInitializationFailure) {
                // no remote mail loading whenever the cache isn't fully loaded
                mainFrame.setButtonsEnabled(true);
            } else {
                // Remote loading starts only while the frame goes on loading (closing it, as a
                // logout does, stops that) and auto-load is selected. Otherwise the mail controls
                // are re-enabled here.
                if ( mainFrame.autoSelect && mainFrame.autoloadItem.isSelected()) {
                    if (mainFrame.debug) System.out.println("finished loading cache, calling beginThreadedRemoteMailLoading()");
                    mainFrame.startMailFetchThread();
                } else {
                    if (mainFrame.debug) System.out.println("finished loading cache, NOT calling beginThreadedRemoteMailLoading()");
                    mainFrame.setButtonsEnabled(true);
                }
            }

            // Focus goes to the send button whichever branch above ran.
            mainFrame.sendButton.requestFocusInWindow();
        }
    }

    // -------------------------------------------------------------------

    // wipes out the pre chronological file system cache, if still present
    private void doObligatoryCheckForMigrationToChronoFileSystemCache() throws Exception {

        if (mainFrame.debug) System.out.println("doObligatoryCheckForMigrationToChronoFileSystemCache() called...");
        // Uses the services' local data root, not the per-user root that run reads. When it
        // exists, its mail files are removed through recursivelyDeleteMailFiles and then the
        // directory itself, which is marked for deletion at exit if delete returns false.
        // Exceptions propagate to run, where they end the load as a general failure.
        File oldCache = new File(mainFrame.services.getLocalVaultletDataRoot());
        if (mainFrame.debug) System.out.println("Checking oldCache.getAbsolutePath() ["+oldCache.getAbsolutePath()+"]");
        if (oldCache.exists()) {
            if (mainFrame.debug) System.out.println("Attempting to wipe out pre v2.9 (non-cfs) cache model...");
            mainFrame.recursivelyDeleteMailFiles(oldCache, false);
            if (mainFrame.debug) System.out.println("Attempting to wipe out pre v2.9 (non-cfs) cache model... Done!");
            if (! oldCache.delete()) {
                oldCache.deleteOnExit();
            }
        } else {
            if (mainFrame.debug) System.out.println("doObligatoryCheckForMigrationToChronoFileSystemCache() called, NOTHING TO DO!");
        }
    }

    // -------------------------------------------------------------------

    private void appendTrashedFilesMetadata(String pRootFolder,
                                            MessageFilter pFilter,
                                            Vector mailId,
                                            Hashtable mailarray,
                                            float percentModifier,
                                            int itemCount) throws IOException {

        // Loads every file found under the trash root and stamps a trash date where none is
        // recorded. It then sorts messages by age against the retention limit: older than the
        // limit means expired, older than three quarters of it means a warning. Entries that still
        // exist, pass pFilter and have a parseable id go into mailarray and mailId.
        if (mainFrame.debug) {
            System.out.println("-------------------------------------------------------------------------------------------------------------------------------");
            System.out.println("BEGIN: ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ");
            System.out.println("-------------------------------------------------------------------------------------------------------------------------------");
            System.out.println("appendCachedTrashedFilesAndLoadMetadata(...) called, localPath ["+pRootFolder+"] filter ["+pFilter.toString()+"]");
        }

        VaultletMailMetaData2 tempMetaData;
        File filterFiles[] = null;

        if (mainFrame.debug) System.out.println("Using RECURSIVE file fetch in appendCachedTrashedFilesAndLoadMetadata(...)");
        VaultletMailChronologicalFileRecursiveFetcher recursiveFetcher = new VaultletMailChronologicalFileRecursiveFetcher();
        recursiveFetcher.setVerbose(mainFrame.debug);
        recursiveFetcher.fetchFiles(pRootFolder, 128);
        filterFiles = recursiveFetcher.getFiles();

        if (mainFrame.debug) System.out.println("files[].length ["+filterFiles.length+"]");

        // The user account and the authenticated user's id are passed to every metadata object
        // built below.
        String localUserIdentifier = mainFrame.services.getUserAccount();
        long localOrgIdentifier = mainFrame.services.getAuthenticatedUser2().getId();

        // for msgs that have exceeded trash retention limit
        Vector vs_msgsToDeleteFromTrashBin = new Vector();

        // Server time, not the local clock, is the reference for retention; timeCheckpoint is
        // later reused to hold each message's trash date, so currentDate keeps the server time.
        long timeCheckpoint = mainFrame.userMgrProxy.getCachedServerTime(false);
        
        Date currentDate = new Date(timeCheckpoint);
        long trashRetentionLimitMillis = mainFrame.services.getDeletionIntervalMillis();
        long deletionTimeCheckpointLimitMillis = timeCheckpoint - trashRetentionLimitMillis;
        // warn about messages that have spent three quarters of the retention limit in the trash
        long deletionTimeCheckpointLimitWarningMillis = timeCheckpoint - ((trashRetentionLimitMillis/4)*3);

        float onePercentIncrement = 1f;
        float totalPercentIncrement = 0f;
        int lastPercentIncrement = 0;
        boolean alreadyLoadedTrashBinAlreadyHasMessagesQueuedForFutureErasure = false;
        if (filterFiles.length > 0) {
            // Same 100/19 share of the bar as in run, spread over the trash files, so the bar
            // moves from 26 toward about 31.
            onePercentIncrement = 5.263158f / filterFiles.length;
        }

        // for loop optimizations
        int vs_statWarnCount = 0;
        String fileName, rightEndOfFileName;
        Matcher m1, m2;
        String temp2B = null;
        if (mainFrame.debug) {
            System.out.println("Preparing to iterate trashbin...");
            System.out.println("deletionThreshholdMillis ["+new Date(deletionTimeCheckpointLimitMillis).toString()+"]");
            System.out.println(" warningThreshholdMillis ["+new Date(deletionTimeCheckpointLimitWarningMillis).toString()+"]");
        }
        if (mainFrame.debug) System.out.println("metadataHash size BEFORE iterating trashbin files ["+mailarray.size()+"]");
        if (mainFrame.debug) System.out.println("      msgIds size BEFORE iterating trashbin files ["+mailId.size()+"]");
        // When the boolean attribute 166 is true (default false), expired files are deleted
        // locally at once and their ids sent to fastDeleteMessages after the loop; otherwise they
        // stay loaded and a timed message is shown instead.
        boolean vs_fastPurgeModeEnabled = mainFrame.services.getBooleanAttribute(166, false);
        for (int i=0; i < filterFiles.length; i++) {

            totalPercentIncrement += onePercentIncrement;
            if ((int)totalPercentIncrement > lastPercentIncrement) {
                lastPercentIncrement = (int)totalPercentIncrement;
                loadingFrame.setProgressValue(lastPercentIncrement+26);
            }

            // Metadata is built for every file, before the filter check, because its loaded data
            // is needed to read the trash date.
            tempMetaData = new VaultletMailMetaData2(filterFiles[i],
                                                     pRootFolder,
                                                     localUserIdentifier,
                                                     localOrgIdentifier,
                                                     true,
                                                     true);

            VaultletMailData mailData = tempMetaData.loadData();
            
            // A positive return is the recorded trash date. Otherwise the server date is written
            // into the data and passed to updateFromData, while timeCheckpoint keeps the
            // non-positive value, so a freshly stamped message is neither expired nor warned on
            // this pass.
            if ((timeCheckpoint = VaultletMailFrame.getDatePutInTrash(mainFrame, mailData)) > 0L) {
                if (mainFrame.debug) System.out.println("Trashbin file ["+i+"] has been in trash since ["+new Date(timeCheckpoint).toString()+"]");
            } else {
                if (mainFrame.debug) System.out.println("Trashbin file ["+i+"] has NO trash tracking information present, setting to today's date ["+currentDate.toString()+"]");
                try {
                    VaultletMailFrame.setTrashDate(mainFrame, mailData, currentDate.getTime());
                    tempMetaData.updateFromData(mailData);
                } catch (IOException ioe) {
                    mainFrame.services.logException("Unable to deserialize locally cached VM data file", ioe);
                }
            }

            if ((timeCheckpoint > 0) &&
                (timeCheckpoint < deletionTimeCheckpointLimitMillis)) {
                    if (mainFrame.debug) System.out.println("Deleting trashbin file ["+i+"] that's been in the trash since ["+new Date(timeCheckpoint).toString()+"]");
                    // The id is collected in both modes; in fast purge the file is also deleted or
                    // marked for deletion at exit, and continue keeps it out of the cache even if
                    // the deletion throws.
                    vs_msgsToDeleteFromTrashBin.add(new Long(tempMetaData.getId()));
                    if (vs_fastPurgeModeEnabled) {
                        try {
                            if (! filterFiles[i].delete()) {
                                filterFiles[i].deleteOnExit();
                            }
                            continue;
                        } catch (Exception e) {
                            mainFrame.services.logException("Unable to delete overripe trash (exceeded trash retention limit)", e);
                            continue;
                        }
                    }
            } else if ((timeCheckpoint > 0) &&
                       (timeCheckpoint < deletionTimeCheckpointLimitWarningMillis)) {
                // then we have to warn users that such-and-so messages will be deleted soon if they don't empty
                // the trash beforehand
                vs_statWarnCount++;
            }

            // The exists check skips files that are gone since the fetch; the id is then parsed
            // from the name exactly as in appendCachedMessageMetadata.
            if (filterFiles[i].exists() && pFilter.fileMeetsFilterCriteria(filterFiles[i])) {

                fileName = filterFiles[i].getName();
                m1 = mainFrame.searchPattern.matcher(fileName);
                if (m1.find()) {
                    rightEndOfFileName = fileName.substring(m1.start(), m1.end());
                    m2 = mainFrame.deliveryPattern.matcher(rightEndOfFileName);
                    if (m2.find()) {
                        // Drops the first and last characters of the deliveryPattern match; the
                        // rest must parse as a Long, otherwise the NumberFormatException leaves
                        // this method and reaches the general catch in run.
                        temp2B = rightEndOfFileName.substring(m2.start()+1, m2.end()-1);
                        Long mailIdentifier = new Long(temp2B);
                        if (mainFrame.debug) System.out.println("files["+i+"] adding tempMetadata to metadataHash AND msgIds ["+tempMetaData.buildFileName()+"]");
                        // the metadata is already loaded, so we reuse it
                        mailarray.put(mailIdentifier, tempMetaData);
                        mailId.add(mailIdentifier);
                        tempMetaData = null;
                    } else {
                        if (mainFrame.debug) System.out.println("files["+i+"] FileNameParsingException: Unable to parse file id from cached rightEndOfFileName ["+rightEndOfFileName+"]");
                    }
                } else {
                    if (mainFrame.debug) System.out.println("files["+i+"] FileNameParsingException: Unable to parse file id from cached msg file ["+fileName+"]");
                }
            } else {
                if (mainFrame.debug) System.out.println("files["+i+"] either DOES NOT exist, or DOES NOT meet filter criteria");
                if (mainFrame.debug) System.out.println("files["+i+"]              exists ["+filterFiles[i].exists()+"]");
                if (mainFrame.debug) System.out.println("files["+i+"] meetsFilterCriteria ["+pFilter.fileMeetsFilterCriteria(filterFiles[i])+"]");
            }
        }

        // after pulling all Vaultlet VM messages from trash, we'll delete those whose deletedTimeCheckpoints have exceeded the trash
        // retention limit
        if (vs_msgsToDeleteFromTrashBin.size() > 0) {
            // Without fast purge, the user sees a timed message with the expired count and the
            // retention limit in whole days (86400000 ms each). Preference 166 is then written,
            // and the later near-deletion warning is suppressed.
            if (! vs_fastPurgeModeEnabled) {
                Object vs_txtTrashBinWillBeEmptiedNextTimeWeConnect[] = { new Integer(vs_msgsToDeleteFromTrashBin.size()),
                                                                          new Long((mainFrame.services.getDeletionIntervalMillis()/86400000))};
                mainFrame.showTimedMessageFull(MessageFormat.format(mainFrame.resources.getString("vm.trashbin.will.be.emptied.next.time.msg"),
                                                                         vs_txtTrashBinWillBeEmptiedNextTimeWeConnect),
                                                                         mainFrame.resources.getString("vm.trashbin.will.be.emptied.next.time.title"),
                                                                         javax.swing.JOptionPane.INFORMATION_MESSAGE,
                                                                         true,
                                                                         true,
                                                                         500,
                                                                         200,
                                                                         7,
                                                                         "/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash48.png");
                mainFrame.services.setBooleanPreference(166, 1, true);
                // since we'll do this here, we'll avoid warning users about impending deletions further below
                alreadyLoadedTrashBinAlreadyHasMessagesQueuedForFutureErasure = true;
            } else {
                try {
                    if (mainFrame.debug) System.out.println("Calling vaultletMailServiceProxy.fastDeleteMessages(...) with ["+vs_msgsToDeleteFromTrashBin.size()+"] msgs...");
                    // With fast purge, the collected ids go to the mail service in one call; a
                    // failure is only logged, and the local files were already deleted or marked
                    // for deletion.
                    mainFrame.mailServiceProxy.fastDeleteMessages(vs_msgsToDeleteFromTrashBin);
                    if (mainFrame.debug) System.out.println("Calling vaultletMailServiceProxy.fastDeleteMessages(...) with ["+vs_msgsToDeleteFromTrashBin.size()+"] msgs... Done!");
                } catch (Exception e) {
                    mainFrame.services.logException("Problems performing fast delete of user's msgs in trashbin", e);
                }
            }
        } else {
            if (mainFrame.debug) System.out.println("No olde msgs in trashbin to be deleted");
        }

        if (mainFrame.debug) System.out.println("metadataHash size AFTER iterating trashbin files ["+mailarray.size()+"]");
        if (mainFrame.debug) System.out.println("      msgIds size AFTER iterating trashbin files ["+mailId.size()+"]");
        if (mainFrame.debug) System.out.println("Trashbin:      candidatesForDeletionInNearFuture ["+vs_statWarnCount+"]");

        if ((vs_statWarnCount > 0) &&
            (! alreadyLoadedTrashBinAlreadyHasMessagesQueuedForFutureErasure)) {
                // The days figure is the gap between the two thresholds, limit minus (limit/4)*3.
                // A 30-day limit gives 7.5 days, truncated to 7, and anything under one day is
                // shown as 1.
                long vs_daysUntil = (deletionTimeCheckpointLimitWarningMillis-deletionTimeCheckpointLimitMillis)/86400000L;
                if (vs_daysUntil <= 0) {
                    vs_daysUntil = 1L;
                }
                Object vs_txtTrashBinWillBeEmptiedNextTimeWeConnect[] = { new Integer(vs_statWarnCount),
                                                                          new Long(vs_daysUntil)};
                mainFrame.showMessage(MessageFormat.format(mainFrame.resources.getString("vm.trashbin.upcoming.deletion.warning.msg"),
                                                                          vs_txtTrashBinWillBeEmptiedNextTimeWeConnect),
                                                                          mainFrame.resources.getString("vm.trashbin.upcoming.deletion.warning.title"));
        }
        if (mainFrame.debug) {
            System.out.println("-------------------------------------------------------------------------------------------------------------------------------");
            System.out.println("END: ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ¿Trash? ");
            System.out.println("-------------------------------------------------------------------------------------------------------------------------------");
        }
    }

    // -------------------------------------------------------------------

    private void appendCachedMessageMetadata(String pRootFolder,
                                             MessageFilter pFilter,
                                             Vector mailId,
                                             Hashtable mailarray,
                                             float percentModifier,
                                             int itemCount) throws IOException {

        // Adds the messages under pRootFolder to mailarray and mailId, keyed by the Long id parsed
        // from each file name. Unlike the trash method, it checks pFilter on the File first and
        // builds metadata only for files that pass and whose name parses, without loading their
        // data. A duplicate id replaces the Hashtable entry but is added to the Vector a second
        // time.
        if (mainFrame.debug) System.out.println("appendCachedMessageFileMetadata(...) called, localPath ["+pRootFolder+"] filter ["+pFilter.toString()+"]");

        VaultletMailMetaData2 tempMetaData;
        File filterFiles[] = null;

        if (mainFrame.debug) System.out.println("Using RECURSIVE file fetch in appendCachedMessageFileMetadata(...)");
        VaultletMailChronologicalFileRecursiveFetcher recursiveFetcher = new VaultletMailChronologicalFileRecursiveFetcher();
        recursiveFetcher.setVerbose(mainFrame.debug);
        recursiveFetcher.fetchFiles(pRootFolder, 128);
        filterFiles = recursiveFetcher.getFiles();
        if (mainFrame.debug) System.out.println("files[].length ["+filterFiles.length+"]");

        String localUserIdentifier = mainFrame.services.getUserAccount();
        long localOrgIdentifier = mainFrame.services.getAuthenticatedUser2().getId();

        // With no files the loop does not run; otherwise each file adds 100/19 divided by the file
        // count, so one folder moves the bar by about one step of 5.
        float onePercentIncrement = 0.01f;
        float totalPercentIncrement = 0f;
        int lastPercentIncrement = 0;

        if (filterFiles.length > 0) {
            onePercentIncrement = 5.263158f / filterFiles.length;
        }
        
        // for loop optimizations
        String fileName, rightEndOfFileName;
        Matcher m1, m2;
        String temp2B = null;
        for (int i=0; i < filterFiles.length; i++) {

            totalPercentIncrement += onePercentIncrement;
            if ((int)totalPercentIncrement > lastPercentIncrement) {
                lastPercentIncrement = (int)totalPercentIncrement;
                // The base (itemCount*100)/19 uses integer division, so itemCount 4 gives 21 and
                // the bar then rises from 21 toward 26.
                loadingFrame.setProgressValue((itemCount*100)/19 + lastPercentIncrement);
            }

            if (pFilter.fileMeetsFilterCriteria(filterFiles[i])) {

                fileName = filterFiles[i].getName();
                m1 = mainFrame.searchPattern.matcher(fileName);
                if (m1.find()) {
                    rightEndOfFileName = fileName.substring(m1.start(), m1.end());
                    m2 = mainFrame.deliveryPattern.matcher(rightEndOfFileName);
                    if (m2.find()) {
                        // Same id extraction as in the trash method; text that is not a Long
                        // throws NumberFormatException, which ends the whole load in the general
                        // catch of run.
                        temp2B = rightEndOfFileName.substring(m2.start()+1, m2.end()-1);
                        Long mailIdentifier = new Long(temp2B);
                        // disableTrashTracking(true) is a static call on the metadata class and is
                        // repeated before each construction in this loop.
                        VaultletMailMetaData2.disableTrashTracking(true);
                        tempMetaData = new VaultletMailMetaData2(filterFiles[i],
                                                                 pRootFolder,
                                                                 localUserIdentifier,
                                                                 localOrgIdentifier,
                                                                 true,
                                                                 true);
                        mailarray.put(mailIdentifier, tempMetaData);
                        mailId.add(mailIdentifier);
                    } else {
                        if (mainFrame.debug) System.out.println("FileNameParsingException: Unable to parse file id from cached rightEndOfFileName ["+rightEndOfFileName+"]");
                    }
                } else {
                    if (mainFrame.debug) System.out.println("FileNameParsingException: Unable to parse file id from cached msg file ["+fileName+"]");
                }
            }
        }
        tempMetaData = null;
        filterFiles = null;
    }

    // -------------------------------------------------------------------
    
    private static ArrayList filterMessages(ArrayList unfilteredMessages, MessageFilter filter) {

        // Returns a new list of the entries that pass filter, in input order, and clears the
        // caller's list, so callers must keep only the returned list; an empty input gives an
        // empty list.
        VaultletMailMetaData2 element = null;
        ArrayList filteredMessages = new ArrayList(unfilteredMessages.size());

        // filter the destination array
        for (int i = 0; i < unfilteredMessages.size(); i++) {
            element = (VaultletMailMetaData2)unfilteredMessages.get(i);
            if (filter.fileMeetsFilterCriteria(element)) {
                filteredMessages.add(element);
            }
        }
        element = null;

        // clear the input array and trim the filtered one
        unfilteredMessages.clear();
        filteredMessages.trimToSize();

        // return the filtered messages
        return filteredMessages;

    }

    // -------------------------------------------------------------------

}
