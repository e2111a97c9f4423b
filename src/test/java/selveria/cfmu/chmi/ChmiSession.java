package selveria.cfmu.chmi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;

/**
 * Runs the console program as a user does, on its own copy of a data file, typing lines into it.
 */
public class ChmiSession implements AutoCloseable {

  public static final String SAMPLE = "stubs/data/cua.properties";

  private final Path dataFile;
  private final PipedOutputStream typing = new PipedOutputStream();
  private final ByteArrayOutputStream output = new ByteArrayOutputStream();
  private final Thread program;

  /**
   * @param data the data file's text, null for a data file that does not exist
   * @param permissions the profile's permissions, null for the default ones
   */
  public ChmiSession(String data, String permissions, long pollingPeriod) throws IOException {
    dataFile = Files.createTempFile("cua", ".properties");
    if (data == null) {
      Files.delete(dataFile);
    } else {
      Files.write(dataFile, data.getBytes(StandardCharsets.ISO_8859_1));
    }
    System.setProperty("cua.data", dataFile.toString());
    if (permissions == null) {
      System.clearProperty("chmi.permissions");
    } else {
      System.setProperty("chmi.permissions", permissions);
    }
    System.setProperty("chmi.drPollingPeriod", Long.toString(pollingPeriod));
    Chmi chmi = new Chmi(new PipedInputStream(typing), new PrintStream(output, true));
    program = new Thread(() -> {
      try {
        chmi.run();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    });
    program.start();
  }

  public static String sample() throws IOException {
    return new String(Files.readAllBytes(Paths.get(SAMPLE)), StandardCharsets.ISO_8859_1);
  }

  /**
   * Runs the program on the data with the default settings, types the lines and returns all it printed.
   */
  public static String run(String data, String... lines) throws Exception {
    try (ChmiSession session = new ChmiSession(data, null, 3600000L)) {
      session.type(lines);
      return session.finish();
    }
  }

  /** How many times the text stands in the output. */
  public static int count(String output, String text) {
    return output.split(Pattern.quote(text), -1).length - 1;
  }

  public void type(String... lines) throws IOException {
    for (String line : lines) {
      typing.write((line + "\n").getBytes(StandardCharsets.UTF_8));
    }
    typing.flush();
  }

  /** Waits until the program has printed the text, and returns all it printed so far. */
  public String waitFor(String text) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!output().contains(text) && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    return output();
  }

  public String output() {
    return new String(output.toByteArray(), StandardCharsets.UTF_8);
  }

  public void changeData(String data) throws IOException {
    Files.write(dataFile, data.getBytes(StandardCharsets.ISO_8859_1));
  }

  /** Ends the input and waits for the program to end; returns all it printed. */
  public String finish() throws IOException, InterruptedException {
    typing.close();
    program.join(20000);
    return output();
  }

  @Override
  public void close() throws IOException, InterruptedException {
    finish();
    Files.deleteIfExists(dataFile);
  }
}
