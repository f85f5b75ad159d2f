package com.lannotia.vaultletsuite.passwordvalet;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p>Title: PasswordValetFileFilter.java</p>
 * <p>Description: This is a nice little class that encapsulates a FileFilter
 * which allows only valid PasswordValet objects to show up in JFileChoosers.
 * </p>
 *
 */
public class PasswordValetFileFilter extends FileFilter {

  public PasswordValetFileFilter() {
  }

  /**
   * Passed a file in an instance of PasswordValetFileFilter, this method
   * tells the caller whether or not the file is an instance of PasswordValet.
   */
  @Override
  public boolean accept (File f) {
    // The suffix match is case-sensitive, so "x.PVALET" is rejected.
    if(!f.isDirectory() && !f.isHidden() &&
        (f.getName().endsWith(".pvalet") ||
        f.getName().endsWith(".weblogin"))) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String getDescription() {
    return "PasswordValet files (*.pvalet, *.weblogin)";
  }
}
