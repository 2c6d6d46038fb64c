package com.telbevio.sdk;

import android.sax.TextElementListener;

import org.xml.sax.Attributes;

/**
 * Collects each item's quantity attribute and text into the forms object last given to setTarget.
 */
final class PluralTextListener implements TextElementListener {
	private String quantity;
	private PluralForms currentForms;

	public PluralTextListener(PluralsParser owner) {
	}

	public final void setTarget(PluralForms forms) {
		currentForms = forms;
	}

	@Override
	public final void start(Attributes attrs) {
		quantity = attrs.getValue("quantity");
	}

	@Override
	public final void end(String string) {
		// setTarget must have run first; otherwise currentForms is null and this throws.
		currentForms.put(quantity, string);
	}
}
