/*
 * Callback telling whether the remote configuration loaded or why it failed.
 */
package com.weltaren;

public interface WeltarenConfig$ConfigInitListener
	{
		public void configurationFailed(Exception e);

		public void configurationLoadedSuccessfully();
	}
