package com.lannotia.vaultletsuite.passwordvalet;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PasswordValetWebLoginFileFilter extends FileFilter {

  public PasswordValetWebLoginFileFilter() {
  }

  /**
   * Passed a file in an instance of PasswordValetWebLoginFileFilter, this method
   * tells the caller whether or not the file is an instance of PasswordValet.
   */
  @Override
  public boolean accept (File f) {
    // Directories are accepted so the chooser can navigate. The suffix match is case-sensitive.
    if(f.isDirectory() || f.getName().endsWith(".weblogin")) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String getDescription() {
    return "Weblogin files (*..weblogin)";
  }
}
