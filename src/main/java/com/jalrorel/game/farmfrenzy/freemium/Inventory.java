/*
 * Keeps two maps keyed by SKU: SkuDetails in entries and Purchase in items. Adding a second object
 * with the same SKU replaces the first.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Inventory {
	
	Map<String, SkuDetails> entries = new HashMap();
	Map<String, Purchase> items = new HashMap();

	Inventory() {
	}

	/**
	 * Order follows HashMap iteration and is not fixed; when no purchase matches, the list is
	 * empty.
	 */
	List<String> getItemIdsByType(String itemType) {
		List<String> itemIds = new ArrayList();
		Iterator iterator = items.values().iterator();
		do {
			if (!iterator.hasNext())
				break;
			Purchase purchase = (Purchase) iterator.next();
			if (purchase.getType().equals(itemType))
				itemIds.add(purchase.getSku());
		} while (true);
		return itemIds;
	}

	List<Purchase> getItems() {
		return new ArrayList(items.values());
	}

	void addEntry(SkuDetails d) {
		entries.put(d.getSku(), d);
	}

	void addItem(Purchase p) {
		items.put(p.getSku(), p);
	}
}
