/*
 * Holds no members, and its only constructor is private, so no code outside it can create one.
 */
package com.lannotia.usermgr;

public class RoleType
{
    private RoleType()
    {
    }
}
