/*
 * Forwards component-resize events to the Client's this_componentResized method; other component
 * events are ignored.
 */
package ralnoren.client;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class Client_this_componentAdapter extends ComponentAdapter {

  Client adaptee;

  Client_this_componentAdapter(Client adaptee) {
    this.adaptee = adaptee;
  }

  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
