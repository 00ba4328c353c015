/*
 * Loads item stats by type from the equipment CSV through ItemsFile.getStatsFromCSVFile and checks
 * the parsed fields for the rifle, the grenade and the medikit, the file's last row. An unknown
 * type must read to the end of the file without failing and leave every field at its default.
 */
package ralnoren.misc;

import static org.junit.Assert.*;

import org.junit.Test;

import ralnoren.server.items.SItemCarried;

public class ItemsFileTest {

  /**
   * A fresh ItemsFile per call, so no value can carry over from an earlier lookup.
   */
  private static ItemsFile stats(byte type) {
    ItemsFile f = new ItemsFile();
    f.getStatsFromCSVFile(type);
    return f;
  }

  @Test
  public void statsOfTheHandedOutItemsComeFromEquipmentCsv() {
    ItemsFile rifle = stats(SItemCarried.LASER_RIFLE);
    assertEquals("Laser Rifle", rifle.name);
    assertEquals(10, rifle.cost);
    assertEquals(40, rifle.damage);
    assertEquals(6, rifle.shot_aps);
    // The zero delta requires the exact float value.
    assertEquals(2f, rifle.accuracy, 0f);
    assertEquals(20, rifle.clip_size);
    assertTrue(rifle.can_autofire);
    assertEquals("The standard issue rifle.", rifle.desc);

    ItemsFile grenade = stats(SItemCarried.GRENADE);
    assertEquals("Grenade", grenade.name);
    assertEquals(60, grenade.damage);
    assertEquals(1, grenade.clip_size);
    assertFalse(grenade.can_autofire);

    // The last row of the file
    ItemsFile medikit = stats(SItemCarried.MEDIKIT);
    assertEquals("Medikit", medikit.name);
    assertEquals(0, medikit.damage);
    assertFalse(medikit.can_autofire);
  }

  @Test
  public void anUnknownTypeScansTheWholeFileAndKeepsTheDefaults() {
    // Reads every row up to the end of the file: an empty line after the trailing newline
    // would throw NumberFormatException.
    ItemsFile none = stats((byte)99);
    // No row matched, so no field was assigned.
    assertNull(none.name);
    assertEquals(0, none.damage);
  }

}
