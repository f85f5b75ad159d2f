/*
 * Declares an empty public class with no members or behaviour.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

public class VSMgrBootstrapper {
}
