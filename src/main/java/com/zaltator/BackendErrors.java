package com.zaltator;

/**
 * Errors the backend reports in its replies. GsonRequest delivers them as the cause of a
 * VolleyError, which the error listeners test.
 */
final class BackendErrors {

	static class GenericBackendException extends Exception {
		GenericBackendException(String message) {
			super(message);
		}
	}

	static final class UserNotExistException extends GenericBackendException {
		UserNotExistException(String message) {
			super(message);
		}
	}

	static final class InvalidTokenException extends GenericBackendException {
		InvalidTokenException(String message) {
			super(message);
		}
	}

	static final class NotificationUnhandledException extends GenericBackendException {
		NotificationUnhandledException(String message) {
			super(message);
		}
	}

	static final class AlreadyOwnedException extends GenericBackendException {
		AlreadyOwnedException(String message) {
			super(message);
		}
	}
}
