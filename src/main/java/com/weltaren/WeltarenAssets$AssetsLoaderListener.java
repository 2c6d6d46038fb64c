/*
 * Callback that receives whether the whole asset set loaded successfully.
 */
package com.weltaren;

public interface WeltarenAssets$AssetsLoaderListener
	{
		public void finishedLoadingAssets(boolean success);
	}
