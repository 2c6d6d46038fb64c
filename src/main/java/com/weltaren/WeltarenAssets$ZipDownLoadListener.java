/*
 * Bridges the archive download to asset loading: on success it loads the unpacked assets,
 * otherwise it reports failure straight to the AssetsLoaderListener.
 */
package com.weltaren;

import android.content.Context;
import android.util.Log;

class WeltarenAssets$ZipDownLoadListener implements WeltarenAssets$DownloadAssetListener
	{
		private Context context;
		private WeltarenAssets$AssetsLoaderListener listener;

		public WeltarenAssets$ZipDownLoadListener(Context context, WeltarenAssets$AssetsLoaderListener listener)
		{
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void downloadAssetFinishedWithResult(String fileName, boolean success)
		{
			if (Weltaren.verbose)
			{
				Log.i("WeltarenAssets", "filename " + fileName);
			}
			if (success)
			{
				// loadAssets issues the final callback itself, so the listener is not called
				// directly on this branch.
				WeltarenAssets.loadAssets(context, listener);
			}
			else
			{
				listener.finishedLoadingAssets(success);
			}
		}
	}
