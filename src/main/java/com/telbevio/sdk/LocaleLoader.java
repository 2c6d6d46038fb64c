package com.telbevio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Process-wide singleton that tracks the stored locale version and revision under storagePrefix
 * and starts locale downloads. loadLocale passes a message with what 11 to a download thread. The
 * handler then delivers that message back here, and handleMessage notifies every registered
 * listener: success when arg1 is 0, failure otherwise. storagePrefix must be set before
 * loadLocale, saveVersion, loadVersion or isLocaleAvailable, each of which throws
 * IllegalArgumentException otherwise.
 */
public final class LocaleLoader implements Handler.Callback {
	public int version = 1, revision = 0;
	public String storagePrefix;

	public static LocaleLoader instance;
	/**
	 * Built when the instance is created, so the first getInstance call must run on a thread with
	 * a Looper; handleMessage later runs on that thread.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Listeners stay registered across loads, so one added by an earlier loadLocale call is
	 * notified of later results too.
	 */
	private Vector<LanguageChangeListener> listeners = new Vector<LanguageChangeListener>();

	private LocaleLoader() {
	}

	public final static synchronized LocaleLoader getInstance() {
		if (instance == null) {
			instance = new LocaleLoader();
		}
		return instance;
	}

	public final void addListener(LanguageChangeListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public final int getVersion() {
		return version;
	}

	/**
	 * Returns the language code corresponding to the user's current locale.
	 * 
	 * @return The language code
	 */
	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public final void loadLocale(Context context, int locale, LanguageChangeListener listener) {
		// The listener is added before the prefix check, so it stays registered even when this
		// call throws.
		addListener(listener);
		Message message = handler.obtainMessage(11);
		if (storagePrefix == null) {
			throw new IllegalArgumentException("Call setStoragePrefix() before");
		}
		new LanguageDownloadThread(context, locale, message).start();
	}

	final void saveVersion(int version, int revision) {
		if (storagePrefix == null) {
			throw new IllegalArgumentException("Call setStoragePrefix() before");
		}
		// The file holds two big-endian ints, version then revision, which loadVersion reads back.
		File file = new File(storagePrefix + "storage.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			DataOutputStream dataOut = new DataOutputStream(out);

			dataOut.writeInt(version);
			dataOut.writeInt(revision);
			// The fields change only after both writes succeed; any IOException is swallowed and
			// leaves them as they were.
			this.version = version;
			this.revision = revision;
			dataOut.close();
			out.close();
		} catch (IOException e) {
		}
	}

	public int[] loadVersion() {
		if (storagePrefix == null) {
			throw new IllegalArgumentException("Call setStoragePrefix() before");
		}
		File file = new File(storagePrefix + "storage.txt");
		// Defaults 1 and 0 are returned when the file is missing. If only the first int can be
		// read, that version comes back with revision 0. The fields are not updated.
		int version = 1, revision = 0;

		try (FileInputStream in = new FileInputStream(file)) {
			DataInputStream dataIn = new DataInputStream(in);

			version = dataIn.readInt();
			revision = dataIn.readInt();
			dataIn.close();
			in.close();
		} catch (IOException e) {
		}
		return new int[] { version, revision };
	}

	public final String getStoragePrefix() {
		return storagePrefix;
	}

	public final boolean isLocaleAvailable(int locale, int version) {
		if (storagePrefix == null) {
			throw new IllegalArgumentException("Call setStoragePrefix() before");
		}
		// Locale 1 needs no file. Other locales also require the version argument to equal the
		// revision field and the zip to be readable.
		if (locale == 1) {
			return true;
		} else if (version != revision) {
			return false;
		} else {
			return (new File(getLocalePath(locale)).canRead());
		}
	}

	public final String getLocalePath(int locale) {
		return buildLocalePath(locale, storagePrefix);
	}

	public static String buildLocalePath(int locale, String storagePrefix) {
		// For prefix "/data/app/" and locale 3 this gives "/data/app/locale.3.zip". A null prefix
		// throws NullPointerException here, since getLocalePath does no prefix check.
		StringBuilder sb = new StringBuilder(storagePrefix);

		sb.append("locale.").append(locale).append(".zip");
		return sb.toString();
	}

	@Override
	public final boolean handleMessage(Message msg) {
		boolean success = false;

		switch (msg.what) {
		case 11:
			success = (msg.arg1 == 0);
			for (LanguageChangeListener listener : listeners) {
				if (success) {
					listener.onLoaded();
				} else {
					listener.onFailed();
				}
			}
			break;

		default:
			Log.e("Loader", "Message:" + msg.what + " wasn't recognised");
			break;
		}
		// Every message counts as handled, including unknown ones, which are only logged.
		return true;
	}
}
