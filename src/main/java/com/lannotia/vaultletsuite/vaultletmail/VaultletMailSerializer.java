/*
 * Turns VaultletMailData objects into XML bytes and back with the java.beans XMLEncoder and
 * XMLDecoder. copy runs both steps in memory to give a separate object built from the XML.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Helpers for the XML serialization of VaultletMailData objects
 */
public class VaultletMailSerializer
{
    /**
     * The private constructor blocks instances, since every member is static.
     */
    private VaultletMailSerializer()
    {
    }
    
    /**
     * Serializes the mail data to an XML document in a byte[]
     * @param vm
     * @return
     * @throws IOException
     */
    public static byte[] serialize( VaultletMailData vm )
    throws IOException
    {
        ByteArrayOutputStream bos        = new ByteArrayOutputStream();
        XMLEncoder            xmlEncoder = new XMLEncoder( bos );
            
        xmlEncoder.writeObject( vm );
        // Closing the encoder finishes the document, so the bytes are read only after this call.
        xmlEncoder.close();
        
        return bos.toByteArray();
    }
    
    public static VaultletMailData deserialize( byte[] vmBytes )
    throws SAXException
    {
        ByteArrayInputStream fos        = new ByteArrayInputStream( vmBytes );
        XMLDecoder xmlDecoder = new XMLDecoder( fos );
        
        VaultletMailData vmData        = null;
        
        try
        {
            // Any read or cast failure, such as a root object that is not mail data, is rethrown
            // as SAXException.
            vmData = (VaultletMailData)xmlDecoder.readObject();
        }
        catch ( Exception e )
        {
            throw new SAXException( e );
        }
        
        return vmData;
    }
    
    public static VaultletMailData copy( VaultletMailData vm )
    {    
        ByteArrayOutputStream bos        = new ByteArrayOutputStream();
        XMLEncoder            xmlEncoder = new XMLEncoder( bos );
            
        xmlEncoder.writeObject( vm );
        xmlEncoder.close();
    
        ByteArrayInputStream fos        = new ByteArrayInputStream( bos.toByteArray() );
        XMLDecoder           xmlDecoder = new XMLDecoder( fos );    
        
        // Unlike deserialize, decoding or cast failures here are not wrapped.
        return (VaultletMailData)xmlDecoder.readObject();
    }
}
