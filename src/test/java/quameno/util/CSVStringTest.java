/*
 * Checks how CSVString splits a line: empty sections between or after separators are kept, and any
 * index past the last section gives an empty string.
 */
package quameno.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class CSVStringTest {

  @Test
  public void emptySectionsAreKeptAndMissingOnesAreEmpty() {
    CSVString setting = new CSVString("name=", "=");
    assertEquals("name", setting.getFirstSection());
    assertEquals(2, setting.getNoOfSections());
    assertEquals("", setting.getSection(1));
    assertEquals("", setting.getSection(2));

    CSVString row = new CSVString("12,Medikit,,N,");
    // The trailing comma counts as a fifth, empty section.
    assertEquals(5, row.getNoOfSections());
    assertEquals("Medikit", row.getSection(1));
    assertEquals("", row.getSection(2));
    assertEquals("N", row.getSection(3));
    assertEquals("", row.getSection(4));
  }

}
