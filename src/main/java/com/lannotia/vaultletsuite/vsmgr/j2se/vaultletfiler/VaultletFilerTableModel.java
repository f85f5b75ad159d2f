/*
 * A table model over a caller-supplied list of File objects, with column names also supplied by
 * the caller. Every cell is computed on demand from the File at that row. Column 0 gives a lock or
 * unlock icon, 1 the name, 2 the last-modified date and time as one string, and 3 the length as a
 * Long; any other column gives an empty string. getFile lets renderers reach the File for a row
 * directly.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler;

import com.lannotia.vaultletsuite.VaultletSuiteUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.AbstractList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class VaultletFilerTableModel extends AbstractTableModel
{
    private ImageIcon lockIcon;
    private ImageIcon unlockIcon;
    private AbstractList files;
    private String[] columnNames = null;
    private DateFormat dateFormat;
    private DateFormat timeFormat;
    private Date modifiedDate;

    public VaultletFilerTableModel(AbstractList filesList, String[] columnNames)
    {
        files = filesList;
        this.columnNames = columnNames;
        // getResource returns null for a missing image, and the ImageIcon constructor then throws.
        // Both images must therefore be on the classpath.
        lockIcon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Lock16.png"));
        unlockIcon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Unlocked16.png"));
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        timeFormat = DateFormat.getTimeInstance(DateFormat.LONG);
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public int getRowCount()
    {
        return files.size();
    }

    public String getColumnName(int col)
    {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col)
    {
        // A null list, or a row at or past the end of the list, returns a bare Object instead of
        // throwing. getRowCount, by contrast, needs a non-null list.
        if (files != null && row < files.size())
        {
            if (col == 0)
            {
                //The icon
                if (VaultletSuiteUtils.isVfFile(((File) files.get(row)).getName())) return lockIcon;
                return unlockIcon;
            }
            else if (col == 1)
            {
                return ((File) files.get(row)).getName();
            }
            else if (col == 3)
            {
                // The file size
                return new Long(((File) files.get(row)).length());
            }
            else if (col == 2)
            {
                //The last modified date
                modifiedDate = new Date(((File) files.get(row)).lastModified());
                // The long date and long time formats are joined with a space. A missing file has
                // lastModified 0, so it shows the epoch in the default time zone. modifiedDate is
                // a shared field that each call overwrites.
                return dateFormat.format(modifiedDate) + " " + timeFormat.format(modifiedDate);
            }
            else
            {
                return "";
            }
        }
        else
        {
            return new Object();
        }
    }

    /**
     * Unlike getValueAt, this method checks no bounds, so a row out of range makes the list's get
     * throw.
     */
    public final File getFile(int row)
    {
        return (File) files.get(row);
    }


}
