/*
 * Runs in-app purchasing for the game. init builds the SKU table, loads stored non-consumables and
 * starts asynchronous billing setup, and onSetupFinished then queries the inventory. Purchase
 * results, inventory results and restores run on short worker threads, which call back into the
 * private handlers through the static bridge methods. purchasedSkus is shared by these threads and
 * guarded by its own monitor, and the handlers that change it save it afterwards. Purchase and
 * restore requests do nothing until init and setup have both succeeded, and destroy drops the
 * helper so that later callbacks are ignored.
 */
package unnamed;

import android.content.Context;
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

import javax.microedition.midlet.AppCtrl;

import org.json.JSONObject;

/**
 * Singleton that connects the store billing helper and Zaltator to the game. Non-consumable SKUs it
 * has delivered are kept in purchasedSkus and persisted in shared preferences, and every result
 * reaches the game through GameScreen2.addRecord.
 */
public final class BillingManager implements ItemResultListener, PurchaseListener, javax.microedition.lcdui.as {
	/**
	 * Used both as the shared-preferences file name and as the key of the single entry that holds
	 * the stored SKU list.
	 */
	private static final String PREFS_KEY = new String(new byte[] { 109, 65, 114, 107, 101, 116, 51 });
	private volatile static BillingManager instance = null;
	/**
	 * Set by RestoreThread while a restore runs and cleared by RestoreRunnable when the query
	 * throws; restorePurchases starts no new restore while it is true.
	 */
	static volatile boolean inRestore = false;
	private ZaltatorEventListener zaltatorListener;
	/**
	 * Holds the non-consumable SKUs already delivered, and is also the lock for every read, update
	 * and save of that list.
	 */
	private final Vector<String> purchasedSkus = new Vector<String>();
	/**
	 * Maps each managed SKU to whether it is consumable. It is null until init, and hasSku and
	 * isConsumable treat that as "not managed".
	 */
	private Hashtable<String, Boolean> managedSkus = null;
	/**
	 * Becomes true only after a successful setup callback; until then purchase starts return 1 and
	 * getHelper returns null.
	 */
	private boolean setupDone = false;
	/**
	 * Package-private so the worker threads can test it. It is null before init and after destroy,
	 * and several callbacks then do nothing.
	 */
	IabHelper helper = null;
	
	private final String key = "";
	
	/**
	 * Passed to the inventory query made after setup and to the one made during a restore.
	 */
	InventoryCallback queryListener = new InventoryQueryListener(this);
	InventoryCallback purchaseListener = new ZaltatorInventoryQueryListener(this);
	
	// Bridges for the worker threads and callbacks to the private handlers
	static void reportPurchaseError(BillingManager owner, StoreResult result, Purchase purchase) {
		owner.handlePurchaseError(result, purchase);
	}
	
	static void runInventory(BillingManager owner, Inventory inventory, boolean fromThu) {
		owner.processInventory(inventory, fromThu);
	}
	
	static void runPurchase(BillingManager owner, Purchase purchase, boolean fromThu) {
		owner.processPurchase(purchase, fromThu);
	}
	
	static void postInventory(BillingManager owner, Inventory inventory, boolean fromThu) {
		owner.queueInventory(inventory, fromThu);
	}
	
	private BillingManager() {
	}
	
	public static synchronized BillingManager getInstance() {
		if (instance == null)
			instance = new BillingManager();
		return instance;
	}
	
	/**
	 * Returns true only when the whole sequence ran. Any exception is caught and gives false,
	 * including a second call while a helper exists or a null key.
	 */
	public synchronized boolean init(String[] skus, int[] consumable) {
		boolean result = false;
		// When ResourceTable.getInt("MT3", 0) gives 0, nothing is set up and false is returned.
		if (ResourceTable.getInt("MT3", 0) != 0)
			try {
				Hashtable<String, Boolean> skus2 = new Hashtable<String, Boolean>();
				// Empty or null names are skipped, a later duplicate overwrites an earlier one,
				// and a missing consumable entry counts as non-consumable. Example: skus {"a", "",
				// "b"} with consumable {1, 0} gives a=true and b=false, because index 2 is out of
				// range.
				for (int i = 0; i < skus.length; i++) {
					final String sku = skus[i];
					if (sku != null && sku.length() > 0) {
						boolean c;
						try {
							c = (consumable[i] == 1);
						} catch (Exception e) {
							c = false;
						}
						skus2.put(sku, c);
					}
				}
				final String key = javax.microedition.lcdui.aq.a();
				// Checked after the new table is built but before it is stored, so a repeated init
				// leaves the existing managedSkus and helper in place.
				if (helper != null)
					throw new IllegalStateException("Market inited");
				if (key == null)
					throw new NullPointerException("Market null 64");
				// Must be set before loading and setup, because hasSku and isConsumable read it
				// when inventory results arrive.
				managedSkus = skus2;
				loadPurchasedProducts2();
				logStub("!!!!! Creating IAB helper.");
				helper = new IabHelper(AppCtrl.x, key);
				helper.setPublicKey("BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
				helper.enableDebugLogging(javax.microedition.midlet.p.a);
				logStub("!!!!! Starting setup.");
				// Setup completes asynchronously in onSetupFinished, and purchase requests return
				// 1 until then.
				helper.startSetup(this);
				SystemClock.sleep(10);
				zaltatorListener = new ZaltatorEventListener(getInstance());
				ZaltatorSDK.onCreate(AppCtrl.x, zaltatorListener);
				javax.microedition.lcdui.aq.a(this);
				// Posts the Zaltator resume task right away, subject to the same
				// GameScreen2.statusText check as any other resume.
				getInstance().onResume();
				result = true;
			} catch (Exception e) {
				logStub("!!!!! Market.init() Exception  " + e);
				if (javax.microedition.midlet.p.a)
					e.printStackTrace();
			}
		return result;
	}
	
	/**
	 * Once helper is null, onSetupFinished, onPurchaseFinished and the worker threads ignore late
	 * results, and init may run again.
	 */
	public synchronized void destroy() {
		logStub("!!!!! Destroying helper.");
		if (helper != null) {
			helper.dispose();
			helper = null;
		}
		javax.microedition.lcdui.aq.b(this);
	}
	
	/**
	 * Returns false for unknown SKUs, and also before init, when the null table throws and the
	 * exception is swallowed.
	 */
	private boolean hasSku(String sku) {
		boolean hasSku = false;
		try {
			hasSku = managedSkus.get(sku) != null;
		} catch (Exception e) {
		}
		return hasSku;
	}
	
	/**
	 * Returns 3 for a SKU not in the table or when the start throws. Otherwise it returns the code
	 * from startPurchase: 1 before setup completes, 2 for an empty SKU, 0 once the thread is
	 * started. Example: start3("x") for an unmanaged x returns 3 without touching the helper.
	 */
	public int start3(String sku) {
		logStub("!!! Market.start(" + sku + ")");
		int result = 3;
		if (hasSku(sku))
			try {
				result = getInstance().startPurchase(sku);
				if (result != 0)
					logMessage("Start (" + sku + ") error: " + result);
			} catch (Exception e) {
				logStub("!!! Market.start(" + sku + ")" + e);
				if (javax.microedition.midlet.p.a)
					e.printStackTrace();
			}
		return result;
	}
	
	/**
	 * Uses the same codes as start3, but the request goes through StartPurchaseThread instead of
	 * MarketPurchaseThread.
	 */
	public int startThu(String sku) {
		logStub("!!! Market.startThu(" + sku + ")");
		int result = 3;
		if (hasSku(sku))
			try {
				result = getInstance().startThuPurchase(sku);
				if (result != 0)
					logMessage("StartThu (" + sku + ") error: " + result);
			} catch (Exception e) {
				logStub("!!! Market.startThu(" + sku + ")" + e);
				if (javax.microedition.midlet.p.a)
					e.printStackTrace();
			}
		return result;
	}
	
	/**
	 * A result of 0 means only that the thread was started, not that the purchase succeeded.
	 */
	public synchronized int startThuPurchase(String sku) {
		int result;
		if (!setupDone || helper == null)
			result = 1;
		else if (sku == null || sku.length() == 0)
			result = 2;
		else {
			result = 0;
			startPurchaseThread(sku);
		}
		return result;
	}
	
	public synchronized int startPurchase(String sku) {
		int result;
		if (!setupDone || helper == null)
			result = 1;
		else if (sku == null || sku.length() == 0)
			result = 2;
		else {
			result = 0;
			startMarketPurchase(sku);
		}
		return result;
	}
	
	@Override
	public void onSetupFinished(StoreResult result) {
		logStub("!!!!! Setup finished. " + result);
		if (helper != null)
			if (!result.isSuccess()) {
				setupDone = false;
				logMessage("Problem setting up in-app billing: " + result);
			} else {
				logStub("!!!!! Setup successful. Querying inventory.");
				setupDone = true;
				try {
					helper.queryInventoryAsync(queryListener);
				} catch (Exception e) {
					if (javax.microedition.midlet.p.a)
						e.printStackTrace();
				}
			}
	}
	
	/**
	 * Runs processInventory on a new InventoryThread so the caller does not wait for deliveries
	 * and saves; Thread.yield gives that thread a chance to start.
	 */
	private final void queueInventory(Inventory inventory, boolean fromThu) {
		new InventoryThread(this, inventory, fromThu).start();
		Thread.yield();
	}
	
	/**
	 * Reconciles non-consumables with purchasedSkus. New SKUs are delivered with code 0; only a
	 * non-Zaltator inventory removes missing SKUs, with code 1. Example: stored {a,b}, inventory
	 * {b,c} gives c with 0 and a with 1, then one save. Consumables are handled after the lock is
	 * released.
	 */
	private final void processInventory(Inventory inventory, boolean fromThu) {
		logStub("!!!!! Market.processInventoryProc " + inventory + "   fromThu = " + fromThu);
		try {
			List<Purchase> purchases = inventory.getItems();
			logStub("!!!!! Market.processInventoryProc purchases.L = " + purchases.size());
			Vector<String> purchasedSkuS = new Vector<String>();
			Vector<Purchase> consumableS = new Vector<Purchase>();
			// Splits the inventory: consumables are collected for consuming, and the other SKUs
			// form the set the stored list is compared with. Empty SKUs are only logged.
			for (Purchase purchase : purchases) {
				String sku = purchase.getSku();
				if (sku != null && sku.length() > 0) {
					if (isConsumable(sku))
						consumableS.add(purchase);
					else {
						purchasedSkuS.add(sku);
					}
				} else
					logStub("!!!!! processInventoryProc ??sku = " + sku);
			}
			boolean saveRequired = false;
			// The whole compare-and-update runs under the list's lock. savePurchasedProducts2
			// takes the same lock again, which Java allows for the thread that already holds it.
			synchronized (purchasedSkus) {
				try {
					for (String sku : purchasedSkuS) {
						logStub("!!!!! processInventoryProc perebor1 sku = " + sku);
						if (!purchasedSkus.contains(sku)) {
							purchasedSkus.add(sku);
							logStub("!!!!! processInventoryProc perebor1.add -> MONETIZATION_STATE_PURCHASED  sku = " + sku);
							saveRequired = true;
							logMessage("add (" + sku + ")");
							deliverToGame(sku, 0, fromThu);
						}
					}
					if (!fromThu) {
						// Removal goes through the iterator, because removing from the Vector
						// directly inside this loop would throw ConcurrentModificationException.
						for (Iterator<String> i = purchasedSkus.iterator(); i.hasNext();) {
							String sku = i.next();
							logStub("!!!!! processInventoryProc perebor2 sku = " + sku);
							if (!purchasedSkuS.contains(sku)) {
								i.remove();
								logStub("!!!!! processInventoryProc perebor2.del -> MONETIZATION_STATE_REFUNDED  sku = " + sku);
								saveRequired = true;
								deliverToGame(sku, 1, fromThu);
							}
						}
					}
				} catch (Exception e) {
					logStub("!!! Market.processInventoryProc() exc = " + e);
					if (javax.microedition.midlet.p.a)
						e.printStackTrace();
				} finally {
					// Saving in finally keeps any changes made before an exception.
					if (saveRequired)
						savePurchasedProducts2();
				}
			}
			for (Purchase purchase : consumableS)
				processConsumablePurchase(purchase, fromThu);
		} catch (Exception e) {
			logStub("!!! Market.processInventoryProc() exc1 = " + e);
			if (javax.microedition.midlet.p.a)
				e.printStackTrace();
		}
	}
	
	/**
	 * Zaltator purchases are delivered without consuming. Store purchases are consumed first. An
	 * exception other than IabException leaves result null and is delivered as a success.
	 */
	private final void processConsumablePurchase(Purchase purchase, boolean fromThu) {
		logStub("!!!!! Market.processConsumablePurchase " + purchase + "   fromThu = " + fromThu);
		// Without a helper (before init, or after destroy), nothing is delivered for the purchase.
		if (helper != null) {
			StoreResult result = null;
			String sku = purchase.getSku();
			if (fromThu) {
				logMessage("!!!!!   fromThu !!!!!    add (" + sku + ")");
				deliverToGame(sku, 0, fromThu);
			} else {
				try {
					helper.consume(purchase);
				} catch (IabException iabException) {
					logStub("!!!!! Market.processConsumablePurchase iabexc = " + iabException);
					if (javax.microedition.midlet.p.a)
						iabException.printStackTrace();
					result = iabException.getResult();
				} catch (Exception e) {
					if (javax.microedition.midlet.p.a)
						e.printStackTrace();
				}
				// A consume failure is translated by resultCodeFor. Codes 1 and -1005 deliver the
				// SKU with 3, and any other code delivers needRestore with 0. Example: a failure
				// with code 8 gives needRestore.
				if (result != null) {
					logMessage("Error while consuming (" + sku + "): " + result);
					if (resultCodeFor(result) == 2)
						deliverToGame("needRestore", 0, fromThu);
					else
						deliverToGame(sku, resultCodeFor(result), fromThu);
				} else {
					logMessage("add (" + sku + ")");
					deliverToGame(sku, 0, fromThu);
				}
			}
		}
	}
	
	/**
	 * Returns 3 for result codes 1 and -1005 and 2 for every other code; callers turn 2 into a
	 * needRestore record.
	 */
	private static int resultCodeFor(StoreResult result) {
		return result.getCode() == 1 || result.getCode() == -1005 ? 3 : 2;
	}
	
	@Override
	public void onPurchaseFinished(StoreResult result, Purchase purchase) {
		logStub("!!!!! Purchase finished: " + result + ", purchase: " + purchase);
		if (helper != null)
			if (purchase != null)
				new PurchaseFinishedThread(this, result, purchase).start();
	}
	
	/**
	 * Does nothing before setup succeeds or while a restore is marked as running.
	 */
	public void restorePurchases() {
		logStub("!!!!! Market.restorePurchases inRestore = " + inRestore);
		if (!inRestore && setupDone) {
			RestoreThread thread = new RestoreThread(this);
			thread.start();
		}
	}
	
	/**
	 * RestoreThread calls this before the restore query, so processInventory then finds every
	 * owned non-consumable new and delivers it again with code 0.
	 */
	final void clearPurchases() {
		synchronized (purchasedSkus) {
			purchasedSkus.clear();
			savePurchasedProducts2();
		}
	}
	
	/**
	 * Empty or null SKUs are ignored. Consumables go through consume-then-deliver, and the others
	 * are recorded.
	 */
	private final void processPurchase(Purchase purchase, boolean fromThu) {
		logStub("!!!!! Market.processPurchase: " + purchase + "   fromThu = " + fromThu);
		try {
			String sku = purchase.getSku();
			if (sku != null && sku.length() > 0) {
				if (isConsumable(sku))
					processConsumablePurchase(purchase, fromThu);
				else
					recordPurchase(purchase);
			}
		} catch (Exception e) {
			if (javax.microedition.midlet.p.a)
				e.printStackTrace();
		}
	}
	
	/**
	 * Adds the SKU and delivers it with fromThu false under the list's lock; the save in finally
	 * runs even if adding throws.
	 */
	private final void recordPurchase(Purchase purchase) {
		synchronized (purchasedSkus) {
			try {
				String sku = purchase.getSku();
				purchasedSkus.add(sku);
				deliverToGame(sku, 0, false);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				savePurchasedProducts2();
			}
		}
	}
	
	/**
	 * Returns null until setup has succeeded, so StartPurchaseThread and the activity-result path
	 * do nothing before then.
	 */
	final IabHelper getHelper() {
		return setupDone ? helper : null;
	}
	
	private final void startPurchaseThread(String sku) {
		new StartPurchaseThread(this, sku).start();
		Thread.yield();
	}
	
	private final void startMarketPurchase(String sku) {
		new MarketPurchaseThread(this, sku).start();
		Thread.yield();
	}
	
	/**
	 * For an unknown SKU the table returns null, and unboxing it throws and is caught. Unknown
	 * SKUs and a null table therefore count as non-consumable.
	 */
	private boolean isConsumable(String sku) {
		boolean isConsumable = false;
		try {
			isConsumable = managedSkus.get(sku);
		} catch (Exception e) {
		}
		return isConsumable;
	}
	
	/**
	 * Always passes the text to logStub; the toast on the UI thread is shown only when
	 * javax.microedition.midlet.p.a is true.
	 */
	static void logMessage(String text) {
		logStub("!!!!! " + text);
		if (javax.microedition.midlet.p.a) {
			AppCtrl.x.runOnUiThread(new MarketToast(text));
			Thread.yield();
		}
	}
	
	/**
	 * A non-null result that is not a failure is ignored. Otherwise the SKU is delivered with the
	 * code from resultCodeFor, or needRestore replaces it. Example: a null purchase with code 1
	 * yields deliverToGame(null, 3), which is dropped because the SKU is null.
	 */
	private final void handlePurchaseError(StoreResult result, Purchase purchase) {
		try {
			if (result != null && !result.isFailure())
				return;
			String sku = purchase == null ? null : purchase.getSku();
			logMessage("Error while purchase (" + sku + "): " + result);
			if (resultCodeFor(result) == 2)
				deliverToGame("needRestore", 0, false);
			else
				deliverToGame(sku, resultCodeFor(result), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards only needRestore and SKUs in the managed table; null and unknown SKUs are dropped
	 * silently.
	 */
	public void deliverToGame(String sku, int errorCode, boolean fromThu) {
		try {
			logStub("!!! Market.toGame(" + sku + ", " + errorCode + ", " + fromThu + ")");
			if (sku != null && ("needRestore".equals(sku) || hasSku(sku)))
				GameScreen2.addRecord(sku, errorCode, fromThu);
		} catch (Exception e) {
			logStub("!!!!! Market.toGame exc =  " + e);
			if (javax.microedition.midlet.p.a)
				e.printStackTrace();
		}
	}
	
	public static void logStub(String txt) {
	}
	
	/**
	 * Reads the format written by savePurchasedProducts2. The list is cleared first, so a missing
	 * entry leaves it empty, and a read that fails midway keeps only the SKUs read before the
	 * failure.
	 */
	private final void loadPurchasedProducts2() {
		synchronized (purchasedSkus) {
			try {
				purchasedSkus.clear();
				SharedPreferences sp = AppCtrl.x.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
				String s = sp.getString(PREFS_KEY, null);
				if (s != null) {
					byte[] x = SdkUtils.decode(s);
					if (x != null && x.length > 0) {
						DataInputStream dis = new DataInputStream(new ByteArrayInputStream(x));
						for (int i = 0, max = dis.readInt(); i < max; i++)
							purchasedSkus.addElement(dis.readUTF());
					}
				}
			} catch (Exception e) {
				logStub("!!!!! loadPurchasedProducts() exc =  " + e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes a 4-byte count, then each SKU with writeUTF, runs the bytes through SdkUtils.encode
	 * and stores them as one string. Example: {"a", "b"} becomes count 2, then "a" and "b", each
	 * preceded by its 2-byte length. commit writes synchronously.
	 */
	private final void savePurchasedProducts2() {
		synchronized (purchasedSkus) {
			try {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bo);
				out.writeInt(purchasedSkus.size());
				for (int i = 0; i < purchasedSkus.size(); i++)
					out.writeUTF((String) purchasedSkus.elementAt(i));
				String value = new String(SdkUtils.encode(bo.toByteArray()));
				SharedPreferences preferences = AppCtrl.x.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(PREFS_KEY, value);
				editor.commit();
			} catch (Exception e) {
				logStub("!!!!! savePurchasedProducts() exc =  " + e);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void a(final int requestCode, final int resultCode, final Intent data) {
		logStub("!!!  Market.onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
		try {
			try {
				// Zaltator gets the result first. The billing helper sees it only if Zaltator did
				// not handle it and setup has succeeded.
				if (!ZaltatorSDK.handleActivityResult(AppCtrl.x, requestCode, resultCode, data)) {
					final IabHelper helper = this.getInstance().getHelper();
					if (helper != null) {
						helper.onActivityResult(requestCode, resultCode, data);
					}
				}
			} catch (Throwable e) {
				logStub("!!!  Market.onActivityResult() exc=" + e);
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onResume() {
		// The Zaltator call is skipped while GameScreen2.statusText is null, and it runs on the UI
		// thread.
		if (GameScreen2.statusText != null) {
			try {
				AppCtrl.x.runOnUiThread(new ZaltatorResumeTask(this));
			} catch (Exception e) {
			}
			Thread.yield();
		}
	}
	
	/**
	 * Mirrors onResume: it is skipped while GameScreen2.statusText is null, and otherwise the
	 * Zaltator pause runs on the UI thread.
	 */
	public void onPause() {
		if (GameScreen2.statusText != null) {
			try {
				AppCtrl.x.runOnUiThread(new PauseRunnable(this));
			} catch (Exception e) {
			}
			Thread.yield();
		}
	}
	
	public static boolean isZaltatorEnabled3() {
		logStub("!!!!! isZaltatorEnabled()");
		return true;
	}
	
	/**
	 * Codes 0 and 2 send plain events, and code 1 sends levelUp with json parsed as a JSONObject;
	 * any other code sends nothing. A json string that does not parse throws and is only logged.
	 */
	public static void trackEvent(int eventName, String json) {
		Exception e;
		if (GameScreen2.statusText != null)
			try {
				switch (eventName) {
					case 2:
						// shopEntered
						ZaltatorSDK.track("shopEntered");
						break;
					case 1:
						logStub("!!!  ZaltatorEventNames.LEVEL_UP  " + json);
						ZaltatorSDK.track("levelUp", new JSONObject(json));
						break;
					case 0:
						// gameStarted
						ZaltatorSDK.track("gameStarted");
						break;
				}
			} catch (Exception e1) {
				e = e1;
				logStub("!!!  ThuEvent()" + e);
			}
	}
	
	public void logDebug(String message) {
	}
	
	/**
	 * Uses helper directly, so it needs init to have succeeded and destroy not to have run; unlike
	 * getHelper, it does not wait for setup.
	 */
	public void startPurchaseFlow(String sku, boolean makeConsumable, String packageName) {
		helper.launchFlow(AppCtrl.x, sku, makeConsumable, packageName);
	}
	
	/**
	 * Passes this manager as the purchase listener. Like startPurchaseFlow, it needs a non-null
	 * helper.
	 */
	public void launchPurchase(String sku, String skuDetails, String developerPayload) {
		helper.launchPurchaseFlow(AppCtrl.x, sku, skuDetails, 10011, this, developerPayload);
	}
	
	public boolean handleActivityResult(int requestCode, Intent data) {
		return helper.handleResult(requestCode, data, this);
	}
	
	/**
	 * Rejects amounts below 1, so a cost of 0 or less throws IllegalArgumentException; positive
	 * amounts pass with no other effect.
	 */
	public void checkCredits(int cost) {
		if (cost < 1)
			throw new IllegalArgumentException("Invalid credit amount [" + cost + "]");
	}
}
