/*
 * Declares one method, process(), for client-side objects to implement.
 */
package ralnoren.client;

public interface IClientControlled {

  public void process();

}
