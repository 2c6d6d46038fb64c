package com.zaltator;

public class ZaltatorAccount$GoogleIdTokenGenerationFailed extends ZaltatorAccount$ZaltatorAccountException {

	public ZaltatorAccount$GoogleIdTokenGenerationFailed(Throwable throwable) {
		super(throwable);
	}
	
}
