package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.SearchableJTextField;
import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDataManager;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.ComboBoxCouplet;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilterSerializer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MonthCouplet;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailClientUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailComposerFrame;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.DefaultTreeModel;

/**
 * Mail window: folder tree, message list and a filter panel that takes the list's place while
 * shown. Filter type indexes: 0 shows no filter fields, 2 shows the address only, 3 shows the
 * address and both dates, and any other type shows the dates only; type 4 shows the dates but
 * disables them.
 */
public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF, ThreadedFileDecryptorCallbackIF {
    
    ContentFormatter contentFormatter;

    ResourceBundle resourceBundle2 = null;

    boolean autoSelect = true;
    boolean busy2 = false;
    boolean autoRefresh2 = true;

    boolean deletable = false;
    boolean highPriority = false;

    /**
     * An empty cache makes filtering of nodes outside localRootNode stop with an information
     * message.
     */
    Hashtable cache = null;

    BasicServicesMgr services = null;

    VaultletMailBlankNode currentNode = null;
    VaultletMailBlankNode localRootNode = null;
    VaultletMailBlankNode attachmentsNode = null;
    VaultletMailBlankNode trashNode = null;
    VaultletMailBlankNode cacheOutboxNode = null;
    VaultletMailBlankNode archiveNode = null;
    
    VaultletMailBlankNode cacheFolderNode = null;
    VaultletMailBlankNode blankNode = null;

    SearchableJTextField searchField;

    DefaultTreeModel treeModel = null;

    /**
     * Address book data, also handed out as combo box models. 
     */
    AddressBookDataManager addressBookManager = null;
    
    Properties properties5 = null;

    /**
     * Outer divider position restored whenever the filter panel is hidden.
     */
    private int desiredDividerLocation = 210;
    
    /**
     * Set from the outer divider when the filter panel opens over a visible list. Hiding the panel
     * restores desiredDividerLocation, not this value.
     */
    int dividerLocation;
    
    boolean composing3 = false;
    
    String cacheDirectory;
    
    MessageFilter currentFilter = null;

    /**
     * Composer windows that must follow font changes made here.
     */
    private Vector composerFrames = new Vector(3);

    private Calendar calendar = Calendar.getInstance();

    // Set once the filter preference error has been shown to the user.
    private boolean attachmentsHidden = false;
        
    private JButton filterButton;
    private JButton clearButton;
    private JButton forwardButton;
    
    JComboBox addressComboBox;
    
    private JComboBox endDayComboBox;
    
    private JComboBox endMonthComboBox;
    
    private JComboBox endYearComboBox;
    
    private JComboBox filterCombo;
    
    private JComboBox dateCombo;
    
    private JComboBox sizeCombo;
    
    JComboBox accountCombo;
    
    private JLabel addressLabel;
    
    private JLabel endDateLabel;
    
    private JLabel startDateLabel;
    
    JLabel dateLabel;
    
    private JLabel folderLabel;
    
    JLayeredPane layeredPane;
    
    private JMenu messageMenu;
    
    JPanel filterPanel;
    
    JScrollPane listScrollPane2;
    
    JScrollPane treeScrollPane;
    
    JSplitPane outerSplitPane;
    JSplitPane innerSplitPane;
    
    ThreadedAddressBookLoader addressBookLoader;

    /**
     * Set font sizes globally for Mail components. 
     * 
     * @param mode
     */
    @Override
    public final void updateFonts(boolean mode) {
        // Composer frames below get the same font settings.
        changeFontSize(services.getFontSize());

        if (services.isFontPromptEnabled()) {
            // Preference 424 is read before it is set to true, so notifyFontChange sees the
            // earlier value. That value is false on the first call.
            boolean storedFlag = services.getBooleanPreference(424, false);
            notifyFontChange(services, storedFlag, mode);

            services.storeBooleanPreference(424, 8, true);
        }

        for (int sz = 0; sz < composerFrames.size(); sz++) {
            ((VaultletMailComposerFrame)composerFrames.get(sz)).applyFontSettings(false);
        }
    }

    /**
     * cmb_filterYear and cmb_filterEndYear
     */
    private void initDateCombos() {
        // Calendar field 1 is YEAR. The year combos list the current year first and go down to
        // 2005, so index 0 is always the current year.
        calendar.setTimeInMillis(services.getServerClock().getCachedServerTime(false));
        
        int cmb_filterYear_Index = calendar.get(1);

        int monthCounter = cmb_filterYear_Index;
        while (monthCounter > 2004) {
            sizeCombo.addItem(""+monthCounter);
            monthCounter--;
        }
        
        int i = 0;
        MonthCouplet couplet = null;
        // Month combo index equals Calendar.MONTH (0-11), while the label keys run vm.month.1 to
        // vm.month.12.
        for (i = 0; i<12; i++) {
            couplet = new MonthCouplet();
            couplet.label = resourceBundle2.getString("vm.month."+(i+1));
            dateCombo.addItem(couplet);
        }
        
        // Must run after the start year combo is filled, because it selects a year by offset from
        // index 0.
        resetStartDate();
        
        
        calendar.setTimeInMillis(services.getServerClock().getCachedServerTime(false));
        
        int endCmb_filterYear_Index = calendar.get(1);

        monthCounter = endCmb_filterYear_Index;
        while (monthCounter > 2004) {
            endYearComboBox.addItem(""+monthCounter);
            monthCounter--;
        }

        i = 0;
        for (i = 0; i<12; i++) {
            couplet = new MonthCouplet();
            couplet.label = resourceBundle2.getString("vm.month."+(i+1));
            endMonthComboBox.addItem(couplet);
        }
        
        resetEndDate();
    }

    /**
     * cmb_filterDay
     */
    private void resetStartDate() {
        calendar.setTimeInMillis(services.getServerClock().getCachedServerTime(false));
        
        // 00:00:01 at the start and 23:59:59 at the end make both chosen days count in full.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);

        int cmbFilterYear = calendar.get(Calendar.YEAR);
        
        /*
         * By default, we're filtering by 3 months, set default filter date to 3 months before 'now.'
         */
        calendar.add(Calendar.MONTH, -3);
        
        if (debug)
            System.out.println("Default START date ["+(new Date(calendar.getTimeInMillis())).toString()+"]");
        
        // Index of the start year is years back from now. In February, three months back falls in
        // the previous year, giving index 1.
        int cmb_filterYear_index = cmbFilterYear - calendar.get(Calendar.YEAR);
        
        sizeCombo.setSelectedIndex(cmb_filterYear_index);
        dateCombo.setSelectedIndex(calendar.get(Calendar.MONTH));
        // Day combos are 0-based by index, so day 1 is index 0.
        filterCombo.setSelectedIndex(calendar.get(Calendar.DATE)-1);
    }
    
    /**
     * cmb_filterEndDay
     */
    private void resetEndDate() {
        calendar.setTimeInMillis(services.getServerClock().getCachedServerTime(false));
        
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        
        if (debug)
            System.out.println("Default END date ["+(new Date(calendar.getTimeInMillis())).toString()+"]");
        
        // End date defaults to today, which is in the current year, so it is always at index 0.
        endYearComboBox.setSelectedIndex(0);
        endMonthComboBox.setSelectedIndex(calendar.get(Calendar.MONTH));
        endDayComboBox.setSelectedIndex(calendar.get(Calendar.DATE)-1);
    }
    
    /**
     * @param text
     */
    public void searchableItemSelected(String text) {
        if (debug)
            System.out.println("searchableItemSelected("+text+") called");
        
        // Keep only the address between angle brackets, if any.
        if (text.indexOf('<') >= 0 && text.indexOf('>') >= 0) {
            searchField.setText(text.substring(text.indexOf('<')+1, text.indexOf('>')));
        }
        else {
            searchField.setText(text);
        }
    }
    
    /**
     * Shows or hides the filter panel and moves the split divider to match.
     */
    private void showFilterPanel(boolean v, MessageFilter filter) {
        // Runs before the visibility checks below, so the controls match the filter type even when
        // the panel does not change state.
        setFilterTypeVisibility(filter.getType());
        
        if (v && !filterPanel.isVisible()) {
            if (searchField == null) {
                // Fill the address combo box from the address book...
                addressComboBox.setModel(addressBookManager.getComboBoxModel());
                addressComboBox.setSelectedIndex(-1);
            }
            else {
                searchField.setVisible(v);
            }
        }
        else if (!v && filterPanel.isVisible()) {
            if (searchField == null) {
                // Release the address combo box model...
                DefaultComboBoxModel model = (DefaultComboBoxModel)addressComboBox.getModel();
                AddressBookDataManager.releaseComboBoxModel(model);
                
                // A fresh empty model replaces the released one so the combo keeps no reference to
                // it.
                addressComboBox.setModel(new DefaultComboBoxModel());
                addressComboBox.setSelectedIndex(-1);
            }
            else {
                searchField.setVisible(v);
            }
        }
        
        if (v) {
            applyFilterToControls(filter);
        }
        
        filterPanel.setVisible(v);
        
        // The filter panel takes the list's place: the divider moves to the panel's preferred
        // height and the list is hidden (last line) while the panel is shown.
        if (v && listScrollPane2.isVisible()) {
            /*
             * Keep the old position in memory if we have the scroll pane...
             */
            dividerLocation = outerSplitPane.getDividerLocation();

            outerSplitPane.setDividerLocation(filterPanel.getPreferredSize().height);
        }
        else if (v && !listScrollPane2.isVisible()) {
            outerSplitPane.setDividerLocation(filterPanel.getPreferredSize().height);
        }
        else if (!v && outerSplitPane.getDividerLocation() != desiredDividerLocation) {
            // Check our horizontal divider location...
            if (debug)
                System.out.println("Resetting horizontal divider location to desired position ["+desiredDividerLocation+"]");
            outerSplitPane.setDividerLocation(desiredDividerLocation);
        }
        
        listScrollPane2.setVisible(!v);
    }
    
    /**
     * @param filter
     */
    private void applyFilterToControls(MessageFilter filter) {
        System.out.println("setFilterParameters("+filter.toString()+")...");
        
        // Filter type is used directly as the account combo index.
        accountCombo.setSelectedIndex(filter.getType());
        
        boolean foundMatch = false;
        
        if (!filter.getAddress().equals("")) {
            if (searchField == null) {
                for (int i = 0; i < addressComboBox.getItemCount(); i++) {
                    // Only address book entries are compared, so other items in the combo are
                    // skipped.
                    if ((addressComboBox.getItemAt(i) instanceof ABEntry) && ((ABEntry)addressComboBox.getItemAt(i)).getEmailAddress().equals(filter.getAddress())) {
                        if (debug)
                            System.out.println("Match found for ["+filter.getAddress()+"]");
                        addressComboBox.setSelectedIndex(i);
                        foundMatch = true;
                        break;
                    }
                }
            }
            else {
                searchField.setText(filter.getAddress());
            }
        }
        if (!foundMatch) {
            addressComboBox.setSelectedIndex(-1);
        }
        
        // A bound of 0 means unset, and type 4 ignores dates. Either case falls back to the
        // default start date, three months back.
        if (filter.getStartMillis() != 0 && filter.getType() != 4) {
            calendar.setTimeInMillis(filter.getStartMillis());
            
            // cmb_filterYear
            int year = calendar.get(Calendar.YEAR);
            // If the year is not listed (older than 2005), the year combo keeps its current
            // selection.
            for (int i = 0; i < sizeCombo.getItemCount(); i++) {
                if (Integer.parseInt((String)sizeCombo.getItemAt(i)) == year) {
                    sizeCombo.setSelectedIndex(i);
                    break;
                }
            }
            dateCombo.setSelectedIndex(calendar.get(2));
            filterCombo.setSelectedIndex(calendar.get(5)-1);
        }
        else {
            resetStartDate();
        }
        
        if (filter.getEndMillis() != 0 && filter.getType() != 4) {
            // Preselects the current year so an unlisted end year falls back to it.
            endYearComboBox.setSelectedIndex(0);
            
            calendar.setTimeInMillis(filter.getEndMillis());
            
            // cmb_filterEndYear
            int year = calendar.get(Calendar.YEAR);
            for (int i = 0; i < endYearComboBox.getItemCount(); i++) {
                if (Integer.parseInt((String)endYearComboBox.getItemAt(i)) == year) {
                    endYearComboBox.setSelectedIndex(i);
                    break;
                }
            }
            endMonthComboBox.setSelectedIndex(calendar.get(2));
            endDayComboBox.setSelectedIndex(calendar.get(5)-1);
        }
        else {
            resetEndDate();
        }
    }

    /**
     * Shows the filter controls that belong to the given filter type.
     */
    private void setFilterTypeVisibility(int accountComboIndex) {
        if (accountComboIndex == 3) {
            addressLabel.setVisible(true);
            
            if (searchField != null) {
                searchField.setVisible(true);
            }
            else {
                addressComboBox.setVisible(true);
            }
            
            startDateLabel.setVisible(true);
            sizeCombo.setVisible(true);
            dateCombo.setVisible(true);
            filterCombo.setVisible(true);
            
            endDateLabel.setVisible(true);
            endYearComboBox.setVisible(true);
            endMonthComboBox.setVisible(true);
            endDayComboBox.setVisible(true);
            
            filterButton.setVisible(true);
        }
        else if (accountComboIndex == 2) {
            addressLabel.setVisible(true);
            
            if (searchField != null) {
                searchField.setVisible(true);
            }
            else {
                addressComboBox.setVisible(true);
            }
            
            startDateLabel.setVisible(false);
            sizeCombo.setVisible(false);
            dateCombo.setVisible(false);
            filterCombo.setVisible(false);
            
            endDateLabel.setVisible(false);
            endYearComboBox.setVisible(false);
            endMonthComboBox.setVisible(false);
            endDayComboBox.setVisible(false);
            
            filterButton.setVisible(true);
        }
        else if (accountComboIndex == 0) {
            addressLabel.setVisible(false);
            if (searchField != null)
                searchField.setVisible(false);
            else
                addressComboBox.setVisible(false);
            
            startDateLabel.setVisible(false);
            sizeCombo.setVisible(false);
            dateCombo.setVisible(false);
            filterCombo.setVisible(false);
            
            endDateLabel.setVisible(false);
            endYearComboBox.setVisible(false);
            endMonthComboBox.setVisible(false);
            endDayComboBox.setVisible(false);
            
            filterButton.setVisible(true);
        }
        else {
            addressLabel.setVisible(false);
            
            if (searchField != null) {
                searchField.setVisible(false);
            }
            else {
                addressComboBox.setVisible(false);
            }
            
            startDateLabel.setVisible(true);
            sizeCombo.setVisible(true);
            dateCombo.setVisible(true);
            filterCombo.setVisible(true);
            
            endDateLabel.setVisible(true);
            endYearComboBox.setVisible(true);
            endMonthComboBox.setVisible(true);
            endDayComboBox.setVisible(true);
            
            filterButton.setVisible(true);
        }
        
        // Type 4 keeps the date fields visible but read-only.
        boolean enableDateCombos = !(accountComboIndex == 4);

        startDateLabel.setEnabled(enableDateCombos);
        endDateLabel.setEnabled(enableDateCombos);
        filterCombo.setEnabled(enableDateCombos);
        dateCombo.setEnabled(enableDateCombos);
        sizeCombo.setEnabled(enableDateCombos);
        endDayComboBox.setEnabled(enableDateCombos);
        endMonthComboBox.setEnabled(enableDateCombos);
        endYearComboBox.setEnabled(enableDateCombos);

        // Side effect: the filter's type is set here even when only the visibility changes.
        currentFilter.setType(accountComboIndex);
        
        filterPanel.validate();
    }

    /**
     * Get filter info from GUI, store it in currentFilter and filter the current node.
     */
    final void applyCurrentFilterToCurrentNode2() {
        if (debug)
            System.out.println("applyCurrentFilterToCurrentNode() called...");
        
        // Filtering is for gold subscribers only; everyone else goes to checkGoldSubscription.
        if (services.isGoldSubscriber()) {
            int accountComboIndex = ((ComboBoxCouplet)accountCombo.getSelectedItem()).value;
            
            boolean resetFilter = false;
            if (debug) {
                System.out.println("txt_filterAddress.getText() [" + searchField.getText()+"]");
                System.out.println("cmb_filterAddress.getSelectedIndex() [" + addressComboBox.getSelectedIndex()+"]");
            }
            // An address type with an empty search field falls back to a dateless or address-free
            // type: 3 becomes 0 and 2 becomes 1. This assumes the combo index equals the couplet
            // value.
            if (accountComboIndex == 3 && searchField != null && searchField.getText().trim().equals("")) {
                accountCombo.setSelectedIndex(0);
                
                resetFilter = true;
            }
            else if (accountComboIndex == 2 && searchField != null && searchField.getText().trim().equals("")) {
                accountCombo.setSelectedIndex(1);
                
                resetFilter = true;
                
            }
            
            // Types without an address clear the search field so a stale address is not saved with
            // the filter.
            if (searchField != null 
                && !(accountComboIndex == 3 
                || accountComboIndex == 2)
            ) {
                searchField.setText("");
            }
            
            if (resetFilter) {
                setFilterTypeVisibility(currentFilter.getType());
            }
            
            updateNodeLater2(treeModel, currentNode);
            
            try {
                final MessageFilter filter = this.currentFilter;
                
                if (debug)
                    System.out.println("updateCurrentFilterParameterChanges() called...");
                
                // Reads the combo again so a fallback made above is what gets stored.
                currentFilter.setType(((ComboBoxCouplet)accountCombo.getSelectedItem()).value);
                
                if (debug)
                    System.out.println("txt_filterAddress.getText() [" + searchField.getText()+"]");
                
                if (searchField != null && searchField.isVisible()) {
                    currentFilter.setAddress(searchField.getText());
                }
                else if (searchField != null && !searchField.isVisible() || !addressComboBox.isVisible() || addressComboBox.getSelectedIndex() < 0) {
                    currentFilter.setAddress("");
                }
                else {
                    currentFilter.setAddress(((ABEntry)addressComboBox.getSelectedItem()).getEmailAddress());
                }
                
                // Hidden date combos give 0, which applyFilterToControls reads as unset. The last
                // argument to getFilterMillis is true for the start bound and false for the end
                // bound.
                if (sizeCombo.isVisible()) {
                    currentFilter.setStartMillis(VaultletMailClientUtils.getFilterMillis(calendar, Integer.parseInt((String)sizeCombo.getSelectedItem()), dateCombo.getSelectedIndex(), Integer.parseInt((String)filterCombo.getSelectedItem()), true));
                }
                else {
                    currentFilter.setStartMillis(0L);
                }
                
                if (endYearComboBox.isVisible()) {
                    currentFilter.setEndMillis(VaultletMailClientUtils.getFilterMillis(calendar, Integer.parseInt((String)endYearComboBox.getSelectedItem()), endMonthComboBox.getSelectedIndex(), Integer.parseInt((String)endDayComboBox.getSelectedItem()), false));
                }
                else {
                    currentFilter.setEndMillis(0L);
                }
                
                MessageFilterSerializer.setDebug(VaultletMailFrame.this.debug);
                
                if (VaultletMailFrame.this.debug) {
                    System.out.println("Preparing to save filter type ["+filter.getType()+"]");
                    System.out.println("Preparing to save address ["+filter.getAddress()+"]");
                    System.out.println("Preparing to save start date ["+new Date(filter.getStartMillis())+"]");
                    System.out.println("Preparing to save end date ["+new Date(filter.getEndMillis())+"]");
                }

                if (!VaultletMailFrame.this.services.isGoldSubscriber()) {
                    services.storeStringPreference(filter.getNodeId(), 9, "");
                }
                else if (filter.getType() == 0) {
                    services.storeStringPreference(filter.getNodeId(), 9, "NONE");
                }
                else {
                    services.storeStringPreference(filter.getNodeId(), 9, MessageFilterSerializer.serialize(filter));
                }
            }
            catch (IOException e) {
                // The error dialog shows once per frame, while every failure is still logged.
                // Filtering goes on with the filter in memory.
                if (!attachmentsHidden) {
                    showMessage(resourceBundle2.getString("vm.unable.to.update.filter.pref.msg"), resourceBundle2.getString("vm.unexpected.results.title"));
                    attachmentsHidden = true;
                }
                services.logException("Unable to serialize and stash user's messageFilter preference", e);
            }
            
            // Nodes outside localRootNode are filtered from the cache folder; nodes under it are
            // filtered in their local archive.
            if (!currentNode.isNodeAncestor(localRootNode)) {
                if (cache.size() == 0) {
                    showInformation(resourceBundle2.getString("vm.filtering.cache.nothing.to.do.msg"), resourceBundle2.getString("vm.filtering.cache.nothing.to.do.title"));
                    return;
                }
                
                String archiveLocation = null;
                try {
                    if (currentNode.isNodeAncestor(attachmentsNode)) {
                        archiveLocation = services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsInboxDirName);
                    }
                    else if (currentNode.isNodeAncestor(cacheOutboxNode)) {
                        archiveLocation = services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsSentDirName);
                    }
                    else if (currentNode.isNodeAncestor(trashNode)) {
                        archiveLocation = services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsTrashDirName);
                    }
                    else {
                        throw new Exception("ELSE case reached.  This shouldn't happen!");
                    }
                    
                }
                catch (OperationCanceledException oce) {
                    return;
                }
                catch (Exception ioe) {
                    services.logException("Unable to get local archive directory for filtering", ioe);
                    return;
                }
                
                // The filter thread works on the parent of the current node.
                final VaultletMailBlankNode parent0 = (VaultletMailBlankNode)currentNode.getParent();
                final MessageFilter filter = this.currentFilter;
                final String cacheDir0 = this.cacheDirectory;
                final String archiveDir0 = archiveLocation;
                
                VaultletMailFrame instance0 = VaultletMailFrame.this;
                
                if (instance0.debug)
                    System.out.println("beginThreadedLocalNodeFiltering for ["+parent0+"]");
                
                ThreadedCacheNodeFilter tlnf = new ThreadedCacheNodeFilter(instance0, parent0, filter, archiveDir0, cacheDir0);
                // Lowest thread priority so filtering yields to other threads.
                tlnf.setPriority(java.lang.Thread.MIN_PRIORITY);
                tlnf.start();
            }
            else { 
                String archiveLocation = null;
                try {
                    if (currentNode.isNodeAncestor(archiveNode)) {
                        archiveLocation = services.getLocalVaultletSecureRoot();
                    }
                    else if (currentNode.isNodeAncestor(cacheFolderNode)) {
                        archiveLocation = services.getLocalVaultletCacheRoot();
                    }
                    else if (currentNode.isNodeAncestor(blankNode)) {
                        archiveLocation = services.getLocalVaultletBackupRoot();
                    }
                    else {
                        throw new Exception("ELSE case reached.  This shouldn't happen!");
                    }
                    
                }
                catch (OperationCanceledException oce) {
                    return;
                }
                catch (Exception ioe) {
                    services.logException("Unable to get local archive directory for filtering", ioe);
                    return;
                }
                
                final VaultletMailBlankNode parent0 = (VaultletMailBlankNode)currentNode.getParent();
                final MessageFilter filter = this.currentFilter;
                
                final String archiveDir0 = archiveLocation;
                
                VaultletMailFrame instance0 = VaultletMailFrame.this;
                
                if (instance0.debug)
                    System.out.println("beginThreadedLocalNodeFiltering for ["+parent0+"]");
                
                ThreadedLocalNodeFilter tlnf = new ThreadedLocalNodeFilter(instance0, parent0, filter, archiveDir0);
                tlnf.setPriority(java.lang.Thread.MIN_PRIORITY);
                tlnf.start();
            }
        }
        else {
            checkGoldSubscription();
        }

    }


    /**
     * Lays out the mail tree pane for right-to-left or left-to-right languages.
     */
    final void updateSplitLayout() {
        if (BasicServicesMgr.isRightToLeftLanguage()) {
            if (debug)
                System.out.println("Doing R2L layout...");
            // Right-to-left puts the tree on the right: the divider sits 220 px from the right
            // edge.
            innerSplitPane.setDividerLocation(innerSplitPane.getWidth()-220);
        }
        else {
            if (debug)
                System.out.println("Doing L2R layout...");

            // Each size and position is set only when it differs, to avoid needless layout passes.
            if (layeredPane.getWidth() != innerSplitPane.getDividerLocation() 
                || layeredPane.getHeight() != innerSplitPane.getHeight()
            ) {
                layeredPane.setSize(innerSplitPane.getDividerLocation(), innerSplitPane.getHeight());
            }
            
            if (treeScrollPane.getX() != 0 || treeScrollPane.getY() != 0) {
                treeScrollPane.setLocation(0, 0);
            }
            
            if (treeScrollPane.getWidth() != innerSplitPane.getDividerLocation() || treeScrollPane.getHeight() != innerSplitPane.getHeight()) {
                treeScrollPane.setSize(innerSplitPane.getDividerLocation(), innerSplitPane.getHeight());
            }
            
            // Keeps the folder label at the bottom-left of the tree pane.
            if (folderLabel.getX() != 0 || folderLabel.getY() != innerSplitPane.getHeight()-folderLabel.getHeight()) {
                folderLabel.setLocation(0, innerSplitPane.getHeight()-folderLabel.getHeight());
                
                if (debug && busy) {
                    System.out.println("lbl_vaultletMailImage.getSize() ["+folderLabel.getSize()+"]");
                    System.out.println("lbl_vaultletMailImage.getLocation() ["+folderLabel.getLocation()+"]");
                    
                    System.out.println("scr_mailTree.getHeight() ["+treeScrollPane.getHeight()+"]");
                    System.out.println("lpan_mailTree.getSize ["+layeredPane.getSize()+"]");
                }
            }
        }
        treeScrollPane.revalidate();
    }

    /**
     * Forces the message menu to drop down.
     */
    @Override
    public final void showPrompt() {
        // doClick toggles the menu, so it runs only when the menu is not already open. It stays
        // pressed for 100 ms.
        if (!messageMenu.isSelected())
            messageMenu.doClick(100);
    }

    /**
     * @param suppressed_copy - Whether gold subscriber or not.
     */
    @Override
    public final void setSuppressed(boolean suppressed_copy) {
        // Stored before the tips check, so the flag is updated even when inline tips are off.
        suppressed = suppressed_copy;
        
        if (!services.isDisplayInlineTips())
            return;

        // Both tip URLs fall back to default.url, and then to "" if that is unset.
        String backupUrl = properties5.getProperty("default.url", "");

        // Reset tool tip display...
        String tipUrl = null;
        if (suppressed) {
            if (debug)
                System.out.println("Subscription document loading...");
            tipUrl = services.localizeUrl(properties5.getProperty("subscription.vaultletmail.url", backupUrl));
        }
        else {
            if (debug)
                System.out.println("Free version document loading...");
            tipUrl = services.localizeUrl(properties5.getProperty("free.vaultletmail.url", backupUrl));
        }

        // Use whichever tipUrl to refresh popup right away...
        FirstTipLoaderThread fotlt = new FirstTipLoaderThread(this, tipUrl, backupUrl);
        fotlt.setPriority(Thread.MIN_PRIORITY);
        fotlt.start();
    }
    
}
