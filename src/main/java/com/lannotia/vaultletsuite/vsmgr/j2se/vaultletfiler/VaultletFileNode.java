/*
 * Holds one tree entry: a numeric type, a display name, a path and an optional list of children.
 * toString shows the name followed by the child count in parentheses, for example "Docs (3)", or
 * "(0)" when no list is set.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler;

import java.util.ArrayList;

public class VaultletFileNode
{
    private String name = null;
    private String path = null;
    private int type = 0;
    private ArrayList children = null;

    public VaultletFileNode(int type, String name, String path, ArrayList children)
    {
        this.type = type;
        this.name = name;
        this.path = path;
        this.children = children;
    }

    public final void setChildren(ArrayList children)
    {
        this.children = children;
    }

    /**
     * This method never returns null. A missing list yields a fresh empty list, and because that
     * list is never stored, anything added to it is not kept by this node.
     */
    public final ArrayList getChildren()
    {
        if (children != null) return children;
        return new ArrayList(0);   //dummy array
    }

    public final int getType()
    {
        return type;
    }

    public final String getName()
    {
        return name;
    }

    public String toString()
    {
        if (children != null)
        {
            return name + " (" + children.size() + ")";
        }
        else
        {
            return name + " (0)";
        }
    }

    public final String getPath()
    {
        return path;
    }



}
