package com.telbevio.sdk;

import android.sax.StartElementListener;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Starts a new forms object for each plurals element. It stores the object under the element's
 * name and points the shared text listener at it, so the item texts that follow fill that object.
 */
final class PluralStartListener implements StartElementListener {
	private PluralsParser owner;
	private final HashMap forms;
	private final PluralTextListener textListener;

	PluralStartListener(PluralsParser owner, HashMap forms, PluralTextListener globalTextListener) {
		this.owner = owner;
		this.forms = forms;
		textListener = globalTextListener;
	}

	@Override
	public final void start(Attributes attrs) {
		String name = attrs.getValue("name");
		PluralForms target;
		switch (owner.pluralType) {
		// pluralType comes from the owning parser; 2 selects AlternativePluralForms and any other
		// value DefaultPluralForms.
		case 2:
			target = new AlternativePluralForms();
			break;
		default:
			target = new DefaultPluralForms();
		}
		forms.put(name, target);
		textListener.setTarget(target);
	}
}
