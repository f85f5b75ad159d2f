/*
 * The constructor builds the whole frame; no other methods are added. Because the default close
 * operation is EXIT_ON_CLOSE, closing the frame through its window controls ends the whole JVM,
 * not only the frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

/**
 * A small always-on-top, non-resizable window holding only an indeterminate progress bar.
 */
public class VaultletFilerJframeKludge extends JFrame
{
    private JProgressBar progressBar = new JProgressBar();

    public VaultletFilerJframeKludge()
    {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setAlwaysOnTop(true);
        setResizable(false);
        getContentPane().setLayout(new GridBagLayout());
        progressBar.setIndeterminate(true);
        progressBar.setMinimumSize(new Dimension(100, 20));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // These constraints let the bar fill its single cell with an 18-pixel margin on every
        // side. pack() must come after the add, because it sizes the frame from the bar's
        // preferred size plus those margins.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(18, 18, 18, 18);
        getContentPane().add(progressBar, gbc);
        pack();
    }

}
