package quameno.audio;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays WAV files in the background. A sound that is still playing is not started again. Without
 * an audio device this is said once and every later sound is skipped.
 */
public class SoundEffects {

	/**
	 * Written by sound threads and read by playSound on the caller's thread.
	 */
	private volatile boolean no_device = false;
	/**
	 * add is atomic on the synchronized set and returns false while the name is present. This is
	 * what stops a sound from being started twice at once.
	 */
	private Set playing = Collections.synchronizedSet(new HashSet());
	private Set bad_files = Collections.synchronizedSet(new HashSet());

	public SoundEffects() {
	}

	public void playSound(final String filename) {
		if (no_device || bad_files.contains(filename)) {
			return;
		}
		if (!playing.add(filename)) {
			return;
		}
		Thread t = new Thread("Sound " + filename) {
			public void run() {
				try {
					play(filename);
				} finally {
					// Removed in finally, so a failed sound can still be played again later.
					playing.remove(filename);
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void play(String filename) {
		AudioInputStream ais;
		try {
			ais = AudioSystem.getAudioInputStream(new File(filename));
		} catch (UnsupportedAudioFileException ex) {
			badFile(filename, ex);
			return;
		} catch (IOException ex) {
			badFile(filename, ex);
			return;
		}
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(ais);
			clip.start();
			// Clip plays on its own thread; wait for it to finish before freeing the line
			long ms = clip.getMicrosecondLength() / 1000;
			// Sleeps for the clip's length plus a 100 ms margin, e.g. a 1.5 s clip sleeps 1600 ms
			// before the line is freed.
			Thread.sleep(ms + 100);
			clip.close();
		} catch (LineUnavailableException ex) {
			// A missing or unusable line switches off every later sound, not just this one.
			noDevice(ex);
		} catch (IllegalArgumentException ex) {
			noDevice(ex);
		} catch (SecurityException ex) {
			noDevice(ex);
		} catch (IOException ex) {
			// A read error while opening the clip marks only this file as bad.
			badFile(filename, ex);
		} catch (InterruptedException ex) {
		} finally {
			try {
				ais.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Synchronized so that, with several sound threads failing together, the message is printed
	 * only once.
	 */
	private synchronized void noDevice(Exception ex) {
		if (!no_device) {
			no_device = true;
			System.err.println("No audio device, sound effects are off (" + ex.getMessage() + ")");
		}
	}

	private void badFile(String filename, Exception ex) {
		// add is true only the first time, so each bad file is reported once and skipped from then
		// on.
		if (bad_files.add(filename)) {
			System.err.println("Cannot play sound " + filename + ": " + ex.getMessage());
		}
	}

}
