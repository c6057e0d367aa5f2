/*
 * Reads a whole InputStream into a byte array in 512-byte chunks until end of stream; a null
 * stream yields an empty array, and the stream is left open.
 */
package com.baidu.ai.http.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

public class Util {
  private static Logger logger = Logger.getLogger("sdk.Util");

  public static byte[] inputStreamToByte(InputStream in) throws IOException {
    if (in == null) {
      logger.fine("inputStream is null");
      return new byte[0];
    }
    int len;
    int size = 512;
    byte[] buf;
    ByteArrayOutputStream bos = new ByteArrayOutputStream(size);
    buf = new byte[size];
    while ((len = in.read(buf)) != -1) {
      bos.write(buf, 0, len);
    }
    buf = bos.toByteArray();
    return buf;
  }
}
