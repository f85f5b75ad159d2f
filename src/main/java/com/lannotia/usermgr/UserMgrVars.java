/*
 * Final class with only a private constructor and no members, so it can be neither instantiated
 * from outside nor subclassed.
 */
package com.lannotia.usermgr;

public final class UserMgrVars
{
    private UserMgrVars() {
    }
}
