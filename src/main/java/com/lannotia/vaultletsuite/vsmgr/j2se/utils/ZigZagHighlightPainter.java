/*
 * Paints a highlighted text range as a zig-zag underline in the current color. The color is set by
 * the constructor and changed by setColor for later paints. paint maps both model offsets to view
 * rectangles. A one-line range gets one zig-zag. A longer range gets the start line to the right
 * edge, full-width middle lines, then the last line up to the end offset.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class ZigZagHighlightPainter
        implements Highlighter.HighlightPainter
    {
    private Color color;

    public ZigZagHighlightPainter(BackgroundChecker bc, Color color)
        { this.color = color; }

    public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c)
        {
        TextUI ui = c.getUI();
        try
            {
            Rectangle start = ui.modelToView(c, offs0);
            Rectangle end = ui.modelToView(c, offs1);

            Rectangle availRect = bounds.getBounds();

            int startX = start.x;
            int endX = end.x;

            int startY = start.y;
            int endY = end.y;

            // Three pixels above each line rectangle's bottom, so the 3-pixel-tall zig-zag fills
            // that line's last rows.
            int baseLine1 = startY + start.height -3;
            int baseLine2 = endY + end.height -3;

            g.setColor(color);
            if (startY == endY)
                // All on one line.
                drawZigZag(g, startX, endX, baseLine1);
            else
                {   // More than one line
                drawZigZag(g, startX, availRect.x + availRect.width, baseLine1);
                // Middle lines are drawn at fp - 1, one start.height below the previous baseline,
                // until reaching the last line's top; this assumes equal line heights.
                int fp = baseLine1 + 1 + start.height;
                while (fp < endY)
                    {
                    drawZigZag(g, availRect.x, availRect.x + availRect.width, fp -1);
                    fp += start.height;
                    }
                drawZigZag(g, availRect.x, endX, baseLine2);
                }
            }
          catch (BadLocationException e)
            {
            // Silently ignore when we can't paint the highlight.
            }
        }

/** Set the color for subsequently painted zig-zags.
*/
    public final void setColor(Color color)
        { this.color = color; }

    private static final int ZIG_HEIGHT = 3;

    private static void drawZigZag(Graphics g, int xStart, int xEnd,
                                   int yBottom)
        {
        for (int x = xStart; x < xEnd; x += 2)
            {
            // Each pass draws a 2-pixel down stroke, then an up stroke, advancing x by 4. limit
            // clips at xEnd: from 0 to 10, the final up stroke becomes vertical at 10.
            int limit = Math.min(x + ZIG_HEIGHT - 1, xEnd);
            g.drawLine(x, yBottom,
                            limit, yBottom + ZIG_HEIGHT - 1);
            x += 4 / 2;
            limit = Math.min(x + ZIG_HEIGHT - 1, xEnd);
            g.drawLine(x, yBottom + ZIG_HEIGHT - 1,
                            limit, yBottom);
            }
        }
    }
