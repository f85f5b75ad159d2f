package com.lannotia.vaultletsuite.vsmgr.j2se.passwordvalet;

import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.passwordvalet.PasswordValet;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Draws each tree row as an icon plus text into an ARGB image, so the row background can be
 * translucent, and sizes each row to fit its text.
 */
public class PasswordValetTreeCellRenderer extends DefaultTreeCellRenderer
{
  /** Icon of PasswordValet nodes */
  private ImageIcon keyIcon;
  /** Default icon of intermediate nodes */
  private ImageIcon folderIcon;
  private ImageIcon worldIcon;
  private ImageIcon homeIcon;
  private boolean selected;
  /**
   * Extra horizontal pixels added to every cell's width.
   */
  private int widthPadding = 4;
  /**
   * Stays -1 until the first cell is rendered; after that it is icon height plus 4, e.g. 20 for a
   * 16-pixel icon.
   */
  private int rowHeight = -1;
  /**
   * Widest cell seen so far, never below 200; used as the cell width while the tree has no
   * Graphics.
   */
  private int biggestWidth = 200;

  /** Used to figure out what size to make the panel once a label has been assigned to it */
  private Graphics graphics;
  private boolean debug = false;

  /**
   * Default constructor which will initialize the elements that the
   * rest of the methods will use such as the Icon resources
   */
  public PasswordValetTreeCellRenderer()
  {
    // getResource gives null for a missing image, and ImageIcon then throws NullPointerException,
    // so the remaining icons and the OS X padding are skipped.
    try
    {
      setBackgroundSelectionColor(VaultletSuiteVars.colorBeige);
      setBackgroundNonSelectionColor(Color.WHITE);
      setTextNonSelectionColor(Color.BLACK);
      setTextSelectionColor(Color.BLACK);

      keyIcon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Keys16.png"));
      folderIcon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Folder16.png"));
      worldIcon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/World16.png"));
      homeIcon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Home16.png"));

      if (OSUtils.isOSX())
        widthPadding+=4;
    }
    catch (NullPointerException e)
    {
      if (debug)
        System.out.println("NullPointerException: "+e.getMessage());
    }
  }

  public final void setDebug(boolean debug)
  {
    this.debug = debug;
  }

  /**
   * Acts as a constructor for each new tree entry, choosing the icon and
   * tooltip by the node type and sizing the label to fit its text.
   *
   * @return a custom label made for painting the specified part of the
   * tree.
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    // The default renderer sets text, colours and icon first; the branches below only override
    // what they need.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

    selected = sel;
    // get the TreePath corresponding to the current node
    // The path of the node itself: while a row is laid out before it is shown, row is -1 and
    // tree.getPathForRow(row) gives no node, so the label would keep the last cell's size.
    TreePath path = new TreePath(((DefaultMutableTreeNode)value).getPath());
    TreePath currentSelectionPath = tree.getSelectionPath();

    if (path != null)
    {
      // get the last component of the path and
      // arrange the output according to the node type
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
      Object nodeObject = node.getUserObject();
      try
      {
        if (nodeObject instanceof PasswordValet)
        {
          PasswordValet passwordValet = (PasswordValet)nodeObject;
          setText(passwordValet.getName());
          setToolTipText(passwordValet.describeFileType());
          setIcon(keyIcon);
        }
        else if (nodeObject instanceof PasswordValetIntermediateNode)
        {
          PasswordValetIntermediateNode ivn = (PasswordValetIntermediateNode)nodeObject;

          switch (ivn.type)
          {
            case 1:
               setIcon(worldIcon);
               break;
            case 0:
              setIcon(homeIcon);
              break;
            default:
              setIcon(folderIcon);
          }
          setToolTipText(ivn.description);
        }
      }
      catch (ClassCastException ex)
      {
        if (debug)
          System.out.println("ClassCastException: "+ex.getMessage());
        setIcon(folderIcon);
        setToolTipText("");
      }
      finally
      {
        rowHeight = getIcon().getIconHeight()+4;

        graphics = tree.getGraphics();

        Dimension dimension = null;
        if (graphics != null)
        {
          // Get the font being used to paint the tree's icons
          Font font = getFont();

          FontMetrics fontMetrics;
          if ((fontMetrics = graphics.getFontMetrics(font)) != null)
          {
            int textWidth;

            // Obtain the size, in pixels, that a string with PV's name will use
            Rectangle2D rectangle = fontMetrics.getStringBounds(getText(), graphics);
            textWidth = (int)rectangle.getWidth();

            // Store the biggest width we encounter
            int totalWidth = textWidth+getIcon().getIconWidth()+getIconTextGap()+widthPadding;
            if (totalWidth > biggestWidth)
            {
              biggestWidth = totalWidth;
              if (debug)
                System.out.println("biggestWidthThisSession ["+biggestWidth+"]");
            }

            dimension = new Dimension(totalWidth, rowHeight);
          }
          graphics.dispose();
        }
        else
        {
          if (debug)
            System.out.println("Unable to assigned preferred width, as PV tree.getGraphics() == null.  WTF?!?");

          // Text cannot be measured without Graphics, so the widest width seen so far is used
          // instead.
          dimension = new Dimension(biggestWidth, rowHeight);
        }

        setPreferredSize(dimension);
        setSize(dimension);
        setMinimumSize(dimension);

        // Making the height of each row match that of the icon
        if (tree.getRowHeight() != rowHeight)
          tree.setRowHeight(rowHeight);
      }
    }

    // return this component that acts like a cell renderer,
    // thus this method must return a component: this one!
    return this;
  }

  /**
   * Paints the cell itself rather than through the label: the translucent background, then the
   * icon, then the text, all into an off-screen image that is copied onto g.
   */
  @Override
  public void paint(Graphics g)
  {
    FontMetrics fontMetrics = g.getFontMetrics(getFont());
    int iconTextGap = getIconTextGap();
    int iconWidth = getIcon().getIconWidth();
    int fontHeight = fontMetrics.getHeight();
    int iconHeight = getIcon().getIconHeight();
    // The tallest of icon, font line and stored row height, so neither the icon nor the text is
    // clipped.
    int rowHeight = Math.max(Math.max(iconHeight, fontHeight), this.rowHeight);

    // Obtain the size, in pixels, that a string with PV's name will use
    Rectangle2D rectangle = fontMetrics.getStringBounds(getText(), g);
    int textWidth = (int)rectangle.getWidth();
    // Covers text, gap and padding; the image adds the icon width and a second gap.
    int labelWidth = textWidth+iconTextGap+widthPadding;

    // Create a new image with exactly the same dimensions as required, using an alpha value for the background
    BufferedImage image = new BufferedImage(labelWidth+iconWidth+iconTextGap, rowHeight, BufferedImage.TYPE_INT_ARGB);

    // Obtain graphics from the image so that we can paint on it via imageGraphics instead of the g graphics parameter given to the method
    Graphics2D imageGraphics = (Graphics2D)image.getGraphics();

    // Offset that centres the icon in the stored row height; row 20 with icon 16 gives 2.
    int imageMiddle = (this.rowHeight-iconHeight)/2;
    if (selected)
    {
      imageGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
      imageGraphics.setColor(getBackgroundSelectionColor());

      // The fill starts one pixel right of the icon, so the icon area keeps a transparent
      // background.
      imageGraphics.fillRect(iconWidth+1, imageMiddle, image.getWidth(), iconHeight+1);

      imageGraphics.setColor(VaultletSuiteVars.colorOrange);
      imageGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

      // Half-transparent orange border around the text area only.
      imageGraphics.drawRect(iconWidth+1, imageMiddle, labelWidth+1, iconHeight);
    }
    else
    {
      imageGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
      imageGraphics.setColor(Color.WHITE);

      imageGraphics.fillRect(iconWidth+1, imageMiddle, image.getWidth(), iconHeight);
    }

    // Draw the icon
    imageGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
    getIcon().paintIcon(this, imageGraphics, 0, imageMiddle);

    // Draw the text
    imageGraphics.setColor(Color.BLACK);

    // Anti alias the tree cell rendering like the rest of the program
    imageGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    imageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    imageGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);


    imageGraphics.setFont(getFont());

    // The baseline comes from the icon height; row 20 with icon 16 gives 16 - 2 + 1 = 15.
    imageGraphics.drawString(getText(), iconWidth+iconTextGap, iconHeight-(rowHeight-iconHeight)/2+1);

    // Set up graphics so that it writes on the graphics of the component to be rendered
    Graphics2D componentGraphics = (Graphics2D)g;

    // Render the image on the component's own graphics
    componentGraphics.drawImage(image, 0, 0, null);

    // Release the graphics
    imageGraphics.dispose();
    componentGraphics.dispose();
  }
}
