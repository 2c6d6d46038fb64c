/*
 * Gson fills this purchase reply from the backend's JSON by the serialized names, and the getters
 * hand the fields out as they are. toException turns response code 7 into AlreadyOwnedException
 * and code 9 into NotificationUnhandledException, each carrying responseDetails, and leaves every
 * other code to BackendResponse.
 */
package com.zaltator;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase-create reply: the new purchase, or the id of an open purchase of the same product.
 */
class PurchaseStatusResponse extends BackendResponse {
	/**
	 * Both codes are checked before the base class mapping, so for these two the base mapping is
	 * never reached.
	 */
	private static final int ALREADY_OWNED_CODE = 7;
	private static final int NOTIFICATION_UNHANDLED_CODE = 9;

	@SerializedName("purchase_id") private String purchaseId;
	@SerializedName("product") private Product product;
	@SerializedName("type") private String type;
	@SerializedName("developer_payload") private String developerPayload;
	@SerializedName("managed") private boolean managed;
	@SerializedName("existing_purchase") private String existingPurchase;
	@SerializedName("associated_parents") private List<ContactItem> associatedParents;

	@Override
	public BackendErrors.GenericBackendException toException() {
		if (responseCode == ALREADY_OWNED_CODE) {
			return new BackendErrors.AlreadyOwnedException(responseDetails);
		}
		if (responseCode == NOTIFICATION_UNHANDLED_CODE) {
			return new BackendErrors.NotificationUnhandledException(responseDetails);
		}
		return super.toException();
	}

	public final String getExistingPurchase() {
		return existingPurchase;
	}

	public final String getPurchaseId() {
		return purchaseId;
	}

	public final Product getProduct() {
		return product;
	}

	public final String getType() {
		return type;
	}

	public final String getDeveloperPayload() {
		return developerPayload;
	}

	public final boolean isManaged() {
		return managed;
	}

	public final List<ContactItem> getAssociatedParents() {
		// A reply without associated_parents leaves the field null. Callers then get a fresh empty
		// list, so they can iterate without a null check, but changes to that list are not kept.
		return associatedParents != null ? associatedParents : new ArrayList<ContactItem>();
	}
}
