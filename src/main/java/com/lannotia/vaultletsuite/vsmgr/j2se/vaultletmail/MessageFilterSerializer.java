/*
 * Turns a MessageFilter into bean XML with XMLEncoder and back with XMLDecoder. Before decoding,
 * the text is parsed with a DOM parser and checked against a fixed layout that allows only one
 * MessageFilter object with simple property values. Anything else, or any parse or decode error,
 * yields a fresh default filter. Serializing keeps the result within 640 characters by dropping
 * the address when needed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageFilterSerializer
{
	private static boolean debug=false;

	private MessageFilterSerializer(){}

	public static void setDebug( boolean debug )
	{ MessageFilterSerializer.debug=debug; }

	public static String serialize( MessageFilter filter ) throws IOException
	{
		String filterString=encodeToXml( filter );

		// Over 640 characters, the address is cleared on the caller's own filter object and the
		// XML is rebuilt. The result can still exceed the limit if other content is long.
		if( filterString.length() > 640 )
		{
			if( debug ) System.out.println( "Truncating email address, filterString.length() [" + filterString.length() + "] > [" + 640 + "]" );

			filter.setAddress( "" );
			filterString=encodeToXml( filter );
		}

		return filterString;
	}

	private static String encodeToXml( MessageFilter filter ) throws IOException
	{
		ByteArrayOutputStream os=new ByteArrayOutputStream();
		XMLEncoder encoder=new XMLEncoder( os );
		encoder.writeObject( filter );
		// Closing the encoder flushes the XML into the byte stream, so the bytes are only complete
		// after this call.
		encoder.close();
		return new String( os.toByteArray(), "UTF-8" );
	}

	public static MessageFilter deserialize( String string )
	{
		try
		{
			byte[] bytes=string.getBytes( "UTF-8" );
			// The check runs before decoding, so the decoder only sees XML that passed it. A
			// rejection throws and lands in the catch below.
			checkFilterXml( bytes );
			ByteArrayInputStream is=new ByteArrayInputStream( bytes );
			XMLDecoder decoder=new XMLDecoder( is );
			return (MessageFilter)decoder.readObject();
		}catch( Exception e )
		{
			System.out.println( "Unable to deserialize this Filter [" + e.getMessage() + "]" );
			e.printStackTrace();
			// Failures yield a new default filter of type 4 rather than null.
			return new MessageFilter();
		}
	}

	private static void checkFilterXml( byte[] bytes ) throws Exception
	{
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		// External entities and external DTD loading are turned off. Entity references are kept as
		// nodes rather than expanded, so the element walk below can reject them.
		factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
		factory.setExpandEntityReferences( false );
		Document doc=factory.newDocumentBuilder().parse( new ByteArrayInputStream( bytes ) );
		// Any DOCTYPE is rejected outright, so no entity declarations reach later steps.
		if( doc.getDoctype() != null ) throw new IOException( "Unexpected DOCTYPE in filter" );
		checkFilterElement( doc.getDocumentElement(), null );
	}

	private static void checkFilterElement( Element element, String parentName ) throws IOException
	{
		String name=element.getTagName();
		String requiredParent;
		String[] attrs;
		// Allowed tree: java, then object, then void, then one value element, with char only
		// inside string. Each tag also has its own set of allowed attributes.
		if( name.equals( "java" ) ) { requiredParent=null; attrs=new String[]{ "version", "class" }; }
		else if( name.equals( "object" ) ) { requiredParent="java"; attrs=new String[]{ "class" }; }
		else if( name.equals( "void" ) ) { requiredParent="object"; attrs=new String[]{ "property" }; }
		else if( Arrays.asList( "string", "int", "long", "boolean", "null" ).contains( name ) ) { requiredParent="void"; attrs=new String[0]; }
		else if( name.equals( "char" ) ) { requiredParent="string"; attrs=new String[]{ "code" }; }
		else throw new IOException( "Unexpected element in filter [" + name + "]" );

		// The root must have no parent name, and every other element must sit directly under its
		// required parent.
		if( requiredParent == null ? parentName != null : !requiredParent.equals( parentName ) )
			throw new IOException( "Unexpected element position in filter [" + name + "]" );

		NamedNodeMap attributes=element.getAttributes();
		for( int i=0; i<attributes.getLength(); i++ )
			if( !Arrays.asList( attrs ).contains( attributes.item( i ).getNodeName() ) )
				throw new IOException( "Unexpected attribute in filter [" + attributes.item( i ).getNodeName() + "]" );

		// The object element must name MessageFilter itself, so the decoder is only asked to build
		// that class.
		if( name.equals( "object" ) && !MessageFilter.class.getName().equals( element.getAttribute( "class" ) ) )
			throw new IOException( "Unexpected class in filter [" + element.getAttribute( "class" ) + "]" );
		if( name.equals( "void" ) && !element.hasAttribute( "property" ) )
			throw new IOException( "Missing property in filter" );

		NodeList children=element.getChildNodes();
		for( int i=0; i<children.getLength(); i++ )
		{
			Node child=children.item( i );
			// Text and other non-element nodes pass unchecked, while child elements recurse with
			// this tag as their parent.
			if( child.getNodeType() == Node.ELEMENT_NODE ) checkFilterElement( (Element)child, name );
			else if( child.getNodeType() == Node.ENTITY_REFERENCE_NODE ) throw new IOException( "Unexpected entity in filter" );
		}
	}
}
