/*
 * Pairs a response code with a message; only code 0 counts as success.
 */
package unnamed;

public class StoreResult {

	int code;
	String message;
	boolean cancelled;
	boolean pending;

	public StoreResult(int code, String message) {
		this.code = code;
		cancelled = false;
		pending = false;
		// A blank message is replaced by the code's description; otherwise the description is
		// appended, so "Query failed" becomes "Query failed (response: <description>)".
		if (message == null || message.trim().length() == 0)
			this.message = IabHelper.getResponseDesc(code);
		else
			this.message = message + " (response: "
					+ IabHelper.getResponseDesc(code) + ")";
	}
	

	/**
	 * Only sets the flag; isSuccess still follows the code.
	 */
	public void cancel() {
		cancelled = true;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return (new StringBuilder()).append("IabResult: ").append(getMessage())
				.toString();
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
