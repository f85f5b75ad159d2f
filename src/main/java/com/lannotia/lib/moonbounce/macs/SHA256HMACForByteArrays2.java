package com.lannotia.lib.moonbounce.macs;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;

import java.security.SecureRandom;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

/*  Notes: HMAC built on SHA-256 (RFC 2104 structure) using a 64-byte key block.  Keys shorter
           than 64 bytes are zero padded, keys longer than 64 bytes are reduced with SHA-512.
           The random key length of this version equals the MAC output length (32 bytes).
*/

public class SHA256HMACForByteArrays2
{
  public static final int VERSION = 2;

  /**
   * 32 bytes is under the 64-byte block, so a key of this length is zero padded with 32 bytes
   * rather than hashed.
   */
  public static final int RANDOM_KEY_LENGTH = 32; //same as output length

  protected boolean debug;

  /**
   * Static, so every instance draws from the SecureRandom given to the most recently constructed
   * instance.
   */
  private static SecureRandom secureRandom = null;
  byte[] innerPad = null;
  byte[] outerPad = null;

  public SHA256HMACForByteArrays2(SecureRandom sr) throws FatalCryptoException
  {
    secureRandom = sr;
    // Both pads match the 64-byte key block so xor() covers every key byte; the pad values are the
    // ipad and opad bytes from the notes above.
    innerPad = new byte[64];
    outerPad = new byte[64];
    for(int i=0;i<64;i++)
    {
      innerPad[i] = (byte)0x36;
      outerPad[i] = (byte)0x5C;
    }
  }

  public void setDebug(boolean d)
  {
    debug = d;
  }

  /**
   * Always returns 64 bytes. A 32-byte key gives its bytes plus 32 zeros, and a 100-byte key gives
   * its SHA-512 digest, which is also 64 bytes.
   */
  protected byte[] prepareKeyBlock(byte[] keyBytes)
  {
    if(debug)
    {
      System.out.println("prepareKeyBlock() called...");
      System.out.println("keyBytes.length ["+keyBytes.length+"]");
    }
    if(keyBytes.length == 64)
    {
      if(debug)
        System.out.println("Returning key w/o padding or hashing, it's a perfect fit...");
      // copy, so wiping the key block later leaves the caller's key intact
      return keyBytes.clone();
    }else if(keyBytes.length < 64){
      if(debug)
        System.out.println("Padding undersized key...");
      byte[] paddedKeyBlock = new byte[64];
      for(int i=0;i<64;i++)
      {
        if(i < keyBytes.length)
          paddedKeyBlock[i] = keyBytes[i];
        else
          paddedKeyBlock[i] = (byte)0x0000;
      }
      return paddedKeyBlock;
    }else{
      if(debug)
        System.out.println("Hashing over-sized key...");
      return getSHA512Hash(keyBytes);
    }
  }

  /**
   * Output length follows aBytes, so bBytes must be at least as long; here both are always 64.
   */
  protected byte[] xor(byte[] aBytes, byte[] bBytes)
  {
    byte[] xorBytes = new byte[aBytes.length];
    for(int i=0;i<aBytes.length;i++)
    {
      xorBytes[i] = (byte)(aBytes[i] ^ bBytes[i]);
    }
    return xorBytes;
  }

  /**
   * toBeAppended2 is placed first: appendBytes({3},{1,2}) gives {1,2,3}.
   */
  protected byte[] appendBytes(byte[] toBeAppended1,byte[] toBeAppended2)
  {
    byte[] appendedBytes = new byte[toBeAppended1.length + toBeAppended2.length];
    int newBytesIndex=0;
    for(int i=0;i<toBeAppended2.length;i++)
      appendedBytes[newBytesIndex++] = toBeAppended2[i];
    for(int i=0;i<toBeAppended1.length;i++)
      appendedBytes[newBytesIndex++] = toBeAppended1[i];
    return appendedBytes;
  }

  protected byte[] getSHA512Hash(byte[] inputBytes)
  {
    SHA512Digest digest = new SHA512Digest();
    digest.update(inputBytes,0,inputBytes.length);
    byte[] hashedBytes = new byte[digest.getDigestSize()];
    digest.doFinal(hashedBytes,0);
    return hashedBytes;
  }

  protected byte[] getSHA256Hash(byte[] inputBytes)
  {
    SHA256Digest digest = new SHA256Digest();
    digest.update(inputBytes,0,inputBytes.length);
    byte[] hashedBytes = new byte[digest.getDigestSize()];
    digest.doFinal(hashedBytes,0);
    return hashedBytes;
  }

  public byte[] generateHmac(byte[] clearBytes,byte[] keyBytes)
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
    //step 3 of 6:
    byte[] step3Bytes = appendBytes(clearBytes,step2Bytes);
    // Inner hash covers 64 + clearBytes.length bytes; an empty message still hashes the 64-byte
    // inner key block.
    byte[] step4Bytes = getSHA256Hash(step3Bytes);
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
    ArrayWiper.zeroArray(step3Bytes);
    ArrayWiper.zeroArray(step4Bytes);
    ArrayWiper.zeroArray(step5Bytes);
    ArrayWiper.zeroArray(step6Bytes);
    step1Bytes = null;
    step2Bytes = null;
    step3Bytes = null;
    step4Bytes = null;
    step5Bytes = null;
    step6Bytes = null;
    System.gc();
    return step7Bytes;
  }

  /**
   * SHA-256 digest size, the length of every value generateHmac() returns.
   */
  public int getHMacLength()
  {
    return 32;
  }

  public static void main(String args[])
  {
  }
}
