/*
 * Tree cell renderer that paints its icon and label into an off-screen ARGB image, then draws that
 * image at the cell's origin.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.tree.DefaultTreeCellRenderer;

public class VaultletSuiteTreeCellRenderer extends DefaultTreeCellRenderer {

	private boolean highlighted = false;
	private boolean focused = false;
	private static int renderCount = 0;

	@Override
	public void paint(Graphics g) {
		FontMetrics metrics = g.getFontMetrics();
		// getIcon() must return an icon here: its height, not the font's, sizes the image.
		int height = this.getIcon().getIconHeight();
		// Width covers text, icon and one icon-text gap; the image adds the gap once more as a
		// right margin.
		int length = (int)(metrics.getStringBounds(getText(),g).getWidth()) + 
			getIconTextGap() + getIcon().getIconWidth();

		BufferedImage image = new BufferedImage(
				length+this.getIconTextGap(),
				height,
				BufferedImage.TYPE_INT_ARGB);

		for (int i=0;i<image.getHeight();i++) {
			for (int j=0;j<image.getWidth();j++) {
				// The alpha byte of this ARGB value is zero, so every pixel starts fully
				// transparent.
				image.setRGB(j,i,0x008F1C1C);
			}
		}

		Graphics2D imageG = (Graphics2D)image.getGraphics();
		// A 75% opaque white band is drawn from the icon's right edge across the rest, behind the
		// text.
		imageG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.75f));
		imageG.setColor(Color.WHITE);
		imageG.fillRect(getIcon().getIconWidth(),0,
				image.getWidth(),
				image.getHeight());

		imageG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1f));
		getIcon().paintIcon(this,imageG,0,0);
		imageG.setColor(Color.BLACK);
		imageG.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		imageG.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		imageG.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		// The text baseline sits four pixels above the bottom of the icon-high image.
		imageG.drawString(getText(),getIconTextGap()+getIcon().getIconWidth(),height-4);

		Graphics2D g2d= (Graphics2D)g;

		g2d.drawImage(image,0,0,null);

		imageG.dispose();
		g2d.dispose();
	}
}
