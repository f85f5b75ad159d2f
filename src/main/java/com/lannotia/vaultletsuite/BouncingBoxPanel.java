package com.lannotia.vaultletsuite;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Random;

import javax.swing.JPanel;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

/**
 * This panel implements a small game: a box is drawn at a random position
 * inside the panel on every repaint and the user tries to click on it. Mouse
 * movement and clicks are fed into a SHA-512 digest, which is handed to the
 * caller once enough hits or clicks have been made.
 */
public class BouncingBoxPanel extends JPanel implements ComponentListener,
                                                        MouseListener,
                                                        MouseMotionListener
{
	private Dimension size;
	private Random random;

	private int boxX, boxY;
	private int clickX, clickY;

	private int boxHeight, boxWidth;

	private int hits;
	private int clicks;
	/**
	 * This defaults to 0, so the first press finishes the digest unless setMaxClicks is called
	 * first.
	 */
	private int maxClicks;

	/**
	* maxHits is the number of hits after which the digest is finished.
	*/
	private int maxHits = 5;

	private boolean showHitMessage = true;
	private boolean hit = false;
	private boolean clicked = false;

	private Digest digest;

	private BouncingBoxCallerIF caller;

	private StringBuffer statusText;

	private Color background;
	private Color borderColor;
	private Color boxColor;

	/**
	* Creates a bouncy box panel.
	*
	* @param  caller  receives the finished digest
	* @param  background  the panel's background color
	* @param  initialDigestBytes  bytes the digest is seeded with
	*/
	public BouncingBoxPanel (BouncingBoxCallerIF caller, Color background, byte[] initialDigestBytes)
	{
		addMouseListener (this);
		addMouseMotionListener (this);
		addComponentListener (this);
		borderColor = new Color (255, 134, 1);
		boxColor = new Color (254, 234, 197);
		this.caller = caller;
		random = new Random ();
		digest = new SHA512Digest ();
		// A null initialDigestBytes throws NullPointerException here. The seed makes the result
		// depend on both it and the mouse input.
		digest.update (initialDigestBytes, 0, initialDigestBytes.length);
		boxHeight = 75;
		boxWidth = 75;
		this.background = background;
		// Display the background
		setOpaque (true);
		setBackground (this.background);
	}

	public final void setShowHitMessage (boolean newShowHitMessage)
	{
		showHitMessage = newShowHitMessage;
	}

	/**
	* Sets the number of clicks after which the digest is finished.
	*
	* @param  max  the number of clicks per the entire dialog, hits + misses
	*/
	public final void setMaxClicks (int max)
	{
		maxClicks = max;
	}

	/**
	* Sets the number of hits after which the digest is finished.
	*
	* @param  max  the maximum number of hits a user can make
	*/
	public final void setMaxHits (int max)
	{
		maxHits = max;
	}

	public void update (Graphics g)
	{
		paint (g);
	}

	private int margin = 8;

	public void paint (Graphics g)
	{
		// Every repaint moves the box to a new random spot, including repaints from resize, show,
		// enter and exit.
		size = this.getSize ();

		g.setColor (background);
		g.clearRect (0, 0,
			(size.width - 1), (size.height - 1));

		// Set the box coordinates to show up in a off-center of our bounded area
		boxX = random.nextInt (getWidth () - (boxWidth + 1)) - (getX () / 2) + margin;
		// Both nextInt bounds must be positive, so the panel must be at least 77 pixels wide and
		// tall or nextInt throws. For example, a width of 200 gives 0..123, plus margin 8, minus
		// half of getX().
		boxY = random.nextInt (getHeight () - (boxHeight + 1)) - (getY () / 2) + margin;
		g.setColor (Color.GRAY);
		g.drawRect (0, 0,
			(size.width - 1), (size.height - 1));

		g.setColor (background);
		// Make a background as big as our panel so the box displayed inside
		// the panel will look as if it's bouncing around inside the panel.
		g.fillRect (1, 1,
			(size.width - 3), (size.height - 3));

		// The flags are cleared here, so the tally shows at the click point on the first repaint
		// after a press only.
		if (hit || clicked)
		{
			statusText = new StringBuffer (20);

			if (hits == 1)
			{
				statusText.append ("1 hit, ");
			}
			else
			{
				statusText.append (hits);
				statusText.append (" hits, ");
			}

			// clicks minus hits is the number of misses.
			if ((clicks - hits) == 1)
			{
				statusText.append ("1 miss");
			}
			else
			{
				statusText.append (clicks - hits);
				statusText.append (" misses");
			}

			g.setColor (Color.BLACK);
			g.drawString (statusText.toString (), clickX, clickY);
			clicked = false;
			hit = false;
		}

		g.setColor (boxColor);
		g.fillRect (boxX, boxY, boxWidth, boxHeight);
		g.setColor (borderColor);
		g.drawRect (boxX, boxY, boxWidth, boxHeight);
	}

	public void mouseDragged (MouseEvent ev)
	{
	}

	/**
	 * A position where both coordinates are multiples of five moves the box and adds nothing to
	 * the digest. Any other position adds its x and y as decimal text; for example, (12, 7) adds
	 * "12" and then "7".
	 */
	public void mouseMoved (MouseEvent ev)
	{
		// Repaint when both coordinates are multiples of five
		if (((ev.getX () % 5) == 0) &&
			((ev.getY () % 5) == 0))
		{
			this.repaint ();
		}
		else
		{
			// Update the digest with this movement
			byte[] b = new Integer(ev.getX ()).toString().getBytes ();
			digest.update (b, 0, b.length);
			b = new Integer(ev.getY ()).toString().getBytes ();
			digest.update (b, 0, b.length);
		}

		ev.consume ();
	}

	public void mousePressed (MouseEvent ev)
	{
		clicks++;
		clicked = true;
		clickX = ev.getX ();
		clickY = ev.getY ();
		ev.consume ();

		// Update the digest with this encoded value based on clicking
		Float f = new Float (((float) clicks / hits) * clickX +
			(hits * clickY));
		// This uses hits before the current press. For example, clicks 3, hits 1 and a click at
		// (10, 20) give 3/1*10 + 1*20 = "50.0". While hits is 0, the float division gives
		// "Infinity", or "NaN" when clickX is 0.
		byte[] b = f.toString ().getBytes ();
		digest.update (b, 0, b.length);

		// Inside the box horizontally?
		if ((boxX < clickX) && (clickX < (boxX + boxWidth - 1)))
		{
			// Inside the box vertically?
			if ((boxY < clickY) && (clickY < (boxY + boxHeight - 1)))
			{
				// Reached only when the click is strictly inside the border, from boxX+1 to
				// boxX+73 and likewise for y. The box is the one from the last paint, which is the
				// one the user sees.
				if (showHitMessage)
				{
					System.out.println ("You hit me!");
				}

				hits ++;
				hit = true;
			}
		}

		// Refresh the display, to give user feedback about their click.
		this.repaint ();

		// If we are finished...
		if ((hits >= maxHits) || (clicks >= maxClicks))
		{
			// Create a digest-length byte array
			byte[] result = new byte[digest.getDigestSize ()];
			// Load it with the digest value
			new SHA512Digest ((SHA512Digest) digest).doFinal (result, 0);
			caller.onDigestComplete (result);
		}
	}

	public void mouseClicked (MouseEvent ev)
	{
	}

	public void mouseReleased (MouseEvent ev)
	{
	}

	public void mouseEntered (MouseEvent ev)
	{
		this.repaint ();
	}

	public void mouseExited (MouseEvent ev)
	{
		this.repaint ();
	}

	public void componentHidden (ComponentEvent ev)
	{
	}

	public void componentMoved (ComponentEvent ev)
	{
	}

	public void componentResized (ComponentEvent ev)
	{
		this.repaint ();
	}

	public void componentShown (ComponentEvent ev)
	{
		this.repaint ();
	}
}
