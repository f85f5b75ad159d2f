/*
 * Paints the folder tree's rows from VaultletMailBlankNode data and sizes them to fit.
 * getTreeCellRendererComponent copies the node's icon, label, subtitle tooltip, font and
 * primary-icon flag into the label, measures the text with the tree's graphics to get a preferred
 * size, and sets that height on the tree. paint depends on the selected, hasFocus, highlight and
 * rowHeight fields stored by that call, so the configure call must come first. paint draws the
 * whole row into an off-screen image and copies it out, instead of using the label's normal
 * painting.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * <p>Title: VaultletMailTreeCellRenderer</p>
 *
 * <p>Description: A custom tree cell painter for the Vaultlet Mail folder tree.  Works with VaultletMailBlankNode
 * to get the custom values for label and icons.</p>
 */
public class VaultletMailTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Extra pixels added after the text, both in the measured width and in the painted band.
     */
    private static int textPadding = 4;
    /**
     * Holds the tree's graphics only while the text is measured, and it is disposed right after.
     */
    private Graphics g;
    private boolean selected;
    private boolean hasFocus;
    private boolean showDebug;
    private boolean highlight;
    private ImageIcon folderIcon;
    /**
     * Set to the icon height plus 4 on each configure call. paint uses it to centre the icon and
     * to size the image.
     */
    private int rowHeight = -1;
    /**
     * The lowest preferred width, so even a short label gives a row at least 218 pixels wide.
     */
    private int minWidth = 218;


    public VaultletMailTreeCellRenderer() {
        super();

        try {

            this.setBackgroundSelectionColor(VaultletSuiteVars.colorBeige);
            this.setBackgroundNonSelectionColor(Color.WHITE);
            this.setTextNonSelectionColor(Color.BLACK);
            this.setTextSelectionColor(Color.BLACK);
            this.folderIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Folder16.png"));

            // Extra text padding on Mac OS X
            if (OSUtils.isOSX()) {
                // Set on OS X to the base 4 plus 4 extra, giving 8 however many renderers exist.
                this.textPadding = 8;
            }

        } catch (NullPointerException npe) {
            if (this.showDebug) { System.out.println("NullPointerException: " + npe.getMessage()); }
        }
    }

    public final void noOp() { }

    public final void setDebugEnabled(boolean enabled) { showDebug = enabled;}

    /**
     * Configures the renderer based on the passed in components.
     *
     * @return the component used to render the value
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass call sets the default icon and text first, and the node's values below
        // then replace them.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        selected = sel;
        this.hasFocus = hasFocus;

        TreePath currentPath = tree.getPathForRow(row);

        if (currentPath != null) {
            // Every node in the tree must be a VaultletMailBlankNode, or this cast throws
            // ClassCastException.
            VaultletMailBlankNode currentNode = (VaultletMailBlankNode)currentPath.getLastPathComponent();

            if (currentNode != null) {
                if (currentNode.getCurrentIcon() != null) {
                    this.setIcon(currentNode.getCurrentIcon());
                } else {
                    this.setIcon(this.folderIcon);
                }

                if (currentNode.getName() != null) {
                    // Only getName is checked for null, while the shown text comes from toString.
                    this.setText(currentNode.toString());
                } else {
                    this.setText("");
                }

                if (currentNode.getSubtitle() != null) {
                    this.setToolTipText(currentNode.getSubtitle());
                } else {
                    this.setToolTipText("");
                }

                // When highlight is set, paint draws the text in black, and otherwise in gray.
                highlight = currentNode.isUsePrimaryIcon();
                this.setFont(currentNode.getFont2());

            } else {
                if (this.showDebug)
                { System.out.println("currentNode IS null..."); }
            }

            // Example: a 16-pixel icon gives rows 20 pixels high.
            rowHeight = this.getIcon().getIconHeight()+4;

            // getGraphics returns null before the tree is displayable, in which case sizing is
            // skipped and only the row height is updated.
            g = tree.getGraphics();
            if (g != null) {
                FontMetrics fm = g.getFontMetrics(this.getFont());
                if (fm != null) {
                    Rectangle2D fontBounds = fm.getStringBounds(this.getText(), g);
                    int strWidth = (int)fontBounds.getWidth();
                    // Example: text 100 pixels wide, a 16-pixel icon, a gap of 4 and padding of 4
                    // give 124, which is raised to 218. Text 250 pixels wide gives 274.
                    int dynWidth = strWidth + (this.getIcon().getIconWidth()+this.getIconTextGap()) + VaultletMailTreeCellRenderer.textPadding;
                    int newWidth = Math.max(minWidth, dynWidth);
                    Dimension newPrefSize = new Dimension(newWidth, rowHeight);

                    // Needs to set both to get the correct clipping...
                    this.setPreferredSize(newPrefSize);
                    this.setSize(newPrefSize);
                }
                g.dispose();
            }

            if (tree.getRowHeight() != rowHeight) {
                // The height is set only when it differs, because setRowHeight makes the tree redo
                // its layout. All rows then share the height taken from the last icon configured.
                tree.setRowHeight(rowHeight);
            }
        }

        return this;
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics(this.getFont());
        int gap         = this.getIconTextGap();
        int iconWidth   = this.getIcon().getIconWidth();
        int textHeight  = fm.getHeight();
        // The image is as tall as the largest of the icon, the font line and rowHeight, so it
        // never falls short of the row.
        int totalHeight = Math.max(Math.max(this.getIcon().getIconHeight(), textHeight), rowHeight);
        Rectangle2D fontBounds = fm.getStringBounds(this.getText(), g);
        int strWidth    = (int)fontBounds.getWidth();
        int textWidth   = strWidth + gap + VaultletMailTreeCellRenderer.textPadding;
        int totalWidth  = textWidth + iconWidth + gap;

        BufferedImage tempImg   = new BufferedImage(totalWidth, totalHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D tempImgG     = (Graphics2D) tempImg.getGraphics();
        int iconHeightDelta     = this.getIcon().getIconHeight();
        // Example: a rowHeight of 20 with a 16-pixel icon starts the icon 2 pixels from the top.
        int iconHeightCentred   = (this.rowHeight - iconHeightDelta) / 2;

        // The band starts one pixel right of the icon and runs to the image edge at 75 percent
        // opacity. Around the text, a half-transparent outline is drawn, orange with focus and
        // light gray without.
        if (this.selected) {

            tempImgG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
            tempImgG.setColor(this.getBackgroundSelectionColor());
            tempImgG.fillRect(iconWidth + 1, iconHeightCentred, tempImg.getWidth(), iconHeightDelta + 1);

            if (this.hasFocus) {
                tempImgG.setColor(VaultletSuiteVars.colorOrange);
            } else {
                tempImgG.setColor(Color.LIGHT_GRAY);
            }

            tempImgG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            tempImgG.drawRect(iconWidth + 1, iconHeightCentred, textWidth + 1, iconHeightDelta);
        } else {

            tempImgG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
            tempImgG.setColor(Color.WHITE);
            tempImgG.fillRect(iconWidth + 1, iconHeightCentred, tempImg.getWidth(), iconHeightDelta);
        }

        tempImgG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
        this.getIcon().paintIcon(this, tempImgG, 0, iconHeightCentred);

        if (highlight) {
            tempImgG.setColor(Color.BLACK);
        } else {
            tempImgG.setColor(Color.GRAY);
        }

        tempImgG.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        tempImgG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        tempImgG.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        tempImgG.setFont(this.getFont());
        // The baseline is the icon height minus half the extra height, plus one. Example: an icon
        // of 16 and a total height of 20 put it at 16 - 2 + 1 = 15.
        tempImgG.drawString(this.getText(), iconWidth + gap, iconHeightDelta - (totalHeight - iconHeightDelta)/2 + 1);

        Graphics2D g2 = (Graphics2D) g;
        // Only the finished image reaches the screen, drawn at the cell's origin.
        g2.drawImage(tempImg, 0,0, null);

        tempImgG.dispose();
        g2.dispose();
    }
}
