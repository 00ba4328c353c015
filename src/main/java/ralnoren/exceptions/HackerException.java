/*
 * An unchecked exception type that adds nothing beyond RuntimeException.
 */
package ralnoren.exceptions;

public class HackerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

}
