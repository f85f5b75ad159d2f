/*
 * Renders date cells with the text that the value's toString returns. It copies the table font as
 * plain and uses a background that follows selection or focus. The model supplies the date text
 * already formatted.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler;

import java.awt.Component;
import java.awt.Font;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * JTable cell renderer that shows the text of a date column, optionally right-aligned.
 */
public class VaultletFilerTableDateCellRenderer extends JLabel implements TableCellRenderer
{

    private boolean rightAligned = false;

    public VaultletFilerTableDateCellRenderer(boolean rightAligned)
    {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.LONG);

        this.rightAligned = rightAligned;
    }

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col)
    {
        // Alignment is set only when rightAligned is true. Otherwise the JLabel's default leading
        // alignment stays in effect.
        if (rightAligned)
        {
            setHorizontalAlignment(JLabel.RIGHT);
        }

        // Focus alone also gets the selection background, so a focused but unselected cell looks
        // the same as a selected one.
        if (isSelected || hasFocus)
        {
            setBackground(table.getSelectionBackground());
        }
        else
        {
            setBackground(table.getBackground());
        }

        setOpaque(true);
        setFont(new Font(table.getFont().getName(), Font.PLAIN, table.getFont().getSize()));

        // A null value shows a fixed placeholder in date and time layout instead of leaving the
        // cell empty.
        if (obj != null)
        {
            setText(obj.toString());
        }
        else
        {
            setText("0000.00.00 00:00");
        }

        return this;
    }





}
