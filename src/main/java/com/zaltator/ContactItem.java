/*
 * Holds one contact's name, URI, email, phone and ids, which come from the constructor, the
 * setters or Gson through the @SerializedName keys. It also offers two static lookups in the
 * device contacts provider. Both lookups go through queryFirst, which reads only the first row's
 * single column and returns null for a null cursor, an empty result or a RuntimeException from the
 * provider.
 */
package com.zaltator;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.gson.annotations.SerializedName;

/**
 * A contact a purchase request can go to: one the page selected, or an associated parent the
 * backend knows (those carry a Zaltator id).
 */
class ContactItem {
	@SerializedName("name") private String name;
	@SerializedName("uri") private String uri;
	@SerializedName("email") private String email;
	@SerializedName("phone") private String phoneNumber;
	@SerializedName("zaltator_id") private String zaltatorId;
	@SerializedName("contact_id") private String contactId;

	ContactItem(String name, String uri) {
		this.name = name;
		this.uri = uri;
	}

	/**
	 * The display name of the device contact with this phone number, or null.
	 */
	static String lookupContactName(ContentResolver resolver, String phone) {
		if (phone == null) {
			return null;
		}
		// Uri.encode escapes the number, so characters such as + or spaces stay within the one
		// path segment of the PhoneLookup filter URI.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
		return queryFirst(resolver, uri, ContactsContract.PhoneLookup.DISPLAY_NAME, null, null);
	}

	/**
	 * The photo of the device contact with this display name, or null.
	 */
	static Uri lookupPhotoUri(ContentResolver resolver, String name) {
		if (name == null) {
			return null;
		}
		// Matches the exact display name; when several contacts share that name, the first row the
		// provider returns wins.
		String photo = queryFirst(resolver, ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.PHOTO_URI,
				ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[] { name });
		return photo == null ? null : Uri.parse(photo);
	}

	private static String queryFirst(ContentResolver resolver, Uri uri, String column, String selection, String[] args) {
		Cursor cursor = null;
		try {
			// The finally block closes the cursor on every path, including the return inside try
			// and the caught exception.
			cursor = resolver.query(uri, new String[] { column }, selection, args, null);
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (RuntimeException e) {
			MyLog.logWarning("ContactItem: contacts lookup failed: " + e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public final String getName() {
		return name;
	}

	public final String getUri() {
		return uri;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * Returns the same field as getPhoneNumber; PrimaryActivity.setSelectedContact matches
	 * contacts through this getter.
	 */
	public final String getPhone() {
		return phoneNumber;
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public final String getZaltatorId() {
		return zaltatorId;
	}

	final void setZaltatorId(String zaltatorId) {
		this.zaltatorId = zaltatorId;
	}

	public final String getContactId() {
		return contactId;
	}
}
