/*
 * Shared helpers for the Robolectric tests. startServer launches the BookServer.java script as a
 * child JVM on PORT, and a daemon thread copies the script's merged output into serverOutput.
 * serverGet and lastSmsCode read back from that server, and waitFor drives the main looper until a
 * condition holds. startServer is synchronized and guarded by the static server field, so every
 * test class can call it from @BeforeClass while only the first call in a JVM starts a process.
 */
package com.bj.soft.hreader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

/**
 * Test helpers: the book server stand-in (started once per test run, on the port the app's
 * setting names), and waiting for the app's background work.
 */
public final class TestSupport
{
  /**
   * The script receives this port as its only argument, and portAnswers and serverGet reach it on
   * the loopback address.
   */
  public static final int PORT = 8090;
  /**
   * Holds the child process of this JVM, or null before the first start. A later start reuses it
   * only while isAlive.
   */
  private static Process server;
  /**
   * Holds every output line of the server since start. The reader thread appends while lastSmsCode
   * iterates from the test thread, which a copy-on-write list allows.
   */
  private static final List<String> serverOutput = new CopyOnWriteArrayList<String>();

  /** Starts the book server stand-in unless this run has it already. */
  public static synchronized void startServer() throws Exception
  {
    if (server != null && server.isAlive())
      return;
    // another test run on this machine may hold the port: wait for it to end, and again if it
    // took the port while our server started
    long deadline = System.currentTimeMillis() + 600000;
    // Each pass waits for the port to be free, starts a process and keeps it only if it is alive
    // and the port answers. If another process took the port first, ours exits and the loop tries
    // again until the ten-minute deadline.
    while (true)
    {
      // Once the deadline passes it stops waiting and starts anyway; if that start fails, the
      // deadline check below throws.
      while (portAnswers() && System.currentTimeMillis() < deadline)
        Thread.sleep(500);
      // Uses the java launcher of the running JVM, so single-file source launch works without a
      // java on the PATH.
      String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      // The script path is relative, so the tests must run with the project root as working
      // directory.
      server = new ProcessBuilder(java, "stubs/com/bj/soft/hreader/server/BookServer.java", String.valueOf(PORT))
          .redirectErrorStream(true).start();
      final InputStream out = server.getInputStream();
      // Reading the output keeps the child from blocking on a full pipe, and lastSmsCode and the
      // failure message need those lines. redirectErrorStream sends errors into the same stream.
      Thread reader = new Thread(() -> {
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(out, StandardCharsets.UTF_8)))
        {
          String line;
          while ((line = lines.readLine()) != null)
            serverOutput.add(line);
        }
        catch (Exception ignored)
        {
        }
      });
      // A daemon thread never keeps the test JVM alive.
      reader.setDaemon(true);
      reader.start();
      while (server.isAlive() && !portAnswers())
        Thread.sleep(200);
      // A short pause and a second check catch a process that exits just after the port first
      // answered.
      Thread.sleep(300);
      if (server.isAlive() && portAnswers())
        break;
      if (System.currentTimeMillis() > deadline)
        throw new IllegalStateException("book server did not start: " + serverOutput);
    }
    final Process started = server;
    // Destroys the process started here on normal JVM exit, so no server outlives the test run.
    Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
  }

  /**
   * Returns true when any listener accepts on the port, ours or not, and false on any failure.
   * try-with-resources closes the socket at once.
   */
  private static boolean portAnswers()
  {
    try (Socket socket = new Socket("127.0.0.1", PORT))
    {
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /** GETs a path of the server (for its test-only calls); the answer's text. */
  public static String serverGet(String path) throws Exception
  {
    // The path is appended unencoded, so query values must already be escaped. For a 4xx or 5xx
    // answer, getInputStream throws instead of returning the body.
    HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/" + path).openConnection();
    try (InputStream in = connection.getInputStream())
    {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** The last verify code the server's SMS stand-in printed for the phone. */
  public static String lastSmsCode(String phone) throws Exception
  {
    waitFor(() -> serverOutput.stream().anyMatch(l -> l.contains("SMS to " + phone + ": ")));
    String code = null;
    // Scans every line so the latest code for the phone wins. For "SMS to 13800138001: 4821" it
    // returns 4821.
    for (String line : serverOutput)
      if (line.contains("SMS to " + phone + ": "))
        code = line.substring(line.indexOf("SMS to " + phone + ": ") + ("SMS to " + phone + ": ").length()).trim();
    return code;
  }

  /** Runs the main looper until the condition holds (10 s at most). */
  public static void waitFor(Callable<Boolean> condition) throws Exception
  {
    // The deadline is checked only after the condition fails, so a condition that holds on a late
    // pass still returns.
    long deadline = System.currentTimeMillis() + 10000;
    while (true)
    {
      // Runs tasks posted to the main looper so results that background work delivers through
      // handlers land before the condition is read.
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call())
        return;
      if (System.currentTimeMillis() > deadline)
        throw new AssertionError("timed out waiting");
      Thread.sleep(20);
    }
  }
}
