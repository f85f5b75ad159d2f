package com.lannotia.vaultletsuite.passwordvalet;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PasswordValetFreeTextFileFilter extends FileFilter {

  public PasswordValetFreeTextFileFilter() {
  }

  /**
   * Passed a file in an instance of PasswordValetFreeTextFileFilter, this method
   * tells the caller whether or not the file is an instance of PasswordValet.
   */
  @Override
  public boolean accept (File f) {
    // Directories are accepted so the chooser can navigate into them. The suffix match is
    // case-sensitive.
    if(f.isDirectory() || f.getName().endsWith(".pvalet")) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String getDescription() {
    return "PasswordValet files (*..pvalet)";
  }
}
