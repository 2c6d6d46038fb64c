package com.telbevio.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;

/**
 * Holds a source url, a target path and a proxy, which is a direct connection by default.
 * copyStream moves data in 8192-byte chunks and reports each chunk's size to progress.
 */
public final class Downloader {
	String url, path;
	ProgressReporter progress;
	Proxy proxy;

	public Downloader(String url, String path) {
		this.url = url;
		this.path = path;
		proxy = Proxy.NO_PROXY;
	}

	void copyStream(InputStream in, OutputStream out) throws IOException {
		int count;
		byte buf[] = new byte[8192];

		// Stops when read returns 0 or -1; progress must be assigned first, or the first chunk
		// throws NullPointerException.
		while ((count = in.read(buf)) > 0) {
			out.write(buf, 0, count);
			progress.advance(count);
		}
	}
}
