/*
 * Builds the backend request body, posts it on the calling thread with HttpURLConnection, and
 * reshapes the reply into the Bundle that Google billing's getPurchases returns. getBaseUrl and
 * getRequestType serve queue-based callers, while getPurchases uses only getBaseUrl and sets POST
 * itself. PurchasesResponse and PaidPurchase are the Gson shapes of the reply.
 */
package com.zaltator;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the backend for this user's paid purchases (ZaltatorSDK.getPurchases). It blocks, so it is
 * called off the main thread, as Google billing's getPurchases is.
 */
class PurchasesRequest extends ZaltatorRequest {
	private static final String PURCHASES_ENDPOINT = "getPurchases";

	PurchasesRequest(Context context) throws ZaltatorAccount.AccountsNotFound, ZaltatorAccount.GoogleIdTokenGenerationFailed {
		super(context);
	}

	@Override
	public final String getBaseUrl() {
		return String.format("%s/%s", super.getBaseUrl(), PURCHASES_ENDPOINT);
	}

	@Override
	public final int getRequestType() {
		return Request.Method.POST;
	}

	static class PurchasesResponse extends BackendResponse {
		@SerializedName("purchases") List<PaidPurchase> purchases;
	}

	static class PaidPurchase {
		@SerializedName("purchase_data") String purchaseData;
		@SerializedName("data_signature") String dataSignature;
	}

	/**
	 * A bundle as Google billing gives it: RESPONSE_CODE 0 with the item, data and signature
	 * lists, or RESPONSE_CODE 6 (error) when the backend cannot be asked.
	 */
	static Bundle getPurchases(Context context) {
		Bundle bundle = new Bundle();
		try {
			// The constructor throws when no account or Google id token is available; like every
			// failure below, that ends in the catch and the error code.
			PurchasesRequest request = new PurchasesRequest(context);
			HttpURLConnection connection = (HttpURLConnection) new URL(request.getBaseUrl()).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			// Only fields marked @Expose are written, and this class adds none of its own, so the
			// body holds only what its base class exposes.
			out.write(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(request).getBytes(StandardCharsets.UTF_8));
			out.close();
			// getInputStream throws for an HTTP error status, so such replies go to the catch
			// instead of being parsed.
			PurchasesResponse response = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), PurchasesResponse.class);
			connection.disconnect();
			// A reply counts as success only when toException gives null and responseCode is 0;
			// otherwise the specific exception, or a generic one with the details, is thrown and
			// turned into the error bundle.
			if (response.toException() != null || response.responseCode != 0) {
				throw response.toException() != null ? response.toException() : new BackendErrors.GenericBackendException(response.responseDetails);
			}
			ArrayList<String> items = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			// A missing purchases list still gives RESPONSE_CODE OK, with three empty lists. The
			// lists stay index-aligned: entry i of each comes from the same PaidPurchase.
			if (response.purchases != null) {
				for (PaidPurchase purchase : response.purchases) {
					// The item name is the productId key inside the purchase_data JSON; a missing
					// key still adds an entry, keeping the lists aligned, while malformed JSON
					// throws and fails the whole call.
					items.add(new JSONObject(purchase.purchaseData).optString("productId"));
					data.add(purchase.purchaseData);
					signatures.add(purchase.dataSignature);
				}
			}
			bundle.putInt("RESPONSE_CODE", ZaltatorSDK.BILLING_RESPONSE_RESULT_OK);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		} catch (Exception e) {
			MyLog.logError("ZaltatorManager: Error while getPurchases", e);
			bundle.putInt("RESPONSE_CODE", ZaltatorSDK.BILLING_RESPONSE_RESULT_ERROR);
		}
		return bundle;
	}
}
