/*
 * Keeps one shared, sorted in-memory address book and mirrors it into Swing list and combo box
 * models. getInstance builds the single instance. Its constructor loads the book from an
 * encrypted, gzipped XML cache file, or from the network if that fails, then derives a
 * natural-order backing list, an email-ordered list and a list model. addElement, updateElementAt
 * and removeElementAt apply each change at the same index to the backing list, the list model and
 * every registered combo box model. They then rebuild the email-ordered list and call
 * serializeIfDirty unless serialization is suspended. All state is static, so clearCache must run
 * before getInstance can load a fresh book.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedByteArrayEncryptorIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.vaultletsuite.SignedEncryptorFactory;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.ABEntryEmailAddressComparator;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;

public class AddressBookDataManager {
	
	/**
	 * Gates every console trace in this class and is set through setDebugEnabled.
	 */
	private static boolean debugEnabled = false;
		
	/**
	 * Set by each mutation and by a network load, and cleared only after serializeIfDirty has
	 * written the file, so a failed write leaves it set for the next attempt.
	 */
	private static boolean dirty = false;
	
	/**
	 * Once raised by setLocalCopyOutOfSynch it is never lowered in this class; it lets
	 * deleteOutOfSyncLocalCopy delete the cache file and makes serializeIfDirty schedule the
	 * existing file for deletion at exit.
	 */
	private static boolean localCopyOutOfSynch = false;
	
	/**
	 * When raised, mutations still update memory and models but no longer write the cache; nothing
	 * in this class lowers it again.
	 */
	private static boolean serializationSuspended = false;
		
	/**
	 * Supplies paths, keys, preferences, proxies and logging; it is stored by the constructor, so
	 * the static methods that use it need getInstance to have run first.
	 */
	private static BasicServicesMgr basicServicesMgr;
	
	/**
	 * The single instance; clearCache resets it to null so the next getInstance call reloads.
	 */
	private static AddressBookDataManager instance = null;
	
	//We need two backings, so we can find entries
	//by name or email address
	
	private static ArrayList backingArrayList = null;
	/**
	 * Built from backingArrayList in ABEntryEmailAddressComparator order after every mutation and
	 * read only by getABEntryByEmailAddress.
	 */
	private static ArrayList emailSortedList = null;
	
	/**
	 * Combo box models handed out by getComboBoxModel and not yet released; each holds the entries
	 * in backingArrayList order, so index-based edits can be replayed on all of them.
	 */
	private static Vector comboBoxModels = null;
	
	/**
	 * Mirror of backingArrayList, index for index, so a list selection index is also a backing
	 * list index.
	 */
	private static DefaultListModel listModel = null;
			
	/**
	 * Constructor. 
	 */
	private AddressBookDataManager(BasicServicesMgr basicServicesMgr) 
					throws OperationCanceledException,
						IOException,
						SoapException {
		
		// Must be stored before loadAddressBook, which reads every path, key and proxy through it.
		this.basicServicesMgr = basicServicesMgr;
				
		ArrayList addressBook = loadAddressBook();
		
		// Both lists come from the unsorted loaded list; the natural-order one becomes the backing
		// list that every index in this class refers to.
		this.backingArrayList = sortedList(addressBook);
		this.emailSortedList = sortByEmailAddress(addressBook);
		
		if (debugEnabled) System.out.println("AddressBook: sorted backing backingArrayList [" + backingArrayList.size() + "]");
		
		listModel = createListModel();
		
		comboBoxModels = new Vector(23);
		
	}

	/**
	 * Creates the instance on the first call, loading the address book, and returns that same
	 * instance afterwards; the argument matters only on that first call. If loading throws,
	 * instance stays null and a later call tries again.
	 */
	public static synchronized AddressBookDataManager getInstance(
										BasicServicesMgr basicServicesMgr) 
						throws OperationCanceledException,
						IOException,
						SoapException {
		if (debugEnabled) System.out.println("AddressBookDataManager getInstance(...) called...");		
		
		if (instance == null) {
			
			if (debugEnabled) System.out.println("Instantiating new AddressBookDataManager()...");
			
			instance = new AddressBookDataManager(basicServicesMgr);
			
		}
		
		return instance;
		
	}

	/**
	 * If setLocalCopyOutOfSynch(...) is called, the method 
	 * deleteOutOfSyncLocalCopy() will be able to delete the 
	 * cached copy. The parameter is ignored.
	 */
	public static void setLocalCopyOutOfSynch(boolean ignored) {
		
		if (debugEnabled) System.out.println(
				"AddressBookDataMgr.setLocalCopyOutOfSynch(" + 
					true + ")");	
		
		//NEVER lower this flag
		localCopyOutOfSynch = true || ignored;
				
	}
	
	public static void setDebugEnabled(boolean b) {
		debugEnabled = b;
	}
	
	/**
	 * Copies backingArrayList in order into a new model, so it must run after backingArrayList has
	 * been assigned.
	 */
	private static DefaultListModel createListModel() {
		
		DefaultListModel listModel = new DefaultListModel();
				
		listModel.ensureCapacity(backingArrayList.size());
		
		for (int i = 0; i < backingArrayList.size(); i++) {
			
			listModel.add(i, backingArrayList.get(i));
						
		}
		
		return listModel;
		
	}
	

	/**
	 * Orders by the entries' natural ordering through a TreeSet, which requires every entry to be
	 * Comparable and keeps only one of any entries that compare equal.
	 */
	private ArrayList sortedList(ArrayList arrayListToBeSorted) {
		
		TreeSet treeSet = new TreeSet(arrayListToBeSorted);
		
		return toArrayList(treeSet);
				
	}
	
	/**
	 * Same as sortedList but uses ABEntryEmailAddressComparator; entries it treats as equal
	 * collapse to one, so this list can be shorter than the backing list.
	 */
	private ArrayList sortByEmailAddress(ArrayList arrayListToBeSorted) {
		
		TreeSet treeSet = new TreeSet(new ABEntryEmailAddressComparator());
		
		treeSet.addAll(arrayListToBeSorted);
		
		return toArrayList(treeSet);
		
	}
	
	/**
	 * Copies the set into a new ArrayList in the set's iteration order, which is its sorted order.
	 */
	private static ArrayList toArrayList(TreeSet treeSet) {
		
		Object[] sortedObjectArray = treeSet.toArray(new Object[treeSet.size()]);
		
		ArrayList sortedArrayList = new ArrayList(sortedObjectArray.length);
		
		for (int i = 0; i < sortedObjectArray.length; i++) {
			
			sortedArrayList.add(sortedObjectArray[i]);
			
		}
						
		return sortedArrayList;
		
	}
	
	/**
	 * Index in the sorted backingArrayList after every entry that does not compare greater.
	 */
	private static int insertionPointFor(Object entry) {
		
		int i = 0;
		
		// Linear scan in which ties go after existing equal entries: inserting d into [b, d, f]
		// passes b and d and stops at f, giving 2, and an empty list gives 0.
		while (i < backingArrayList.size()
				&& ((Comparable)entry).compareTo(backingArrayList.get(i)) >= 0) {
			
			i++;
			
		}
		
		return i;
		
	}

	/**
	 * The argument is ignored and the flag is always raised, so after one call the mutators stop
	 * writing the cache unless serializeIfDirty is called directly.
	 */
	public static void suspendSerialization(boolean ignored) {
		
		//NEVER lower this flag
		serializationSuspended = true || ignored;
		
	}
	
	/**
	 * Returns the shared model, which is null after clearCache until getInstance rebuilds it.
	 */
	public static DefaultListModel getListModel() {
		
		return listModel;
		
	}
	
	/**
	 * Each call builds a new model from a snapshot of backingArrayList and registers it so that
	 * later mutations are replayed into it. Pass it to releaseComboBoxModel when done, or it keeps
	 * being held and updated.
	 */
	public final DefaultComboBoxModel getComboBoxModel() {
		
		if (debugEnabled) System.out.println("AddressBook: getDefaultComboBoxModel() called...");
		
		if (debugEnabled) System.out.println("AddressBook: getNewDefaultComboBoxModel() called...");
			
		Object[] objectArray = new Object[backingArrayList.size()];
		
		objectArray =  backingArrayList.toArray(objectArray);
		
		DefaultComboBoxModel dfaultComboBoxModel = new DefaultComboBoxModel(objectArray);
		
		comboBoxModels.add(dfaultComboBoxModel);
					
		return dfaultComboBoxModel;
			
	}
	
	/**
	 * Matches by identity, empties the released model and unregisters it; a model that is not
	 * registered is ignored.
	 */
	public static void releaseComboBoxModel(DefaultComboBoxModel defaultComboBoxModel) {
		
		if (debugEnabled) System.out.println("AddressBook: returnThisReferenceToComboBoxModel() called...");
	
		DefaultComboBoxModel defaultComboBoxModelTemp = null;
		
		for (int i = 0; i < comboBoxModels.size(); i++) {
			
			defaultComboBoxModelTemp = (DefaultComboBoxModel)comboBoxModels.elementAt(i);
			
			if (defaultComboBoxModelTemp == defaultComboBoxModel) {
				
				defaultComboBoxModelTemp.removeAllElements();
				comboBoxModels.removeElementAt(i);
				
				if (debugEnabled) System.out.println("AddressBook: returnedModel found & removed");
												
				return;
				
			}
					
		}
		
		if (debugEnabled) System.out.println("AddressBook: returnedModel NOT found!");
					
	}
	
	/**
	 * The index refers to backingArrayList, which the list model and every registered combo model
	 * mirror. The list model is changed first, so an out-of-range index throws there before any
	 * other structure is touched.
	 */
	public final synchronized void removeElementAt(int index) {
		
		if (debugEnabled) System.out.println("AddressBook: removeElementAt(...) called...");
		
		//First, delete the entity from the ListModel
		
		listModel.remove(index);
		
		//Second, delete from the backingArrayList
		
		backingArrayList.remove(index);
		
		// Rebuilt from the backing list rather than edited, because the removed entry's position
		// in email order is not tracked.
		emailSortedList = sortByEmailAddress(backingArrayList);
		
		//Third, delete from all holding ComboBoxModels
		
		DefaultComboBoxModel defaultComboBoxModelTemp = null;
		
		for (int i = 0; i < comboBoxModels.size(); i++) {
			
			defaultComboBoxModelTemp = (DefaultComboBoxModel)comboBoxModels.elementAt(i);
			
			if (debugEnabled) System.out.println("AddressBook: tempModel.getSize() *pre* deletion [" + 
					defaultComboBoxModelTemp.getSize() + "]");
			
			// The same index is valid here because each registered model was copied from the
			// backing list and has received every later change.
			defaultComboBoxModelTemp.removeElementAt(index);
			
			if (debugEnabled) System.out.println("AddressBook: tempModel.getSize() *post* deletion [" + 
					defaultComboBoxModelTemp.getSize() + "]");
						
		}
		
		// The change is marked first, so a write skipped here, because serialization is suspended
		// or caching is not persistent, can still happen on a later serializeIfDirty call.
		dirty = true;
		
		if (!serializationSuspended) {
			
			serializeIfDirty();			
			
		}

	}

		
	/**
	 * Returns the insertion index, in case the user
	 * alters the position of the object by altering
	 * the field(s) used as comparator field.
	 */
	public final synchronized int updateElementAt(int oldIndex, Object newObject) {

		if (debugEnabled) System.out.println("AddressBook: updateElementAt(...) called...");
				
		// Remove, then insert in sorted order. The entry's new position can differ from oldIndex
		// when a sort field changed. Example: [a, c, d] with index 0 replaced by e gives [c, d, e]
		// and insertion point 2.
		backingArrayList.remove(oldIndex);
		
		// Computed after the removal, so it is relative to the list without the old entry; the
		// same remove-then-insert pair is then replayed on the list model and the combo models to
		// keep them aligned.
		int insertionPoint = insertionPointFor(newObject);
		
		backingArrayList.add(insertionPoint, newObject);
		
		emailSortedList = sortByEmailAddress(backingArrayList);
		
		if (debugEnabled) {
			
			System.out.println("         old Index [" + oldIndex + "]");
			System.out.println("new insertionPoint [" + insertionPoint + "]");
			
		}
		
		listModel.remove(oldIndex);		
		listModel.insertElementAt(newObject, insertionPoint);

		DefaultComboBoxModel defaultComboBoxModelTemp = null;
		
		for (int i = 0; i < AddressBookDataManager.comboBoxModels.size(); i++) {
			
			defaultComboBoxModelTemp = (DefaultComboBoxModel)AddressBookDataManager.comboBoxModels.elementAt(i);
			
			defaultComboBoxModelTemp.removeElementAt(oldIndex);
			defaultComboBoxModelTemp.insertElementAt(newObject, insertionPoint);
						
		}
		
		dirty = true;
		
		if (!serializationSuspended) {
			
			serializeIfDirty();
			
		}

		return insertionPoint;
		
	}
		
	/**
	 * NOTE that we hold a list of all ComboBoxModels handed out by 
	 * getComboBoxModel(); that way, when a new ABEntry is added 
	 * to/removed from/changed in the backingArrayList we can just 
	 * propagate the mutation to all the models rather than 
	 * re-creating them.
	 * 
	 * <P>Returns the insertion index, in case the user alters the position of
	 * the object by changing the field(s) used as comparator field.
	 */
	public final synchronized int addElement(Object abEntry) {
		
		if (debugEnabled) System.out.println("addElement(...) called...");
		
		// Ties are placed after existing equal entries, and the backing list keeps duplicates,
		// while the rebuilt email list keeps only one of any entries the email comparator treats
		// as equal.
		int insertionPoint = insertionPointFor(abEntry);
		
		backingArrayList.add(insertionPoint, abEntry);
		
		emailSortedList = sortByEmailAddress(backingArrayList);
		
		if (debugEnabled) System.out.println("insertionPoint [" + insertionPoint + "]");
		
		listModel.add(insertionPoint, abEntry);
		
		DefaultComboBoxModel defaultComboBoxModelTemp = null;
		
		for (int i = 0; i < AddressBookDataManager.comboBoxModels.size(); i++) {
			
			defaultComboBoxModelTemp = (DefaultComboBoxModel)AddressBookDataManager.comboBoxModels.elementAt(i);
								
			defaultComboBoxModelTemp.insertElementAt(abEntry, insertionPoint);
									
		}
		
		dirty = true;
		
		if (!serializationSuspended) {
			
			serializeIfDirty();
			
		}
			
		return insertionPoint;
		
	}

	/**
	 * Trims and lowercases the query, then scans the email-ordered list comparing
	 * case-insensitively; a match is marked not new and returned. The scan returns null at the
	 * first entry whose address sorts after the query, which is correct only while
	 * ABEntryEmailAddressComparator orders addresses case-insensitively ascending. A null argument
	 * throws NullPointerException.
	 */
	public final synchronized ABEntry getABEntryByEmailAddress(String emailAddressToFind) {
		
		if (debugEnabled) System.out.println("AddressBook: getABEntryByEmailAddress() called for emailAddress [" + emailAddressToFind + "]");
				
		String tempAddress = emailAddressToFind.toLowerCase().trim();
		
		if (debugEnabled) System.out.println("AddressBook: getABEntryByEmailAddress() called for tempAddress  [" + tempAddress + "]");

		ABEntry abEntry = null;
		
		for (int i = 0; i < emailSortedList.size(); i++) {
				
			abEntry = (ABEntry)emailSortedList.get(i);
					
			if (tempAddress.equalsIgnoreCase(
					abEntry.getEmailAddress())) {
				
				abEntry.setIsNew(false);
				
				if (debugEnabled) System.out.println("AddressBook: getABEntryByEmailAddress() called for [" + 
						emailAddressToFind + "] FOUND!");
		
				return abEntry;
				
			} else {
				
				if (tempAddress.compareToIgnoreCase(
						abEntry.getEmailAddress()) < 0) {
					
					//Since the list is sorted by email address, we 
					//can stop iterating through the rest of it.
					
					if (debugEnabled) System.out.println("AddressBook: getABEntryByEmailAddress() exiting, as [" + tempAddress +
							"] cannot be found AFTER [" + abEntry.getEmailAddress() + "] in this list." );
					
					return null;
					
				}
					
			}
						
		}
		
		if (debugEnabled) System.out.println("AddressBook: getABEntryByEmailAddress() called for [" + 
					emailAddressToFind + "] NOT found after iterating ALL objects!");
		
		//Object Not Found
		return null;
		
	}
	
	/**
	 * Return -1 means not found.
	 */
	public final synchronized int indexOfEmailAddress(String emailAddress) {
		
		// Only the query is lowercased, and equals is case-sensitive, so only stored addresses
		// that are already lower case can match; the query is not trimmed. The result indexes
		// backingArrayList and therefore the list model.
		String tempAddress = emailAddress.toLowerCase();
		
		for (int i = 0; i < backingArrayList.size(); i++) {
				
			if (tempAddress.equals( ((ABEntry)backingArrayList.get(i)).getEmailAddress() )) {
				
				return i;
				
			}
			
		}
		
		return -1;
		
	}
		
	/**
	 * Empties and drops the shared list and models and forgets the instance, so the next
	 * getInstance reloads from disk or network. Views still holding the list or combo models see
	 * them emptied. emailSortedList, dirty and both flags keep their values.
	 */
	public static void clearCache() {
		
		instance = null;
		
		if (backingArrayList != null) {
			
			backingArrayList.clear();
			
			backingArrayList = null;
			
		}
		
		if (listModel != null) {
			
			listModel.removeAllElements();
			
			listModel = null;
			
		}
		
		if (comboBoxModels != null) {
						
			DefaultComboBoxModel comboBoxModel = null;
			
			for (int i = 0; i < comboBoxModels.size(); i++) {
				
				comboBoxModel = 
					(DefaultComboBoxModel)comboBoxModels.elementAt(i);
				
				comboBoxModel.removeAllElements();
								
			}
			
			comboBoxModels.removeAllElements();
			
			comboBoxModels = null;
			
		}
				
	}
	
	/**
	 * Acts only after setLocalCopyOutOfSynch. It deletes the cache file at getAddressBookPath when
	 * that file is writable and falls back to deletion at JVM exit. It logs rather than throws. A
	 * missing file is not writable and is left alone.
	 */
	public static void deleteOutOfSyncLocalCopy() {
		
		if (debugEnabled) System.out.println("doConditionalAddressBookSynchCheckAndDeletion() called...");
		
		if (localCopyOutOfSynch) {
			
			if (debugEnabled) System.out.println("localCopyOfAddressBookOutOfSynch [" + 
					localCopyOutOfSynch + "] attempting to delete local copy...");
			
			try {
				
				java.io.File oldCopy = new java.io.File(

						basicServicesMgr.getAddressBookPath());
				
				if (oldCopy.canWrite()) {
				
					if (!oldCopy.delete()) {
						
						if (debugEnabled) System.out.println(

								"Unable to delete [" +

								oldCopy.getAbsolutePath() +

								"], flagging for deletion upon exit");
						
						oldCopy.deleteOnExit();
					
					} else {
						
						if (debugEnabled) System.out.println("Success! [" +
								oldCopy.getAbsolutePath() + "] has been deleted");
						
					}
				
				}
							
			} catch (Exception e) {
				
				basicServicesMgr.logException("Problems deleting out of synch local addressBook", e);
				
			}
						
			if (debugEnabled) System.out.println("localCopyOfAddressBookOutOfSynch [" + 
					localCopyOutOfSynch + "] attempting to delete local copy... Done?");
			
		} else {
			
			if (debugEnabled) System.out.println("localCopyOfAddressBookOutOfSynch [" + 
					localCopyOutOfSynch + "] NO NEED to delete");
			
		}
		
		if (debugEnabled) System.out.println("doConditionalAddressBookSynchCheckAndDeletion() called... Done!");
		
	}

	/**
	 * Writes backingArrayList to the cache file only when dirty and the caching strategy is
	 * persistent. The list passes through XMLEncoder, then gzip, then the signed encryptor using
	 * the user's keys, and is then written to the file. Any failure is logged and leaves dirty
	 * set, so a later call retries.
	 */
	public static void serializeIfDirty() {
				
		// An out-of-synch flag only schedules the path for deletion at exit, so a file written
		// below during this run is still removed when the JVM exits.
		if (localCopyOutOfSynch) {
					
			try {
							
				java.io.File oldCopy = new java.io.File(

										basicServicesMgr.getAddressBookPath());
				
				if (oldCopy.exists()) {
					
					oldCopy.deleteOnExit();
					
				}
				
			} catch (Exception e) {
				
				basicServicesMgr.logException("Unable to fetch reference to out of synch local addressBook file", e);
				
			}
				
		}
		
		if (dirty && basicServicesMgr.isPersistentCachingStrategy()) {
			
			if (debugEnabled) System.out.println("AddressBook: Preparing to serialize cache...");
			if (debugEnabled) System.out.println("backingArrayList.size() [" + 
					backingArrayList.size() + "]");
			
			
			// Start as empty arrays so the finally block can wipe them even when a step fails
			// before they are assigned.
			byte[] serializedObjectBytes = new byte[0];
			
			byte[] zippedBytes = new byte[0];

			try {
				
				File f = new File(basicServicesMgr.getAddressBookPath());
				
				java.io.ByteArrayOutputStream boas = 
										new java.io.ByteArrayOutputStream();

				java.beans.XMLEncoder xmlEncoder = 
										new java.beans.XMLEncoder(boas);
				
				xmlEncoder.writeObject(backingArrayList);
				
				// Closing the encoder flushes its XML into boas, so toByteArray must come after
				// close.
				xmlEncoder.close();
				
				serializedObjectBytes = boas.toByteArray();
				
				boas.close();
				
				boas = null;
				
				if (debugEnabled) System.out.println("AddressBook: serializedObjectBytes.length [" + 
						serializedObjectBytes.length + "]");
				
				zippedBytes = GzipUtil.zip(serializedObjectBytes);
				
				if (debugEnabled) System.out.println("AddressBook: zippedBytes.length [" + 
						zippedBytes.length + "]");
				
				SignedEncryptorFactory signedEncryptorFactory = 
					new SignedEncryptorFactory(basicServicesMgr.getSecureRandom());
				
				RSASignedByteArrayEncryptorIF encryptor = 
						signedEncryptorFactory.getSignedEncryptorForByteArrays(4);
				
				RSASignerFactory signerFactory = new RSASignerFactory(
						basicServicesMgr.getSecureRandom());
				
				encryptor.setInputBytes(zippedBytes);
				
				encryptor.setPublicKey(basicServicesMgr.getPublicKey());
				
				encryptor.setPrivateKey(basicServicesMgr.getPrivateKeyWithPassphrase());
							
				encryptor.setSignature(RSASignerFactory.NO_SIGNATURE_BYTES);
				encryptor.setSignatureVersionId(-2);
				
				encryptor.encrypt();
				
				byte[] encryptedBytes = encryptor.getOutputBytes();
				
				if (debugEnabled) System.out.println("AddressBook: encryptedBytes.length [" + 
						encryptedBytes.length + "]");
				
				// The file's modification time is set to this server time; loadAddressBook
				// compares that time against a stored long attribute to decide whether the cache
				// is stale.
				long serverTime = basicServicesMgr.getUserMgrProxy().getCachedServerTime();
				
				IOUtil.writeBytesToFile(f, encryptedBytes, true);
				// dirty is cleared only once the write has succeeded; the stored preference is the
				// server time less 60000 ms, one minute earlier than the file stamp.
				dirty = false;
				f.setLastModified(serverTime);
				basicServicesMgr.storeLongPreference(110, 
														1, 
															serverTime - 60000L);
				
				if (debugEnabled) System.out.println("AddressBook: Preparing to serialize cache... Done!");
				
			} catch (Exception e) {
								
				basicServicesMgr.logException("Unable to serialize addressbook locally", e);
								
			} finally {
				
					// Wipes the plaintext XML and compressed bytes whether or not the write
					// succeeded.
					ArrayWiper.zeroArray(serializedObjectBytes);
					ArrayWiper.zeroArray(zippedBytes);
					
			}

		} else {

			if (debugEnabled) System.out.println("AddressBook: NOT serializing address book for the following reasons");
			if (debugEnabled) System.out.println("AddressBook: dirty [" + dirty + "]");
			if (debugEnabled) System.out.println("AddressBook: basicServicesMgr.isCachePersistent() [" +  
					basicServicesMgr.isPersistentCachingStrategy() + "]");
			
		}
					
	}

	/**
	 * Loads the locally cached address book, or fetches it from the 
	 * network if the local copy is missing, older than the network 
	 * version or cannot be decrypted.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList loadAddressBook() throws  
						IOException,
						OperationCanceledException,
						SoapException {
				
		if (debugEnabled) System.out.println("getMostCurrentVersionOfAddressBook() called...");

		boolean cachedEntryFound = false;
		
		ArrayList cachedAddressBook = null;
		// Initialized empty so the finally block can wipe them on every path.
		byte[] decryptedArray = new byte[0];
		byte[] unzippedBytes = new byte[0];
		
		try {

			//Remove legacy address book files
			
			java.io.File f = new java.io.File(
					
					basicServicesMgr.getLocalVaultletFilePath("addressbook.vf2"));
			
			if (f.exists()) {
				
				// A file that cannot be deleted now is scheduled for deletion at JVM exit instead.
				if (!f.delete()) {
					
					f.deleteOnExit();
					
				}
				
			}
			
			f = new java.io.File(
					
					basicServicesMgr.getLocalVaultletFilePath("addressbook.vf3"));
			
			if (f.exists()) {
				
				if (!f.delete()) {
					
					f.deleteOnExit();
					
				}
				
			}
			
			if (debugEnabled) System.out.println("AddressBook: " + 
					"basicServicesMgr.getLocalVaultletMailAddressBookFileName() [" + 
							basicServicesMgr.getAddressBookPath() + "]");
			
			f = new File(basicServicesMgr.getAddressBookPath());
		
			if (!f.exists()) {
			
				if (debugEnabled) System.out.println("AddressBook: no address book file found, so we'll " + 
						"need to fetch address book from network...");
				
				cachedEntryFound = false;
				
			} else {
				
				// A file stamped earlier than the stored attribute is treated as stale and the
				// book is fetched from the network; with no stored value the default 0 makes any
				// existing file current.
				if (f.lastModified() < basicServicesMgr.getLongAttribute(
						110, 0L)) {
					
					if (debugEnabled) System.out.println("AddressBook: local copy of address book is " +
							"older [" + f.lastModified() + "] than network version [" + 
							basicServicesMgr.getLongAttribute(
							110, 0L) + "], so we'll " + 
							"need to get it from network");
					
					cachedEntryFound = false;
					
				} else {

					if (debugEnabled) System.out.println("AddressBook: " + 
					"attempting to deserialize address book from local store...");

					if (debugEnabled) {

						System.out.println("AddressBook: " + 
						"addressBookFile.getAbsolutePath() [" + f.getAbsolutePath() + "]");
						
						System.out.println("AddressBook: " + 
								"addressBookFile.length() [" + f.length() + "]");
						
						System.out.println("AddressBook: " +
								"addressBookFile.lastModified() [" + new Date(f.lastModified()).toString() + "]");
											
					}
					
					byte[] addressBookBytes = IOUtil.readBytesFromFile(f);
					
					if (debugEnabled) System.out.println("AddressBook: " + 
							"encryptedAddressBookBytes.length [" + addressBookBytes.length + "]");
				
					SignedEncryptorFactory signedEncryptorFactory = 
						new SignedEncryptorFactory(basicServicesMgr.getSecureRandom());
					
					RSASignedByteArrayEncryptorIF decryptor =

						signedEncryptorFactory.getSignedEncryptorForByteArrays(
									
								4);

					RSAPrivateKeyIF rsaPrivateKey = 
						basicServicesMgr.getPrivateKeyWithPassphrase();
					
					decryptor.setInputBytes(addressBookBytes);
					decryptor.setPublicKey(null);
					decryptor.setPrivateKey(rsaPrivateKey);
					
					if (debugEnabled) System.out.println("AddressBook: calling decryptor.decrypt()...");
					
					// Reverses serializeIfDirty: decrypt with the passphrase-unlocked private key,
					// gunzip, then XMLDecoder reads the list that XMLEncoder wrote.
					decryptor.decrypt();
					
					if (debugEnabled) System.out.println("AddressBook: calling decryptor.decrypt()... Done!");
					
					decryptedArray = decryptor.getOutputBytes();
										
					if (debugEnabled) System.out.println("AddressBook: " +
							"decryptedAddressBookBytes.length [" + decryptedArray.length + "]");
					
					unzippedBytes = GzipUtil.unzip(decryptedArray);
					
					if (debugEnabled) System.out.println("AddressBook: " +
							"addressBookBytes.length [" + unzippedBytes.length + "]");
					
					java.io.ByteArrayInputStream bais = 
									new java.io.ByteArrayInputStream(unzippedBytes);
					
					java.beans.XMLDecoder xmlDecoder =
										new java.beans.XMLDecoder(bais);
					
					cachedAddressBook = 
						(ArrayList)xmlDecoder.readObject();
					
					if (debugEnabled) System.out.println("AddressBook: " +
							"addressBook.size() [" + cachedAddressBook.size() + "]");
					
					if (debugEnabled) System.out.println("AddressBook: " +
					"attempting to deserialize address book from local store... Done!");

					cachedEntryFound = true;
					
				}
				
			}
			
		} catch(Exception e) {
			
			// Any failure on the cache path, such as a wrong key, corrupt data or a failed cast,
			// falls back to the network fetch below.
			cachedEntryFound = false;
			
			basicServicesMgr.logException("AddressBook: Unable to deserialize/decrypt locally cached address book: ", e);
			
		} finally {
		
			ArrayWiper.zeroArray(unzippedBytes);
			ArrayWiper.zeroArray(decryptedArray);
			
		}
		
		if (!cachedEntryFound) {
			
			if (debugEnabled) System.out.println("AddressBook: fetching address book from network...");
						
			// Failures of the network fetch are not caught in this method and propagate out of the
			// constructor and getInstance.
			ArrayList mostCurrentAddressBook = 
				basicServicesMgr.getVaultletMailProxy().getAddressBookEntries();
			
			if (debugEnabled) System.out.println("AddressBook: newly fetched addressBook [" + mostCurrentAddressBook.size() + "]");
			
			// serializeIfDirty reads the static backingArrayList, so the fetched list is assigned
			// there before it is written; the constructor later replaces it with a sorted copy.
			this.backingArrayList = mostCurrentAddressBook;
			
			if (debugEnabled) System.out.println("AddressBook: newly fetched backingArrayList [" + 
					this.backingArrayList.size() + "]");
			
			// A write failure is only logged, and the fetched book is still returned.
			try {
				
				this.dirty = true;
				this.serializeIfDirty();
										
			} catch(Exception e) {
			
				basicServicesMgr.logException("AddressBook: Unable to encrypt/serialize address book after fetching it from network: ", e);
				
			}
			
			return mostCurrentAddressBook;
				
		} else {
			
			return cachedAddressBook;
			
		}
		
	}
	
}
