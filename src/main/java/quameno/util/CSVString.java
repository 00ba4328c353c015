package quameno.util;

import java.util.regex.Pattern;

/**
 * A line split into sections by a separator (a comma unless another is given).
 */
public class CSVString {

  private final String[] sections;

  public CSVString(String line) {
    this(line, ",");
  }

  /**
   * The separator is matched literally, so "|" or "." split as written, not as regular
   * expressions.
   */
  public CSVString(String line, String separator) {
    // -1 keeps empty sections, including an empty last one such as "name=".
    sections = line.split(Pattern.quote(separator), -1);
  }

  public String getFirstSection() {
    return getSection(0);
  }

  /**
   * The 0-based section, or "" where the line has no such section.
   */
  public String getSection(int no) {
    // E.g. "a,b" has no section 5 and gives "" rather than throwing.
    if (no < 0 || no >= sections.length) {
      return "";
    }
    return sections[no];
  }

  public int getNoOfSections() {
    // At least 1: an empty line is one empty section.
    return sections.length;
  }

}
