package com.zaltator;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a notification object
 *
 */
class Notification implements Parcelable {
	public static enum NotificationType {
		CLOSED("closed"), RESPONDED("responded"), TIMEOUT("timeout");
		
		String value;
		
		NotificationType(String value) {
			this.value = value;
		}
	}
	
	/**
	 * Android looks up a Parcelable's creator through this public static field named CREATOR.
	 */
	public static final Parcelable.Creator<Notification> CREATOR = new NotificationCreator(); 
	
	@SerializedName("purchase_id") private String purchaseId;
	@SerializedName("product_id") private String productId;
	@SerializedName("contact_name") private String contactName;
	@SerializedName("reply_option") private String replyOption;
	@SerializedName("status") private NotificationType status;
	@SerializedName("purchase_data") private String purchaseData;
	@SerializedName("data_signature") private String dataSignature;
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * a field must be done in both places.
	 */
	Notification(Parcel in) {
		this.purchaseId = in.readString();
		this.productId = in.readString();
		this.contactName = in.readString();
		this.replyOption = in.readString();
		// The enum travels as a Serializable rather than a string.
		this.status = (NotificationType) in.readSerializable();
		this.purchaseData = in.readString();
		this.dataSignature = in.readString();
	}

	/**
	 * Sets both values together and returns this, so it can be chained.
	 */
	private Notification withPurchaseData(String purchaseData, String dataSignature) {
		this.purchaseData = purchaseData;
		this.dataSignature = dataSignature;
		return this;
	}
	
	/**
	 * Returns the notification purchase Id
	 * @return the id
	 */
	public final String getPurchaseId() {
		return purchaseId;
	}
	
	/**
	 * Returns the notification status
	 * 
	 * @return The value will be one of: 
	 * <br/>{@link Notification.NotificationType.CLOSED}
	 * <br/>{@link Notification.NotificationType.RESPONDED}
	 * <br/>{@link Notification.NotificationType.TIMEOUT}
	 */
	public final NotificationType getStatus() {
		return status;
	}
	
	/**
	 * Returns the product Id
	 * 
	 * @return the product Id
	 * @see Notification#getPurchaseData()
	 */
	public final String getProductId() {
		return productId;
	}

	/**
	 * Returns the contact name
	 * 
	 * @return the contact name
	 */
	public final String getContactName() {
		return contactName;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public final String getReplyOption() {
		return replyOption;
	}
	
	/**
	 * Returns the purchase data
	 * 
	 * @return The purchase data
	 */
	public final String getPurchaseData() {
		return purchaseData;
	}

	public final String getDataSignature() {
		return dataSignature;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(purchaseId);
		out.writeString(productId);
		out.writeString(contactName);
		out.writeString(replyOption);
		// Must stay at the same position as the readSerializable call in the Parcel constructor.
		out.writeSerializable(status);
		out.writeString(purchaseData);
		out.writeString(dataSignature);
	}
}
