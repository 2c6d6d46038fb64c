package com.telbevio.sdk;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xml.sax.SAXException;

/**
 * Reads res/values/plurals.xml from the zip archive into a map from name to PluralForms.
 * pluralType decides which PluralForms class each entry gets.
 */
public final class PluralsParser extends ResourceParser {
	int pluralType;

	public PluralsParser(ZipArchive zipArchive, int pluralType) {
		super(zipArchive);
		this.pluralType = pluralType;
	}

	public final HashMap<String, PluralForms> parsePlurals() throws ResourceParseException {
		HashMap<String, PluralForms> map = new HashMap<String, PluralForms>();
		RootElement rootElement = new RootElement("resources");
		Element plurals = rootElement.getChild("plurals");
		Element item = plurals.getChild("item");
		PluralTextListener listener = new PluralTextListener(this);
		// One text listener is shared by every plurals element; the start listener retargets it at
		// each new element, so items always land in the enclosing element's forms.
		plurals.setStartElementListener(new PluralStartListener(this, map, listener));
		item.setTextElementListener(listener);
		try (InputStream in = openEntry("res/values/plurals.xml")) {
			Xml.parse(in, Xml.Encoding.UTF_8, rootElement.getContentHandler());
		} catch (SAXException ex) {
			// A malformed document is only logged, and the entries read so far are returned; other
			// exceptions become ResourceParseException.
			Log.e("PluralsParser", ex.toString());
		} catch (Exception ex) {
			throw new ResourceParseException(ex);
		}
		return map;
	}
}
