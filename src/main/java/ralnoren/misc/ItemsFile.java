/*
 * Holds one equipment item's stats, filled by scanning ./data/equipment.csv for the row whose
 * first column equals the requested type.
 */
package ralnoren.misc;

import java.io.IOException;

import quameno.io.TextFile;
import quameno.util.CSVString;

public final class ItemsFile {

	public String name, desc;
	public int cost, clip_size, shot_aps;
	public int damage;
	public float accuracy;
	public boolean can_autofire;
	
	public void getStatsFromCSVFile(byte type) {
		TextFile tf = new TextFile();
		try {
			
			tf.openFile("./data/equipment.csv", TextFile.READ);

			tf.readLine(); // Read headings
			boolean found = false;

			// Only the first matching row is used. Column 7 is skipped, and a description is read
			// only when the row has more than nine sections.
			while (tf.isEOF() == false) {
				CSVString line = new CSVString(tf.readLine());
				byte b = new Byte(line.getFirstSection());
				if (b == type) {
					name = line.getSection(1);
					cost = new Integer(line.getSection(2));
					damage = new Integer(line.getSection(3));
					shot_aps = new Integer(line.getSection(4));
					accuracy = new Float(line.getSection(5));
					clip_size = new Integer(line.getSection(6));
					can_autofire = line.getSection(8).equalsIgnoreCase("Y");
					if (line.getNoOfSections() > 9) {
						desc = line.getSection(9);
					} else {
						desc = "";
					}
					found = true;
					break;
				}
			}
			tf.close();
			// If no row matches, the fields keep their previous values and only a message is
			// printed.
			if (!found) {
				System.err.println("Cannot find stats for item " +  type);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



}
