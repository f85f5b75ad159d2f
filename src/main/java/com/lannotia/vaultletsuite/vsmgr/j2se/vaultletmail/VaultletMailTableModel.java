package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * <p>Title: VaultletMailTableModel</p>
 *
 * <p>Description: The model to hold a table of Vaultlet Mail</p>
 */

public class VaultletMailTableModel extends AbstractTableModel {

	/**
	 * Every element must be a VaultletMailMetaData2. getRow and getValueAt cast them, and getRow
	 * lets the ClassCastException through.
	 */
	ArrayList rows = new ArrayList(0);
	JTable table;

	private boolean debugEnabled;

	private String[] columnNames;
	private String notDisplayableText = java.util.ResourceBundle.getBundle("VaultletMailBundle").getString("vaultletmail.table.model.subject.scope.controlled.not.displayable");

	private int displayMode;

	/**
	 * Constructor.
	 * @param rows ArrayList
	 * @param columnNames String[]
	 * @param displayMode int
	 * @param table JTable
     */
	public VaultletMailTableModel(ArrayList rows, String[] columnNames, int displayMode, JTable table) {
		// The list is stored by reference, so the caller and getRows share it. A change made
		// outside this class needs a matching fire call.
		this.rows = rows;
		this.columnNames = columnNames;
		this.displayMode = displayMode;
		this.table = table;
	}

	public final void setDebugEnabled(boolean enabled) { this.debugEnabled = enabled; }

	/**
	 * Returns the list of rows to the caller.
	 * @return <code>ArrayList</code>
     */
	public final ArrayList getRows() { return this.rows; }

	/**
	 * Any column count is accepted, but getValueAt only answers columns 0 to 2. Every other column
	 * reads "n/a".
	 */
	public int getColumnCount() { return columnNames.length; }

	public int getRowCount() { return this.rows.size(); }

	public String getColumnName(int index) { return columnNames[index]; }

	public final VaultletMailMetaData2 getRow(int index) { return (VaultletMailMetaData2)this.rows.get(index); }

	public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            // When adding columns to the data table model (or altering the order of columns
            // passing the index to the data row object MUST be the same as that of the col header
            // array passed to the table model on construction.
            // in other words, the passed array order determines the return values for the indexes...
            if (columnIndex == 0) {
                VaultletMailMetaData2 currentRow = (VaultletMailMetaData2)this.rows.get(rowIndex);
                // The subject is hidden only for a row that is both constrained and type 0.
                if (!currentRow.isConstrained() || currentRow.getTypeId() != 0) {
                    return currentRow.getDecodedSubject();
                } else {
                    return notDisplayableText;
                }
            }
            else if (columnIndex == 1) {
                VaultletMailMetaData2 currentRow2 = (VaultletMailMetaData2)this.rows.get(rowIndex);
                // Mode 1 shows the sender, masked for constrained type 0 rows. Other modes show
                // the recipient, except type 2, which shows the sender.
                if (this.displayMode == 1) {
                    if (!currentRow2.isConstrained() || currentRow2.getTypeId() != 0) {
                        return currentRow2.getSender();
                    } else {
                        return "***@***.***";
                    }
                }
                else if (currentRow2.getTypeId() == 2) {
                    return currentRow2.getSender();
                }
                return currentRow2.getRecipient();
            }
            else if (columnIndex == 2) {
                // A Date, which VaultletMailTableDateCellRenderer casts.
                return new java.util.Date(((VaultletMailMetaData2)this.rows.get(rowIndex)).getCreationMillis());
            }
            else {
                return "n/a";
            }
        } catch (Exception ex) {
            // Any failure, such as a bad index or cast, becomes "n/a" instead of reaching the
            // painting code.
            if (debugEnabled) { System.out.println("Exception: " + ex.getMessage()); }
            return "n/a";
        }
	}
	/**
	 * Removes a row from this table's list of rows.
	 * @param index int
	 * @param updateTable boolean
	 * @return boolean
     */
	public final synchronized boolean removeRowAt(int index, boolean updateTable) {
		boolean removed;

		// With an empty list, size - 1 is -1, so every index is rejected.
		if (index > (this.rows.size() - 1) || index < 0) {
			if (this.debugEnabled) { System.out.println("Bailing from VaultletMailTableModel.removeRow(), index [" + index + "] is out of bounds"); }
			return false;
		} else {
			this.rows.remove(index);
			// Fired after the removal so listeners see the new size.
			this.fireTableRowsDeleted(index, index);
			removed = true;
		}

		if (updateTable) {
			this.selectNextAvailableRow(index);
		}

		return removed;
	}

	/**
	 * Removes a row that corresponds to this object, if it's found on the table.
	 * @param o Object
	 * @param updateTable boolean
	 * @return boolean
     */
	public final synchronized boolean removeRowObject(Object o, boolean updateTable) {
		// Matches by identity (==), not equals, and removes only the first occurrence. The row
		// selection is left unchanged.
		boolean match = false;
		boolean removed = false;

		for (int a = 0; a < this.rows.size(); a++) {
			Object thisObject = this.rows.get(a);
			if (thisObject == o) {
				if (this.debugEnabled) { System.out.println("VMTableModel FOUND [" + a + "]th obj in removeRow"); }
				match = true;
				removed = removeRowAt(a, false);
				break;
			}
		}

		// removeRowAt is only called with an in-range index, so this result equals match.
		if (match && removed) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Notifies the table that the row holding the given object has been updated.
	 * @param o Object
     */
	public final void notifyRowUpdated(Object o) {
		// Identity match; only the first occurrence is reported.
		for (int a = 0; a < this.rows.size(); a++) {
			Object thisObject = this.rows.get(a);
			if (thisObject == o) {
				if (this.debugEnabled) { System.out.println("FOUND [" + a + "]th obj in rowUpdated [" + o + "]"); }
				this.fireTableRowsUpdated(a, a);
				break;
			}
		}
	}

	/**
	 * Inserts a row at the index given.
	 * @param o Object
	 * @param index int
	 * @param refresh boolean
     */
	public final void insertRow(Object o, int index, boolean refresh) {
		// index must be between 0 and size inclusive, or ArrayList throws
		// IndexOutOfBoundsException before any event fires.
		this.rows.add(index, o);
		this.fireTableRowsInserted(index, index);
		if (refresh) {
			this.selectNextAvailableRow(index);
		}
	}

	/**
	 * Appends a row to the end of the table.
	 * @param o Object
	 * @param refresh boolean
     */
	public final void appendRow(Object o, boolean refresh) {
		this.rows.add(o);
		this.fireTableRowsInserted(this.rows.size()-1, this.rows.size()-1);
	}

	/**
	 * Selects a row next to the given index when a row is deleted from the table...
	 * @param removedIndex int
     */
	public final synchronized void selectNextAvailableRow(int removedIndex) {
		if (this.debugEnabled)
		{ System.out.println("attemptToSelectNextAvailableRowInTable(" + removedIndex + ") called..."); }

		// Scroll to row and make it the focused row in the JTable
		try {
			// invokeAndWait blocks until the task has run on the event thread, while this method
			// holds the model lock. Called on the event thread itself it throws an Error, which
			// this catch does not handle.
			SwingUtilities.invokeAndWait(new RowSelectionTask(this, removedIndex));
		} catch (Exception ex) {
			if (this.debugEnabled) { ex.printStackTrace(); }
		}
	}

	public final void clearRows() {
		this.rows.clear();
		this.fireTableDataChanged();
	}

}
