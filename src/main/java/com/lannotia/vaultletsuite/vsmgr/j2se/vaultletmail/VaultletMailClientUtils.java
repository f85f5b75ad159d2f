package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Utility methods for the Vaultlet Mail client.
 */
public class VaultletMailClientUtils {
    /**
     * All of these fields are static and shared by every instance. Their setters must run before
     * any other method, or showAddressBook throws NullPointerException on the missing state.
     */
    private static VaultletSuiteMgr	suiteManager;
    private static boolean		readOnly;
    private static boolean		debug;
    private static Properties		settings;
    private static ResourceBundle	messages;

    /**
     * The static setters *must* be called to set all the appropriate state before calling any of the other methods.
     */
    public VaultletMailClientUtils() {
	super();
    }

    /**
     * Add an address book entry for the message author and set it to have status Allowed.  If sender is already in address book, the existing
     * entry is shown unchanged.
     *
     * @param frame	the parent vaultlet suite frame (if we got one)
     * @param mgr	the address book manager
     * @param message	the message which provides the context for setting sender status
     */
    public final void setSenderStatusAllowed(VaultletSuiteJFrame frame, AddressBookDataManager mgr, VaultletMailData message) {

	AddressBookDialog abFrame = new AddressBookDialog(frame, true);

	// The message must have at least one sender; an empty getFroms() array throws
	// ArrayIndexOutOfBoundsException here.
	ABEntry entry = mgr.getABEntryByEmailAddress(message.getFroms()[0]);
	if (entry == null) {
	    entry = new ABEntry();
	    entry.setIsNew(true);
	    entry.setEmailAddress(message.getFroms()[0]);
	    entry.setName(VaultletMailUtils.getFromNames(message, VaultletMailUtils.getWorkingCharset(message))[0]);
	    // Status id 2 stands for Allowed, 1 for Blocked and 0 for Spam in these methods.
	    entry.setStatusId(2);
	    entry.setOwnerId(suiteManager.getBasicServices().getUserMgrProxy().getAuthenticatedUserId());
	    abFrame.setEntryForEditing(entry);
	} else {
	    // An existing entry is marked clean so that it is shown unchanged, while the Blocked, Spam
	    // and whitelist paths mark it dirty.
	    entry.setIsDirty(false);
	    abFrame.setEntryForEditing(entry);
	}

	showAddressBook(frame, abFrame);

	return;
    }

    /**
     * Add an address book entry for the message author and set it to have status Blocked.  If sender is already in address book, this will
     * update the current status to Blocked.
     *
     * @param frame	the parent vaultlet suite frame (if we got one)
     * @param mgr	the address book manager
     * @param message	the message which provides the context for setting sender status
     */
    public final void setSenderStatusBlocked(VaultletSuiteJFrame frame, AddressBookDataManager mgr, VaultletMailData message) {

	AddressBookDialog abFrame = new AddressBookDialog(frame, true);

	ABEntry entry = mgr.getABEntryByEmailAddress(message.getFroms()[0]);
	if (entry == null) {
	    entry = new ABEntry();
	    entry.setIsNew(true);
	    entry.setEmailAddress(message.getFroms()[0]);
	    entry.setName(VaultletMailUtils.getFromNames(message, VaultletMailUtils.getWorkingCharset(message))[0]);
	    entry.setStatusId(1);
	    entry.setOwnerId(suiteManager.getBasicServices().getUserMgrProxy().getAuthenticatedUserId());
	    abFrame.setEntryForEditing(entry);
	} else {
	    entry.setStatusId(1);
	    entry.setIsDirty(true);
	    abFrame.setEntryForEditing(entry);
	}

	showAddressBook(frame, abFrame);

	return;
    }

    /**
     * Add an address book entry for the message author and set it to have status Spam.  If sender is already in address book, this will
     * update the current status to Spam.
     *
     * @param frame	the parent vaultlet suite frame (if we got one)
     * @param mgr	the address book manager
     * @param message	the message which provides the context for setting sender status
     */
    public final void setSenderStatusSpam(VaultletSuiteJFrame frame, AddressBookDataManager mgr, VaultletMailData message) {

	AddressBookDialog abFrame = new AddressBookDialog(frame, true);

	ABEntry entry = mgr.getABEntryByEmailAddress(message.getFroms()[0]);
	if (entry == null) {
	    entry = new ABEntry();
	    entry.setIsNew(true);
	    entry.setEmailAddress(message.getFroms()[0]);
	    entry.setName(VaultletMailUtils.getFromNames(message, VaultletMailUtils.getWorkingCharset(message))[0]);
	    entry.setStatusId(0);
	    entry.setOwnerId(suiteManager.getBasicServices().getUserMgrProxy().getAuthenticatedUserId());
	    abFrame.setEntryForEditing(entry);
	} else {
	    entry.setStatusId(0);
	    entry.setIsDirty(true);
	    abFrame.setEntryForEditing(entry);
	}

	showAddressBook(frame, abFrame);

	return;
    }

    /**
     * Sets the Vaultlet Mail "whitelist policy" for sender.  Generally, this means sets address book entry type to Allowed for entry with email address
     * of message.getFroms()[0].
     *
     * @param frame	the VaultletSuiteJFrame parent frame (if we got one)
     * @param mgr	the address book manager
     * @param message	the message for which we will whitelist the author
     */
    public final void whitelistSender(VaultletSuiteJFrame frame, AddressBookDataManager mgr, VaultletMailData message) {

	AddressBookDialog abFrame = new AddressBookDialog(frame, true);

	ABEntry entry = mgr.getABEntryByEmailAddress(message.getFroms()[0]);
	if (entry == null) {
	    // sender not in addressbook yet, so add a new one
	    if (debug) {
		System.out.println("creating new entry for whitelisting...");
	    }
	    entry = new ABEntry();
	    entry.setIsNew(true);
	    entry.setIsDirty(true);
	    entry.setEmailAddress(message.getFroms()[0]);
	    // Falls back to a single space when the message has no sender names.
	    if ((message.getFromNames() != null) && (message.getFromNames().length > 0)) {
		entry.setName(VaultletMailUtils.getFromNames(message, VaultletMailUtils.getWorkingCharset(message))[0]);
	    } else {
		entry.setName(" ");
	    }
	    entry.setStatusId(2);
	    entry.setOwnerId(suiteManager.getBasicServices().getUserMgrProxy().getAuthenticatedUserId());
	    abFrame.setEntryForEditing(entry);
	} else {
	    // sender already in addressbook, so just change his status
	    entry.setStatusId(2);
	    entry.setIsDirty(true);
	    abFrame.setEntryForEditing(entry);
	}

	showAddressBook(frame, abFrame);
    }

    /**
     * Configures & shows the address book dialog, then disposes of it once it is closed.
     * 
     * @param frame the VaultletSuiteJFrame parent frame (if we got one)
     * @param abFrame the address book dialog
     */
    public static void showAddressBook(VaultletSuiteJFrame frame, AddressBookDialog abFrame) {
	if (debug) {
	    System.out.println("displayAddressBook() called...");
	}
	abFrame.updateSecurityIcon(suiteManager, settings, true);
	abFrame.setReadOnly(readOnly);
	abFrame.setDebug(debug);
	abFrame.setTitle(messages.getString("vm.address.book.title"));
	abFrame.setSize(700, 480);
	abFrame.setLocationRelativeTo(frame);
	// dispose() right after setVisible(true) relies on the dialog being modal. Only then does
	// setVisible block until the user closes it.
	abFrame.setVisible(true);
	abFrame.dispose();
	return;
    }

    /**
     * Creates an appropriate MessageFilter for the given node id and user attribute as per the following rules:
     * 
     * 1. If user is not a gold subscriber, then return a filter that filters nothing.
     * 2. If node attribute is an empty string, then we send back the default (date-range) filter.
     * 3. If node attribute is "NONE", then return a filter that filters nothing.
     * 4. Return whatever filter we can build off node attribute; a date-range filter is rebuilt with current dates.
     *
     * @param basicServices our ticket to user-independent, vaultlet-independent crap
     * @param cal a reusable calendar
     * @param nodeId the id of the node associated with the past filter we are trying to create
     * @return an appropriate MessageFilter for the given node id & user attribute as per the rules stated above
     */
    public static MessageFilter createMessageFilter(BasicServicesMgr basicServices, Calendar cal, int nodeId) {
	if (! basicServices.isGoldSubscriber()) {
	    // rule #1: we only allow gold subscribers to filter their email
	    return createNoneFilter(nodeId);
	}

	// A missing attribute comes back as the default "", which selects the date-range filter.
	String attr = basicServices.getStringAttribute(nodeId, "");
	if (attr.equals("")) {
	    // node attribute is an emtpy string, so we return the default filter (which is a date-range filter)
	    return createDateRangeFilter(basicServices, cal, nodeId);
	} else if (attr.equalsIgnoreCase("NONE")) {
	    // node attribute is a string "NONE", so we return a none-type filter
	    return createNoneFilter(nodeId);
	}
	MessageFilter mf = MessageFilterSerializer.deserialize(attr);
	mf.setNodeId(nodeId);
	// A stored date-range filter (type 4) is replaced rather than reused, so its saved dates never
	// apply; the window always ends today.
	if (mf.getType() == 4) {
	    // date-range filters are rebuilt with the current dates
	    return createDateRangeFilter(basicServices, cal, nodeId);
	}
	return mf;
    }

    /**
     * Helper method that creates a date-range MessageFilter covering the last three months up to the end of today.
     */
    private static MessageFilter createDateRangeFilter(BasicServicesMgr basicServices, Calendar cal, int nodeId) {
	MessageFilter mf = new MessageFilter();
	mf.setType(4);
	mf.setNodeId(nodeId);
	// This overwrites the caller's calendar fields, so one calendar must not be shared between
	// threads.
	cal.setTimeInMillis(basicServices.getUserMgrProxy().getCachedServerTime(false));
	cal.set(Calendar.HOUR_OF_DAY, 0);
	cal.set(Calendar.MINUTE, 0);
	cal.set(Calendar.SECOND, 1);
	// Calendar clamps the day when the month is shorter. For example, May 31 minus three months
	// gives the last day of February, at 00:00:01.
	cal.add(Calendar.MONTH, -3);
	mf.setStartMillis(cal.getTimeInMillis());
	// Resets from server time again, because the start computation moved the calendar back three
	// months.
	cal.setTimeInMillis(basicServices.getUserMgrProxy().getCachedServerTime(false));
	cal.set(Calendar.HOUR_OF_DAY, 23);
	cal.set(Calendar.MINUTE, 59);
	cal.set(Calendar.SECOND, 59);
	mf.setEndMillis(cal.getTimeInMillis());
	return mf;
    }

    /**
     * Helper method that creates a MessageFilter which filters nothing.
     */
    private static MessageFilter createNoneFilter(int nodeId) {
	MessageFilter mf = new MessageFilter();
	// Type 0 marks a filter that filters nothing; VaultletMailFilterNode shows its disabled state
	// for this type.
	mf.setType(0);
	mf.setNodeId(nodeId);
	mf.setStartMillis(0);
	mf.setEndMillis(0);
	return mf;
    }

    /**
     * Given a year, month & day in month, this method returns the Unix epoch time that starts or ends the day (00:00:01
     * or 23:59:59).
     *
     * @param calendar a calendar to "play around with"
     * @param year - 4-digit year of day to parse
     * @param month - month when day occurs (from 0 (January) to 11 (December))
     * @param day - day of month
     * @param wantFirstSecond - true -> return epoch time that starts day (00:00:01 a.m.), false -> epoch time corresponding to the end of the
     * day (23:59:59 p.m.)
     * @return epoch time corresponding to the day you requested
     */
    public static long dayBoundsMillis(Calendar calendar, int year, int month, int day, boolean wantFirstSecond) {
	if (wantFirstSecond) {
	    // Month is zero-based as in Calendar, so calendar.set(2020, 0, 15, ...) means January 15.
	    calendar.set(year, month, day, 0, 0, 1);
	} else {
	    calendar.set(year, month, day, 23, 59, 59);
	}
	return calendar.getTimeInMillis();
    }

    /**
     * Counts the number of messages older than the parameterized epoch time.
     * 
     * @param msgMDList - a collection of metadata objects; each one represents a msg in local storage
     * @param filterLimit - if msgs are older than this epoch time, then they will be counted
     * @return the number of messages is msgMDList that are older than filterLimit
     */
    public static int countMessagesOlderThan2(Collection msgMDList, long filterLimit) {
	if (debug) {
	    System.out.println("countMessagesOlderThan(...) called for [" + ((msgMDList != null) ? msgMDList.size() : 0) + "] local metadata files");
	}
	VaultletMailMetaData2 metaData;
	int count = 0;
	// msgMDList must not be null and must hold only VaultletMailMetaData2. The null check above
	// guards only the debug line.
	for (Iterator i = msgMDList.iterator(); i.hasNext();) {
	    // Strictly older: a message created exactly at filterLimit is not counted.
	    if ((metaData = ((VaultletMailMetaData2) i.next())).getCreationMillis() < filterLimit) {
		count++;
	    }
	}
	return count;
    }

    /**
     * WARNING: Must call this method (and all the following others) to set state before calling methods in class.
     * 
     * @param settings the settings handed to the address book dialog
     */
    public static void setSettings(Properties settings) {
	VaultletMailClientUtils.settings = settings;
    }

    public static void setSuiteManager(VaultletSuiteMgr suiteManager) {
	VaultletMailClientUtils.suiteManager = suiteManager;
    }

    public static void setMessages(ResourceBundle messages) {
	VaultletMailClientUtils.messages = messages;
    }

    public static void setReadOnly(boolean readOnly) {
	VaultletMailClientUtils.readOnly = readOnly;
    }

    public static void setDebug(boolean debug) {
	VaultletMailClientUtils.debug = debug;
    }
}
