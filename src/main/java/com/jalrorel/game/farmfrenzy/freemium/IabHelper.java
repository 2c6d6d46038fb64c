/*
 * Binds the billing service through startSetup, whose connection callback stores the binder and
 * sets setupDone once version 3 in-app support answers OK. Later service calls pass
 * checkNotDisposed and checkSetupDone first. Purchases and the background inventory refresh share
 * the flagStartAsync/flagEndAsync pair, which allows one such operation at a time. A buy stores
 * its request code, listener and item type until handleActivityResult takes the result. That path
 * and Zaltator's handleResult both go through deliverResult, which checks the signature against
 * signatureBase64. The key must therefore be complete, including any setPublicKeyPart, before the
 * first purchase is checked.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.zaltator.ZaltatorSDK;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The game's client of Google Play's in-app billing service (API version 3): it binds the
 * service, checks that in-app items are supported, queries owned items and their details,
 * launches the buy intent, checks the signed result and consumes consumables. Without a billing
 * service on the device, setup ends with billing unavailable. The alternative payment methods go
 * to the Zaltator SDK.
 */
public class IabHelper {
    // Response codes of the billing service.
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Codes 0 to 8 are also positions in getResponseDesc's service table, so each code's value
     * indexes its own description there.
     */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // The helper's own error codes, below -1000 so they never meet the service's.
    public static final int IABHELPER_ERROR_BASE = -1000;
    /**
     * getResponseDesc looks these up at IABHELPER_ERROR_BASE minus the code, e.g. -1003 gives
     * position 3, the signature failure text.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * Keys of the Bundles and Intent extras that the service returns or reads; a different
     * spelling makes a lookup come back empty.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    /**
     * The only item type this helper buys, queries or consumes; consume rejects purchases of any
     * other type.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final String TAG = "IabHelper";

    boolean debugLog = false;
    /**
     * Set only in onServiceConnected after isBillingSupported answers OK, and cleared by dispose;
     * checkSetupDone guards the service calls on it.
     */
    boolean setupDone = false;
    /**
     * volatile, so the value dispose writes is seen on any thread that reads it afterwards, such
     * as the connection callback.
     */
    volatile boolean disposed = false;
    /**
     * With asyncOperation, this allows one async operation at a time: flagStartAsync throws while
     * it is true, and flagEndAsync clears it.
     */
    boolean asyncInProgress = false;
    String asyncOperation = "";
    Context context;
    /**
     * Null until the connection callback sets it, and set back to null on disconnect or dispose.
     */
    IInAppBillingService service;
    ServiceConnection serviceConn;
    /**
     * With purchasingItemType and purchaseListener, describes the pending buy intent;
     * launchPurchaseFlowWithType writes them and handleActivityResult reads them.
     */
    int requestCode;
    String purchasingItemType;
    IabPurchaseListener purchaseListener;
    /** The store's public key (Base64, X.509) that purchases are checked against. */
    String signatureBase64;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, not the caller's, so the helper holds no reference to a
        // passed-in Activity.
        this.context = ctx.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    /** The key comes in two parts: this one follows the part given to the constructor. */
    public void setPublicKeyPart(String part) {
        // verifyPurchase uses the joined string as it stands when it runs, so both parts must be
        // set before the first purchase is checked.
        this.signatureBase64 = this.signatureBase64 + part;
    }

    public void enableDebugLogging(boolean enable) {
        this.debugLog = enable;
    }

    /**
     * Binds the billing service and reports through the listener whether it supports in-app
     * items. With no billing service on the device, billing is reported unavailable at once.
     */
    public void startSetup(final IabSetupListener listener) {
        checkNotDisposed();
        // Setup runs once per helper; a second call after a successful setup throws instead of
        // binding again.
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        logDebug("Starting in-app billing setup.");
        // These callbacks run after bindService succeeds; in that case the listener hears only
        // from them, not from startSetup itself.
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that completes after dispose is ignored, and the listener is never
                // called.
                if (disposed) return;
                logDebug("Billing service connected.");
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    // Asks whether API version 3 supports in-app items for this package; any other
                    // answer is handed to the listener as the setup result, and setupDone stays
                    // false.
                    int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        if (listener != null) listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Set before the listener runs, so the listener can start a purchase or query
                    // straight away.
                    setupDone = true;
                } catch (RemoteException e) {
                    if (listener != null) listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                if (listener != null) listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binds only if the Play Store's billing service resolves. If none resolves or bindService
        // returns false, the listener gets billing unavailable synchronously, before startSetup
        // returns.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty() && context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            // Bound: the result arrives later through onServiceConnected.
            return;
        }
        if (listener != null) listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    /** Unbinds the service; the helper can't be used afterwards. */
    public void dispose() {
        logDebug("Disposing.");
        // Cleared first, so checkSetupDone rejects calls from this point on.
        setupDone = false;
        if (serviceConn != null && context != null) {
            logDebug("Unbinding from service.");
            try {
                context.unbindService(serviceConn);
            } catch (IllegalArgumentException e) {
                // never bound
            }
        }
        // Setting disposed also makes a late onServiceConnected return without touching the nulled
        // fields.
        disposed = true;
        context = null;
        serviceConn = null;
        service = null;
        // A buy result that arrives after this reaches no listener; with a matching request code,
        // handleActivityResult throws at checkNotDisposed.
        purchaseListener = null;
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    void checkSetupDone(String operation) {
        // Throws rather than returning false, so callers need no check of their own; operation
        // only names the call in the message.
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, IabPurchaseListener listener, String extraData) {
        // Always buys as an inapp item.
        launchPurchaseFlowWithType(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    /**
     * Asks the service for the item's buy intent and starts it; the result comes back through
     * handleActivityResult. A refusal is reported to the listener with no purchase.
     */
    public void launchPurchaseFlowWithType(Activity act, String sku, String itemType, int requestCode, IabPurchaseListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // Marks the purchase as the running async operation. Each failure exit below ends it,
        // while the success path leaves it open until handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            // The service answers with a Bundle holding a response code and, when that code is OK,
            // the PendingIntent under RESPONSE_BUY_INTENT.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logError("Unable to buy item, Error response: " + getResponseDesc(response));
                flagEndAsync();
                result = new IabResult(response, "Unable to buy item");
                if (listener != null) listener.onIabPurchaseFinished(result, null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the intent starts, so handleActivityResult finds the matching listener
            // and item type when the result returns.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            this.purchasingItemType = itemType;
            // The result reaches the Activity's onActivityResult under requestCode; the listener
            // hears of it only if that is passed on to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            logError("SendIntentException while launching purchase flow for sku " + sku);
            flagEndAsync();
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        } catch (RemoteException e) {
            logError("RemoteException while launching purchase flow for sku " + sku);
            flagEndAsync();
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Opens the Zaltator SDK's payment methods menu for the item; the choice comes back through
     * ZaltatorSDK.handleActivityResult.
     */
    public void launchPurchaseFlowWithMode(Activity act, String sku, boolean managed, String extraData) {
        checkNotDisposed();
        // No setup check and no async flag: this path goes to ZaltatorSDK, not the billing
        // service, so a failed setup does not block it.
        ZaltatorSDK.startMenuActivity(act, sku, ITEM_TYPE_INAPP, managed, extraData);
    }

    /**
     * Takes the result of the buy intent launched with the same request code; false for any other
     * request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Tested before the disposed check, so results for other request codes return false even
        // after dispose.
        if (requestCode != this.requestCode) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // Ends the async operation the launch started, before the listener runs, so the listener
        // may start another one.
        flagEndAsync();
        IabPurchaseListener listener = this.purchaseListener;
        // Cleared before delivery, so a second result with the same request code reaches no
        // listener.
        this.purchaseListener = null;
        deliverResult(resultCode, data, purchasingItemType, listener, false);
        return true;
    }

    /**
     * Takes a purchase result that the Zaltator SDK reports in the billing service's form. True
     * when it held a checked purchase, which then counts as finished by Zaltator.
     */
    public boolean handleResult(int resultCode, Intent data, IabPurchaseListener listener) {
        checkNotDisposed();
        // Zaltator results are always treated as inapp items, and this path needs no setup.
        IabResult result = deliverResult(resultCode, data, ITEM_TYPE_INAPP, listener, true);
        return result.isSuccess();
    }

    /**
     * Turns an activity result into an IabResult plus, on success only, a checked Purchase, and
     * calls the listener once with both; the purchase stays null on every failure.
     */
    private IabResult deliverResult(int resultCode, Intent data, String itemType, IabPurchaseListener listener, boolean fromZaltator) {
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            logError("Null data in IAB activity result.");
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            // A missing RESPONSE_CODE extra counts as OK, so the outcome then rests on resultCode
            // and the signed data.
            int responseCode = getResponseCodeFromBundle(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // Case order matters. Only RESULT_OK with service code OK can yield a purchase.
            // RESULT_OK with another code reports that code, e.g. 7, item already owned.
            // RESULT_CANCELED becomes -1005, and any other resultCode becomes -1006.
            if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
                logDebug("Purchase data: " + purchaseData + ", signature: " + dataSignature);
                if (purchaseData == null || dataSignature == null) {
                    result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                } else if (!verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
                    logError("Purchase signature verification FAILED.");
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
                } else {
                    try {
                        purchase = new Purchase(itemType, purchaseData, dataSignature);
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(responseCode, "Problem purchashing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            }
        }
        // A purchase that Zaltator reports was paid through Zaltator: it counts as finished there.
        if (purchase != null && fromZaltator) result.markFinished();
        // The listener may be null; the result is returned either way.
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
        return result;
    }

    /** Queries the owned items (and their details) on a new thread; the result is posted back. */
    public void queryInventoryAsync(ResultListener listener) {
        // new Handler() binds to the calling thread's Looper, so that thread must have one; it is
        // created even if the checks below throw.
        final Handler handler = new Handler();
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // true asks for item details as well, and null adds no extra SKUs.
        new Thread(new InventoryRefreshTask(this, true, null, listener, handler)).start();
    }

    /**
     * Makes its service calls on the calling thread and returns once both queries finish. A non-OK
     * code from either becomes an IabException carrying that code.
     */
    public Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        try {
            Inventory inv = new Inventory();
            // Owned items come first, because querySkuDetails builds its SKU list from the items
            // already in inv.
            int r = queryPurchases(inv, ITEM_TYPE_INAPP);
            if (r != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(r, "Error refreshing inventory (querying owned items).");
            }
            if (querySkuDetails) {
                r = querySkuDetails(ITEM_TYPE_INAPP, inv, moreSkus);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying prices of items).");
                }
            }
            return inv;
        } catch (RemoteException e) {
            // Both failures are rethrown as IabException with the helper's own codes, so callers
            // catch a single type.
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
    }

    /** Consumes a consumable purchase, so that it can be bought again. */
    public void consume(Purchase purchase) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        if (!ITEM_TYPE_INAPP.equals(purchase.itemType)) {
            // IABHELPER_ERROR_BASE - 10 is -1010, which getResponseDesc describes as an invalid
            // consumption attempt.
            throw new IabException(IABHELPER_ERROR_BASE - 10, "Items of type '" + purchase.itemType + "' can't be consumed.");
        }
        try {
            String token = purchase.getToken();
            // Without a token the service can't be asked, so a null or empty token fails before
            // any call.
            if (token == null || token.length() == 0) {
                throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku() + " " + purchase);
            }
            logDebug("Consuming sku: " + purchase.getSku() + ", token: " + token);
            int response = service.consumePurchase(3, context.getPackageName(), token);
            // A non-OK answer, e.g. 8 for an item not owned, becomes an IabException carrying that
            // code.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    /** Describes a response code, from the service or the helper. */
    public static String getResponseDesc(int code) {
        // Both tables are built on each call from '/'-separated text, and each entry keeps its
        // code prefix, e.g. "3:Billing Unavailable".
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabhelperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        // Worked cases: -1003 gives index 3, the signature failure text; -1000 gives index 0,
        // "0:OK"; -1020 is past the table and gives the unknown helper error; 9 and -2 give
        // "9:Unknown" and "-2:Unknown".
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabhelperMsgs.length) return iabhelperMsgs[index];
            return String.valueOf(code) + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iabMsgs.length) {
            return String.valueOf(code) + ":Unknown";
        }
        return iabMsgs[code];
    }

    /** A missing code counts as OK; a Long is narrowed to int. */
    int getResponseCodeFromBundle(Bundle b) {
        // A null Bundle is handled the same as a Bundle without the key.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            logDebug("Bundle with null response code, assuming OK (known issue)");
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return ((Integer) o).intValue();
        } else if (o instanceof Long) {
            // Narrowed by a cast, so a value outside int range wraps.
            return (int) ((Long) o).longValue();
        }
        logError("Unexpected type for bundle response code: " + o.getClass().getName());
        // Any other type throws an unchecked exception that none of the calling methods here
        // catch.
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    void flagStartAsync(String operation) {
        // A second start while one is running throws IllegalStateException naming both operations.
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation(" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    void flagEndAsync() {
        // With nothing running this only logs an empty name and clears a flag that is already
        // clear.
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** Ends the async operation that an inventory task ran. */
    void endAsync() {
        flagEndAsync();
    }

    /** Adds the owned items the service lists, page by page; only correctly signed ones count. */
    int queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException {
        // One failed signature does not stop the scan: good items are still added, and this flag
        // turns the final result into a verification failure.
        boolean verificationFailed = false;
        String continueToken = null;
        do {
            // A null token asks for the first page; each later call passes the token the previous
            // page returned.
            Bundle ownedItems = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logDebug("getPurchases() failed: " + getResponseDesc(response));
                return response;
            }
            // All three lists must be present; their entries correspond by position.
            if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST) || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                logError("Bundle returned from getPurchases() doesn't contain required fields.");
                return IABHELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // signatureList is indexed by the data list's positions, so the two lists are taken to
            // have the same length.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                if (verifyPurchase(signatureBase64, purchaseData, signature)) {
                    inv.addItem(new Purchase(itemType, purchaseData, signature));
                } else {
                    logDebug("Purchase signature verification **FAILED**. Not adding item.");
                    verificationFailed = true;
                }
            }
            // An absent or empty token ends the loop; two pages mean two getPurchases calls.
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (continueToken != null && continueToken.length() > 0);
        // Items that passed stay in inv even when a verification failure is returned, but
        // queryInventory then throws and drops inv.
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    /** Adds the details of the owned items and of moreSkus. */
    int querySkuDetails(String itemType, Inventory inv, List moreSkus) throws RemoteException, JSONException {
        // Starts from the owned items of this type, then appends moreSkus not yet listed; owned
        // [a] with moreSkus [a, b] queries [a, b].
        ArrayList<String> skuList = new ArrayList<String>(inv.getItemIdsByType(itemType));
        if (moreSkus != null) {
            for (Object sku : moreSkus) {
                // Each entry is cast to String, so moreSkus must hold only Strings.
                if (!skuList.contains(sku)) skuList.add((String) sku);
            }
        }
        // Nothing to ask: no service call is made, and inv gets no details.
        if (skuList.size() == 0) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
        Bundle skuDetails = service.getSkuDetails(3, context.getPackageName(), itemType, querySkus);
        // A reply without the details list falls back to its response code. If that reads as OK,
        // including a null reply or a missing code, the result is a bad response instead.
        if (skuDetails == null || !skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
            int response = getResponseCodeFromBundle(skuDetails);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        // Each JSON string in the list becomes one SkuDetails entry in inv.
        for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
            inv.addEntry(new SkuDetails(itemType, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Checks the store's SHA1withRSA signature of the purchase data against the public key. A
     * missing or unusable key, or a missing signature, fails.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Checked before any key work: a missing input or an empty signature gives false without
        // decoding anything.
        if (base64PublicKey == null || signedData == null || signature == null || signature.length() == 0) {
            return false;
        }
        try {
            // The key is decoded and parsed again on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the purchase string exactly as received, so it must not be
            // reformatted before this check.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature check failed: " + e);
            return false;
        }
    }

    void logDebug(String msg) {
        // Debug messages, which include purchase data and signatures, are written only after
        // enableDebugLogging(true).
        if (debugLog) Log.d(TAG, msg);
    }

    void logError(String msg) {
        // Errors are logged whatever the debug setting.
        Log.e(TAG, "In-app billing error: " + msg);
    }
}
