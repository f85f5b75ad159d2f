package com.lannotia.vaultletsuite.passwordvalet;

/**
 * Only a private constructor, so no other class can create an instance.
 */
public class PasswordValetVars {

  /*
  ** Disable compiler generation of default constructor.
  */
  private PasswordValetVars() {
  }
}
