/*
 * Runs the game's in-app purchases through one shared instance. setupBilling records which SKUs
 * exist and which are consumable, loads owned non-consumable SKUs from shared preferences, then
 * starts the billing helper and the Zaltator SDK. Purchases start on worker threads once
 * onIabSetupFinished has set setupDone. Results return through onIabPurchaseFinished, and
 * inventory arrives in two ResultListener objects that pass it to processInventory on a new
 * thread. Owned non-consumables live in purchasedSkus, which is also the lock for every change to
 * that list and its saved copy. Outcomes reach the game through notifyGame, which queues them on
 * GameState.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.zaltator.ZaltatorSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.ActivityResultHandler;
import javax.microedition.lcdui.ThreadUtils;
import javax.microedition.midlet.AppCtrl;

import org.json.JSONObject;
import javax.microedition.lcdui.ActivityResultHandler;
import javax.microedition.lcdui.ThreadUtils;
import javax.microedition.midlet.AppCtrl;

/**
 * In-app billing and Zaltator integration for the game.
 * Purchased non-consumable SKUs are kept in shared preferences.
 */
public final class FreemiumMarket implements IabSetupListener, IabPurchaseListener, ActivityResultHandler {
	/**
	 * Name of the shared-preferences file and of the single entry inside it that holds the saved
	 * SKU list; it is assembled from a byte array in the static block below.
	 */
	private static final String purchasesPrefsKey;
	/**
	 * Created lazily by getInstance under the class lock; the constructor is private, so every
	 * FreemiumMarket in use is this one object.
	 */
	private static volatile FreemiumMarket instance;
	/**
	 * Set by RestoreThread before it clears the saved SKUs, and reset by either query listener or
	 * by RestoreRunnable when the query call throws; restorePurchases will not start while it is
	 * true.
	 */
	static volatile boolean inRestore;
	private final String label;
	private ZaltatorEventHandler zaltatorCallback;
	/**
	 * Non-consumable SKUs the player owns, mirrored to shared preferences by savePurchases; the
	 * vector itself is the lock for every change and for loading and saving.
	 */
	private final Vector<String> purchasedSkus;
	/**
	 * Maps each SKU given to setupBilling to whether it is consumable; it stays null until then,
	 * and hasSku and isConsumable treat a null map as an unknown SKU.
	 */
	private Hashtable<String, Boolean> skuConsumableMap;
	/**
	 * Set only by onIabSetupFinished; while false, launchPurchase and launchThuPurchase return 1,
	 * getIabHelper returns null and restorePurchases does nothing.
	 */
	private boolean setupDone;
	IabHelper iabHelper;
	/**
	 * Passed to queryInventoryAsync after setup and by RestoreRunnable; its results are processed
	 * as store inventory.
	 */
	ResultListener queryListener;
	ResultListener thuQueryListener;

	static {
		byte[] buf = new byte[] {109, 65, 114, 107, 101, 116, 51};
		purchasesPrefsKey = new String(buf);
		instance = null;
		inRestore = false;
	}

	private FreemiumMarket() {
		this.purchasedSkus = new Vector();
		this.skuConsumableMap = null;
		this.setupDone = false;
		this.iabHelper = null;
		this.label = "";
		this.queryListener = new PurchaseQueryListener(this);
		this.thuQueryListener = new ThuQueryListener(this);
	}

	/**
	 * Synchronized on the class so two threads calling at once still share one instance.
	 */
	public static synchronized FreemiumMarket getInstance() {
		if(instance == null) {
			instance = new FreemiumMarket();
		}
		return instance;
	}

	/**
	 * Returns false when the MT3 value is zero, when a helper already exists, when the public key
	 * is null, or when any step throws; skuList and consumableFlags are matched by index. Example:
	 * skuList {"a", "", "b"} with flags {1} maps a to consumable, skips the empty entry, and maps
	 * b to non-consumable because flags[2] is out of range and the catch falls back to false. True
	 * means only that setup was started; setupDone changes later.
	 */
	public synchronized boolean setupBilling(String[] skuList, int[] consumableFlags) {
		boolean result;
		if(ResourcesCache.getInt("MT3", 0) != 0) {
			try {
				Hashtable skuMap = new Hashtable();

				for(int index = 0; index < skuList.length; ++index) {
					boolean is_consumable;
					String sku = skuList[index];
					if(sku != null && sku.length() > 0) {
						try {
							is_consumable = consumableFlags[index] == 1;
						} catch (Exception e) {
							is_consumable = false;
						}
						skuMap.put(sku, is_consumable);
					}
				}

				String publicKey = ThreadUtils.getPublicKey();
				// Checked after the map is built, so a second call throws here and returns false
				// without touching the first setup's state.
				if(this.iabHelper != null) {
					throw new IllegalStateException("Market inited");
				}
				if(publicKey == null) {
					throw new NullPointerException("Market null 64");
				}

				// The map and the saved SKUs must be in place before startSetup, since the setup
				// callback queries inventory and processInventory reads both.
				this.skuConsumableMap = skuMap;
				this.loadPurchases();
				logDebug("!!!!! Creating IAB helper.");
				this.iabHelper = new IabHelper(AppCtrl.activity, publicKey);
				this.iabHelper.setPublicKeyPart("YOUR_PLAY_LICENSE_PUBLIC_KEY");
				this.iabHelper.enableDebugLogging(ImageConfig.debugMode);
				logDebug("!!!!! Starting setup.");
				// Asynchronous: the outcome arrives in onIabSetupFinished, which sets setupDone
				// and starts the first inventory query.
				this.iabHelper.startSetup(this);

				SystemClock.sleep(10);

				this.zaltatorCallback = new ZaltatorEventHandler(getInstance());
				ZaltatorSDK.onCreate(AppCtrl.activity, this.zaltatorCallback);

				// Registers this object with ThreadUtils; dispose removes it again.
				ThreadUtils.addListener(this);
				getInstance().onResume();
				result = true;
			} catch (Exception e) {
				logDebug("!!!!! Market.init() Exception  " + e);
				if(ImageConfig.debugMode) {
					e.printStackTrace();
				}
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Releases the helper and unregisters; because iabHelper becomes null, the launch methods and
	 * getIabHelper refuse afterwards and setupBilling may run again.
	 */
	public synchronized void dispose() {
		logDebug("!!!!! Destroying helper.");
		if(this.iabHelper != null) {
			this.iabHelper.dispose();
			this.iabHelper = null;
		}
		ThreadUtils.removeListener(this);
	}

	/**
	 * The catch covers a null map, so any SKU counts as unknown before setupBilling.
	 */
	private boolean hasSku(String sku) {
		boolean result = false;
		try {
			if(this.skuConsumableMap.get(sku) != null) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns 3 for an SKU not passed to setupBilling or when launching throws, otherwise
	 * launchPurchase's status: 0 started, 1 billing not ready, 2 empty SKU. Any nonzero status
	 * also produces a debug toast.
	 */
	public int startPurchase(String sku) {
		logDebug("!!! Market.start(" + sku + ")");
		int result = 3;
		if(hasSku(sku)) {
			try {
				result = getInstance().launchPurchase(sku);
				if(result != 0) {
					logToast("Start (" + sku + ") error: " + result);
				}
			} catch (Exception e) {
				logDebug("!!! Market.start(" + sku + ")" + e);
				if(ImageConfig.debugMode) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Same status codes as startPurchase, but the flow is started by ThuPurchaseThread through
	 * launchPurchaseFlowWithMode.
	 */
	public int startThuPurchase(String sku) {
		logDebug("!!! Market.startThu(" + sku + ")");
		int result = 3;
		if(hasSku(sku)) {
			try {
				result = getInstance().launchThuPurchase(sku);
				if(result != 0) {
					logToast("StartThu (" + sku + ") error: " + result);
				}
			} catch (Exception e) {
				logDebug("!!! Market.startThu(" + sku + ")" + e);
				if(ImageConfig.debugMode) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public synchronized int launchThuPurchase(String sku) {
		int status;
		if(!this.setupDone || this.iabHelper == null) {
			status = 1;
		} else if(sku != null && sku.length() != 0) {
			status = 0;
			this.runThuPurchase(sku);
		} else {
			status = 2;
		}

		return status;
	}

	/**
	 * Returns 0 as soon as the worker thread starts, before the store flow opens; the purchase
	 * outcome comes later through onIabPurchaseFinished.
	 */
	public synchronized int launchPurchase(String sku) {
		int status;
		if(!this.setupDone || this.iabHelper == null) {
			status = 1;
		} else if(sku != null && sku.length() != 0) {
			status = 0;
			this.runPurchase(sku);
		} else {
			status = 2;
		}

		return status;
	}

	/**
	 * Called by the helper when startSetup completes; the iabHelper check drops a result that
	 * arrives after dispose. On success the first inventory goes to queryListener and from there
	 * to processInventory.
	 */
	@Override
	public void onIabSetupFinished(IabResult result) {
		logDebug("!!!!! Setup finished. " + result);
		if(this.iabHelper != null) {
			if(!result.isSuccess()) {
				this.setupDone = false;
				logToast("Problem setting up in-app billing: " + result);
			} else {
				logDebug("!!!!! Setup successful. Querying inventory.");
				this.setupDone = true;
				try {
					this.iabHelper.queryInventoryAsync(this.queryListener);
				} catch (Exception e) {
					if(ImageConfig.debugMode) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Each inventory gets its own thread so the listener callback returns at once; the caller then
	 * yields its time slice.
	 */
	final void processInventoryAsync(Inventory inventory, boolean fromZaltator) {
		(new InventoryThread(this, inventory, fromZaltator)).start();
		Thread.yield();
	}

	/**
	 * Grants and revokes non-consumables against purchasedSkus, then handles consumables one by
	 * one. Example: saved {A, B} and store non-consumables {B, C} add C with code 0, remove A with
	 * code 1, and save the list once; with fromZaltator true, A would stay.
	 */
	final void processInventory(Inventory inventory, boolean fromZaltator) {
		boolean changed = false;
		logDebug("!!!!! Market.processInventoryProc " + inventory + "   fromThu = " + fromZaltator);

		try {
			List purchases = inventory.getItems();
			logDebug("!!!!! Market.processInventoryProc purchases.L = " + purchases.size());
			Vector non_consumable = new Vector();
			Vector consumable = new Vector();

			String sku;
			// Purchases with a null or empty SKU are logged and ignored; the rest are split by the
			// flag from setupBilling, and unknown SKUs count as non-consumable.
			for(Iterator purchaseIterator = purchases.iterator(); purchaseIterator.hasNext(); ) {
				Purchase purchase = (Purchase)purchaseIterator.next();
				if((sku = purchase.getSku()) != null && sku.length() > 0) {
					if(this.isConsumable(sku)) {
						consumable.add(purchase);
					} else {
						non_consumable.add(sku);
					}
				} else {
					logDebug("!!!!! processInventoryProc ??sku = " + sku);
				}
			}

			synchronized (this.purchasedSkus) {
				try {
					Iterator skuIterator = non_consumable.iterator();

					while(skuIterator.hasNext()) {
						sku = (String)skuIterator.next();
						logDebug("!!!!! processInventoryProc perebor1 sku = " + sku);
						// Only SKUs not already owned cause a save and a notification, so
						// repeating the same inventory changes nothing.
						if(!this.purchasedSkus.contains(sku)) {
							this.purchasedSkus.add(sku);
							logDebug("!!!!! processInventoryProc perebor1.add -> MONETIZATION_STATE_PURCHASED  sku = " + sku);
							changed = true;
							logToast("add (" + sku + ")");
							this.notifyGame(sku, 0, fromZaltator);
						}
					}

					// Inventory from the store is authoritative: drop SKUs it no longer lists
					if(!fromZaltator) {
						skuIterator = this.purchasedSkus.iterator();

						while(skuIterator.hasNext()) {
							sku = (String)skuIterator.next();
							logDebug("!!!!! processInventoryProc perebor2 sku = " + sku);
							if(!non_consumable.contains(sku)) {
								skuIterator.remove();
								logDebug("!!!!! processInventoryProc perebor2.del -> MONETIZATION_STATE_REFUNDED  sku = " + sku);
								changed = true;
								this.notifyGame(sku, 1, fromZaltator);
							}
						}
					}
				} catch (Exception e) {
					logDebug("!!! Market.processInventoryProc() exc = " + e);
					if(ImageConfig.debugMode) {
						e.printStackTrace();
					}
				} finally {
					// Runs even when a notification throws midway, so SKUs already added or
					// removed are still written.
					if(changed) {
						this.savePurchases();
					}
				}
			}

			Purchase consumablePurchase;
			// Consumables are handled after the lock on purchasedSkus is released, in inventory
			// order.
			for(Iterator consumableIterator = consumable.iterator(); consumableIterator.hasNext(); this.processConsumablePurchase(consumablePurchase, fromZaltator)) {
				consumablePurchase = (Purchase)consumableIterator.next();
			}
		} catch (Exception e) {
			logDebug("!!! Market.processInventoryProc() exc1 = " + e);
			if(ImageConfig.debugMode) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Store purchases are consumed first and granted only if consume did not throw IabException.
	 * On such a failure, errorCode 2 becomes a needRestore notice and any other code notifies the
	 * SKU with 3. Any other exception leaves iabEx null, so the SKU is still granted with code 0.
	 */
	private final void processConsumablePurchase(Purchase purchase, boolean fromZaltator) {
		logDebug("!!!!! Market.processConsumablePurchase " + purchase + "   fromThu = " + fromZaltator);

		// Nothing is reported once the helper is null, for example after dispose.
		if(this.iabHelper != null) {
			String sku = purchase.getSku();

			// Zaltator purchases are reported without being consumed through the store helper.
			if(fromZaltator) {
				logToast("!!!!!   fromThu !!!!!    add (" + sku + ")");
				this.notifyGame(sku, 0, fromZaltator);
			} else {
				IabResult iabEx = null;

				try {
					this.iabHelper.consume(purchase);
				} catch (IabException iex) {
					logDebug("!!!!! Market.processConsumablePurchase iabexc = " + iex);
					if(ImageConfig.debugMode) {
						iex.printStackTrace();
					}
					iabEx = iex.getResult();
				} catch (Exception exc) {
					if(ImageConfig.debugMode) {
						exc.printStackTrace();
					}
				}

				if(iabEx != null) {
					logToast("Error while consuming (" + sku + "): " + iabEx);
					if(errorCode(iabEx) == 2) {
						this.notifyGame("needRestore", 0, fromZaltator);
					} else {
						this.notifyGame(sku, errorCode(iabEx), fromZaltator);
					}
				} else {
					logToast("add (" + sku + ")");
					this.notifyGame(sku, 0, fromZaltator);
				}
			}

		}
	}

	/**
	 * Response code 1 or -1005 gives 3 and any other code gives 2; for example a response of 6
	 * gives 2, which callers turn into a needRestore notice.
	 */
	private static int errorCode(IabResult result) {
		return result.getResponseCode() != 1 && result.getResponseCode() != -1005? 2: 3;
	}

	/**
	 * A null purchase is dropped here, so it never reaches handlePurchaseError; other results are
	 * handled off the callback thread by PurchaseResultThread.
	 */
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		logDebug("!!!!! Purchase finished: " + result + ", purchase: " + purchase);

		if(this.iabHelper != null && purchase != null) {
			(new PurchaseResultThread(this, result, purchase)).start();
		}
	}

	/**
	 * Does nothing before setup succeeds or while inRestore is set; the work happens on
	 * RestoreThread.
	 */
	public void restorePurchases() {
		logDebug("!!!!! Market.restorePurchases inRestore = " + inRestore);
		if(!inRestore && this.setupDone) {
			(new RestoreThread(this)).start();
		}

	}

	/**
	 * The emptied list is saved at once, so until the next successful query no owned SKUs are
	 * stored.
	 */
	final void clearPurchases() {
		synchronized (this.purchasedSkus) {
			this.purchasedSkus.clear();
			this.savePurchases();
		}
	}

	/**
	 * Consumables go through processConsumablePurchase, non-consumables through recordPurchase;
	 * null or empty SKUs are ignored.
	 */
	final void processPurchase(Purchase purchase, boolean fromZaltator) {
		logDebug("!!!!! Market.processPurchase: " + purchase + "   fromThu = " + fromZaltator);

		try {
			String sku = purchase.getSku();
			if(sku != null && sku.length() > 0) {
				if(this.isConsumable(sku)) {
					this.processConsumablePurchase(purchase, fromZaltator);
				} else {
					this.recordPurchase(purchase);
				}
			}
		} catch (Exception e) {
			if(ImageConfig.debugMode) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends and notifies under the list lock and saves in finally even if the notification
	 * throws; the game is always told fromZaltator false here.
	 */
	private final void recordPurchase(Purchase purchase) {
		synchronized (this.purchasedSkus) {
			try {
				String sku = purchase.getSku();
				this.purchasedSkus.add(sku);
				notifyGame(sku, 0, false);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.savePurchases();
			}

		}
	}

	/**
	 * Hides the helper until setup has succeeded, so purchase threads and onActivityResult skip it
	 * before then.
	 */
	final IabHelper getIabHelper() {
		return this.setupDone?this.iabHelper:null;
	}

	private final void runThuPurchase(String sku) {
		(new ThuPurchaseThread(this, sku)).start();
		Thread.yield();
	}

	private final void runPurchase(String sku) {
		(new PurchaseThread(this, sku)).start();
		Thread.yield();
	}

	/**
	 * A null map, an unknown SKU or a null entry all give false through the caught exception.
	 */
	private boolean isConsumable(String sku) {
		boolean _isConsumable = false;
		try {
			_isConsumable = this.skuConsumableMap.get(sku).booleanValue();
		} catch (Exception e) {
		}

		return _isConsumable;
	}

	/**
	 * Acts only on a null or failed result. As in processConsumablePurchase, errorCode 2 becomes a
	 * needRestore notice with code 0, and other failures notify the SKU with 3; a null SKU is then
	 * dropped by notifyGame.
	 */
	final void handlePurchaseError(IabResult result, Purchase purchase) {
		try {
			if(result == null || result.isFailure()) {
				String sku = purchase == null? null: purchase.getSku();
				logToast("Error while purchase (" + sku + "): " + result);
				if(errorCode(result) == 2) {
					this.notifyGame("needRestore", 0, false);
				} else {
					this.notifyGame(sku, errorCode(result), false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * GameState.enqueueSave receives the SKU, code and source flag; only known SKUs and the name
	 * needRestore pass, and null or unknown SKUs are dropped.
	 */
	public void notifyGame(String sku, int code, boolean fromZaltator) {
		try {
			logDebug("!!! Market.toGame(" + sku + ", " + code + ", " + fromZaltator + ")");
			if(sku != null && ("needRestore".equals(sku) || this.hasSku(sku))) {
				GameState.enqueueSave(sku, code, fromZaltator);
			}
		} catch (Exception e) {
			logDebug("!!!!! Market.toGame exc =  " + e);
			if(ImageConfig.debugMode) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * logDebug has an empty body, so outside debug mode these messages go nowhere; in debug mode a
	 * short toast is posted to the UI thread.
	 */
	static void logToast(String message) {
		logDebug("!!!!! " + message);
		if(ImageConfig.debugMode) {
			AppCtrl.activity.runOnUiThread(new ToastRunnable(message));
			Thread.yield();
		}
	}

	/**
	 * Reads the format savePurchases writes: a Base64 string that decodes to an int count followed
	 * by that many modified-UTF-8 strings. A missing entry or an empty decode leaves the list
	 * empty, and a truncated stream keeps the SKUs read before the exception.
	 */
	private final void loadPurchases() {
		synchronized (this.purchasedSkus) {
			try {
				this.purchasedSkus.clear();
				String src;
				if((src = AppCtrl.activity.getSharedPreferences(purchasesPrefsKey, 0).getString(purchasesPrefsKey, null)) != null) {
					byte[] dst;
					if((dst = Base64Codec.decode(src)) != null && dst.length > 0) {
						ByteArrayInputStream bin = new ByteArrayInputStream(dst);
						DataInputStream input = new DataInputStream(bin);

						// For example, a count of 2 reads two strings; a count of 0 or below reads
						// none.
						for(int count = input.readInt(); count-- > 0; this.purchasedSkus.addElement(input.readUTF())) {
							;
						}
					}
				}
			} catch (Exception e) {
				logDebug("!!!!! loadPurchasedProducts() exc =  " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rewrites the whole list each time, and commit makes the write finish before the method
	 * returns.
	 */
	private final void savePurchases() {
		synchronized (this.purchasedSkus) {
			try {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DataOutputStream output = new DataOutputStream(bout);
				output.writeInt(this.purchasedSkus.size());

				for(int index = 0; index < this.purchasedSkus.size(); ++index) {
					output.writeUTF(this.purchasedSkus.elementAt(index));
				}

				String encoded = new String(Base64Codec.encode(bout.toByteArray()));
				SharedPreferences.Editor editor = AppCtrl.activity.getSharedPreferences(purchasesPrefsKey, 0).edit();
				editor.putString(purchasesPrefsKey, encoded);
				editor.commit();
			} catch (Exception e) {
				logDebug("!!!!! savePurchasedProducts() exc =  " + e);
				e.printStackTrace();
			}
		}
	}

	public static void logDebug(String text) { }

	/**
	 * Any Throwable from either handler is caught here, so the caller never sees it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logDebug("!!!  Market.onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");

		try {
			try {
				// Zaltator gets the result first. The IAB helper sees it only when Zaltator declines
				// and setup has succeeded.
				if(!ZaltatorSDK.handleActivityResult(AppCtrl.activity, requestCode, resultCode, data)) {
					IabHelper helper = FreemiumMarket.getInstance().getIabHelper();
					if(helper != null) {
						helper.handleActivityResult(requestCode, resultCode, data);
					}
				}
			} catch (Throwable exc) {
				logDebug("!!!  Market.onActivityResult() exc=" + exc);
				exc.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zaltator resume and pause run only when GameState.authMarker is set, and always on the UI
	 * thread.
	 */
	public void onResume() {
		if(GameState.authMarker != null) {
			try {
				AppCtrl.activity.runOnUiThread(new ZaltatorResumer(this));
			} catch (Exception exc) {
			}
			Thread.yield();
		}
	}

	public void onPause() {
		if(GameState.authMarker != null) {
			try {
				AppCtrl.activity.runOnUiThread(new PauseTask(this));
			} catch (Exception exc) {
			}
			Thread.yield();
		}
	}

	public static boolean isZaltatorEnabled2() {
		logDebug("!!!!! isZaltatorEnabled()");
		return true;
	}

	/**
	 * stat 0 and 2 send events without data. stat 1 sends data parsed as a JSON object, so
	 * malformed data only logs the exception. Other values, or a null authMarker, send nothing.
	 */
	public static void trackEvent(int stat, String data) {
		if(GameState.authMarker != null) {
			Exception e;
			switch(stat) {
				case 0:
					try {
						ZaltatorSDK.track("gameStarted");
					} catch (Exception ex) {
						e = ex;
						logDebug("!!!  ThuEvent()" + e);
					}
					break;
				case 1:
					try {
						logDebug("!!!  ZaltatorEventNames.LEVEL_UP  " + data);
						ZaltatorSDK.track("levelUp", new JSONObject(data));
					} catch (Exception ex) {
						e = ex;
						logDebug("!!!  ThuEvent()" + e);
					}
					break;
				case 2:
					try {
						ZaltatorSDK.track("shopEntered");
					} catch (Exception ex) {
						e = ex;
						logDebug("!!!  ThuEvent()" + e);
					}
			}
		}

	}

	public void onMessage(String message) { }

	/**
	 * This method and the two below use iabHelper directly and need setupBilling to have created
	 * it; unlike the launch methods, they do not check setupDone.
	 */
	public void startPurchaseFlow(String sku, boolean isSubscription, String developerPayload) {
		this.iabHelper.launchPurchaseFlowWithMode(AppCtrl.activity, sku, isSubscription, developerPayload);
	}

	/**
	 * Uses request code 10011, the same one PurchaseThread passes, with this object as the
	 * purchase listener.
	 */
	public void startPurchaseWithPayload(String productId, String type, String payload) {
		this.iabHelper.launchPurchaseFlowWithType(AppCtrl.activity, productId, type, 10011, this, payload);
	}

	public boolean handleIabResult(int requestCode, Intent data) {
		return this.iabHelper.handleResult(requestCode, data, this);
	}

	/**
	 * Throws for amounts below 1, such as 0 or -5; 1 and above return normally.
	 */
	public void validateCredit(int amount) {
		if(amount < 1) {
			throw new IllegalArgumentException("Invalid credit amount [" + amount + "]");
		}
	}
}
