/*
 * Extends Swing's default tree renderer in two steps. getTreeCellRendererComponent lets the
 * superclass set text and colors, replaces the icon and tooltip according to the node's user
 * object, and sizes the label from the measured text and icon. It also sets the tree's single row
 * height to the icon height plus 4. paint then draws the icon and text itself into an off-screen
 * ARGB image, reading the selected flag and rowHeight that the preceding
 * getTreeCellRendererComponent call stored, so the two calls must happen in that order.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler;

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
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/*
* Tree cell renderer that picks an icon and tooltip per node type and paints icon and text
* through an off-screen image.
*/
public class VaultletFilerTreeCellRenderer extends DefaultTreeCellRenderer
{
    /**
     * A Graphics borrowed from the tree during each sizing pass and disposed before that pass
     * ends.
     */
    private Graphics graphics;
    private ImageIcon folderIcon; //
    private ImageIcon lockedFolderIcon; //
    private ImageIcon unlockedFolderIcon;
    private ImageIcon worldIcon;
    private ImageIcon homeIcon;
    /**
     * The selection state from the latest getTreeCellRendererComponent call, which paint reads to
     * choose between highlight and plain fill.
     */
    private boolean selected = false;

    /**
     * Static, so it is shared by all instances; every construction on OS X sets it to 8.
     */
    private static int extraWidth = 4;
    /**
     * The row height from the latest sizing pass. It stays -1 until a row with a resolvable path
     * has been rendered.
     */
    private int rowHeight = -1;
    private boolean debug = false;



    /**
     * Enables console messages for exceptions caught in getTreeCellRendererComponent.
     */
    public final void setDebug(boolean b)
    {
        debug = b;
    }

    /**
     * The icons load in order. If an image resource is missing, ImageIcon throws
     * NullPointerException, the icons after it stay null, and the OS X width adjustment is
     * skipped.
     */
    public VaultletFilerTreeCellRenderer()
    {
        try
        {
            //Setup colours
            setBackgroundSelectionColor(VaultletSuiteVars.colorBeige);
            setBackgroundNonSelectionColor(Color.WHITE);
            setTextNonSelectionColor(Color.BLACK);
            setTextSelectionColor(Color.BLACK);

            //Load Icons
            folderIcon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Folder16.png"));
            lockedFolderIcon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FolderLocked16.png"));
            unlockedFolderIcon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FolderUnlocked16.png"));
            worldIcon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/World16.png"));
            homeIcon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Home16.png"));

            if (OSUtils.isOSX()) extraWidth = 8;
        }
        catch (NullPointerException e)
        {
            if (debug) System.out.println("NullPointerException: " + e.getMessage());
        }
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The superclass call sets the label text from the value, the default leaf or folder icon,
        // and the colors configured in the constructor. The code below replaces only the icon and
        // tooltip.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

        this.selected = selected;

        TreePath path;

        // getPathForRow returns null for rows that are not displayed, such as -1. In that case the
        // label keeps the superclass setup and no sizing is done.
        if ((path = tree.getPathForRow(row)) != null)
        {
            //Put icons and tool tips according to the type of the node.

            DefaultMutableTreeNode node = ((DefaultMutableTreeNode) path.getLastPathComponent());
            Object userObj = node.getUserObject();

            try
            {
                // Intermediate nodes of type 1 get the world icon, type 2 the home icon, and any
                // other type the plain folder icon. A user object that is neither kind of node
                // keeps the superclass icon and tooltip.
                if (userObj instanceof VaultletFilerIntermediateNode)
                {
                    //This is one of the Intermediate nodes (have no file childs)
                    VaultletFilerIntermediateNode vfin = (VaultletFilerIntermediateNode) userObj;

                    //Define Icon
                    if (vfin.getType() == 1) //the world
                    {
                        setIcon(worldIcon);
                    }
                    else if (vfin.getType() == 2) //Home node
                    {
                        setIcon(homeIcon);
                    }
                    else //Other node
                    {
                        setIcon(folderIcon);
                    }

                    //Define tooltip because this is an intermediate node
                    setToolTipText(vfin.getToolTip());

                }
                else if (userObj instanceof VaultletFileNode)
                {
                    VaultletFileNode vfn = (VaultletFileNode) userObj;

                    //Define Icon for File nodes
                    if (vfn.getType() == 3)
                    {
                        setIcon(lockedFolderIcon);
                    }
                    else
                    {
                        setIcon(unlockedFolderIcon);
                    }

                    //Define tooltip because this is an File node
                    setToolTipText(vfn.getPath());
                }
            }
            catch (ClassCastException e)
            {
                if (debug) System.out.println("ClassCastException: " + e.getMessage());
                // The fallback uses the locked icon with an empty tooltip so that the sizing in
                // the finally block still has an icon to measure.
                setIcon(lockedFolderIcon);
                setToolTipText("");
            }
            finally
            {
                // This block runs for every row that has a path, including after the fallback, so
                // getIcon must not return null here. With a 16-pixel icon the row height becomes
                // 20.
                rowHeight = getIcon().getIconHeight() + 4; //just to add a tiny margin under text descent

                graphics = tree.getGraphics();
                FontMetrics fontMetrics;
                // Sizing needs a live Graphics. Before the tree is shown, getGraphics returns
                // null, and the preferred size stays as the superclass computed it.
                if (graphics != null && (fontMetrics = graphics.getFontMetrics(getFont())) != null)
                {
                    int textWidth = (int) fontMetrics.getStringBounds(getText(), graphics).getWidth();
                    // For example, text 60 pixels wide, a 16-pixel icon, a gap of 4 and an
                    // extraWidth of 4 give a width of 84, so the label becomes 84 by 20.
                    int renderedWidth = textWidth + (getIcon().getIconWidth() + getIconTextGap()) + VaultletFilerTreeCellRenderer.extraWidth; //Add some extra width

                    Dimension displayDimension = new Dimension(renderedWidth, rowHeight);
                    setPreferredSize(displayDimension);
                    setSize(displayDimension);
                }
                if (graphics != null) graphics.dispose();

                //If necessary update row height
                if (tree.getRowHeight() != rowHeight)
                {
                    tree.setRowHeight(rowHeight);
                }

            }
        }

        return this;
    }


    /**
     * Extract the row height, compute the vertical center line and draw the Icon on the left and the Text to the right
     */
    public void paint(Graphics g)
    {
        // Nothing is painted by the JLabel superclass. Icon, highlight and text are drawn into one
        // image, which is then copied onto g.
        FontMetrics fontMetrics = g.getFontMetrics(getFont());
        int startTextX = 0;
        int iconGap, textHeight, iconHeight, iconWidth, totalPaintedWidth, totalPaintedHeight, iconVerticalCenter;

        iconGap = getIconTextGap();
        iconWidth = getIcon().getIconWidth();
        textHeight = fontMetrics.getHeight();
        // The height is the largest of the icon height, the font height and rowHeight. A 16-pixel
        // icon, a 15-pixel font and a rowHeight of 20 give 20.
        totalPaintedHeight = Math.max(Math.max(getIcon().getIconHeight(), textHeight), this.rowHeight);
        totalPaintedWidth = ((int) fontMetrics.getStringBounds(getText(), g).getWidth()) + iconGap + VaultletFilerTreeCellRenderer.extraWidth;

        // The image is as wide as the icon plus the text with two gaps and extraWidth, so the
        // highlight can extend past the text.
        BufferedImage bimg = new BufferedImage(totalPaintedWidth + iconWidth + iconGap, totalPaintedHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) bimg.getGraphics();

        iconHeight = getIcon().getIconHeight();
        // The top offset that centers the icon within rowHeight: (20 - 16) / 2 = 2.
        iconVerticalCenter = (this.rowHeight - iconHeight) / 2;

        // The highlight starts just right of the icon, so the icon is never tinted. A selected row
        // gets a 75% opaque fill in the selection color and a 50% opaque orange outline as wide as
        // the text area; an unselected row gets a 75% opaque white fill.
        if (selected)
        {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
            g2.setColor(getBackgroundSelectionColor());
            g2.fillRect(iconWidth + 1, iconVerticalCenter, bimg.getWidth(), iconHeight + 1); //Fill a bit more
            g2.setColor(VaultletSuiteVars.colorOrange);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            g2.drawRect(iconWidth + 1, iconVerticalCenter, totalPaintedWidth + 1, iconHeight);
        }
        else
        {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
            g2.setColor(Color.WHITE);
            g2.fillRect(iconWidth + 1, iconVerticalCenter, bimg.getWidth(), iconHeight);
        }

        // Opacity returns to full before the icon is drawn at the left edge, so the icon is not
        // faded.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        getIcon().paintIcon(this, g2, startTextX, iconVerticalCenter);

        g2.setColor(Color.BLACK);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setFont(getFont());
        // The baseline is the icon height minus half the extra height, plus 1. With a 16-pixel
        // icon and a height of 20, that is 16 - 2 + 1 = 15.
        g2.drawString(getText(), iconGap + iconWidth, iconHeight - ((totalPaintedHeight - iconHeight) / 2) + 1);

        Graphics2D g2d = (Graphics2D) g;
        // Copying at 0,0 puts the finished image at the cell's top-left corner.
        g2d.drawImage(bimg, 0, 0, null);
        g2.dispose();
        g2d.dispose();
    }

}
