/*
 * A serializable holder whose only state is a transient display flag; toString prints a fixed set
 * of labelled fields, each a constant default except that flag.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import java.io.Serializable;

public class VaultletMailMetaData implements Serializable {

/**
 * Transient, so it is not written out, and a deserialized instance holds false rather than true,
 * because field initializers do not run on deserialization.
 */
private transient boolean subjectAndSenderAreDisplayable = true;

@Override
public String toString()
      {
          // Output looks like "id=[0] version=[0] charset=[null] ...
          // subjectAndSenderAreDisplayable [true] ...", since appending a null String writes
          // "null".
          boolean encrypted = false;
          StringBuffer sb = new StringBuffer(256);
          sb.append("id=[");
          sb.append(0l);
          sb.append("] version=[");
          sb.append(0);
          sb.append("] charset=[");
          sb.append((String) null);
          sb.append("] userId=[");
          sb.append(0l);
          sb.append("] userAccount=[");
          sb.append((String) null);
          sb.append("] refersToId=[");
          sb.append(0l);
          sb.append("] recipient=[");
          sb.append((String) null);
          sb.append("] subject=[");
          sb.append((String) null);
          sb.append("] creationMillis=[");
          sb.append(0l);
          sb.append("] encrypted [");
          sb.append(encrypted);
          sb.append("] subjectAndSenderAreDisplayable [");
          sb.append(subjectAndSenderAreDisplayable);
          sb.append("] localSerializationDirectory [");
          sb.append((String) null);
          sb.append("] blockOnWrites [");
          sb.append(false);
          sb.append("] cacheBytesLocally [");
          sb.append(false);
          sb.append("]");
          return sb.toString();
          }
}
