/*
 * An unchangeable tree entry with a numeric type, a display name and a tooltip. toString returns
 * only the name, so default tree rendering shows the bare name as the label.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler;

public class VaultletFilerIntermediateNode
{
    private String name = null;
    private String toolTip = null;
    private int type = 0;

    public VaultletFilerIntermediateNode(int type, String name, String toolTip)
    {
        this.type = type;
        this.name = name;
        this.toolTip = toolTip;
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
        return name;
    }

    public final String getToolTip()
    {
        return toolTip;
    }


}
