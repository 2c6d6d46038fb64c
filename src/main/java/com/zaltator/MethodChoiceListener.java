package com.zaltator;

/**
 * Receives the user's choice from the payment methods dialog, or its cancellation.
 */
interface MethodChoiceListener {
	void onZaltatorSelected();

	void onGoogleSelected();

	void onDialogCancelled();
}
