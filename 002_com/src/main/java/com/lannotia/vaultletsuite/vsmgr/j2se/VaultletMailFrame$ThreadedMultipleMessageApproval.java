package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.DuplicateAddressException;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;

import java.util.ArrayList;

/**
 * Approves every message in pendingMessages, one at a time. For each one it may whitelist the
 * sender, sets the stored status to 100, clears the challenge fields, updates the cache and
 * delivers the message.
 */
public class VaultletMailFrame$ThreadedMultipleMessageApproval extends
    Thread {
    private VaultletMailFrame mailFrame;
    
    public VaultletMailFrame$ThreadedMultipleMessageApproval(VaultletMailFrame vmailFrame) {
        super();
        this.mailFrame = vmailFrame;
    }//end ThreadedMultipleMessageApproval constructor
    
    @Override
    public void run() {
        
        if (mailFrame.debug) {
            System.out.println("beginning ThreadedMultipleMessageApproval.run()...");
        }//end if(debug)
        
        // The status dialog is shown and controls disabled before the tree and table are reset.
        // busy is cleared and finishTask called only after the loop ends.
        mailFrame.busy = true;
        mailFrame.showStatusDialog(mailFrame.bundle
                .getString("vm.approval.status.title"), 
                mailFrame.bundle.getString("vm.approval.status.msg"), 0,true, true, true);
        mailFrame.setBusy(true);
        mailFrame.setControlsEnabled(false);
        
        mailFrame.resetTree();
        VaultletMailFrame.resetMailTable(mailFrame,null,null);
        mailFrame.setTitle("VaultletMail" + " :: "
                + mailFrame.currentMailNode.getName());
        
        VaultletMailMetaData2 currentMetaData = null;
        VaultletMailData currentData = null;
        ArrayList approvedList = new ArrayList(0);
        // Utility debug output is switched off for the loop and restored from mailFrame.debug
        // afterwards. Every way out of the loop reaches that restore.
        VaultletMailUtils.setDebug(false);
        // Each pass ends by removing currentMetaData, which is what shrinks the list. A break
        // skips that removal, so a cancelled or declined message stays pending.
        while (mailFrame.pendingMessages.size() > 0) {
            try {
                
                // Cancel is checked here and again just before the status change. A cancel between
                // the two can leave the sender whitelisted while the message itself stays pending.
                if(mailFrame.isCancelRequested()){
                    throw new OperationCanceledException("");
                }

                //get the vm-metadata record
                currentMetaData = (VaultletMailMetaData2) mailFrame.pendingMessages.get(0);
                
                
                //get full data record
                currentData = currentMetaData.loadData();
                
                //if "auto add" is selected, approving a message should add
                //the sender's address to whatever AddressBook is currently
                //in use
                boolean autoAdd = mailFrame.autoAddCheckBox.isSelected();
                // Only the first sender address is used. An empty froms array throws into the
                // generic catch and triggers the retry prompt.
                if (autoAdd) {
                    if (mailFrame.debug)
                        System.out
                            .println("calling addressBookDataManager.getABEntryByEmailAddress() for ["
                                    + currentData.getFroms()[0] + "] ...");
                    ABEntry localEntry = mailFrame.addressBook
                            .getEntryByEmailAddress(currentData.getFroms()[0]);
                    
                    //if no entry exists, create a new one, set it to whitelisted,
                    //then add it to the addressbook
                    if (localEntry == null) {
                        // The new entry gets status 2 and the current user as owner. The id
                        // returned by insertEntry is set before the entry is added to the
                        // in-memory addressBook. Address-book failures are only logged, and the
                        // approval still goes on.
                        try {
                            if (mailFrame.debug) {
                                System.out.println("ABEntry for ["
                                        + currentData.getFroms()[0]
                                        + "] doesn't exist, preparing to add to DB...");
                            }//end if(debug)
                            localEntry = new ABEntry();
                            localEntry.setIsNew(true);
                            localEntry.setEmailAddress(currentData
                                    .getFroms()[0]);
                            localEntry.setName(VaultletMailUtils
                                    .getFromNames(currentData, VaultletMailUtils
                                            .getWorkingCharset2(currentData))[0]);
                            localEntry.setStatusId(2);
                            localEntry.setOwnerId(mailFrame.userSession
                                    .getAuthenticatedUserId());
                            if (mailFrame.debug) {
                                System.out
                                        .println("inserting new entry into addressBook ["
                                                + localEntry.toDetailedString()
                                                + "]...");
                            }//end if(debug)
                            
                            localEntry.setId(mailFrame.addressBookDao
                                    .insertEntry(localEntry));
                            
                            if (mailFrame.debug) {
                                System.out
                                        .println("inserting new entry into addressBook... Done!");
                            }//end if(debug)
                            
                            localEntry.setIsNew(false);
                            
                            if (mailFrame.debug) {
                                System.out.println("ABEntry for ["
                                        + currentData.getFroms()[0]
                                        + "] doesn't exist, preparing to add to addressBookDataManager...");
                            }//end if(debug)
                            
                            mailFrame.addressBook.addEntry(localEntry);
                            
                        } catch (DuplicateAddressException dae) {
                            mailFrame.suite.logError(
                                    "DuplicateAddressException thrown on auto insert of "
                                            + "new address w/in ThreadedMultipleMessageApproval",
                                    dae);
                        } catch (Exception dae) {
                            mailFrame.suite
                                    .logError(
                                            "Exception thrown on auto insert of new address w/in ThreadedMultipleMessageApproval",
                                            dae);
                        }//end try/catch
                    } else {
                        //if the entry already exists, we must make sure that it
                        //is set to whitelisted status.  if not, we need to update
                        //the database record's "status" to whitelisted
                        try {
                            // An existing entry is written back only when its status is not
                            // already 2. The status is set on the object before updateEntry runs.
                            if (localEntry.getStatusId() != 2) {
                                localEntry
                                        .setStatusId(2);
                                if (mailFrame.debug) {
                                    System.out
                                            .println("Whitelisting entry already in addressBook ["
                                                    + localEntry
                                                            .toDetailedString()
                                                    + "]...");
                                }//end if(debug)
                                
                                mailFrame.addressBookDao
                                        .updateEntry(localEntry);
                                
                                if (mailFrame.debug) {
                                    System.out
                                            .println("Whitelisting entry already in addressBook... Done!");
                                }//end if(debug)
                                
                            }//end if(status is NOT whitelisted)
                        } catch (Exception dae) {
                            mailFrame.suite
                                    .logError(
                                            "Exception thrown on auto whitelisting of address w/in ThreadedMultipleMessageApproval",
                                            dae);
                        }//end try/catch block
                    }//end if/else
                    
                } else {
                    if (mailFrame.debug)
                        System.out
                                .println("Skipping address auto add for this approved message");
                }//end if/else()
                
                if (mailFrame.debug) {
                    System.out
                            .println("finished dealing w/ this msg's ABEntry, now attempting to set "
                                    + "statusID to STATUS_DELIVERABLE");
                }//end if(debug)
                
                if(mailFrame.isCancelRequested()){
                    throw new OperationCanceledException("");
                }
                
                //update metadata to deliverable status
                mailFrame.addressBookDao.updateStatusId(currentData.getId(),
                        100);
                // The stored status is changed first. After that, the data record's challenge
                // fields are reset and the metadata is refreshed from the data before the cache is
                // updated.
                currentData.setStatusId(100);
                currentData.setChallengeAnswer("");
                currentData.setChallengeExpirationMillis(0L);
                currentData.setChallengeQuestion("");
                currentData.setChallengeResponse("");
                currentData.setChallengeResponseCount(0);
                currentData.setChallengeSuccessful(true);
                currentData.setChallengeToken("");
                currentMetaData.updateFromData(currentData);
                
                mailFrame.metaDataCache.updateCache(currentMetaData, false);
                // The list is cleared and reused so that each deliverMessages call gets exactly
                // one message.
                approvedList.clear();
                approvedList.add(currentMetaData);
                
                //deliver the approved message
                VaultletMailFrame.deliverMessages(mailFrame, mailFrame.suite
                        .getDirectory(VaultletSuiteVars.t), mailFrame.approvedTable, approvedList,
                        mailFrame.approvedFilter.getFilter());
                
            } catch (OperationCanceledException oce){
                if(mailFrame.debug){
                    System.out.println("ThreadedMultipleMessageApproval(): OperationCanceledException");
                }
                // Cancelling clears the table selection and ends the loop. The current message and
                // any later ones stay in pendingMessages.
                mailFrame.mailTable.clearSelection();
                break;
            }catch (Exception e) {
                if (mailFrame.debug) {
                    System.out.println("Exception in ThreadedMultipleMessageApproval(): "
                                    + e.getMessage());
                }//end if(debug)

                // On any other failure the user is asked whether to go on. Declining ends the
                // loop. Accepting removes this message from pendingMessages without finishing its
                // approval and moves to the next one.
                boolean result = mailFrame.showPrompt(mailFrame.bundle.getString(
                  "vm.approval.problems.prompt.msg"), mailFrame.bundle.getString(
                  "vm.approval.problems.prompt.title"), 1, true);
                if(!result){
                    mailFrame.mailTable.clearSelection();
                    break;
                }//end if
            }
            mailFrame.pendingMessages.remove(currentMetaData);
        }//end while
        // Runs after any loop exit, including a cancel or a declined prompt.
        VaultletMailUtils.setDebug(mailFrame.debug);
        mailFrame.busy = false;
        mailFrame.finishTask();
    }//end run()
}//end ThreadedMultipleMessageApproval
