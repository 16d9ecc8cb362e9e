/*
 * Compresses and inflates byte arrays in zlib format, reading output through a 1024-byte buffer
 * into a growing stream. On any failure a method prints the exception and returns its input array
 * itself rather than throwing.
 */
package com.tencent.odk.player.client.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZlibCodec
{
  public static byte[] deflate(byte[] input)
  {
    Deflater deflater = new Deflater();
    deflater.reset();
    deflater.setInput(input);
    deflater.finish();
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(input.length);
    byte[] result = input;
    try
    {
      byte[] buffer = new byte[1024];
      // After finish(), deflate keeps emitting until the whole stream is flushed and finished()
      // turns true.
      while (!deflater.finished())
        outputStream.write(buffer, 0, deflater.deflate(buffer));
      result = outputStream.toByteArray();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    finally
    {
      try
      {
        outputStream.close();
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
    }
    // end frees the native zlib memory held by the Deflater.
    deflater.end();
    return result;
  }

  public static byte[] inflate(byte[] input)
  {
    Inflater inflater = new Inflater();
    inflater.reset();
    inflater.setInput(input);
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(input.length);
    byte[] result = input;
    try
    {
      byte[] buffer = new byte[1024];
      while (!inflater.finished())
      {
        int count = inflater.inflate(buffer);
        // Zero output while more input or a dictionary is needed means the data can never
        // complete; without this check the loop would spin forever. The exception is caught below,
        // so the input is returned unchanged.
        if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
          throw new IOException("Incomplete compressed data");
        outputStream.write(buffer, 0, count);
      }
      result = outputStream.toByteArray();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    finally
    {
      try
      {
        outputStream.close();
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
    }
    inflater.end();
    return result;
  }
}
