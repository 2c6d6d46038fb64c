package com.telbevio.sdk;

import java.util.Enumeration;
import java.util.zip.ZipEntry;

/**
 * Sorts the image files of a zip archive into six tables, one per drawable folder. Each table is
 * keyed by file name without its extension.
 */
public final class DrawableScanner extends ResourceParser {
	private Enumeration<? extends ZipEntry> entries;

	public DrawableScanner(ZipArchive zipArchive) {
		super(zipArchive);
		// The enumeration is taken once here, so a second call to scanDrawables finds no entries
		// left.
		entries = zipArchive.entries();
	}

	public final void scanDrawables(LocaleTable root, LocaleTable xhdpi, LocaleTable hdpi, LocaleTable mdpi, LocaleTable ldpi, LocaleTable nodpi) {
		root.path = "res/drawable/";
		xhdpi.path = "res/drawable-xhdpi/";
		hdpi.path = "res/drawable-hdpi/";
		mdpi.path = "res/drawable-mdpi/";
		ldpi.path = "res/drawable-ldpi/";
		nodpi.path = "res/drawable-nodpi/";
		LocaleTable[] classes = { root, xhdpi, hdpi, mdpi, ldpi, nodpi };

		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			for (LocaleTable bucket : classes) {
				// An entry goes only into the first table whose folder prefix matches.
				// "res/drawable/" does not match "res/drawable-hdpi/…" because of the slash.
				if (!entry.getName().startsWith(bucket.path)) {
					continue;
				}
				String str = entry.getName();
				int slash = str.lastIndexOf(47);
				// For "res/drawable-hdpi/icon.png" the last '/' is at 17 and the '.' at 4 of
				// "icon.png", so the key is substring(18, 22), "icon". Names with no dot are
				// skipped.
				int colon = str.substring(slash + 1).indexOf(46);
				if (colon >= 0) {
					bucket.put(str.substring(slash + 1,colon+slash+1), new LocaleEntry());
				}
				break;
			}
		}
	}
}
