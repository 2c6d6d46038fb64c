/*
 * Downloads the asset archive from a URL to a local file name on a background thread, unzips it,
 * and reports the outcome to a DownloadAssetListener on the main thread.
 */
package com.weltaren;

import android.content.Context;
import android.os.AsyncTask;

class WeltarenAssets$DownloadAsset extends AsyncTask<Void, Void, Boolean>
	{
		private Context context;
		private String source;
		private String destination;
		private WeltarenAssets$DownloadAssetListener listener;

		public WeltarenAssets$DownloadAsset(Context context, String source, String destination, WeltarenAssets$DownloadAssetListener listener)
		{
			this.context = context;
			this.source = source;
			this.destination = destination;
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			boolean success = false;
			if (WeltarenServer.downloadFile(context, this.source, this.destination))
			{
				if (WeltarenUtils.unzip(context, this.destination))
				{
					// The downloaded archive is removed only after a successful unzip; a failed
					// download or unzip returns false and skips the deletion.
					WeltarenUtils.deleteFie(context, "android_assets.zip");
					success = true;
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			listener.downloadAssetFinishedWithResult(destination, result);
		}
	}
