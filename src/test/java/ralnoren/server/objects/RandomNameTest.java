/*
 * Draws 500 random names and checks that each splits on a single space into a first name listed in
 * data/firstnames.csv and a surname listed in data/surnames.csv, and that together the draws cover
 * every line of both files.
 */
package ralnoren.server.objects;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class RandomNameTest {

  @Test
  public void aRandomNameIsAFirstNameAndASurnameFromTheNameFiles() throws IOException {
    // The paths are relative to the working directory, so the test must run from the folder that
    // holds data.
    List first = Files.readAllLines(Paths.get("./data/firstnames.csv"));
    List sur = Files.readAllLines(Paths.get("./data/surnames.csv"));
    Set seen_first = new HashSet();
    Set seen_sur = new HashSet();
    for (int i = 0; i < 500; i++) {
      String name = SPlayerObject3D.GetRandomName();
      String[] parts = name.split(" ");
      assertEquals(name, 2, parts.length);
      assertTrue(name, first.contains(parts[0]));
      assertTrue(name, sur.contains(parts[1]));
      seen_first.add(parts[0]);
      seen_sur.add(parts[1]);
    }
    // Every name can be picked, the last ones of each file included
    assertEquals(new HashSet(first), seen_first);
    assertEquals(new HashSet(sur), seen_sur);
  }

}
