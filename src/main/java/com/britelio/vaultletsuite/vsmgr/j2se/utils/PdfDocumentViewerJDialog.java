/*
 * Keeps the caller's modal choice, ignores setDebug, and on an escape request hides and disposes
 * itself, then asks the JVM to run garbage collection.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;

import javax.swing.JFrame;

/**
 * A dialog for displaying PDF documents.
 */

public class PdfDocumentViewerJDialog
    extends VaultletSuiteJDialog {


  public PdfDocumentViewerJDialog(JFrame parent, boolean modal) {
    super(parent, modal);
  }


  /**
   * Overridden with no effect.
   */

  @Override
  public final void setDebug(boolean flag) {}


  public void handleEscapeRequest() {
    setVisible(false);
    dispose();
    System.gc();
  }

}
