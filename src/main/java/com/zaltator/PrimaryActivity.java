package com.zaltator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;

import org.apache.cordova.CordovaActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the payment web app (ZaltatorWebApp is its plugin): the purchase flow for a product, or
 * the notification screen. The page's actions run on Cordova's thread pool and wait here for the
 * backend's answer: updateState for the purchase, updateNotificationState for the notification.
 */
public class PrimaryActivity extends CordovaActivity {
	static final String ACTION_PURCHASE = "com.zaltator.intent.ACTION.PURCHASE";
	static final String ACTION_NOTIFICATION = "com.zaltator.intent.ACTION.NOTIFICATION";
	static final String EXTRA_PACK = "com.zaltator.intent.EXTRAS.PACK";
	private static final String INFRA_PACKAGE = "zaltator_infra";
	private static final Object LOCK = new Object();

	/** The purchase: 0 none, 1 being created, 2 created, 3 an open one exists, 4 failed. */
	volatile int state;
	/** 0 until the create request has been sent, then 1. */
	volatile int purchaseState;
	/** 10 failed, 11 no network, 12 already owned. */
	volatile int errorCode;
	/** The notification: 0 loading, 2 loaded, 3 failed; notificationState is its last read. */
	volatile int loadState;
	volatile int notificationState;
	volatile Notification notification;
	volatile String existingPurchase;
	volatile String purchaseId;
	volatile String sku;
	volatile String type;
	volatile String developerPayload;
	volatile boolean managed;
	volatile Product product;
	volatile List<ContactItem> contacts = new ArrayList<ContactItem>();
	volatile String shareText;
	volatile String shareUrl;
	volatile String uploadUrl;
	private volatile ContactItem selectedContact;
	private volatile String selectedBarterId;
	private volatile String selfieUri;
	private Pack pack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init();
		String page;
		if (ACTION_NOTIFICATION.equals(getIntent().getAction())) {
			page = "index.html#notification";
			if (getIntent().getIntExtra("notification_type", 30) == 30) {
				new StatusTask(this).execute();
			} else {
				// A promotion has nothing to load.
				loadState = 2;
				String pageToLoad = getIntent().getStringExtra("pageToLoad");
				page = pageToLoad != null ? pageToLoad : page;
			}
		} else {
			pack = getIntent().getParcelableExtra(EXTRA_PACK);
			if (pack == null) {
				MyLog.logError("PrimaryActivity: started without a purchase", null);
				finish();
				return;
			}
			page = "index.html";
			new OverwritePurchaseTask(this).execute(Boolean.FALSE);
		}
		spinnerStart(getString(R$string.initializing_title), getString(R$string.initializing_msg));
		getThreadPool().execute(new PreparePageTask(this, page));
	}

	/**
	 * Unpacks the web bundle: the backend's newest, else the one bundled in the resources, and
	 * loads the page from it.
	 */
	static final class PreparePageTask implements Runnable {
		final PrimaryActivity activity;
		final String page;

		PreparePageTask(PrimaryActivity activity, String page) {
			this.activity = activity;
			this.page = page;
		}

		@Override
		public void run() {
			boolean ready = false;
			File base = AppUtils.getBaseFolder(activity);
			final File www = new File(base, "www");
			try {
				ZaltatorPackage infra = new ZaltatorPackage(INFRA_PACKAGE, new File(base, "archives"), www);
				infra.prepareUrl(activity, AppUtils.getBackendUrl() + "/infra");
				ready = infra.prepare(activity) || (infra.copyFromResources(activity) && infra.extract());
			} catch (Exception e) {
				MyLog.logError("PrimaryActivity: Error while preparing the web app", e);
			}
			final boolean loaded = ready;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.spinnerStop();
					if (loaded) {
						activity.loadUrl("file://" + www.getAbsolutePath() + "/" + page);
					} else {
						activity.showError(R$string.error_generic);
					}
				}
			});
		}
	}

	/**
	 * The SDK's own error: a dialog whose button ends the flow as cancelled.
	 */
	final void showError(int messageId) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle(R$string.unavailable_title).setMessage(messageId).setCancelable(false)
				.setPositiveButton(R$string.error_close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setResult(Activity.RESULT_CANCELED);
						finish();
					}
				}).show();
	}

	final void showAccountError(final Exception e) {
		MyLog.logError("PrimaryActivity: no Google account to ask the backend with", e);
		runOnUiThread(new Runnable() {
			public void run() {
				showError(e instanceof ZaltatorAccount.AccountsNotFound ? R$string.error_accounts : R$string.error_account_auth);
			}
		});
	}

	/**
	 * Waits until the backend has answered the create request.
	 */
	final void updateState() {
		synchronized (LOCK) {
			while (state < 2) {
				try {
					LOCK.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		if (state == 2 && purchaseId != null) {
			shareUrl = String.format("%s/pay?purchase_id=%s", AppUtils.getBackendUrl(), purchaseId);
			shareText = String.format("%s: %s", product.title, shareUrl);
		}
	}

	/**
	 * Waits until the notification has been loaded.
	 */
	final void updateNotificationState() {
		synchronized (LOCK) {
			while (loadState < 2) {
				try {
					LOCK.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		notificationState = loadState;
	}

	/** The create request has been answered. */
	static void access$2900() {
		synchronized (LOCK) {
			LOCK.notifyAll();
		}
	}

	/** The notification request has been answered. */
	static void access$3000() {
		synchronized (LOCK) {
			LOCK.notifyAll();
		}
	}

	final Notification getNotification() {
		return notification;
	}

	final ContactItem getSelectedContact() {
		return selectedContact;
	}

	/**
	 * A contact who is one of the purchase's associated parents is reached through Zaltator.
	 */
	final void setSelectedContact(ContactItem contact) {
		for (ContactItem parent : contacts) {
			if (parent.getPhone() != null && parent.getPhone().equals(contact.getPhone())) {
				contact.setZaltatorId(parent.getZaltatorId());
			}
		}
		selectedContact = contact;
	}

	final String getSelectedBarterId() {
		return selectedBarterId;
	}

	final void setSelectedBarterId(String barterId) {
		selectedBarterId = barterId;
	}

	final String getSelfieUri() {
		return selfieUri;
	}

	/**
	 * Keeps the selfie the page took; the crop rectangle is the page's own.
	 */
	final void setSelfie(String uri, int x, int y, int width, int height) {
		selfieUri = uri;
	}

	/**
	 * The purchase a flow is started for: the product, whether it is managed, and the developer
	 * payload.
	 */
	static final class Pack implements Parcelable {
		public static final Parcelable.Creator<Pack> CREATOR = new PackCreator();
		final String sku;
		final boolean managed;
		final String developerPayload;

		Pack(String sku, boolean managed, String developerPayload) {
			this.sku = sku;
			this.managed = managed;
			this.developerPayload = developerPayload;
		}

		Pack(Parcel in) {
			this(in.readString(), in.readInt() != 0, in.readString());
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(sku);
			out.writeInt(managed ? 1 : 0);
			out.writeString(developerPayload);
		}
	}

	/**
	 * Creates the purchase at the backend. The Boolean given to execute is the overwrite flag
	 * (kept in managed, which a retry passes again): true replaces an open purchase.
	 */
	static final class OverwritePurchaseTask extends AsyncTask<Boolean, Void, PurchaseCreateRequest> {
		final PrimaryActivity activity;
		boolean managed;
		private Exception accountError;

		OverwritePurchaseTask(PrimaryActivity activity) {
			this.activity = activity;
		}

		/** Asks the notifications engine to sync: a notification waits to be handled first. */
		static void access$2700(OverwritePurchaseTask task) {
			LocalBroadcastManager.getInstance(task.activity).sendBroadcast(new Intent("com.zaltator.intent.ACTION.SYNC"));
		}

		@Override
		protected void onPreExecute() {
			activity.state = 1;
		}

		@Override
		protected PurchaseCreateRequest doInBackground(Boolean... overwrite) {
			managed = overwrite[0].booleanValue();
			Pack pack = activity.pack;
			try {
				return new PurchaseCreateRequest(activity, pack.sku, pack.managed, pack.developerPayload, managed);
			} catch (ZaltatorAccount.ZaltatorAccountException e) {
				accountError = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(PurchaseCreateRequest request) {
			if (request == null) {
				activity.errorCode = 10;
				activity.state = 4;
				access$2900();
				activity.showAccountError(accountError);
				return;
			}
			activity.purchaseState = 1;
			RequestQueueManager.getInstance(activity).add(new GsonRequest<PurchaseStatusResponse>(request, PurchaseCreateRequest.class,
					PurchaseStatusResponse.class, new PurchaseStatusListener(this), new PurchaseCreateErrorListener(this)));
		}
	}

	/**
	 * Loads the notification the screen shows.
	 */
	static final class StatusTask extends AsyncTask<Void, Void, GetPurchaseStatusRequest> {
		final PrimaryActivity activity;
		private Exception accountError;

		StatusTask(PrimaryActivity activity) {
			this.activity = activity;
		}

		@Override
		protected GetPurchaseStatusRequest doInBackground(Void... params) {
			try {
				return new GetPurchaseStatusRequest(activity);
			} catch (ZaltatorAccount.ZaltatorAccountException e) {
				accountError = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(GetPurchaseStatusRequest request) {
			if (request == null) {
				activity.errorCode = 10;
				activity.loadState = 3;
				access$3000();
				activity.showAccountError(accountError);
				return;
			}
			GsonRequest<NotificationResponse> gsonRequest = new GsonRequest<NotificationResponse>(request, GetPurchaseStatusRequest.class,
					NotificationResponse.class, new NotificationLoadListener(this), new PurchaseStatusErrorListener(this));
			gsonRequest.setGson(new GsonBuilder().registerTypeAdapter(Notification.NotificationType.class, new NotificationTypeDeserializer()).create());
			RequestQueueManager.getInstance(activity).add(gsonRequest);
		}
	}
}
