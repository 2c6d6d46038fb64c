package com.telbevio.sdk;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Turns each menu item start tag into a MenuItemOverride stored in the map under the item's id.
 */
final class MenuItemListener implements StartElementListener {
	private MenuParser owner;
	private MenuOverrideMap menu;

	public MenuItemListener(MenuParser owner, MenuOverrideMap menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public final void start(Attributes attrs) {
		MenuItemOverride item = new MenuItemOverride();
		// Resource references are stored without their "@type/" prefix
		String id = attrs.getValue("id");
		if (id != null) {
			// "@+id/save" becomes "save". A value with no slash stays whole, since indexOf gives
			// -1 and the substring starts at 0.
			id = id.substring(id.indexOf('/') + 1);
		}
		String title = attrs.getValue("title");
		if (title != null) {
			title = title.substring(title.indexOf('/') + 1);
		}
		item.title = title;
		String icon = attrs.getValue("icon");
		if (icon != null) {
			icon = icon.substring(icon.indexOf('/') + 1);
		}
		item.icon = icon;
		// The id serves only as the map key and is not stored on the item; an item without an id
		// is put under a null key.
		menu.put(id, item);
	}
}
