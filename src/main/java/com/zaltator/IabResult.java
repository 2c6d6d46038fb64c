package com.zaltator;

/**
 * The outcome of an IabHelper call: a billing response code.
 */
final class IabResult {
	private final int response;

	IabResult(int response) {
		this.response = response;
	}

	final int getResponse() {
		return response;
	}

	final boolean isSuccess() {
		return response == IabHelper.RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + response;
	}
}
