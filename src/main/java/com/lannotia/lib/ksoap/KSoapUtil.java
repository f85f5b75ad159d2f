/*
 * Copies a Vector-valued property of a ksoap response into a String array; the private constructor
 * prevents creating instances.
 */
package com.lannotia.lib.ksoap;

import java.util.Vector;

import org.ksoap.SoapObject;

public class KSoapUtil
{
private KSoapUtil()
{
  // intentionally left blank
}

public static final String[] getStrings(final SoapObject response, final String methodName)
{
  Vector strVector = (Vector)response.getProperty(methodName);
  
  String[] strArray = new String[strVector.size()];
  // copyInto throws ArrayStoreException if any element is not a String.
  strVector.copyInto(strArray);
  
  return strArray;
}
}
