/*
 * The constructor opens the file and starts a daemon thread whose run() plays it to the end;
 * stopNow closes the player from another thread, and failures to open or play are printed, not
 * thrown.
 */
package quameno.audio;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import javazoom.jl.player.Player;

/**
 * Plays an MP3 file once on its own thread, starting at construction.
 */
public class MP3Player implements Runnable {

	private String filename;
	private Player player;

	public MP3Player(String filename) {
		this.filename = filename;
		try {
			player = new Player(new BufferedInputStream(new FileInputStream(filename)));
			Thread t = new Thread(this, "MP3Player");
			// Daemon, so a playing song does not keep the program open.
			t.setDaemon(true);
			t.start();
		} catch (Exception ex) {
			System.err.println("Cannot play " + filename + ": " + ex);
		}
	}

	public void run() {
		try {
			player.play();
		} catch (Exception ex) {
			System.err.println("Cannot play " + filename + ": " + ex);
		}
	}

	public void stopNow() {
		if (player != null) {
			player.close();
		}
	}

}
