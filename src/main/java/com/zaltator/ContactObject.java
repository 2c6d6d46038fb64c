package com.zaltator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The contact a purchase request is shared with: a phone number or a Zaltator user id.
 */
class ContactObject {
	@Expose @SerializedName("contact_id") private String contactId;
	@Expose @SerializedName("target") private ShareTarget target;
	@Expose @SerializedName("value") private String value;

	ContactObject(String contactId, ShareTarget target, String value) {
		this.contactId = contactId;
		this.target = target;
		this.value = value;
	}
}
