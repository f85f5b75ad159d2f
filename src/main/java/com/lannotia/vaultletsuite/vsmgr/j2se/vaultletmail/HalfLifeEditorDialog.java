/*
 * Builds a dialog in which a time limit (a quantity, a unit and when the clock starts) and a
 * view-count limit can each be switched on. The checkboxes' item handlers enable the matching
 * inputs and reset them to defaults. Listeners created in the constructor call the static handle
 * methods. OK leads to applyConstraints, which validates and either closes or shows an error.
 * Cancel and Escape lead to restoreState, which puts back the snapshot last taken by saveState.
 * Callers then read the choices through getSummary, getTimeUnitMillis, getViewsQuantity,
 * getBeginsIndex and the has-limit queries.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HalfLifeEditorDialog extends VaultletSuiteJDialog {
    /**
     * Upper bound in milliseconds for a time limit, taken from the constructor's long argument.
     * applyConstraints rejects any longer time and reports the bound in whole days; left at 0,
     * every time limit would be rejected.
     */
    private long deletionInterval = 0;
    /**
     * Set only through setDebug; when true, applyConstraints prints the interval and the day count
     * to standard output.
     */
    private boolean debug = false;
    /**
     * Assigned in the constructor; getSummary reads its userMgrProxy's cached server time to date
     * the expiry.
     */
    private VaultletMailComposerFrame composerFrame = null;
    /**
     * Index 2 of unitComboBox is hours; applied at construction and again on every toggle of the
     * time checkbox.
     */
    int defaultUnitIndex = 2;
    /**
     * Index 1 of beginsComboBox is the upon-opening entry; reapplied together with
     * defaultUnitIndex on each time-checkbox toggle.
     */
    int defaultBeginsIndex = 1;
    /**
     * Snapshot written by saveState and read back by restoreState; until the first saveState these
     * hold Java defaults (false, null, 0).
     */
    private boolean savedTimeLimitEnabled;
    private String savedTimeQuantity;
    private int savedUnitIndex;
    private int savedBeginsIndex;
    private boolean savedViewsLimitEnabled;
    private String savedViewsQuantity;
    private JButton cancelButton;
    JButton okayButton;
    JCheckBox limitByTimeCheckBox;
    JCheckBox limitByViewsCheckBox;
    JComboBox beginsComboBox;
    JComboBox unitComboBox;
    JLabel eitherOrLabel;
    JLabel quantityLabel;
    JLabel beginsLabel;
    JLabel unitLabel;
    JLabel viewsLabel;
    private JPanel buttonsPanel;
    private JPanel buttonBarPanel;
    private JPanel contentPanel6;
    JTextField quantityField;
    JTextField viewsField;

    /**
     * Lays the form out in GridBag rows: row 0 the time checkbox, rows 1 and 2 the quantity, unit
     * and start labels above their controls, row 3 the either-or note, rows 4 to 6 the views
     * checkbox, label and field, and row 7 the button bar. Every input starts disabled until its
     * checkbox is ticked.
     */
    public HalfLifeEditorDialog(VaultletMailComposerFrame frame, boolean flag, long l) {
        super(frame, true);
        HalfLifeEditorDialog dialog = this;
        contentPanel6 = new JPanel();
        dialog.limitByTimeCheckBox = new JCheckBox();
        quantityLabel = new JLabel();
        quantityField = new JTextField();
        unitLabel = new JLabel();
        unitComboBox = new JComboBox();
        beginsLabel = new JLabel();
        beginsComboBox = new JComboBox();
        eitherOrLabel = new JLabel();
        dialog.limitByViewsCheckBox = new JCheckBox();
        viewsLabel = new JLabel();
        viewsField = new JTextField();
        buttonBarPanel = new JPanel();
        buttonsPanel = new JPanel();
        okayButton = new JButton();
        cancelButton = new JButton();
        // 0 is DO_NOTHING_ON_CLOSE, so the window does not close by itself; the listener added
        // next sends the close request to handleWindowClosing, which calls close(true).
        setDefaultCloseOperation(0);
        addWindowListener(new HalfLifeWindowClosingListener(dialog));
        contentPanel6.setLayout(new GridBagLayout());
        dialog.limitByTimeCheckBox.setFont(new Font("SansSerif", 0, 12));
        // The mnemonic is the first character of the bundle string; the same pattern is used for
        // each mnemonic below.
        dialog.limitByTimeCheckBox.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.limit.by.time.mnemonic").charAt(0));
        dialog.limitByTimeCheckBox.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.limit.by.time.text"));
        dialog.limitByTimeCheckBox.addItemListener(new HalfLifeItemStateListener2(dialog));
        GridBagConstraints gridbagconstraints;
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridwidth = 4;
        // Fill 2 is HORIZONTAL and anchor 17 is WEST; these codes recur in the constraints below.
        gridbagconstraints.fill = 2;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.insets = new Insets(16, 16, 0, 16);
        contentPanel6.add(dialog.limitByTimeCheckBox, gridbagconstraints);
        quantityLabel.setFont(new Font("SansSerif", 0, 12));
        quantityLabel.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.views.quantity"));
        quantityLabel.setEnabled(false);
        GridBagConstraints gridbagconstraints1;
        (gridbagconstraints1 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints1.gridy = 1;
        gridbagconstraints1.fill = 2;
        gridbagconstraints1.anchor = 17;
        gridbagconstraints1.insets = new Insets(8, 48, 0, 0);
        contentPanel6.add(quantityLabel, gridbagconstraints1);
        quantityField.setFont(new Font("SansSerif", 0, 12));
        // 4 is SwingConstants.RIGHT, so the typed number is right-aligned.
        quantityField.setHorizontalAlignment(4);
        quantityField.setEnabled(false);
        // Pressing Enter in this field moves focus to the unit combo through handleQuantityAction.
        quantityField.addActionListener(new HalfLifeSecondaryActionListener(dialog));
        GridBagConstraints gridbagconstraints2;
        (gridbagconstraints2 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints2.gridy = 2;
        gridbagconstraints2.fill = 2;
        gridbagconstraints2.anchor = 17;
        // A weight of 0.2 here against 0.5 for the unit and start columns gives most of the extra
        // width to the two combos.
        gridbagconstraints2.weightx = 0.20000000000000001D;
        gridbagconstraints2.insets = new Insets(4, 48, 0, 0);
        contentPanel6.add(quantityField, gridbagconstraints2);
        unitLabel.setFont(new Font("SansSerif", 0, 12));
        unitLabel.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.views.time.unit"));
        unitLabel.setEnabled(false);
        GridBagConstraints gridbagconstraints3;
        (gridbagconstraints3 = new GridBagConstraints()).gridx = 1;
        gridbagconstraints3.gridy = 1;
        gridbagconstraints3.fill = 2;
        gridbagconstraints3.anchor = 17;
        gridbagconstraints3.insets = new Insets(8, 8, 0, 0);
        contentPanel6.add(unitLabel, gridbagconstraints3);
        unitComboBox.setFont(new Font("SansSerif", 0, 12));
        unitComboBox.setEnabled(false);
        GridBagConstraints gridbagconstraints4;
        (gridbagconstraints4 = new GridBagConstraints()).gridx = 1;
        gridbagconstraints4.gridy = 2;
        gridbagconstraints4.fill = 2;
        gridbagconstraints4.anchor = 17;
        gridbagconstraints4.weightx = 0.5D;
        gridbagconstraints4.insets = new Insets(4, 8, 0, 0);
        contentPanel6.add(unitComboBox, gridbagconstraints4);
        beginsLabel.setFont(new Font("SansSerif", 0, 12));
        beginsLabel.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.views.time.limit.starts"));
        beginsLabel.setEnabled(false);
        GridBagConstraints gridbagconstraints5;
        (gridbagconstraints5 = new GridBagConstraints()).gridx = 2;
        gridbagconstraints5.gridy = 1;
        gridbagconstraints5.fill = 2;
        gridbagconstraints5.anchor = 17;
        gridbagconstraints5.insets = new Insets(8, 8, 0, 0);
        contentPanel6.add(beginsLabel, gridbagconstraints5);
        beginsComboBox.setFont(new Font("SansSerif", 0, 12));
        beginsComboBox.setEnabled(false);
        GridBagConstraints gridbagconstraints6;
        (gridbagconstraints6 = new GridBagConstraints()).gridx = 2;
        gridbagconstraints6.gridy = 2;
        gridbagconstraints6.fill = 2;
        gridbagconstraints6.anchor = 17;
        gridbagconstraints6.weightx = 0.5D;
        gridbagconstraints6.insets = new Insets(4, 8, 0, 16);
        contentPanel6.add(beginsComboBox, gridbagconstraints6);
        eitherOrLabel.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.either.or.clause"));
        eitherOrLabel.setEnabled(false);
        GridBagConstraints gridbagconstraints7;
        (gridbagconstraints7 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints7.gridy = 3;
        gridbagconstraints7.gridwidth = 3;
        gridbagconstraints7.fill = 2;
        gridbagconstraints7.insets = new Insets(20, 20, 8, 16);
        contentPanel6.add(eitherOrLabel, gridbagconstraints7);
        dialog.limitByViewsCheckBox.setFont(new Font("SansSerif", 0, 12));
        dialog.limitByViewsCheckBox.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.limit.by.views.mnemonic").charAt(0));
        dialog.limitByViewsCheckBox.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.limit.by.views.text"));
        dialog.limitByViewsCheckBox.addItemListener(new HalfLifeItemStateListener(dialog));
        GridBagConstraints gridbagconstraints8;
        (gridbagconstraints8 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints8.gridy = 4;
        gridbagconstraints8.gridwidth = 4;
        gridbagconstraints8.fill = 2;
        gridbagconstraints8.anchor = 17;
        gridbagconstraints8.weightx = 0.5D;
        gridbagconstraints8.insets = new Insets(8, 16, 0, 16);
        contentPanel6.add(dialog.limitByViewsCheckBox, gridbagconstraints8);
        viewsLabel.setFont(new Font("SansSerif", 0, 12));
        viewsLabel.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.limit.by.views"));
        viewsLabel.setEnabled(false);
        GridBagConstraints gridbagconstraints9;
        (gridbagconstraints9 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints9.gridy = 5;
        gridbagconstraints9.anchor = 17;
        gridbagconstraints9.insets = new Insets(8, 48, 0, 0);
        contentPanel6.add(viewsLabel, gridbagconstraints9);
        viewsField.setFont(new Font("SansSerif", 0, 12));
        viewsField.setHorizontalAlignment(4);
        viewsField.setEnabled(false);
        // Pressing Enter in the views field moves focus to OK through handleViewsAction.
        viewsField.addActionListener(new HalfLifeActionListener(dialog));
        GridBagConstraints gridbagconstraints10;
        (gridbagconstraints10 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints10.gridy = 6;
        gridbagconstraints10.fill = 2;
        // Anchor 16 is SOUTHWEST.
        gridbagconstraints10.anchor = 16;
        gridbagconstraints10.weightx = 0.20000000000000001D;
        gridbagconstraints10.insets = new Insets(4, 48, 0, 0);
        contentPanel6.add(viewsField, gridbagconstraints10);
        // FlowLayout alignment 2 is RIGHT; the right-to-left branch below replaces it with 0,
        // LEFT.
        buttonBarPanel.setLayout(new FlowLayout(2, 0, 0));
        // One row with as many columns as components, so OK and Cancel get equal widths.
        buttonsPanel.setLayout(new GridLayout(1, 0));
        okayButton.setFont(new Font("SansSerif", 0, 12));
        okayButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
        okayButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("okay.button.mnemonic").charAt(0));
        okayButton.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("okay.button.text"));
        okayButton.setEnabled(false);
        // A click on OK, or Enter while OK has focus, ends in applyConstraints.
        okayButton.addActionListener(new HalfLifeEditorDialogRefreshActionListener(dialog));
        okayButton.addKeyListener(new HalfLifeOkayKeyListener(dialog));
        buttonsPanel.add(okayButton);
        cancelButton.setFont(new Font("SansSerif", 0, 12));
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
        cancelButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("cancel.button.mnemonic").charAt(0));
        cancelButton.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("cancel.button.text"));
        // A click on Cancel, or Enter while Cancel has focus, restores the snapshot and then calls
        // close(true).
        cancelButton.addActionListener(new HalfLifeEditorDialogActionListener(dialog));
        cancelButton.addKeyListener(new HalfLifeKeyListener(dialog));
        buttonsPanel.add(cancelButton);
        buttonBarPanel.add(buttonsPanel);
        GridBagConstraints gridbagconstraints11;
        (gridbagconstraints11 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints11.gridy = 7;
        gridbagconstraints11.gridwidth = 3;
        gridbagconstraints11.fill = 2;
        // Anchor 13 is EAST.
        gridbagconstraints11.anchor = 13;
        gridbagconstraints11.weightx = 0.5D;
        gridbagconstraints11.insets = new Insets(16, 16, 16, 16);
        contentPanel6.add(buttonBarPanel, gridbagconstraints11);
        getContentPane().add(contentPanel6, "Center");
        pack();
        // For right-to-left languages the whole form is mirrored and the button bar is set to flow
        // from the left.
        if (BasicServicesMgr.isRightToLeftLanguage()) {
            contentPanel6.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            buttonBarPanel.setLayout(new FlowLayout(0));
        }
        composerFrame = frame;
        deletionInterval = l;
        // The insertion order fixes the mapping used by getTimeUnitMillis: 0 seconds, 1 minutes, 2
        // hours, 3 days, 4 weeks, 5 months.
        unitComboBox.insertItemAt(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.seconds"), 0);
        unitComboBox.insertItemAt(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.minutes"), 1);
        unitComboBox.insertItemAt(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.hours"), 2);
        unitComboBox.insertItemAt(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.days"), 3);
        unitComboBox.insertItemAt(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.weeks"), 4);
        unitComboBox.insertItemAt(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.editor.months"), 5);
        unitComboBox.setSelectedIndex(defaultUnitIndex);
        // getSummary tests index 0 against 1 here to pick the description text.
        beginsComboBox.insertItemAt(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.time.limit.begins.upon.sending"), 0);
        beginsComboBox.insertItemAt(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.time.limit.begins.upon.opening"), 1);
        beginsComboBox.setSelectedIndex(defaultBeginsIndex);
        eitherOrLabel.setEnabled(false);
        okayButton.setEnabled(true);
        limitByTimeCheckBox.requestFocus();
        // On macOS, or when the default locale's language is Russian, the dialog is passed to
        // GuiUtil.removeMnemonics after the mnemonics above have been set.
        if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru"))
            GuiUtil.removeMnemonics(this);
    }

    /**
     * Snapshots every input so that a later Cancel or Escape can roll back the edits. If
     * restoreState runs before any saveState, it applies the zero and null defaults instead.
     */
    public final void saveState() {
        savedTimeLimitEnabled = limitByTimeCheckBox.isSelected();
        savedTimeQuantity = quantityField.getText();
        savedUnitIndex = unitComboBox.getSelectedIndex();
        savedBeginsIndex = beginsComboBox.getSelectedIndex();
        savedViewsLimitEnabled = limitByViewsCheckBox.isSelected();
        savedViewsQuantity = viewsField.getText();
    }

    /**
     * Puts back the values captured by saveState. Cancel and Escape call it.
     */
    final void restoreState() {
        // The checkboxes are set first because their item handlers, which fire when the state
        // changes, reset the quantity, unit, start and views inputs to defaults. The lines after
        // this one then overwrite those defaults with the saved values, so reordering them would
        // lose the snapshot.
        limitByTimeCheckBox.setSelected(savedTimeLimitEnabled);
        quantityField.setText(savedTimeQuantity);
        unitComboBox.setSelectedIndex(savedUnitIndex);
        beginsComboBox.setSelectedIndex(savedBeginsIndex);
        limitByViewsCheckBox.setSelected(savedViewsLimitEnabled);
        viewsField.setText(savedViewsQuantity);
    }

    /**
     * Escape rolls back to the snapshot and hides the dialog without going through close.
     */
    public void handleEscapeRequest() {
        restoreState();
        setVisible(false);
    }

    /**
     * On success calls close(false). On failure the dialog stays open and an error is shown that
     * includes the largest allowed number of days.
     */
    final void applyConstraints() {
        HalfLifeEditorDialog dialog = this;
        // Valid when no limit is chosen, or every chosen limit is a positive number
        // and the time limit does not exceed the server deletion interval.
        boolean flag = true;
        if (dialog.limitByViewsCheckBox.isSelected() || dialog.limitByTimeCheckBox.isSelected()) {
            if (dialog.limitByTimeCheckBox.isSelected()) {
                String text;
                // For example, "", "0", "000" and "1a" all fail, while "12" goes on to the range
                // check.
                if ((text = dialog.quantityField.getText()).length() == 0)
                    flag = false;
                else if (text.matches("0+")) {
                    flag = false;
                } else {
                    for (int i = 0; i < text.length(); i++)
                        if (!Character.isDigit(text.charAt(i))) {
                            flag = false;
                            break;
                        }

                    try {
                        // getTimeUnitMillis parses the text again. A digit string beyond int
                        // range, such as "9999999999", throws, and the catch turns that into a
                        // failure. Example: 2 days is 172800000 ms, accepted only if
                        // deletionInterval is at least that.
                        if (flag && dialog.getTimeUnitMillis() > dialog.deletionInterval)
                            flag = false;
                    } catch (NumberFormatException e) {
                        flag = false;
                    }
                }
            }
            if (dialog.limitByViewsCheckBox.isSelected()) {
                String viewsText;
                if ((viewsText = dialog.viewsField.getText()).length() == 0)
                    flag = false;
                else if (viewsText.matches("0+")) {
                    flag = false;
                } else {
                    for (int j = 0; j < viewsText.length(); j++)
                        if (!Character.isDigit(viewsText.charAt(j))) {
                            flag = false;
                            break;
                        }
                    // The digit loop alone would accept counts beyond int range; parsing here
                    // rejects them, so getViewsQuantity can parse the same text without error.
                    if (flag) {
                        try {
                            Integer.parseInt(viewsText);
                        } catch (NumberFormatException e) {
                            flag = false;
                        }
                    }

                }
            }
        }
        if (flag) {
            close(false);
            return;
        }
        Object args[] = new Object[1];
        // Whole days, truncated: an interval of 2592000000 ms gives 30, and one of 129600000 ms
        // (1.5 days) gives 1.
        args[0] = new Integer((int) (deletionInterval / 86400000L));
        if (debug) {
            System.out.println("serverDeletionInterval [" + deletionInterval + "]");
            System.out.println("max days on server [" + args[0].toString() + "]");
        }
        StringBuffer stringbuffer;
        (stringbuffer = new StringBuffer(128)).append(BasicServicesMgr.getHtmlParagraphOpen());
        stringbuffer.append(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.limits.error.msg.1"));
        stringbuffer.append(MessageFormat.format(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.limits.error.msg.2"), args));
        stringbuffer.append("</p></html>");
        showErrorMessageDefault(stringbuffer.toString(), ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.limits.error.title"));
    }

    @Override
	public final void setDebug(boolean flag) {
        debug = flag;
    }

    /**
     * Picks one of six bundle texts: both limits or time only, each with a msg.1 or msg.2 variant
     * chosen by the start combo, then views only, then no constraints. When the time box is
     * checked the quantity must parse, because getTimeUnitMillis is called here without a guard.
     */
    public final String getSummary() {
        String s;
        StringBuffer stringbuffer = new StringBuffer(128);
        if (limitByTimeCheckBox.isSelected() && limitByViewsCheckBox.isSelected()) {
            Object args[] = new Object[4];
            args[0] = quantityField.getText();
            args[1] = (String) unitComboBox.getSelectedItem();
            // The date shown is the cached server time plus the limit's length; for example, 3
            // hours adds 10800000 ms.
            args[2] = new Date(composerFrame.userMgrProxy.getCachedServerTime() + getTimeUnitMillis());
            args[3] = viewsField.getText();
            if (beginsComboBox.getSelectedIndex() == 0)
                s = ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.constraints.time.and.views.description.msg.1");
            else
                s = ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.constraints.time.and.views.description.msg.2");
            stringbuffer.append(MessageFormat.format(s, args));
        } else if (limitByTimeCheckBox.isSelected()) {
            Object args[] = new Object[3];
            args[0] = quantityField.getText();
            args[1] = (String) unitComboBox.getSelectedItem();
            args[2] = new Date(composerFrame.userMgrProxy.getCachedServerTime() + getTimeUnitMillis());
            if (beginsComboBox.getSelectedIndex() == 0)
                s = ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.constraints.time.description.msg.1");
            else
                s = ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.constraints.time.description.msg.2");
            stringbuffer.append(MessageFormat.format(s, args));
        } else if (limitByViewsCheckBox.isSelected()) {
            Object args[] = new Object[1];
            args[0] = viewsField.getText();
            s = ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.constraints.views.description.msg");
            stringbuffer.append(MessageFormat.format(s, args));
        } else {
            stringbuffer.append(ResourceBundle.getBundle("VaultletMailBundle").getString("halflife.constraints.description.no.constraints"));
        }
        return stringbuffer.toString();
    }

    public final boolean hasTimeLimit() {
        return limitByTimeCheckBox.isSelected();
    }

    public final boolean hasViewsLimit() {
        return limitByViewsCheckBox.isSelected();
    }

    public final boolean hasAnyLimit() {
        return limitByTimeCheckBox.isSelected() || limitByViewsCheckBox.isSelected();
    }

    /**
     * Returns 0 for the upon-sending entry and 1 for upon-opening, following the insertion order
     * in the constructor.
     */
    public final int getBeginsIndex() {
        return beginsComboBox.getSelectedIndex();
    }

    /**
     * Multiplies the typed quantity by the milliseconds in the selected unit, with a month counted
     * as 30 days (2592000000 ms). Example: "2" with hours gives 2 × 3600000 = 7200000. The int
     * quantity is widened to long before multiplying, so even 2147483647 weeks does not overflow.
     * Text that is not an int after trimming throws NumberFormatException.
     */
    public final long getTimeUnitMillis() {
        long l;
        l = 1L;
        if (unitComboBox.getSelectedIndex() == 0) {
            l = 1000L;
        } else if (unitComboBox.getSelectedIndex() == 1) {
            l = 60000L;
        } else if (unitComboBox.getSelectedIndex() == 2) {
            l = 3600000L;
        } else if (unitComboBox.getSelectedIndex() == 3) {
            l = 86400000L;
        } else if (unitComboBox.getSelectedIndex() == 4) {
            l = 604800000L;
        } else if (unitComboBox.getSelectedIndex() == 5) {
            l = 2592000000L;
        } else if (unitComboBox.getSelectedIndex() == 6)
            l = 31536000000L;
        return Integer.parseInt(quantityField.getText().trim()) * l;
    }

    /**
     * Throws NumberFormatException unless the views text is an int; applyConstraints checks this
     * before a successful close.
     */
    public final int getViewsQuantity() {
        return Integer.parseInt(viewsField.getText());
    }

    /**
     * Blanks both fields and then unchecks both boxes. Each box that was checked fires its item
     * handler, which disables the inputs and sets the field back to "1". Afterwards a field can
     * therefore read "1" rather than empty.
     */
    public final void clearConstraints() {
        quantityField.setText("");
        viewsField.setText("");
        limitByTimeCheckBox.setSelected(false);
        limitByViewsCheckBox.setSelected(false);
    }

    /**
     * The window's close request goes straight to close(true); unlike Cancel, it does not call
     * restoreState first.
     */
    static void handleWindowClosing(HalfLifeEditorDialog dialog, WindowEvent event) {
        dialog.close(true);
    }

    /**
     * Checking or unchecking the time box switches its controls on or off. Either way, it resets
     * the quantity to "1", the unit to hours and the start to upon-opening. The either-or label is
     * enabled only while both boxes are checked.
     */
    static void handleLimitByTimeChanged(HalfLifeEditorDialog dialog, ItemEvent event) {
        if (dialog.limitByTimeCheckBox.isSelected()) {
            dialog.quantityField.setEnabled(true);
            dialog.unitComboBox.setEnabled(true);
            dialog.beginsComboBox.setEnabled(true);
            dialog.quantityLabel.setEnabled(true);
            dialog.beginsLabel.setEnabled(true);
            dialog.unitLabel.setEnabled(true);
            // Focus moves to the quantity field only when it has just been enabled.
            dialog.quantityField.requestFocus();
        } else {
            dialog.quantityField.setEnabled(false);
            dialog.unitComboBox.setEnabled(false);
            dialog.beginsComboBox.setEnabled(false);
            dialog.quantityLabel.setEnabled(false);
            dialog.beginsLabel.setEnabled(false);
            dialog.unitLabel.setEnabled(false);
        }
        dialog.quantityField.setText("1");
        dialog.unitComboBox.setSelectedIndex(dialog.defaultUnitIndex);
        dialog.beginsComboBox.setSelectedIndex(dialog.defaultBeginsIndex);
        if (dialog.limitByTimeCheckBox.isSelected() && dialog.limitByViewsCheckBox.isSelected()) {
            dialog.eitherOrLabel.setEnabled(true);
            return;
        }
        dialog.eitherOrLabel.setEnabled(false);
    }

    static void handleQuantityAction(HalfLifeEditorDialog dialog, ActionEvent event) {
        dialog.unitComboBox.requestFocus();
    }

    /**
     * Works like the time handler: switches the views field and label on or off, resets the count
     * to "1" either way, and updates the either-or label.
     */
    static void handleLimitByViewsChanged(HalfLifeEditorDialog dialog, ItemEvent event) {
        if (dialog.limitByViewsCheckBox.isSelected()) {
            dialog.viewsField.setEnabled(true);
            dialog.viewsLabel.setEnabled(true);
        } else {
            dialog.viewsField.setEnabled(false);
            dialog.viewsLabel.setEnabled(false);
        }
        dialog.viewsField.setText("1");
        if (dialog.limitByTimeCheckBox.isSelected() && dialog.limitByViewsCheckBox.isSelected()) {
            dialog.eitherOrLabel.setEnabled(true);
        } else {
            dialog.eitherOrLabel.setEnabled(false);
        }
        dialog.viewsField.requestFocus();
    }

    static void handleViewsAction(HalfLifeEditorDialog dialog, ActionEvent event) {
        dialog.okayButton.requestFocus();
    }

    static void handleOkayAction(HalfLifeEditorDialog dialog, ActionEvent event) {
        dialog.applyConstraints();
    }

    /**
     * Only keys that isEnterKeystroke, from the parent dialog class, accepts trigger validation;
     * other keys pressed on OK are ignored.
     */
    static void handleOkayKeyPressed(HalfLifeEditorDialog dialog, KeyEvent event) {
        if (isEnterKeystroke(event)) {
            dialog.applyConstraints();
        }
    }

    /**
     * Rolls back to the snapshot before closing, so edits made since the last saveState are
     * dropped.
     */
    static void handleCancelAction(HalfLifeEditorDialog dialog, ActionEvent event) {
        dialog.restoreState();
        dialog.close(true);
    }

    /**
     * Same rollback and close as a click on Cancel, but triggered by Enter while Cancel has focus.
     */
    static void handleCancelKeyPressed(HalfLifeEditorDialog dialog, KeyEvent event) {
        if (isEnterKeystroke(event)) {
            dialog.restoreState();
            dialog.close(true);
        }
    }

}
