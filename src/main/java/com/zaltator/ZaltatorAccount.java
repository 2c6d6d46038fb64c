/*
 * Lazily created singleton bound to the first Google account on the device. It builds a
 * server-client-id audience from the app's client id. fetchGoogleToken gets an ID token for that
 * account and audience, first clearing the cached token when requestRefresh was called. It decodes
 * the token's JWT payload once to keep the "sub" claim as the user id. getInstance works only
 * after getOrCreate has run.
 */
package com.zaltator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

final class ZaltatorAccount {

	/**
	 * "." is a regex metacharacter, so it is passed through Pattern.quote before every split.
	 */
	private static final String SPLIT_DELIMITER = ".";

	private static ZaltatorAccount instance = null;
	
	public static ZaltatorAccount getInstance() {
		if (instance == null) {
			throw new IllegalStateException("ZaltatorAccount was not initialized.");
		}
		
		return instance;
	}
	
	/**
	 * The client id is looked up only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static ZaltatorAccount getOrCreate(Context context) throws AccountsNotFound {
		if (instance == null) {
			MyLog.logVerbose("ZaltatorAccount: initialize new ZaltatorAccount");
			instance = new ZaltatorAccount(context, ZaltatorManager.getClientId(context));
		}
		
		return instance;
	}

	private Context appContext = null;
	private int accountCount;
	private String accountName;
	private String audience;
	private String googleToken;
	private String googleUserId;
	private boolean refreshRequested;

	/**
	 * Throws AccountsNotFound when the device has no Google account, or when the first one has a
	 * null name. accountCount still records every account found, e.g. 3, while only accounts[0] is
	 * used.
	 */
	private ZaltatorAccount(Context context, String clientId) throws AccountsNotFound {
		this.appContext = context.getApplicationContext();

		AccountManager am = AccountManager.get(this.appContext);

		Account[] accounts = am.getAccountsByType("com.google");
		if (accounts.length <= 0) {
			throw new AccountsNotFound("no Google accounts. length: " + accounts.length);
		}

		if (accounts[0].name == null) {
			throw new AccountsNotFound("accounts[0].name is null. length: " + accounts.length);
		}

		this.accountCount = accounts.length;
		this.accountName = accounts[0].name;
		// This audience prefix asks GoogleAuthUtil for an ID token issued to the given server
		// client id.
		this.audience = "audience:server:client_id:" + clientId;
	}

	/**
	 * Decodes the middle segment of a JWT, e.g. "header.payload.sig" yields the JSON in "payload".
	 * A token with no dot fails on split[1].
	 */
	private static JSONObject decodeJwtPayload(String jwt) throws UnsupportedEncodingException, JSONException {
		String[] split = jwt.split(Pattern.quote(SPLIT_DELIMITER));
		String claim = new String(Base64.decode(split[1], Base64.DEFAULT), "UTF-8");
		return new JSONObject(claim);
	}

	/**
	 * The refresh flag is read and written under the instance lock, so a requestRefresh from
	 * another thread is seen here.
	 */
	private synchronized void clearRefreshRequested() {
		this.refreshRequested = false;
	}

	private synchronized boolean isRefreshRequested() {
		return this.refreshRequested;
	}

	public final String fetchGoogleToken() throws GoogleIdTokenGenerationFailed {
		try {
			// Clearing the old token makes the following getToken fetch a fresh one instead of
			// returning the cached value.
			if (isRefreshRequested()) {
				if (this.googleToken != null) {
					GoogleAuthUtil.clearToken(this.appContext, this.googleToken);
					MyLog.logVerbose("ZaltatorAccount: last Google token cleared");
				}
				
				clearRefreshRequested();
			}
			
			// GoogleAuthUtil.getToken blocks on network work, so this method must run off the main
			// thread.
			this.googleToken = GoogleAuthUtil.getToken(this.appContext, this.accountName, this.audience);
			
			// "sub" is parsed only from the first successful token; later tokens do not change
			// googleUserId.
			if (this.googleUserId == null) {
				String[] split = this.googleToken.split(Pattern.quote(SPLIT_DELIMITER));
				// URL_SAFE matches the base64url alphabet used in JWT segments.
				String claim = new String(Base64.decode(split[1], Base64.URL_SAFE), "UTF-8");
				this.googleUserId = new JSONObject(claim).optString("sub");
			}

			MyLog.logVerbose("ZaltatorAccount: Google token returned");
		} catch (Exception e) {
			MyLog.logWarning("ZaltatorAccount: Google token generation failed: " + Log.getStackTraceString(e));
			throw new GoogleIdTokenGenerationFailed(e);
		}
		return this.googleToken;
	}

	public final synchronized void requestRefresh() {
		this.refreshRequested = true;
	}

	public final String getAccountName() {
		return accountName;
	}

	public final int getAccountCount() {
		return accountCount;
	}

	/**
	 * Fetches a token on first use, which blocks. Returns null when that fetch fails.
	 */
	public final String getGoogleUserId() {
		if (this.googleUserId == null) {
			try {
				fetchGoogleToken();
			} catch (GoogleIdTokenGenerationFailed e) {
				MyLog.logWarning("ZaltatorAccount: error while getGoogleUserId: " + Log.getStackTraceString(e));
			}
		}
		return this.googleUserId;
	}

	public static class ZaltatorAccountException extends Exception {

		public ZaltatorAccountException(String errorMessage) {
			super(errorMessage);
		}

		private ZaltatorAccountException(String errorMessage, Throwable throwable) {
			super(errorMessage, throwable);
		}

		public ZaltatorAccountException(Throwable throwable) {
			super(throwable);
		}

	}

	public static class AccountsNotFound extends ZaltatorAccountException {

		public AccountsNotFound(String errorMessage) {
			super(errorMessage);
		}

	}

	public static class GoogleIdTokenGenerationFailed extends ZaltatorAccountException {

		public GoogleIdTokenGenerationFailed(Throwable throwable) {
			super(throwable);
		}
	
	}

}
