/*
 * Sink for log messages, with flush to push out buffered output.
 */
package com.lannotia.vaultletsuite.interfaces;

public interface LoggableIF {
  void log(String message);
  void flush();
}
