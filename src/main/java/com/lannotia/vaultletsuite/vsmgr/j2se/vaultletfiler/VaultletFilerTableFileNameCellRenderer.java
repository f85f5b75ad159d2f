/*
 * Renders the file-name column from the File that VaultletFilerTableModel holds for the row,
 * ignoring the cell value passed in. The name is drawn in black on white, or on the selection
 * color. An HTML tooltip puts a bundle message on one line and the file's absolute path on the
 * next.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler;

import com.lannotia.vaultletsuite.VaultletSuiteUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * JTable cell renderer that uses the file tooltip on hover
 */
public class VaultletFilerTableFileNameCellRenderer extends JLabel implements TableCellRenderer
{
    /**
     * Loaded once per renderer instance. Construction throws MissingResourceException if
     * VaultletFilerBundle cannot be found.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("VaultletFilerBundle");
    private boolean rightAligned = false;

    public VaultletFilerTableFileNameCellRenderer(boolean rightAligned)
    {
        this.rightAligned = rightAligned;
    }

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col)
    {
        if (rightAligned)
        {
            setHorizontalAlignment(JLabel.RIGHT);
        }

        // The table's model must be a VaultletFilerTableModel. The row is passed to the model
        // unchanged, so it must be a valid model row index.
        VaultletFilerTableModel tableModel = (VaultletFilerTableModel) table.getModel();
        File file = tableModel.getFile(row);

        // Names accepted by isVfFile get the toolTip005 message and all others get toolTip004.
        // Both keys must exist in the bundle, or getString throws MissingResourceException.
        if (VaultletSuiteUtils.isVfFile(file.getName()))
        {
            setToolTipText("<html>" + bundle.getString("toolTip005") + "<br>" + file.getAbsolutePath() + "</html>");
        }
        else
        {
            setToolTipText("<html>" + bundle.getString("toolTip004") + "<br>" + file.getAbsolutePath() + "</html>");
        }

        if (isSelected || hasFocus)
        {
            setBackground(table.getSelectionBackground());
        }
        else
        {
            setBackground(Color.white);
        }

        setOpaque(true);
        setFont(new Font(table.getFont().getName(), Font.PLAIN, table.getFont().getSize()));
        setForeground(Color.black);
        setText(file.getName());

        return this;
    }

}
