package com.weltaren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * HTTP for the SDK. doGetJSON works off the UI thread and answers on it; downloadFile and
 * getJSON block and belong on a worker thread. The system property "weltaren.server"
 * (scheme://host:port) points every request at another server.
 */
public class WeltarenServer
{
	private static final String TAG = "WeltarenServer";
	private static final int TIMEOUT_MS = 15000;
	static final ExecutorService WORKER = Executors.newCachedThreadPool();

	public interface JSONTaskFinishedListener
	{
		public void finishedLoadingJSON(JSONObject json);

		public void error(Exception e);
	}

	public static void doGetJSON(Context context, final String url, final JSONTaskFinishedListener listener)
	{
		WORKER.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Handler ui = new Handler(Looper.getMainLooper());
				try
				{
					final JSONObject json = getJSON(url);
					ui.post(new Runnable()
					{
						@Override
						public void run()
						{
							listener.finishedLoadingJSON(json);
						}
					});
				}
				catch (final Exception e)
				{
					ui.post(new Runnable()
					{
						@Override
						public void run()
						{
							listener.error(e);
						}
					});
				}
			}
		});
	}

	/** Blocking GET of a JSON object. */
	static JSONObject getJSON(String url) throws Exception
	{
		HttpURLConnection connection = open(url);
		try
		{
			return new JSONObject(new String(readAll(connection.getInputStream()), "UTF-8"));
		}
		finally
		{
			connection.disconnect();
		}
	}

	/** Blocking download into the SDK's folder (WeltarenUtils.getFile). */
	public static boolean downloadFile(Context context, String url, String destFileName)
	{
		try
		{
			HttpURLConnection connection = open(url);
			try
			{
				File dest = new File(WeltarenUtils.getDir(context), destFileName);
				byte[] data = readAll(connection.getInputStream());
				OutputStream out = new FileOutputStream(dest);
				try
				{
					out.write(data);
				}
				finally
				{
					out.close();
				}
				return true;
			}
			finally
			{
				connection.disconnect();
			}
		}
		catch (IOException e)
		{
			if (Weltaren.verbose)
				Log.i(TAG, "download failed: " + url + " " + e);
			return false;
		}
	}

	/**
	 * Blocking: follows an offer's click URL through its redirects and returns where it ends, which
	 * may be a non-HTTP address such as a store link.
	 */
	public static String followRedirects(String url) throws IOException
	{
		for (int hop = 0; hop < 10 && url.startsWith("http"); hop++)
		{
			HttpURLConnection connection = open(url);
			connection.setInstanceFollowRedirects(false);
			try
			{
				int code = connection.getResponseCode();
				String location = connection.getHeaderField("Location");
				if (code / 100 != 3 || location == null)
					break;
				url = URI.create(url).resolve(location).toString();
			}
			finally
			{
				connection.disconnect();
			}
		}
		return url;
	}

	private static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(redirect(url)).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		return connection;
	}

	/** Replaces scheme, host and port by the "weltaren.server" setting, when it is set. */
	static String redirect(String url)
	{
		String server = System.getProperty("weltaren.server");
		if (server == null || !url.startsWith("http"))
			return url;
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return server + (path < 0 ? "/" : url.substring(path));
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}
}
