/*
 * Renders file-size cells by reusing one label for every cell. Each call copies the table font as
 * plain and picks the selection or normal background. It then sets trailing alignment and formats
 * the value.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler;

import java.awt.Component;
import java.awt.Font;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * JTable cell renderer that shows a file size (as long) column right-aligned, formatted with MessageFormat.
 */
public class VaultletFilerRightAlignedFileSizeCellRenderer  extends JLabel implements TableCellRenderer
{
    /**
     * A one-element argument array that is reused on every call, so each render overwrites the
     * previous value.
     */
    private Object[] args = new Object[]{null};

    public VaultletFilerRightAlignedFileSizeCellRenderer()
    {
    }

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col)
    {
        setFont(new Font(table.getFont().getName(), Font.PLAIN, table.getFont().getSize()));
        if (isSelected || hasFocus)
        {
            setBackground(table.getSelectionBackground());
        }
        else
        {
            setBackground(table.getBackground());
        }
        setOpaque(true);
        setHorizontalAlignment(JLabel.TRAILING);

        // The cell value must be a Long, or a ClassCastException is thrown. MessageFormat applies
        // locale number grouping, so 1234567 shows as "1,234,567" in an English locale. A null
        // value shows the text "null".
        args[0] = ((Long) obj);
        setText(MessageFormat.format("{0}", args));

        return this;
    }

}
