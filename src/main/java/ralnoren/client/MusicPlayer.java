/*
 * Plays one MP3 tune at a time and remembers the last requested file, so turning music back on
 * restarts that tune.
 */
package ralnoren.client;

import quameno.audio.MP3Player;

public class MusicPlayer {
  
  private boolean music_on = true;
  private MP3Player mp3;
  private String filename;
  
  public MusicPlayer(boolean mute) {
    music_on = !mute;
  }

  
  /**
   * With music off, this still stops the current tune and records the name, but starts nothing.
   */
  public void playTune(String fname) {
    if (mp3 != null) {
      mp3.stopNow();
    }
    this.filename = fname;
    if (music_on) {
      mp3 = new MP3Player(fname);
    }    
  }

  public void playCurrentTune() {
    playTune(this.filename);
  }

  
  public boolean isMusicOn() {
    return music_on;
  }
  
  
  /**
   * Turning music off goes through playTune, which stops the running player and starts no new one.
   */
  public void setMusicOn(boolean b) {
    if (b != this.music_on) {
      this.music_on = b;
      this.playCurrentTune();
    }
    this.music_on = b;
  }
  
}
