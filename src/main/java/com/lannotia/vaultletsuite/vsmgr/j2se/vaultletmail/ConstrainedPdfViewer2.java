/*
 * JFrame subclass that adds no fields, constructors or methods of its own.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import javax.swing.JFrame;

public class ConstrainedPdfViewer2
extends JFrame
{
}
