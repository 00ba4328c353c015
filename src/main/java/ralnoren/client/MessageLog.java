package ralnoren.client;

import java.util.ArrayList;

import net.java.games.jogl.GL;

import quameno.opengl.IGLTextWriter;

/**
 * Keeps the last few game messages and writes them at the bottom of the 3D view; priority 0 is
 * white, 1 yellow and 2 red.
 */
public final class MessageLog implements IGLTextWriter {

  private static final int MAX_LINES = 8;
  private static final int MAX_LINE_LENGTH = 100;
  private static final int LINE_HEIGHT = 15;

  /**
   * Parallel lists: entry i of priorities belongs to entry i of lines, so both must always be
   * added to and removed from together.
   */
  private ArrayList lines = new ArrayList();
  private ArrayList priorities = new ArrayList();

  public MessageLog() {
  }

  public synchronized void addMessage(String msg, int priority) {
    System.out.println(msg);
    // Long messages (e.g. the mission briefing) are split at spaces
    while (msg.length() > MAX_LINE_LENGTH) {
      // Splits at the last space at or before index 100. A 150-character message with a space at
      // 95 gives a 95-character line, and the trimmed rest is handled on the next pass.
      int split = msg.lastIndexOf(' ', MAX_LINE_LENGTH);
      // With no usable space, the cut falls at 100 so that every pass shortens the message.
      if (split <= 0) {
        split = MAX_LINE_LENGTH;
      }
      addLine(msg.substring(0, split), priority);
      msg = msg.substring(split).trim();
    }
    addLine(msg, priority);
  }

  private void addLine(String line, int priority) {
    lines.add(line);
    priorities.add(Integer.valueOf(priority));
    // Only the newest 8 lines are kept; the oldest is dropped.
    if (lines.size() > MAX_LINES) {
      lines.remove(0);
      priorities.remove(0);
    }
  }

  /**
   * Height in pixels of the lines written by writeText.
   */
  public synchronized int getHeight() {
    return lines.size() * LINE_HEIGHT;
  }

  public synchronized void writeText(GL gl) {
    // Start y for the first line. For example, 3 lines on a 600-pixel canvas give y values of 560,
    // 575 and 590.
    int y = Client.canvas.getHeight() - 10 - (lines.size()-1) * LINE_HEIGHT;
    for (int i=0 ; i<lines.size() ; i++) {
      int priority = ((Integer)priorities.get(i)).intValue();
      if (priority >= 2) {
        gl.glColor3f(1f, 0.2f, 0.2f);
      } else if (priority == 1) {
        gl.glColor3f(1f, 1f, 0f);
      } else {
        gl.glColor3f(1f, 1f, 1f);
      }
      Client.canvas.writeString(gl, 10, y, Client.GL_FONT, (String)lines.get(i));
      y += LINE_HEIGHT;
    }
  }

}
