/*
 * Downloads a URL into a file on the calling thread and returns the file's absolute path, or null
 * on any failure. The body is copied in 8 KB chunks, and the listener hears the running total
 * after each chunk. A body shorter than the announced length counts as a failure. Every exception
 * ends in one catch that deletes the file. The connection is always disconnected.
 */
package com.bj.soft.hreader.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file, on the calling thread.
 */
public final class NetFileDownloader
{
  /** Progress of a download: bytes so far of the whole (-1 when unknown). */
  public interface ProgressListener
  {
    void onProgress(long done, long total);
  }

  /**
   * Saves the URL's body at savePath; its path, or null when the download failed (nothing is
   * left behind then).
   */
  public static String download(String savePath, String url, ProgressListener listener)
  {
    File file = new File(savePath);
    HttpURLConnection connection = null;
    try
    {
      // Any exception from here on, including one thrown by this line, lands in the catch below,
      // so the call returns null.
      file.getParentFile().mkdirs();
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(30000);
      // This early return happens before the file is opened for writing, but the finally block
      // still disconnects.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
        return null;
      // This is -1 when the server sends no length; listeners then get -1 as total and the
      // completeness check below is skipped.
      long total = connection.getContentLengthLong();
      long done = 0;
      try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file))
      {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
          out.write(buffer, 0, n);
          done += n;
          if (listener != null)
            listener.onProgress(done, total);
        }
      }
      // For example, total 1000 with done 900 throws here; the catch deletes the partial file and
      // returns null.
      if (total >= 0 && done != total)
        throw new java.io.IOException("short download");
      return file.getAbsolutePath();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      file.delete();
      return null;
    }
    finally
    {
      if (connection != null)
        connection.disconnect();
    }
  }
}
