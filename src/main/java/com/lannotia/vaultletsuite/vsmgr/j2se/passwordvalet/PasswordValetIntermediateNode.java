package com.lannotia.vaultletsuite.vsmgr.j2se.passwordvalet;

/**
 * Tree user object for a folder of the password valet tree: type -1 is the root, 1 the remote
 * folder and 0 the local folder, the type doubling as the scope of new entries. The tree renderer
 * shows type 1 as world, 0 as home, anything else as folder, with the description as tool tip.
 */
public class PasswordValetIntermediateNode
{
    public int type;
    public String name;
    public String description;

    public PasswordValetIntermediateNode(int type, String name, String description)
    {
        this.type = type;
        this.name = name;
        this.description = description;
    }

    public String toString()
    {
        return name;
    }
}
