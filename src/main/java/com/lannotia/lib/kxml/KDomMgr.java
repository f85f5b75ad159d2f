package com.lannotia.lib.kxml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.kxml.io.XmlWriter;
import org.kxml.kdom.Document;
import org.kxml.parser.XmlParser;

/**
 * Holds a kXML document tree: initialize() parses it from a string and serializeDom() writes it
 * back to one.
 */
public class KDomMgr
{
	protected boolean debug = false;

	protected Document document;

	public KDomMgr()
	{
	}

	public void initialize(String xmlDoc) throws IOException
	{
		if (debug)
			System.out.println("KDomMgr.initialize() called...");

		document = new Document();
		document.parse(new XmlParser(new StringReader(xmlDoc)));
	}

	public String serializeDom() throws IOException
	{
		StringWriter writer = new StringWriter();

		if (document != null)
			document.write(new XmlWriter(writer));

		return writer.toString();
	}
}
