/*
 * Runs HttpTransportSE against an in-process HTTP server on a free loopback port. The server
 * parses each request envelope with the transport's own static helpers and answers with an echo of
 * the first parameter or with a fault. One test sends a vector of mixed values, including a nested
 * struct and an empty vector, gzipped both ways, and checks that they come back with their types.
 * The other checks that a fault reply surfaces as a SoapFault carrying the fault string unchanged.
 */
package com.lannotia.lib.ksoap;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ksoap.SoapFault;
import org.ksoap.SoapObject;

public class HttpTransportSETest
{
private HttpServer server;
private String url;

@Before
public void start() throws Exception
{
  // Port 0 lets the system pick a free port. The real port is read back after start to build url.
  server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
  // echoes the call's first parameter back as <method>Return, or faults on "fail"
  server.createContext("/svc", (HttpExchange exchange) -> {
    InputStream in = exchange.getRequestBody();
    // Only an exact "gzip" header unwraps the body, so gzipped and plain requests are parsed the
    // same way.
    if("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")))
      in = new GZIPInputStream(in);
    byte[] answer;
    try
    {
      SoapObject call = HttpTransportSE.parseEnvelope(in);
      SoapObject response = new SoapObject(call.getNamespace(), call.getName() + "Response");
      // The reply holds one property, named after the call plus "Return", carrying the first
      // parameter as parsed. Whatever the client sent is therefore what it should read back.
      response.addProperty(call.getName() + "Return", call.getProperty(0));
      answer = (call.getName().equals("fail") ? HttpTransportSE.writeFault("soapenv:Server", "<soap-exception><type>record.not.found</type><msg>m</msg></soap-exception>")
        : HttpTransportSE.writeEnvelope(response)).getBytes("UTF-8");
    }
    catch(Exception e)
    {
      // Any parse or write failure becomes the exception text as the body. The status choice below
      // turns that into a 500.
      answer = e.toString().getBytes();
    }
    if("gzip".equals(exchange.getRequestHeaders().getFirst("Accept-Encoding")))
    {
      exchange.getResponseHeaders().set("Content-Encoding", "gzip");
      answer = HttpTransportSE.gzip(answer);
    }
    // The status is chosen from the first byte. '<' starts an XML envelope and 0x1f is the first
    // gzip magic byte; both get 200, and anything else is error text and gets 500.
    exchange.sendResponseHeaders(answer[0] == '<' || answer[0] == 0x1f ? 200 : 500, answer.length);
    exchange.getResponseBody().write(answer);
    exchange.close();
  });
  server.start();
  url = "http://127.0.0.1:" + server.getAddress().getPort() + "/svc";
}

@After
public void stop()
{
  server.stop(0);
}

@Test
public void typedValuesRoundTripWithGzip() throws Exception
{
  HttpTransportSE transport = new HttpTransportSE(url, "urn:test");
  transport.setUseGzipToSend(true);
  transport.setUseGzipToReceive(true);
  transport.setLogging(true);
  SoapObject struct = new SoapObject("urn:test", "KeyPair");
  // The name holds XML special characters and "none" is null, so escaping and nil values must both
  // survive the round trip.
  struct.addProperty("id", new Long(7)).addProperty("name", "a < b & \"c\"").addProperty("none", null);
  Vector values = new Vector();
  values.add("x");
  // Long.MAX_VALUE checks that the full 64-bit range is kept and not cut down to an int.
  values.add(new Long(Long.MAX_VALUE));
  values.add(new Integer(-3));
  values.add(Boolean.TRUE);
  values.add(struct);
  values.add(new Vector());
  SoapObject rpc = new SoapObject("urn:test", "echo");
  rpc.addProperty("in0", values);
  transport.setMethodName("echo");
  transport.setMethod(rpc);
  transport.call();

  Vector back = (Vector)transport.getResponseBody().getProperty("echoReturn");
  // The first four elements are compared with equals, so their types must match too. A Long that
  // came back as an Integer would fail.
  assertEquals(values.subList(0, 4), back.subList(0, 4));
  SoapObject kp = (SoapObject)back.get(4);
  assertEquals("KeyPair", kp.getName());
  assertEquals(new Long(7), kp.getProperty("id"));
  // Index 1 is the name property, so lookup by position is checked as well as lookup by name.
  assertEquals("a < b & \"c\"", kp.getProperty(1));
  assertNull(kp.getProperty("none"));
  assertEquals(new Vector(), back.get(5));
  assertTrue(transport.getLastRequestLength() > 0 && transport.getLastContentLength() > 0);
}

@Test
public void faultThrowsSoapFault() throws Exception
{
  HttpTransportSE transport = new HttpTransportSE(url, "urn:test");
  SoapObject rpc = new SoapObject("urn:test", "fail");
  rpc.addProperty("in0", "x");
  transport.setMethod(rpc);
  try
  {
    transport.call();
    fail("no fault");
  }
  catch(SoapFault sf)
  {
    assertEquals("<soap-exception><type>record.not.found</type><msg>m</msg></soap-exception>", sf.faultstring);
  }
}
}
