package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Google sign-in's GoogleAuthUtil (Play services, a sign-in service not rebuilt here):
 * an id token for a Google account of the device, as a JWT whose payload names the account
 * ("sub", "email") and the audience asked for. It is not signed; a backend stand-in reads it.
 */
public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope) throws IOException {
		for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
			if (account.name.equals(accountName)) {
				try {
					JSONObject payload = new JSONObject();
					payload.put("sub", Integer.toHexString(accountName.hashCode()));
					payload.put("email", accountName);
					payload.put("aud", scope);
					payload.put("iat", System.currentTimeMillis() / 1000);
					return encode("{\"alg\":\"none\"}") + "." + encode(payload.toString()) + ".";
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		}
		throw new IOException("no Google account " + accountName + " on this device");
	}

	public static void clearToken(Context context, String token) {
		// Tokens are made on each getToken call; none is kept.
	}

	private static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
