package com.lannotia.lib.moonbounce.macs;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * HMAC-SHA-256 over the contents of a file, read in chunks of bufferSize bytes.
 */

public class SHA256HMACForFileStreams1 extends SHA256HMACForByteArrays1
{
  public static final int VERSION = 1;

  /**
   * Only sets the read chunk size; the resulting MAC is the same for any positive value.
   */
  private int bufferSize;

  public SHA256HMACForFileStreams1(SecureRandom secureRandom) throws FatalCryptoException
  {
    super(secureRandom);
    bufferSize = 1024;
  }

  public void setBufferSize(int bs)
  {
    bufferSize = bs;
  }

  /**
   * Private overload; the outer hash in generateHmac() still resolves to the inherited byte-array
   * version.
   */
  private byte[] getSHA256Hash(File inputFile, byte[] firstBytes) throws IOException
  {
    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream(inputFile);
      SHA256Digest digest = new SHA256Digest();
      // Feeding the inner key block before the file contents is the same as prepending it to the
      // message.
      digest.update(firstBytes,0,firstBytes.length);
      byte[] inputBytes = new byte[bufferSize]; // +++ consider pulling this out so to avoid being re-created every time
      int bytesRead = 0;
      // read() may return fewer than bufferSize bytes, so only bytesRead are digested. An empty
      // file hashes just the 64-byte block.
      while((bytesRead = fis.read(inputBytes,0,bufferSize)) != -1)
        digest.update(inputBytes,0,bytesRead);
      byte[] hashedBytes = new byte[digest.getDigestSize()];
      digest.doFinal(hashedBytes,0);
      return hashedBytes;
    }catch(IOException asdf){
      throw asdf;
    }finally{
      IOUtil.closeInputStreamBrusquely(fis);
    }
  }

  /**
   * No combined message buffer is built, so memory use does not grow with file size.
   */
  public byte[] generateHmac(File inputFile, byte[] keyBytes) throws IOException
  {
    /*  Steps for generating HMAC value:
        1) Create a final key K' that is 64 bytes in length:
              If it is of a lesser length, then pad it out so it is 64 bytes in length.
              If it is 64 bytes long, just use it as is.
              If it is any longer than 64 bytes, then hash it to cause it to become 64 bytes in length.
        2) XOR the result of step 1 with 64 bytes of an inner pad (ipad) of the value 0x36 (54);
        3) prepend the message M with the results of step 2 and hash it 'H' ('H' == any cryptographic
            hash function, in this case use SHA-256, NOT via the use of the JCE)
        4) XOR the result of step 1 with 64 bytes of an outer pad (opad) of the value 0x5C (92)
        5) append the hashed result of step 3 to the result of step 4
        6) hash the final result ('H') again and return its result as the HMAC for the original message M
    */
    //step 1 of 6:
    byte[] step1Bytes = prepareKeyBlock(keyBytes);
    //step 2 of 6:
    byte[] step2Bytes = xor(step1Bytes,innerPad);
    //step 3 of 6 (prepending and hashing happen together while streaming the file):
    byte[] step4Bytes = getSHA256Hash(inputFile,step2Bytes);
    //step 4 of 6:
    byte[] step5Bytes = xor(step1Bytes,outerPad);
    //step 5 of 6:
    byte[] step6Bytes = appendBytes(step4Bytes,step5Bytes);
    //step 6 of 6:
    byte[] step7Bytes = getSHA256Hash(step6Bytes);
    // These arrays hold key-derived bytes. The returned MAC is not wiped, and keyBytes is left to
    // its owner.
    ArrayWiper.zeroArray(step1Bytes);
    ArrayWiper.zeroArray(step2Bytes);
    ArrayWiper.zeroArray(step4Bytes);
    ArrayWiper.zeroArray(step5Bytes);
    ArrayWiper.zeroArray(step6Bytes);
    step1Bytes = null;
    step2Bytes = null;
    step4Bytes = null;
    step5Bytes = null;
    step6Bytes = null;
    System.gc();
    return step7Bytes;
  }

  public static void main(String args[])
  {
  }
}
