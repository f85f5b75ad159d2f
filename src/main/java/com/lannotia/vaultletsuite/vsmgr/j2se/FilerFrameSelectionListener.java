package com.lannotia.vaultletsuite.vsmgr.j2se;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The listener for list selection changes for the file encrypter/decrypter tool.
 */
final class FilerFrameSelectionListener implements TreeSelectionListener
{
  private VaultletFilerFrame filerFrame = null;
  FilerFrameSelectionListener(VaultletFilerFrame filerFrame) { this.filerFrame = filerFrame; }
  /**
   * Every tree selection change, deselection included, goes to the filer frame's handler
   * unchanged.
   */
  public final void valueChanged(TreeSelectionEvent e) { filerFrame.handleSelectionChanged(e); }
}
