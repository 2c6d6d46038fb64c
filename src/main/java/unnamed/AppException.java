/*
 * Checked exception with an optional message and a fixed serialVersionUID of 1.
 */
package unnamed;

public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException() { }

	public AppException(String message) { super(message); }
}
