/*
 * Sends one SOAP 1.1 rpc/encoded call per call(). The SoapObject set by setMethod is written as an
 * envelope, encoded as UTF-8, optionally gzipped and posted with HttpURLConnection. The reply
 * bytes are optionally un-gzipped and parsed back into a SoapObject, which is kept as
 * responseBody. The static writer and parser walk SoapObject properties and DOM elements
 * recursively. They map null, Vector, nested SoapObject and scalar values to xsi:nil,
 * soapenc:Array, typed structs and xsd types. setMethod must be called before call(); the flags
 * only change printing, compression and byte counting.
 */
package com.lannotia.lib.ksoap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap.SoapFault;
import org.ksoap.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Posts a SOAP 1.1 rpc/encoded call, built from a SoapObject, over HTTP or HTTPS
 * and parses the typed answer into a SoapObject, or a fault into a SoapFault.
 * The envelope codec (writeEnvelope, writeFault, parseEnvelope) serves both sides of the wire.
 */
public class HttpTransportSE
{
/**
 * The SOAP 1.1 envelope namespace; parseEnvelope matches Body and Fault only when they are in this
 * namespace.
 */
public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
/**
 * The SOAP encoding namespace, used for encodingStyle, for soapenc:Array and for the arrayType
 * attribute that readValue checks.
 */
public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
/**
 * The XML Schema namespace; readValue treats a value as a scalar only when its xsi:type prefix
 * resolves to it.
 */
public static final String XSD = "http://www.w3.org/2001/XMLSchema";
private static final String CHARSET = "UTF-8";

private String url;
private String serviceName;
private String methodName = "";
/**
 * The call to send; call() passes it straight to writeEnvelope, so it must be set first.
 */
private SoapObject method = null;
/**
 * The answer of the last call(); it is reset to null at the start of each call, so a failed call
 * leaves no stale answer.
 */
private SoapObject responseBody = null;

private boolean verbose = false;
private boolean debug = false;
private boolean logging = false;
private boolean useGzipToReceive = false;
private boolean useGzipToSend = false;
/**
 * Byte counts of the last call, updated only while logging is on; the request count is taken after
 * gzip and the content count before decompression.
 */
private int lastRequestLength = 0;
private int lastContentLength = 0;

public HttpTransportSE(final String url, final String serviceName)
{
  this.url = url;
  this.serviceName = serviceName;
}

public void setVerbose(final boolean value)
{
  verbose = value;
}

public void setDebug(final boolean value)
{
  debug = value;
}

public void setLogging(final boolean value)
{
  logging = value;
}

public boolean getLogging()
{
  return logging;
}

public void setUseGzipToReceive(final boolean value)
{
  useGzipToReceive = value;
}

public void setUseGzipToSend(final boolean value)
{
  useGzipToSend = value;
}

public int getLastRequestLength()
{
  return lastRequestLength;
}

public int getLastContentLength()
{
  return lastContentLength;
}

/**
 * Used only in the SOAPAction header and the debug line; the envelope's element name comes from
 * the SoapObject instead.
 */
public void setMethodName(final String name)
{
  methodName = name;
}

public void setMethod(final SoapObject rpc)
{
  method = rpc;
}

public SoapObject getResponseBody()
{
  return responseBody;
}

/**
 * Posts the method set by setMethod to the url; the answer is then read with getResponseBody().
 * @throws SoapFault when the server answers with a SOAP fault
 */
public void call() throws IOException, SoapFault
{
  responseBody = null;

  byte[] request = writeEnvelope(method).getBytes(CHARSET);

  if(verbose)
    System.out.println("HttpTransportSE request to " + url + ":\n" + new String(request, CHARSET));

  // Compression happens after the verbose print, so the printout shows readable XML while the wire
  // carries gzip.
  if(useGzipToSend)
    request = gzip(request);

  HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
  connection.setDoOutput(true);
  connection.setRequestMethod("POST");
  connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
  // The header value is quoted; with serviceName urn:Svc and methodName find, it is
  // "urn:Svc#find", including the quotes.
  connection.setRequestProperty("SOAPAction", "\"" + serviceName + "#" + methodName + "\"");
  if(useGzipToSend)
    connection.setRequestProperty("Content-Encoding", "gzip");
  if(useGzipToReceive)
    connection.setRequestProperty("Accept-Encoding", "gzip");
  // Sets Content-Length to the final, possibly gzipped, size and streams the body without
  // buffering it; writing any other number of bytes would fail.
  connection.setFixedLengthStreamingMode(request.length);

  int status;
  byte[] content;
  try
  {
    OutputStream out = connection.getOutputStream();
    try
    {
      out.write(request);
    }
    finally
    {
      out.close();
    }

    status = connection.getResponseCode();
    // Statuses from 400 up are read through the error stream, so a SOAP fault sent with status 500
    // still reaches parseEnvelope; a null stream means there is no body to parse.
    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
    if(in == null)
      throw new IOException("HTTP " + status + " from " + url);

    content = readAll(in);
  }
  finally
  {
    connection.disconnect();
  }

  if(logging)
  {
    lastRequestLength = request.length;
    lastContentLength = content.length;
  }

  if(debug)
    System.out.println("HttpTransportSE " + methodName + ": HTTP " + status + ", sent " + request.length + " bytes, received " + content.length + " bytes");

  // The body is decompressed whenever the server labels it gzip, whether or not useGzipToReceive
  // asked for it.
  if("gzip".equalsIgnoreCase(connection.getContentEncoding()))
    content = readAll(new GZIPInputStream(new ByteArrayInputStream(content)));

  if(verbose)
    System.out.println("HttpTransportSE response:\n" + new String(content, CHARSET));

  // A SoapFault passes through unchanged; any other parse failure, such as an HTML error page, is
  // rethrown as an IOException that names the HTTP status and url.
  try
  {
    responseBody = parseEnvelope(new ByteArrayInputStream(content));
  }
  catch(SoapFault sf)
  {
    throw sf;
  }
  catch(IOException asdf)
  {
    throw new IOException("HTTP " + status + " from " + url + ": " + asdf.getMessage());
  }
}

/**
 * close() must come before toByteArray() because it finishes the deflate stream and writes the
 * gzip trailer.
 */
public static byte[] gzip(final byte[] data) throws IOException
{
  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  GZIPOutputStream zip = new GZIPOutputStream(bytes);
  zip.write(data);
  zip.close();
  return bytes.toByteArray();
}

public static byte[] readAll(final InputStream in) throws IOException
{
  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  byte[] buffer = new byte[8192];
  // Copies the stream in 8 KB chunks until read reports no more bytes, then closes the stream it
  // was given.
  for(int n; (n = in.read(buffer)) > 0;)
    bytes.write(buffer, 0, n);
  in.close();
  return bytes.toByteArray();
}

/** The SOAP 1.1 envelope whose body holds the call or answer, its properties as typed elements. */
public static String writeEnvelope(final SoapObject body)
{
  StringBuffer xml = new StringBuffer();
  xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soapenv:Envelope xmlns:soapenv=\"").append(ENV)
     .append("\" xmlns:soapenc=\"").append(ENC).append("\" xmlns:xsi=\"").append(XSI).append("\" xmlns:xsd=\"").append(XSD)
     .append("\"><soapenv:Body><ns1:").append(body.getName()).append(" xmlns:ns1=\"").append(escape(body.getNamespace()))
     .append("\" soapenv:encodingStyle=\"").append(ENC).append("\">");
  writeProperties(xml, body);
  xml.append("</ns1:").append(body.getName()).append("></soapenv:Body></soapenv:Envelope>");
  return xml.toString();
}

/**
 * Builds the fault reply for the serving side; parseEnvelope reads these two children back into a
 * SoapFault, and a null text becomes an empty element.
 */
public static String writeFault(final String faultcode, final String faultstring)
{
  return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soapenv:Envelope xmlns:soapenv=\"" + ENV + "\"><soapenv:Body><soapenv:Fault><faultcode>"
    + escape(faultcode) + "</faultcode><faultstring>" + escape(faultstring) + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
}

private static void writeProperties(final StringBuffer xml, final SoapObject object)
{
  for(int i = 0; i < object.getPropertyCount(); i++)
    writeValue(xml, object.getPropertyName(i), object.getProperty(i));
}

/**
 * The element name is the property name, and the value's Java type picks the encoding. null gives
 * xsi:nil, a Vector gives a soapenc:Array of item elements, a SoapObject gives a struct written
 * recursively, and anything else gives an xsd scalar.
 */
private static void writeValue(final StringBuffer xml, final String name, final Object value)
{
  xml.append('<').append(name);
  if(value == null)
  {
    xml.append(" xsi:nil=\"true\"/>");
    return;
  }
  if(value instanceof Vector)
  {
    Vector v = (Vector)value;
    // Items are declared as anyType, so each item carries its own xsi:type; a Vector of 3 gives
    // anyType[3] and three item children.
    xml.append(" xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:anyType[").append(v.size()).append("]\">");
    for(int i = 0; i < v.size(); i++)
      writeValue(xml, "item", v.elementAt(i));
  }
  else if(value instanceof SoapObject)
  {
    SoapObject struct = (SoapObject)value;
    // Each struct declares its own ns2 prefix on its element, so a nested struct's declaration
    // shadows its parent's.
    xml.append(" xmlns:ns2=\"").append(escape(struct.getNamespace())).append("\" xsi:type=\"ns2:").append(struct.getName()).append("\">");
    writeProperties(xml, struct);
  }
  else
  {
    // Only Long, Integer and Boolean keep their type; any other value, a Double included, is
    // written as xsd:string through toString(). For example, Integer 5 named count becomes a count
    // element with xsi:type xsd:int and text 5.
    String type = value instanceof Long ? "long" : value instanceof Integer ? "int" : value instanceof Boolean ? "boolean" : "string";
    xml.append(" xsi:type=\"xsd:").append(type).append("\">").append(escape(value.toString()));
  }
  xml.append("</").append(name).append('>');
}

/**
 * Escapes text for both element content and double-quoted attributes; null becomes the empty
 * string.
 */
private static String escape(final String text)
{
  if(text == null)
    return "";
  StringBuffer out = new StringBuffer(text.length());
  for(int i = 0; i < text.length(); i++)
  {
    char c = text.charAt(i);
    switch(c)
    {
      case '<': out.append("&lt;"); break;
      case '>': out.append("&gt;"); break;
      case '&': out.append("&amp;"); break;
      case '"': out.append("&quot;"); break;
      // A carriage return is written as a character reference because XML parsers turn a literal
      // one into a line feed.
      case '\r': out.append("&#13;"); break;
      default: out.append(c);
    }
  }
  return out.toString();
}

/**
 * Parses an envelope into the SoapObject its body holds.
 * @throws SoapFault when the body holds a fault
 */
public static SoapObject parseEnvelope(final InputStream in) throws IOException, SoapFault
{
  Document doc;
  try
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setExpandEntityReferences(false);
    // With this Xerces feature set, any document that holds a DOCTYPE declaration fails to parse
    // and is reported by the IOException below.
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    doc = factory.newDocumentBuilder().parse(in);
  }
  catch(Exception asdf)
  {
    throw new IOException("not a SOAP envelope: " + asdf.getMessage());
  }
  // Searches the root's element children for Body in the envelope namespace; a Header or any other
  // element before it is skipped.
  Element body = firstChild(doc.getDocumentElement());
  while(body != null && !(ENV.equals(body.getNamespaceURI()) && "Body".equals(body.getLocalName())))
    body = nextSibling(body);
  // Only the first element inside Body is read; a missing Body and an empty Body both end here
  // with null.
  body = firstChild(body);
  if(body == null)
    throw new IOException("empty SOAP envelope");
  if(ENV.equals(body.getNamespaceURI()) && "Fault".equals(body.getLocalName()))
    throw new SoapFault(childText(body, "faultcode"), childText(body, "faultstring"));
  // With struct set, readValue skips the scalar, array and text cases and always returns a
  // SoapObject named by the element itself, so this cast holds.
  return (SoapObject)readValue(body, true);
}

/**
 * Maps one element to a Java value by testing these cases in order: xsi:nil gives null, then an
 * xsd-typed scalar, then an array, then untyped leaf text, and otherwise a SoapObject; struct
 * forces the last case.
 */
private static Object readValue(final Element element, final boolean struct)
{
  if("true".equals(element.getAttributeNS(XSI, "nil")))
    return null;
  // getAttributeNS gives an empty string when xsi:type is absent. local is the part after the
  // colon, or the whole value when there is no colon, since -1 + 1 = 0.
  String type = element.getAttributeNS(XSI, "type");
  String local = type.substring(type.indexOf(':') + 1);
  String text = element.getTextContent();

  // The prefix is resolved against the element's in-scope declarations, so xsd:int counts only
  // when xsd maps to the XML Schema namespace; an unprefixed type looks up the default namespace.
  if(!struct && type.length() > 0 && XSD.equals(element.lookupNamespaceURI(type.indexOf(':') < 0 ? null : type.substring(0, type.indexOf(':')))))
  {
    // The text is trimmed before parsing; a non-numeric long or int throws NumberFormatException
    // out of parseEnvelope. Other xsd types, such as double, come back as the raw String.
    if("long".equals(local))
      return new Long(text.trim());
    if("int".equals(local))
      return new Integer(text.trim());
    // Only the texts true and 1 give true; any other text, including empty text, gives false.
    if("boolean".equals(local))
      return Boolean.valueOf("true".equals(text.trim()) || "1".equals(text.trim()));
    return text;
  }
  if(!struct && ("Array".equals(local) || element.hasAttributeNS(ENC, "arrayType")))
  {
    Vector v = new Vector();
    // Item names are ignored; each element child becomes one Vector entry, in document order.
    for(Element item = firstChild(element); item != null; item = nextSibling(item))
      v.addElement(readValue(item, false));
    return v;
  }
  // An untyped element with no element children is a plain string, so an element holding the text
  // 7 gives the String "7", not an Integer.
  if(!struct && type.length() == 0 && firstChild(element) == null)
    return text;

  // A typed struct takes its name and namespace from xsi:type, otherwise from the element. An
  // element with xmlns:ns2 set to urn:a and xsi:type ns2:Point gives a SoapObject with namespace
  // urn:a and name Point.
  String name = struct || type.length() == 0 ? element.getLocalName() : local;
  String namespace = struct || type.length() == 0 ? element.getNamespaceURI()
    : element.lookupNamespaceURI(type.indexOf(':') < 0 ? null : type.substring(0, type.indexOf(':')));
  SoapObject object = new SoapObject(namespace, name);
  for(Element child = firstChild(element); child != null; child = nextSibling(child))
    object.addProperty(child.getLocalName(), readValue(child, false));
  return object;
}

/**
 * Returns the first element child, skipping text, comments and other nodes; a null node gives
 * null, which lets parseEnvelope chain calls.
 */
private static Element firstChild(final Node node)
{
  if(node == null)
    return null;
  Node child = node.getFirstChild();
  while(child != null && !(child instanceof Element))
    child = child.getNextSibling();
  return (Element)child;
}

private static Element nextSibling(final Node node)
{
  Node sibling = node.getNextSibling();
  while(sibling != null && !(sibling instanceof Element))
    sibling = sibling.getNextSibling();
  return (Element)sibling;
}

/**
 * Returns the text of the first child element with that local name, or null when no child has it.
 */
private static String childText(final Element element, final String name)
{
  for(Element child = firstChild(element); child != null; child = nextSibling(child))
    if(name.equals(child.getLocalName()))
      return child.getTextContent();
  return null;
}
}
