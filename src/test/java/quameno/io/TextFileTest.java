/*
 * Writes strings to temporary files and reads them back line by line with TextFile. isEOF, polled
 * before each read, must stop the loop after the last line whether or not a newline ends the file.
 */
package quameno.io;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TextFileTest {

  private static List readAll(String content) throws IOException {
    File f = File.createTempFile("textfile", ".txt");
    // The file is deleted when the JVM exits.
    f.deleteOnExit();
    FileWriter w = new FileWriter(f);
    w.write(content);
    w.close();
    TextFile tf = new TextFile();
    tf.openFile(f.getPath(), TextFile.READ);
    List lines = new ArrayList();
    while (!tf.isEOF()) {
      lines.add(tf.readLine());
    }
    tf.close();
    return lines;
  }

  @Test
  public void isEOFLooksAheadSoATrailingNewlineGivesNoEmptyLine() throws IOException {
    assertEquals(List.of("a", "b"), readAll("a\nb\n"));
    assertEquals(List.of("a", "b"), readAll("a\nb"));
    assertEquals(List.of("a", "", "b"), readAll("a\n\nb\n"));
    // An empty file reports EOF at once and gives no lines.
    assertEquals(List.of(), readAll(""));
  }

}
