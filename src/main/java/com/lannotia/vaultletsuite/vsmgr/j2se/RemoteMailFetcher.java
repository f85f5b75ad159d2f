/*
 * Runs on a background thread to bring the local mail cache up to date with the server, one mail
 * category at a time, while it drives a progress dialog. run first drops queued-for-delivery
 * entries from the cache. It then sends the remaining cached ids to the server to learn how many
 * messages are missing in each of seven categories. Each non-empty category is fetched either in
 * one call or page by page through the private fetch helpers, and every batch is merged into the
 * folder tree or the visible table of the frame whose state it shares. On a session's first load
 * it also gathers storage figures for a storage dialog, whose outcome decides whether the finally
 * block rebuilds the tree.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.soap.SoapException;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailClientUtils;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.ServerStorageMgrJDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Holds per-run counters that run and the fetch helpers share: the page size, the progress step
 * budget and the uncached counts array. A Thread can be started only once, so each fetch needs a
 * new instance.
 */
final class RemoteMailFetcher extends Thread
{
	/**
	 * Reads the page size from the action command of the button selected in the frame's viewGroup,
	 * so Integer.parseInt throws NumberFormatException when that command is not a decimal integer.
	 * The second frame receives every progress, status and cancel call, while the first frame is
	 * where data, tree and menu state are read and written.
	 */
	public RemoteMailFetcher( VaultletMailFrame parent, VaultletMailFrame child )
	{
		super();
		this.frame = parent;
		maxPerFetch = Integer.parseInt( frame.viewGroup.getSelection().getActionCommand() );
		// Starting budget of progress ticks. run lowers it for most empty categories and raises it
		// by one per full page expected, and each tick shows progressDone * 100 / progressSteps as
		// a percentage.
		progressSteps = 12;
		// Seven slots match the category indexes 0 to 6 that run reads. The server's answer
		// replaces the whole array before any slot is read.
		uncachedCounts = new long[ 7 ];
		fetchFlag = true;
		progressDone = 0;
		serverId = null;
		syncToken = 0L;
		storageLimitExceeded = false;
		progress = child;
	}

	/**
	 * The frame's readyForInput, remoteMailLoaded and fetchInProgress flags are set for the fetch
	 * here and restored in finally, whatever the outcome. A cancel from the progress dialog
	 * surfaces as OperationCanceledException at one of the checkpoints, skips the remaining
	 * categories and dismisses the dialog. Other exceptions are logged and reported to the user.
	 * The finally block then rebuilds the tree after storage remediation, selects a child of
	 * attachmentsNode when attribute 905 is set, or restores the selection captured below.
	 */
	@Override
	public final void run()
	{
		// Captured before the fetch changes the tree so that the same folder can be selected again
		// at the end. It stays null when there is no tree or nothing is selected.
		TreePath selectedPath = null;
		if (this.frame.folderTree != null && this.frame.folderTree.getSelectionPath() != null) {
			selectedPath = this.frame.folderTree.getSelectionPath();
		}

		this.frame.readyForInput = false;
		this.frame.remoteMailLoaded = false;

		this.frame.setBusy(true);
		progress.clearStatus();

		this.frame.fetchInProgress = true;

		VaultletMailFrame frameCopy = this.frame;
		boolean newMsgsAdded = false;

		try
		{
			// Both values are passed as the last two arguments of every deserialize and insert
			// call below.
			serverId = this.frame.services.getUserAccount();
			syncToken = this.frame.services.getAuthenticatedUser2().getId();
			progress.displayProgressDialog(this.frame.resources.getString("vm.fetch.remote.mail.status.title"), this.frame.resources.getString("vm.fetch.remote.mail.status.msg.1"), 0, true, true, true);
			progress.setWaiting(true);
			// Thread.yield only hints to the scheduler, which gives other threads, such as the
			// event thread repainting the dialog, a chance to run between steps.
			yield();

			if (this.frame.debug) {
				System.out.println("remoteQueuedForDeliveryList.size() *BEFORE* removing all vm2d's [" + this.frame.remoteQueuedForDeliveryList.size() + "]");
			}

			// queued messages are dropped from the cache and re-fetched from the server
			for (int i = 0; i < this.frame.remoteQueuedForDeliveryList.size(); i++)
			{
				// This removal has to come before cachedIds is rebuilt below, so that the server
				// counts these messages as uncached and index 4 of its answer covers them again.
				VaultletMailMetaData2 queuedMsg = (VaultletMailMetaData2) this.frame.remoteQueuedForDeliveryList.get(i);
				this.frame.cache.remove( new Long( queuedMsg.getId() ) );
				
				try {
					queuedMsg.deleteFile();
				}
				catch ( FileNotFoundException fnfe) {
					// A missing file is only logged, so one absent entry does not abort the whole
					// fetch.
					this.frame.services.log( "NON-FATAL-ERROR: Unable to find queuedMsg for deletion before remote fetch [" + queuedMsg.buildFileName() + "]" );
				}
			}
			
			this.frame.remoteQueuedForDeliveryList.clear();
			// The Undelivered table shows this list: it learns the rows are gone before the fetch
			// inserts them again.
			if (this.frame.currentNode == this.frame.currentNode2) {
				this.frame.tableModel.fireTableDataChanged();
			}

			// Refreshes currentNode2, the node that later holds remoteQueuedForDeliveryList, so
			// the tree reflects the list that was just emptied.
			VaultletMailFrame.updateNodeNow(this.frame, this.frame.treeModel, this.frame.currentNode2);

			if (this.frame.debug) {
				System.out.println("remoteQueuedForDeliveryList.size() *AFTER*  removing all vm2d's [" + this.frame.remoteQueuedForDeliveryList.size() + "]");
			}

			// Rebuilt from scratch with one Long per message still in the cache, after the queued
			// entries were taken out. ensureCapacity only sizes the vector to match the cache.
			this.frame.cachedIds.removeAllElements();
			this.frame.cachedIds.ensureCapacity(this.frame.cache.size());

			Collection values = this.frame.cache.values();
			for (Iterator iter = values.iterator(); iter.hasNext(); ) {
				VaultletMailMetaData2 mail = (VaultletMailMetaData2)iter.next();

				Long id = new Long(mail.getId());

				if (this.frame.debug) System.out.println("[" + id + "] => cachedIds");

				this.frame.cachedIds.add(id);
			}
			yield();
			
			if (this.frame.debug) {
				long start = System.currentTimeMillis();
				// The server answers with a count per category of messages whose ids are not in
				// cachedIds. Debug mode makes the same call and only adds timing.
				uncachedCounts = this.frame.mailServiceProxy.getUncachedMailCount(this.frame.cachedIds);
				System.out.println("Time to fetch uncached mail counts [" + (System.currentTimeMillis() - start) + "]ms");
			}
			else {
				uncachedCounts = this.frame.mailServiceProxy.getUncachedMailCount(this.frame.cachedIds);
			}
			
			// The total is the number of cached messages plus every uncached count. For example,
			// 400 cached and counts {0,30,0,5,2,10,3} give 450, and uncachedCountTotal becomes 50.
			this.frame.totalMailCount = this.frame.cachedIds.size();
			int uncachedCountTotal = 0;
			for (int i = 0; i < uncachedCounts.length; i++) {
				if (this.frame.debug) System.out.println("uncachedMailCounts[" + i + "] [" + uncachedCounts[i] + "]");

				this.frame.totalMailCount += uncachedCounts[i];

				uncachedCountTotal = (int)(uncachedCountTotal + uncachedCounts[i]);
			}

			this.frame.refreshItem.setEnabled(true);

			if (!this.frame.showFoldersItem.isSelected()) {
				// When showFoldersItem is not selected, the queued category's expected pages are
				// taken off the budget. For example, 120 queued messages at a page size of 50
				// remove 2 steps.
				progressSteps = (int)(progressSteps - uncachedCounts[4] / maxPerFetch);
			}

			progress.setWaiting(false);

			fetchFlag = true;

			if (progress.isCancelled()) throw new OperationCanceledException("");
			// First cancel checkpoint; every later block repeats this check-then-tick pattern.
			progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

			// Adds one step per full page expected across all categories, using integer division.
			// For example, 50 uncached at a page size of 20 adds 2, taking the budget from 12 to
			// 14 when nothing was subtracted.
			progressSteps += uncachedCountTotal / maxPerFetch;

			// fetch each folder in one call unless incremental fetching is enabled
			boolean bulkNumFetch = !this.frame.services.isIncrementalMessageFetch();

			// Each category block has the same shape: announce the step through showError on the
			// progress frame, fetch, tick, merge into the matching node, and set newMsgsAdded so
			// the selection is re-processed at the end. The debug output labels index 1 as new
			// mail.
			if (uncachedCounts[1] > 0L)
			{
				progress.showError(this.frame.resources.getString("vm.fetch.remote.mail.status.msg.3"));

				if (this.frame.debug) {
					System.out.println("uncachedMailCounts[ VaultletMailVars.COUNT_MAIL_NEW_INDEX ] [" + uncachedCounts[1] + "]");
					System.out.println("remoteInboxNode.getTotalMailCount() [" + this.frame.attachmentsNode.getMessageCount() + "]");
				}

				if (bulkNumFetch) {
					ArrayList newMail = this.frame.mailServiceProxy.getMailByRecipientStatusAndType(100, 0, fetchFlag);
					int msgCountThisFetch = newMail.size();
					if (progress.isCancelled()) throw new OperationCanceledException(""); progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

					// mergeMetadata receives the inbox directory under the local user root, the
					// target node and the inbox filter. Index 1 and index 2 both merge into
					// attachmentsNode.
					this.frame.mergeMetadata(this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsInboxDirName), this.frame.attachmentsNode, newMail, this.frame.inboxFilterNode.getFilter());
				}
				else fetchNewInboxMail();

				newMsgsAdded = true;
			}
			else {
				if (this.frame.debug) System.out.println("no new mail to fetch");
				progressSteps -= 1;
			}

			if (progress.isCancelled())
				throw new OperationCanceledException("");
			progress.setProgressValue(++this.progressDone * 100 / progressSteps);
			yield();

			// The debug output labels index 2 as old mail. It uses the same directory, node and
			// filter as index 1, with 101 in place of 100 as the first server argument.
			if (uncachedCounts[2] > 0L)
			{
				progress.showError(this.frame.resources.getString("vm.fetch.remote.mail.status.msg.4"));

				if (this.frame.debug) {
					System.out.println("uncachedMailCounts[ VaultletMailVars.COUNT_MAIL_OLD_INDEX ] [" + uncachedCounts[2] + "]");
					System.out.println("remoteInboxNode.getTotalMailCount() [" + this.frame.attachmentsNode.getMessageCount() + "]");
				}

				if (bulkNumFetch) {
					ArrayList newMail = this.frame.mailServiceProxy.getMailByRecipientStatusAndType(101, 0, fetchFlag);
					int msgCountThisFetch = newMail.size();
					if (progress.isCancelled()) throw new OperationCanceledException(""); progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

					this.frame.mergeMetadata(this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsInboxDirName), this.frame.attachmentsNode, newMail, this.frame.inboxFilterNode.getFilter());
				}
				else fetchOldInboxMail();

				newMsgsAdded = true;
			}
			else {
				if (this.frame.debug) System.out.println("no old mail to fetch");

				progressSteps -= 1;
			}
			frameCopy = this.frame;
			if (progress.isCancelled()) throw new OperationCanceledException(""); progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

			// Sent copies, index 5, merge into cacheOutboxNode with the sent filter. This block
			// and the trash block subtract no step when their category is empty.
			if (uncachedCounts[5] > 0L)
			{
				progress.showError(this.frame.resources.getString("vm.fetch.remote.mail.status.msg.7"));

				if (this.frame.debug) {
					System.out.println("uncachedMailCounts[ VaultletMailVars.COUNT_MAIL_SENT_INDEX ] [" + uncachedCounts[5] + "]");
					System.out.println("remoteSentCopiesNode.getTotalMailCount() [" + this.frame.cacheOutboxNode.getMessageCount() + "]");
				}

				if (bulkNumFetch) {
					ArrayList newMail = this.frame.mailServiceProxy.getCopiesOfSentMail(fetchFlag);
					int msgCountThisFetch = newMail.size();
					if (progress.isCancelled()) throw new OperationCanceledException(""); progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

					this.frame.mergeMetadata(this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsSentDirName), this.frame.cacheOutboxNode, newMail, this.frame.sentFilterNode.getFilter());
				}
				else fetchSentMail();

				newMsgsAdded = true;
			}

			frameCopy = this.frame;
			if (progress.isCancelled()) throw new OperationCanceledException(""); progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

			// Index 6 merges into trashNode, using the directory named by cfsTrashDirName and the
			// filter of draftsFilterNode.
			if (uncachedCounts[6] > 0L)
			{
				progress.showError(this.frame.resources.getString("vm.fetch.remote.mail.status.msg.8"));

				if (this.frame.debug) {
					System.out.println("uncachedMailCounts[ VaultletMailVars.COUNT_MAIL_TRASH_INDEX ] [" + uncachedCounts[6] + "]");
					System.out.println("remoteTrashList.size() [" + this.frame.trashNode.getMessageCount() + "]");
				}

				if (bulkNumFetch) {
					ArrayList newMail = this.frame.mailServiceProxy.getDeletedMail(fetchFlag);
					int msgCountThisFetch = newMail.size();
					if (progress.isCancelled()) throw new OperationCanceledException(""); progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

					this.frame.mergeMetadata(this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsTrashDirName), this.frame.trashNode, newMail, this.frame.draftsFilterNode.getFilter());
				}
				else fetchTrashMail();

				newMsgsAdded = true;
			}

			if (progress.isCancelled()) throw new OperationCanceledException(""); progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

			// Index 3 holds receipts. Unlike the inbox categories, they are not merged with
			// mergeMetadata; they go to the table or to remoteReceiptsList, as the comment below
			// describes.
			if (uncachedCounts[3] > 0L)
			{
				progress.showError(this.frame.resources.getString("vm.fetch.remote.mail.status.msg.5"));

				if (this.frame.debug) {
					System.out.println("uncachedMailCounts[ VaultletMailVars.COUNT_MAIL_RECEIPTS_INDEX ] [" + uncachedCounts[3] + "]");
					System.out.println("remoteReceiptsList.size() [" + this.frame.remoteReceiptsList.size() + "]");
				}

				if (bulkNumFetch) {
					ArrayList newMail = this.frame.mailServiceProxy.getReceiptsByRecipient(fetchFlag);
					int msgCountThisFetch = newMail.size();
					if (progress.isCancelled()) throw new OperationCanceledException(""); progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

					// When the receipts node is selected, insertMultipleMessagesIntoCurrentNonChronoTableModel also receives
					// mailTableModel. Otherwise the list returned by doDeserializeMessages replaces
					// remoteReceiptsList, is attached to the node, and the tree model is
					// refreshed.
					if (this.frame.currentNode == this.frame.currentDataNode)
					{
						VaultletMailFrame.insertMultipleMessagesIntoCurrentNonChronoTableModel(this.frame, this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsReceiptsDirName), this.frame.tableModel, this.frame.currentDataNode, this.frame.remoteReceiptsList, newMail, syncToken, serverId);
					}
					else {
						this.frame.remoteReceiptsList = VaultletMailFrame.doDeserializeMessages(this.frame, this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsReceiptsDirName), newMail, this.frame.remoteReceiptsList, syncToken, serverId);
						this.frame.currentDataNode.setMessages(this.frame.remoteReceiptsList);
						VaultletMailFrame.updateNodeNow(this.frame, this.frame.treeModel, this.frame.currentDataNode);
					}
				}
				else fetchReceipts();

				newMsgsAdded = true;
			}
			else {
				if (this.frame.debug) System.out.println("no new receipts to fetch");

				progressSteps -= 1;
			}

			if (progress.isCancelled()) throw new OperationCanceledException(""); progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

			// Queued mail is fetched only when showFoldersItem is selected. When it is not
			// selected, its pages were already taken off the budget at the start, so the else
			// branch subtracts a step only in the selected case.
			if ((uncachedCounts[4] > 0L) && (this.frame.showFoldersItem.isSelected()))
			{
				progress.showError(this.frame.resources.getString("vm.fetch.remote.mail.status.msg.6"));

				if (this.frame.debug) {
					System.out.println("uncachedMailCounts[ VaultletMailVars.COUNT_MAIL_QUEUED_FOR_DELIVERY_INDEX ] [" + uncachedCounts[4] + "]");
					System.out.println("remoteQueuedForDeliveryList.size() [" + this.frame.remoteQueuedForDeliveryList.size() + "]");
				}

				if (bulkNumFetch) {
					// Verbose output is switched off for this one call and then restored from the
					// frame's own setting.
					this.frame.mailServiceProxy.setVerbose(false);
					ArrayList newMail = this.frame.mailServiceProxy.getMailQueuedForDelivery();
					this.frame.mailServiceProxy.setVerbose(this.frame.verbose);

					newMail.size();
					if (progress.isCancelled()) throw new OperationCanceledException(""); progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

					// Same split as for receipts: the batch is inserted into the visible table
					// when currentNode2 is shown. Otherwise it is deserialized into
					// remoteQueuedForDeliveryList and attached to the node.
					if (this.frame.currentNode == this.frame.currentNode2)
					{
						VaultletMailFrame.insertMultipleMessagesIntoCurrentNonChronoTableModel(this.frame, this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsQueuedDirName), this.frame.tableModel, this.frame.currentNode2, this.frame.remoteQueuedForDeliveryList, newMail, syncToken, serverId);
					}
					else {
						this.frame.remoteQueuedForDeliveryList = VaultletMailFrame.doDeserializeMessages(this.frame, this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsQueuedDirName), newMail, this.frame.remoteQueuedForDeliveryList, syncToken, serverId);
						this.frame.currentNode2.setMessages(this.frame.remoteQueuedForDeliveryList);
						VaultletMailFrame.updateNodeNow(this.frame, this.frame.treeModel, this.frame.currentNode2);
					}
				}
				else {
					fetchQueuedMail();
				}

				newMsgsAdded = true;
			}
			else
			{
				if (!this.frame.showFoldersItem.isSelected()) {
					if (this.frame.debug) System.out.println("Alpha user does NOT want to display queued msgs");
				}
				else {
					if (this.frame.debug) System.out.println("no new QUEUED MAIL to fetch");

					progressSteps -= 1;
				}
			}

			// With queued mail hidden, currentNode2 gets an empty list and stops using its primary
			// icon, so the entries removed from the cache at the start do not come back there.
			if (!this.frame.showFoldersItem.isSelected()) {
				this.frame.currentNode2.setUsePrimaryIcon(false);
				this.frame.currentNode2.setMessages(new ArrayList(0));
				VaultletMailFrame.updateNodeNow(this.frame, this.frame.treeModel, this.frame.currentNode2);
			}

			progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

			// The debug output labels index 0 as spam-challenged mail. It is stored under the
			// unknown-sender directory and goes to archiveDataNode and
			// remoteSpamChallengedMailList.
			if (uncachedCounts[0] > 0L)
			{
				progress.showError(this.frame.resources.getString("vm.fetch.remote.mail.status.msg.2"));

				if (this.frame.debug) {
					System.out.println("uncachedMailCounts[ VaultletMailVars.COUNT_MAIL_SPAM_CHALLENGED_INDEX ] [" + uncachedCounts[0] + "]");
					System.out.println("remoteSpamChallengedMailList.size() [" + this.frame.remoteSpamChallengedMailList.size() + "]");
				}

				if (bulkNumFetch) {
					ArrayList newMail = this.frame.mailServiceProxy.getMailByRecipientStatusAndType(302, 0, fetchFlag);
					newMail.size();
					if (progress.isCancelled()) throw new OperationCanceledException(""); progress.setProgressValue(++this.progressDone * 100 / progressSteps); yield();

					if (this.frame.currentNode == this.frame.archiveDataNode)
					{
						VaultletMailFrame.insertMultipleMessagesIntoCurrentNonChronoTableModel(this.frame, this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsUnknownSenderDirName), this.frame.tableModel, this.frame.archiveDataNode, this.frame.remoteSpamChallengedMailList, newMail, syncToken, serverId);
					}
					else {
						this.frame.remoteSpamChallengedMailList = VaultletMailFrame.doDeserializeMessages( this.frame, this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsUnknownSenderDirName), newMail, this.frame.remoteSpamChallengedMailList, syncToken, serverId);
						this.frame.archiveDataNode.setMessages(this.frame.remoteSpamChallengedMailList);
						VaultletMailFrame.updateNodeNow(this.frame, this.frame.treeModel, this.frame.archiveDataNode);
					}
				}
				else fetchSpamChallengedMail();

				newMsgsAdded = true;
			}
			else {
				if (this.frame.debug) System.out.println("no SpamChallenged mail to fetch");

				progressSteps -= 1;
			}
			progress.setProgressValue(++this.progressDone * 100 / progressSteps);
			yield();

			if (this.frame.initialLoad)
			{
				// The flag is cleared before the check runs, so only the first fetch of a frame
				// session performs it, even if the check throws.
				this.frame.initialLoad = false;
				if (this.frame.debug) System.out.println("Resource check has NOT YET been performed, performing FIRST and ONLY check of this session...");

				Collection mailboxes = this.frame.cache.values();
				Iterator iter = mailboxes.iterator();

				// Starts from the server's cached time and keeps the smallest creation time found
				// in the cache, so an empty cache leaves the server time in place.
				long oldestMessageTime = this.frame.userMgrProxy.getCachedServerTime(false);

				while (iter.hasNext()) {
					VaultletMailMetaData2 mail = (VaultletMailMetaData2)iter.next();
					if (mail.getCreationMillis() < oldestMessageTime) {
						oldestMessageTime = mail.getCreationMillis();

						if (this.frame.debug) System.out.println("found older creation date [" + new Date(oldestMessageTime).toString() + "]");
					}
				}

				progress.setProgressValue(++this.progressDone * 100 / progressSteps);
				long spaceUsed = this.frame.mailServiceProxy.getTotalMailStorageSpaceConsumed();

				progress.setProgressValue(++this.progressDone * 100 / progressSteps);
				// timeValue is the count countMessagesOlderThan2 returns for the cached messages
				// against the services' deletion cutoff. It reaches the dialog unchanged.
				int timeValue = VaultletMailClientUtils.countMessagesOlderThan2(this.frame.cache.values(), this.frame.services.getDeletionCutoffMillis());

				// Forces the bar to 100 percent before the storage dialog, because the step
				// arithmetic above need not land exactly on it.
				progress.updateProgressTo100();

				// A true result selects the tree-rebuild branch in finally.
				this.storageLimitExceeded = showStorageDialog(this.frame.totalMailCount, spaceUsed, timeValue, oldestMessageTime);
			}
			else {
				if (this.frame.debug) System.out.println("Resource check has ALREADY been performed, skipping it until next session...");
				progress.updateProgressTo100();
			}

			this.frame.clearStatus();
		}
		catch (OperationCanceledException oce)
		{
			// Cancels only happen before showStorageDialog runs, so storageLimitExceeded is still
			// false here and finally takes one of the other branches.
			progress.dismiss();
			if (this.frame.debug) System.out.println("OperationCanceledException called in ThreadedRemoteMailLoader...");
		}
		catch (Exception e) {
			// Any other failure, including SOAP or IO errors from the fetch calls, is logged with
			// its exception and shown with e.getMessage() appended to the localized text.
			this.frame.services.logException("ThreadedMailFetchAndGuiPopulatator: unable to load message(s)", e);

			progress.dismiss();
			
			this.frame.showMessage(this.frame.resources.getString("vm.fetch.remote.mail.problems.msg") + e.getMessage(), 
					this.frame.resources.getString("vm.fetch.remote.mail.problems.title"), true);			
		}
		finally
		{

			// These flags are restored before any of the branches below, so the frame accepts
			// input again even if a branch fails.
			this.frame.remoteMailLoaded = true;
			this.frame.readyForInput = true;
			this.frame.fetchInProgress = false;

			if (storageLimitExceeded)
			{
				try
				{
					// After the storage dialog reported an action, the table rows and every child
					// of the tree root are removed. The folder tree is then rebuilt and a server
					// sync thread started. If any of this throws, the user is told to restart and
					// the frame is closed.
					if (this.frame.tableModel!=null) this.frame.tableModel.clearRows();

					DefaultMutableTreeNode tnodes = (DefaultMutableTreeNode)this.frame.treeModel.getRoot();
					tnodes.removeAllChildren();
					this.frame.treeModel.nodeStructureChanged(tnodes);

					this.frame.buildFolderTree();
					this.frame.updateNavigationItems();
					this.frame.clearStatus();
					this.frame.startServerSyncThread();
				}
				catch (Exception e)
				{
					this.frame.services.logException("Problems reset'ing tree after bulk excess msg deletion on server or archiving from server", e);
					this.frame.clearStatus();
					this.frame.showMessage(this.frame.resources.getString("vm.restart.vaultletmail.required.msg"), this.frame.resources.getString("vm.restart.vaultletmail.required.title"));
					this.frame.closeFrame();
				}
			}
			else if (this.frame.services.getBooleanAttribute(905, false) && (this.frame.attachmentsNode.getMessageCount() > 0) && (this.frame.attachmentsNode.getChildCount() > 1))
			{
				// This branch runs when boolean attribute 905 is true, attachmentsNode has
				// messages and it has at least two children. Its second child is selected on the
				// event thread through invokeAndWait. Rendering of the frame's currentMail starts
				// in finally even if that selection failed.
				TreeSelectionRefreshTask task = null;
				TreePath path = new TreePath(((VaultletMailBlankNode)this.frame.attachmentsNode.getChildAt(1)).getPath());
				try {
					task = new TreeSelectionRefreshTask(this, path);
					SwingUtilities.invokeAndWait(task);
				} catch (Exception e) {
					this.frame.services.logException("Unable to perform a fsck'ing SwingUtilities.invokeAndWait() call in display new user's first msg block", e);
				}
				finally {
					VaultletMailFrame.beginThreadedMailRendering(this.frame, this.frame.currentMail, true, true);
				}
			}
			else
			{
				if (this.frame.debug) System.out.println("User's subscription isn't new, not displaying their first msg...");

				// On this branch the progress dialog is dismissed here rather than in the try
				// block, and the earlier selection is restored.
				progress.dismiss();
				progress.updateNavigationItems();

				if (selectedPath != null) {
					if (this.frame.debug) System.out.println("Attempting to re-select the tree node that was selected before loading msgs [" + selectedPath.toString() + "]");

					this.frame.folderTree.setSelectionPath(selectedPath);

					// The selection is re-processed only when some category added messages;
					// otherwise setSelectionPath alone is used.
					if (newMsgsAdded) {
						if (this.frame.debug) System.out.println("New msgs added, re-firing processTreeSelectionEvent...");
						// on the event thread, as the window's table and text panes change
						try {
							SwingUtilities.invokeAndWait(new TreeSelectionRefreshTask(this, selectedPath));
						} catch (Exception e) {
							this.frame.services.logException("Unable to re-select the folder on the event thread", e);
						}
					}
				}

				this.frame.setButtonsEnabled(true);
			}
			// Focus goes to sendButton after whichever branch ran, including the rebuild.
			this.frame.sendButton.requestFocusInWindow();
		}
	}

	/**
	 * Fills a ServerStorageMgrJDialog with the message count, oldest time, space used and cached
	 * mailboxes, and acts only when the dialog reports a limit exceeded. A gold subscriber who
	 * canUseArchives with sortByDateItem selected goes straight to selectArchive, and a gold
	 * subscriber with sortBySenderItem selected goes to selectDelete; anyone else sees the dialog.
	 * Returns remediateServerStorage's result, true on a cancel, and false when within limits or
	 * on an error. bulkOperationRunning is cleared and the dialog disposed after either catch
	 * path.
	 */
	private boolean showStorageDialog(int totalMessageCount, long totalSizeInBytes, int timeValue, long oldestMessageTime)
	{
		boolean actionSelected = false;
		ServerStorageMgrJDialog ssmd = new ServerStorageMgrJDialog(this.progress, true);
		ssmd.setLocationRelativeTo(this.progress);
		ssmd.hideContentPanel(false);

		ssmd.setDebug(this.frame.debug);
		try
		{
			try
			{
				ssmd.setMessageCount(totalMessageCount);
				ssmd.setOldestMessageTime(oldestMessageTime);
				// Integer division by 1,024,000: for example, 5,120,000 bytes gives 5, and
				// anything below 1,024,000 gives 0.
				ssmd.setSpaceUsed((int)(totalSizeInBytes / 1024000L));
				ssmd.setTimeValue(timeValue);
				ssmd.setMailboxes(this.frame.cache.values());
				ssmd.setNagPending(true);

				ssmd.refreshDisplay();

				if (ssmd.isAnyLimitExceeded())
				{
					this.frame.bulkOperationRunning = true;

					// With storage automation enabled, the auto-action box (which also needs
					// archiving) or the alt-action box leads to selectArchive or selectDelete
					// instead of setVisible.
					if ((this.frame.services.isGoldSubscriber()) && (this.frame.services.canUseArchives()) && (this.frame.sortByDateItem.isSelected())) {
						ssmd.selectArchive();
					}
					else if ((this.frame.services.isGoldSubscriber()) && (this.frame.sortBySenderItem.isSelected())) {
						ssmd.selectDelete();
					}
					else {
						ssmd.setVisible(true);
					}

					if (this.frame.debug) {
						System.out.println("StorageMgr.                 wasCanceled() [" + ssmd.wasCanceled() + "]");
						System.out.println("StorageMgr.userHasExceededAccountLimits() [" + ssmd.isAnyLimitExceeded() + "]");
						System.out.println("StorageMgr.         userSelectedUpgrade() [" + ssmd.isUpdateSelected() + "]");
						System.out.println("StorageMgr.         userSelectedArchive() [" + ssmd.isArchiveSelected() + "]");
						System.out.println("StorageMgr.         userSelectedDelete () [" + ssmd.isDeleteSelected() + "]");
						System.out.println("StorageMgr.         userSelectedManual () [" + ssmd.isManualSelected() + "]");
					}

					// bulkOperationRunning stays true for the whole remediation and is reset only
					// after the outer try.
					actionSelected = VaultletMailFrame.remediateServerStorage(this.frame, ssmd, timeValue, totalSizeInBytes);
				}
				else {
					if (this.frame.debug) System.out.println("No need to display ServerResourceMgr, user's w/in their account limits");
				}
			}
			catch (OperationCanceledException oce) {
				// A cancel inside remediation counts as an action taken, so run's finally block
				// rebuilds the tree.
				actionSelected = true;
			}
			catch (Exception e)
			{
				this.frame.showMessage(this.frame.resources.getString("server.storage.initialization.problems.text"), this.frame.resources.getString("vm.unexpected.results.title"));

				if (this.frame.debug) System.out.println("Unable to initialize ServerStorageMgrJDialog: " + e.getMessage());
			}
		}
		catch (Throwable t)
		{
		}

		// Reached whether the inner block succeeded, failed or was cancelled, because the outer
		// catch takes any Throwable.
		ssmd.dispose();
		this.frame.bulkOperationRunning = false;

		return actionSelected;
	}

	/**
	 * Pages through index 1 with the bulk call's arguments plus offset and maxPerFetch, adding
	 * each page's size to offset. It stops when offset reaches the count or a page comes back
	 * empty, so a server that returns fewer messages than it counted cannot keep the loop running.
	 * For example, 120 uncached at a page size of 50 fetches 50, 50 and 20 at offsets 0, 50 and
	 * 100, with three ticks.
	 */
	private void fetchNewInboxMail() throws OperationCanceledException, SoapException, IOException
	{
		int offset = 0;
		while (offset < uncachedCounts[1])
		{
			if (this.progress.isCancelled()) {
				throw new OperationCanceledException();
			}

			if (this.frame.debug) System.out.println("Getting NEW mail, starting at [" + offset + "] and fetching a MAXIMUM [" + this.maxPerFetch + "]msgs");
			ArrayList newMail = this.frame.mailServiceProxy.getMailByRecipientStatusAndType(100, 0, fetchFlag, offset, this.maxPerFetch);
			offset += newMail.size();

			// The tick comes before the empty-page break, so an empty final page still advances
			// the bar.
			this.progress.setProgressValue(++this.progressDone * 100 / progressSteps);

			if (newMail.size() == 0) break;

			this.frame.mergeMetadata(this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsInboxDirName), this.frame.attachmentsNode, newMail, this.frame.inboxFilterNode.getFilter());
		}
	}

	/**
	 * Same paging as fetchNewInboxMail, over index 2 and with 101 as the first argument, also
	 * merging into attachmentsNode.
	 */
	private void fetchOldInboxMail()
		throws OperationCanceledException, SoapException, IOException
	{
		if (this.frame.debug) System.out.println("doIncrementalFetchOfOldInboxMsgs() called...");
		
		int offset = 0;
		while (offset < uncachedCounts[2])
		{
			if (this.progress.isCancelled()) {
				throw new OperationCanceledException();
			}

			if (this.frame.debug) System.out.println("Getting OLD mail, starting at [" + offset + "] and fetching a MAXIMUM [" + this.maxPerFetch + "]msgs");
			ArrayList oldMail = this.frame.mailServiceProxy.getMailByRecipientStatusAndType(101, 0, fetchFlag, offset, this.maxPerFetch);
			offset += oldMail.size();

			this.progress.setProgressValue(++this.progressDone * 100 / progressSteps);

			if (oldMail.size() == 0) break;

			this.frame.mergeMetadata(this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsInboxDirName), this.frame.attachmentsNode, oldMail, this.frame.inboxFilterNode.getFilter());
		}
	}

	/**
	 * Same paging over index 5 through getCopiesOfSentMail, merging each page into cacheOutboxNode
	 * with the sent filter.
	 */
	private void fetchSentMail()
		throws OperationCanceledException, SoapException, IOException
	{
		int offset = 0;
		while (offset < uncachedCounts[5])
		{
			if (this.progress.isCancelled()) {
				throw new OperationCanceledException();
			}

			if (this.frame.debug) System.out.println("Getting SENT mail, starting at [" + offset + "] and fetching a MAXIMUM [" + this.maxPerFetch + "]msgs");
			ArrayList sentMail = this.frame.mailServiceProxy.getCopiesOfSentMail(fetchFlag, offset, this.maxPerFetch);
			offset += sentMail.size();

			this.progress.setProgressValue(++this.progressDone * 100 / progressSteps);

			if (sentMail.size() == 0) break;

			this.frame.mergeMetadata(this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsSentDirName), this.frame.cacheOutboxNode, sentMail, this.frame.sentFilterNode.getFilter());
		}
	}

	/**
	 * Same paging over index 6 through getDeletedMail, merging each page into trashNode.
	 */
	private void fetchTrashMail()
		throws OperationCanceledException, SoapException, IOException
	{
		int offset = 0;
		while (offset < uncachedCounts[6])
		{
			if (this.progress.isCancelled()) {
				throw new OperationCanceledException();
			}

			if (this.frame.debug) System.out.println("Getting DELETED mail, starting at [" + offset + "] and fetching a MAXIMUM [" + this.maxPerFetch + "]msgs");
			ArrayList trashedMail = this.frame.mailServiceProxy.getDeletedMail(fetchFlag, offset, this.maxPerFetch);
			offset += trashedMail.size();

			this.progress.setProgressValue(++this.progressDone * 100 / progressSteps);

			if (trashedMail.size() == 0) break;

			this.frame.mergeMetadata(this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsTrashDirName), this.frame.trashNode, trashedMail, this.frame.draftsFilterNode.getFilter());
		}
	}

	/**
	 * Paged like the inbox helpers over index 3. Each page goes to the visible table when
	 * currentDataNode is shown; otherwise it is deserialized into remoteReceiptsList and attached
	 * to the node. The choice is made per page, so a selection change between pages changes the
	 * target.
	 */
	private void fetchReceipts()
		throws OperationCanceledException, SoapException, IOException
	{
		int offset = 0;
		while (offset < uncachedCounts[3])
		{
			if (this.progress.isCancelled()) {
				throw new OperationCanceledException();
			}

			if (this.frame.debug) System.out.println("Getting RECEIPTS, starting at [" + offset + "] and fetching a MAXIMUM [" + this.maxPerFetch + "]msgs");
			ArrayList receipts = this.frame.mailServiceProxy.getReceiptsByRecipient(fetchFlag, offset, this.maxPerFetch);
			offset += receipts.size();

			this.progress.setProgressValue(++this.progressDone * 100 / progressSteps);

			if (receipts.size() == 0) break;

			if (this.frame.currentNode == this.frame.currentDataNode)
				VaultletMailFrame.insertMultipleMessagesIntoCurrentNonChronoTableModel(this.frame, this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsReceiptsDirName), this.frame.tableModel, this.frame.currentDataNode, this.frame.remoteReceiptsList, receipts, syncToken, serverId);
			else {
				this.frame.remoteReceiptsList = VaultletMailFrame.doDeserializeMessages(this.frame, this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsReceiptsDirName), receipts, this.frame.remoteReceiptsList, syncToken, serverId);
				this.frame.currentDataNode.setMessages(this.frame.remoteReceiptsList);
				VaultletMailFrame.updateNodeNow(this.frame, this.frame.treeModel, this.frame.currentDataNode);
			}
		}
	}

	/**
	 * Paged over index 4 with the offset and page size passed to getMailQueuedForDelivery. Verbose
	 * output is turned off around each page's call, and each page goes to the table or to
	 * remoteQueuedForDeliveryList depending on whether currentNode2 is shown.
	 */
	private void fetchQueuedMail()
		throws OperationCanceledException, SoapException, IOException
	{
		int offset = 0;
		while (offset < uncachedCounts[4])
		{
			if (this.progress.isCancelled()) {
				throw new OperationCanceledException();
			}

			if (this.frame.debug) System.out.println("Getting SPAM CHALLENGED msgs, starting at [" + offset + "] and fetching a MAXIMUM [" + this.maxPerFetch + "]msgs");
			this.frame.mailServiceProxy.setVerbose(false);
			ArrayList queuedMail = this.frame.mailServiceProxy.getMailQueuedForDelivery(offset, this.maxPerFetch);
			this.frame.mailServiceProxy.setVerbose(this.frame.verbose);
			offset += queuedMail.size();

			this.progress.setProgressValue(++this.progressDone * 100 / progressSteps);

			if (queuedMail.size() == 0)	break;

			if (this.frame.currentNode == this.frame.currentNode2) {
				VaultletMailFrame.insertMultipleMessagesIntoCurrentNonChronoTableModel(this.frame, this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsQueuedDirName), this.frame.tableModel, this.frame.currentNode2, this.frame.remoteQueuedForDeliveryList, queuedMail, syncToken, serverId);
			}
			else {
				this.frame.remoteQueuedForDeliveryList = VaultletMailFrame.doDeserializeMessages(this.frame, this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsQueuedDirName), queuedMail, this.frame.remoteQueuedForDeliveryList, syncToken, serverId);
				this.frame.currentNode2.setMessages(this.frame.remoteQueuedForDeliveryList);
				VaultletMailFrame.updateNodeNow(this.frame, this.frame.treeModel, this.frame.currentNode2);
			}
		}
	}

	/**
	 * Paged over index 0 with 302 as the first argument. Each page goes to the table or to
	 * remoteSpamChallengedMailList depending on whether archiveDataNode is shown.
	 */
	private void fetchSpamChallengedMail()
		throws OperationCanceledException, SoapException, IOException
	{
		int offset = 0;
		while (offset < uncachedCounts[0])
		{
			if (this.progress.isCancelled()) {
				throw new OperationCanceledException();
			}

			if (this.frame.debug) System.out.println("Getting SPAM CHALLENGED msgs, starting at [" + offset + "] and fetching a MAXIMUM [" + this.maxPerFetch + "]msgs");
			ArrayList unknownSenderMail = this.frame.mailServiceProxy.getMailByRecipientStatusAndType(302, 0, fetchFlag, offset, this.maxPerFetch);
			offset += unknownSenderMail.size();

			this.progress.setProgressValue(++this.progressDone * 100 / progressSteps);

			if (unknownSenderMail.size() == 0) break;

			if (this.frame.currentNode == this.frame.archiveDataNode) {
				VaultletMailFrame.insertMultipleMessagesIntoCurrentNonChronoTableModel(this.frame, this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsUnknownSenderDirName), this.frame.tableModel, this.frame.archiveDataNode, this.frame.remoteSpamChallengedMailList, unknownSenderMail, syncToken, serverId);
			}
			else {
				this.frame.remoteSpamChallengedMailList = VaultletMailFrame.doDeserializeMessages(this.frame, this.frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsUnknownSenderDirName), unknownSenderMail, this.frame.remoteSpamChallengedMailList, syncToken, serverId);
				this.frame.archiveDataNode.setMessages(this.frame.remoteSpamChallengedMailList);
				VaultletMailFrame.updateNodeNow(this.frame, this.frame.treeModel, this.frame.archiveDataNode);
			}
		}
	}

	/**
	 * Receives every progress, status and cancel call; set from the constructor's second argument.
	 */
	private VaultletMailFrame progress = null;
	
	/**
	 * Page size for the paged helpers and the divisor in the step-budget arithmetic.
	 */
	private int maxPerFetch;
	private int progressSteps;
	private long[] uncachedCounts;
	/**
	 * Passed unchanged to every server fetch that takes it; both the constructor and run set it
	 * true.
	 */
	private boolean fetchFlag;
	/**
	 * Ticks so far, used as the numerator of the displayed percentage.
	 */
	private int progressDone;
	/**
	 * Set from getUserAccount at the start of run and passed to each deserialize and insert call.
	 */
	private String serverId;
	/**
	 * The authenticated user's id, passed alongside serverId.
	 */
	private long syncToken;
	/**
	 * Result of showStorageDialog; finally reads it to choose the rebuild branch.
	 */
	private boolean storageLimitExceeded;

	/**
	 * Frame whose data, tree, menus and services the fetch reads and updates.
	 */
	final VaultletMailFrame frame;
}
