/*
 * Applies the RC4 stream cipher with a built-in key. RC4 XORs data with a keystream derived only
 * from the key, so encrypt and decrypt perform the same transform, each starting from a fresh
 * state. decodePayload undoes inflation and decryption in the order the encoding names, then
 * builds a String.
 */
package com.tencent.odk.player.client.util;

public class Rc4Cipher
{
  static final byte[] DEFAULT_KEY = "RC4_KEY_PLACEHOLDER".getBytes();

  public static byte[] encrypt(byte[] data)
  {
    return rc4Process(data, DEFAULT_KEY);
  }

  public static byte[] decrypt(byte[] data)
  {
    return rc4ProcessAlt(data, DEFAULT_KEY);
  }

  static byte[] rc4Process(byte[] data, byte[] key)
  {
    int[] state = new int[256];
    int[] keyTable = new int[256];
    int keyLength = key.length;
    // Keys shorter than 256 bytes are repeated to fill the key table.
    if ((keyLength < 1) || (keyLength > 256))
      throw new IllegalArgumentException("key must be between 1 and 256 bytes");
    for (int i = 0; i < 256; i++)
    {
      state[i] = i;
      keyTable[i] = key[(i % keyLength)];
    }
    // key-scheduling
    int j = 0;
    for (int i = 0; i < 256; i++)
    {
      // Key bytes are signed, so 0xFF enters as -1, yet masking with 255 still gives the sum
      // modulo 256 and keeps j in 0..255.
      j = 255 & j + state[i] + keyTable[i];
      int temp = state[i];
      state[i] = state[j];
      state[j] = temp;
    }
    // keystream generation, XORed with the input
    byte[] result = new byte[data.length];
    int y = 0;
    int x = 0;
    for (int n = 0; n < data.length; n++)
    {
      x = 0xFF & x + 1;
      y = 0xFF & y + state[x];
      int temp = state[x];
      state[x] = state[y];
      state[y] = temp;
      result[n] = ((byte)(state[(0xFF & state[x] + state[y])] ^ data[n]));
    }
    return result;
  }

  static byte[] rc4ProcessAlt(byte[] data, byte[] key)
  {
    return rc4Process(data, key);
  }

  public static String decodePayload(String encoding, byte[] data)
  {
    byte[] result = data;
    if (encoding != null)
    {
      // Matching ignores case; a null or unknown encoding leaves the bytes unchanged.
      if (encoding.equalsIgnoreCase("gzip,rc4"))
        result = decrypt(ZlibCodec.inflate(data));
      else if (encoding.equalsIgnoreCase("rc4,gzip"))
        result = ZlibCodec.inflate(decrypt(data));
      else if (encoding.equalsIgnoreCase("gzip"))
        result = ZlibCodec.inflate(data);
      else if (encoding.equalsIgnoreCase("rc4"))
        result = decrypt(data);
    }
    // Uses the platform default charset.
    return new String(result);
  }
}
