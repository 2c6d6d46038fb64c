/*
 * Reads res/values/dimens.xml from a zip archive into a map from name to TypedValue. Each dimen
 * element goes to a text listener that holds this parser and the map. parseDimenValue packs text
 * such as "16dp" into Android's complex dimension format, using the unit table below.
 */
package com.telbevio.sdk;

import android.sax.RootElement;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.SAXException;

public final class DimenParser extends ResourceParser {
	/**
	 * Searched in this order, and the first suffix found anywhere in the string decides the unit;
	 * the codes are TypedValue's COMPLEX_UNIT_PX through COMPLEX_UNIT_MM.
	 */
	private static ArrayList<DimenUnit> units;

	static {
		units = new ArrayList<DimenUnit>();
		units.add(new DimenUnit("px", 0));
		units.add(new DimenUnit("dip", 1));
		units.add(new DimenUnit("dp", 1));
		units.add(new DimenUnit("sp", 2));
		units.add(new DimenUnit("pt", 3));
		units.add(new DimenUnit("in", 4));
		units.add(new DimenUnit("mm", 5));
	}

	public DimenParser(ZipArchive zipArchive, DisplayMetrics metrics) {
		super(zipArchive);
	}

	public final HashMap<String, TypedValue> parseDimens() throws ResourceParseException {
		HashMap<String, TypedValue> map = new HashMap<String, TypedValue>();
		RootElement rootElement = new RootElement("resources");

		rootElement.getChild("dimen").setTextElementListener(new DimenTextListener(this, map));
		try (InputStream in = openEntry("res/values/dimens.xml")) {
			Xml.parse(in, Xml.Encoding.UTF_8, rootElement.getContentHandler());
		} catch (SAXException ex) {
			// A malformed document is only logged, so entries read before the error are still
			// returned; any other exception becomes ResourceParseException.
			Log.e("DimenParser", ex.toString());
		} catch (Exception ex) {
			throw new ResourceParseException(ex);
		}
		return map;
	}

	final TypedValue parseDimenValue(String str) {
		TypedValue tv = new TypedValue();
		// TYPE_NULL is returned when no suffix matches, or when the text before the first matching
		// suffix is not a number; the loop stops at that suffix either way.
		tv.type = 0;
		for (DimenUnit unit : units) {
			int index = str.indexOf(unit.suffix);
			if (index < 0) {
				continue;
			}

			try {
				float value = Float.parseFloat(str.substring(0, index));
				tv = new TypedValue();
				tv.type = 5;
				// Value as fixed point with 23 fraction bits
				long l = (long) (8388608 * value + 0.5f);
				// Only whole numbers pass. For "16dp", l = 16 × 2^23 with zero low bits, v = 16,
				// and 16 << 8 | 1 gives data 4097. For "1.5dp", 2^22 stays in the low bits and the
				// exception escapes this method.
				if ((l & 0x007fffffL) != 0) {
					throw new IllegalArgumentException("Current implementation supports only 23p0 format");
				}
				int v = (int) ((l >> 23) & 0x00ffffffL);
				boolean negative = (value < 0.0f);
				if (negative) {
					v = -v & 0x00ffffff;
				}
				v <<= TypedValue.COMPLEX_MANTISSA_SHIFT;
				// radix 23p0
				v |= 0;
				v |= unit.unit & TypedValue.COMPLEX_UNIT_MASK;
				tv.data = v;
			} catch (NumberFormatException e) {
			}
			break;
		}
		return tv;
	}
}
