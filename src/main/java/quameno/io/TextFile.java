package quameno.io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A text file read or written a line at a time.
 */
public class TextFile {

  /**
   * Any mode other than WRITE opens the file for reading.
   */
  public static final int READ = 0;
  public static final int WRITE = 1;

  private BufferedReader reader;
  private PrintWriter writer;
  private String next_line;

  public TextFile() {
  }

  public void openFile(String filename, int mode) throws IOException {
    if (mode == WRITE) {
      writer = new PrintWriter(new FileWriter(filename));
    } else {
      reader = new BufferedReader(new FileReader(filename));
      // Reads one line ahead, so isEOF can answer without consuming a line.
      next_line = reader.readLine();
    }
  }

  public String readLine() throws IOException {
    if (next_line == null) {
      // Reading past the last line throws instead of returning null.
      throw new IOException("End of file");
    }
    String line = next_line;
    next_line = reader.readLine();
    return line;
  }

  public void writeLine(String line) throws IOException {
    writer.println(line);
    // PrintWriter does not throw on write errors. checkError flushes and reports them.
    if (writer.checkError()) {
      throw new IOException("Error writing line");
    }
  }

  /**
   * True as soon as no further line exists, so a trailing newline gives no empty line.
   */
  public boolean isEOF() {
    return next_line == null;
  }

  /**
   * Closes whichever side was opened, in either mode.
   */
  public void close() throws IOException {
    if (reader != null) {
      reader.close();
    }
    if (writer != null) {
      writer.close();
    }
  }

}
