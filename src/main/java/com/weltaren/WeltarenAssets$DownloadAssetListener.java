/*
 * Callback for a finished asset download, given the destination name and outcome.
 */
package com.weltaren;

public interface WeltarenAssets$DownloadAssetListener
	{
		void downloadAssetFinishedWithResult(String fileName, boolean success);
	}
