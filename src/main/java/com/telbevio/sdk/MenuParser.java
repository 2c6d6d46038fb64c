package com.telbevio.sdk;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * Reads res/menu/<name>.xml from the zip archive into a MenuOverrideMap. Items directly under the
 * root menu and items inside a group share one listener and one map.
 */
public final class MenuParser extends ResourceParser {
	public MenuParser(ZipArchive zipArchive) {
		super(zipArchive);
	}

	public final MenuOverrideMap parseMenu(String menuName) {
		MenuOverrideMap menu = new MenuOverrideMap();
		RootElement rootElement = new RootElement("menu");
		MenuItemListener listener = new MenuItemListener(this, menu);
		Element group = rootElement.getChild("group");
		rootElement.getChild("item").setStartElementListener(listener);
		// Items nested deeper than one group are not matched and are left out.
		group.getChild("item").setStartElementListener(listener);
		try (InputStream in = openEntry("res/menu/" + menuName + ".xml")) {
			Xml.parse(in, Xml.Encoding.UTF_8, rootElement.getContentHandler());
		} catch (SAXException ex) {
			Log.e("MenuParser", ex.toString());
		} catch (Exception ex) {
			Log.e("MenuParser", ex.toString());
		}
		return menu;
	}
}
