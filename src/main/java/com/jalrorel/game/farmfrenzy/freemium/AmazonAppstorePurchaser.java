/*
 * Maps product ids to Amazon Appstore SKUs, sends purchase and purchase-update requests through
 * PurchasingManager, and turns each PurchaseResponse into a ScoreEntry. Two RecordStore-backed
 * stores keep state: a static string table that holds per-user update offsets, and the list of
 * purchase results, each rewritten whole as one record. init must run first, since it loads both
 * stores and registers an AmazonPurchaser built on this object; AmazonPurchaseTask later adds and
 * saves results under the purchaseResults lock and starts a PurchaseDispatcher thread.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.DebugLog;

class AmazonAppstorePurchaser {
    /**
     * The index is the product id used by hasFreeGood, freeGoodSku and startPurchase; the order is
     * not numeric, so product 11 maps to "free_goods_15" and product 13 to "free_goods_13".
     */
    protected static final String[] freeGoodsSkus = {
        "free_goods_0", "free_goods_1", "free_goods_2","free_goods_3",
        "free_goods_4", "free_goods_5", "free_goods_6", "free_goods_7",
        "free_goods_8", "free_goods_9", "free_goods_10","free_goods_15",
        "free_goods_16","free_goods_13"
    };

    // global properties
    private static final Hashtable globalProperties = new Hashtable();
    /**
     * Null when the key is absent; stored values are never null, because setGlobalProperty removes
     * the key instead.
     */
    public static final String getGlobalProperty(String key) {
        synchronized (globalProperties) {
            return ((String) (globalProperties.get(key)));
        }
    }

    public static final String getGlobalProperty(String key, String defaultValue) {
        String value = getGlobalProperty(key);
        return value != null ? value : defaultValue;
    }

    public static final void setGlobalProperty(String key, String value) {
        synchronized (globalProperties) {
            if (value == null) {
                globalProperties.remove(key);
            } else {
                globalProperties.put(key, value);
            }
        }
    }

    /**
     * Writes an int count, then each key and value as UTF strings in the Hashtable's enumeration
     * order, which is the layout loadGlobalProperties reads back.
     */
    public static final void saveGlobalProperties() {
        synchronized (globalProperties) {
            if (ImageConfig.debugMode) DebugLog.log("!!! saveGlobalProperties()...",false);
            RecordStore playRS = null;
            ByteArrayOutputStream bos = null;
            DataOutputStream stream = null;
            try {
                bos = new ByteArrayOutputStream();
                stream = new DataOutputStream(bos);
                stream.writeInt(globalProperties.size());
                String key;
                for (Enumeration keys = globalProperties.keys(); keys.hasMoreElements(); ) {
                    key = (String)keys.nextElement();
                    stream.writeUTF(key);
                    stream.writeUTF((String)globalProperties.get(key));
                    if (ImageConfig.debugMode) DebugLog.log("!!!! \tGlobalProperty: " + key + "=" + globalProperties.get(key),false);
                }

                byte[] data = bos.toByteArray();
                if(stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e2) {

                    }
                }
                // Deleting first leaves the new store with a single record, which is id 1 in a
                // fresh RMS store and matches getRecord(1) on load. A failed delete, such as when
                // no store exists yet, is ignored.
                try {
                    // drop the old store before writing a fresh one
                    RecordStore.deleteRecordStore("GLOBAL_PROPS");
                } catch (Exception e3) {

                }
                playRS = RecordStore.openRecordStore("GLOBAL_PROPS", true);
                playRS.addRecord(data, 0, data.length);
            } catch (Exception e) {
                if (ImageConfig.debugMode) DebugLog.log("!!! HCLib.saveGlobalProperties() error" + e, true);
            } finally {
                if (playRS != null) {
                    try {
                        playRS.closeRecordStore();
                    } catch (Exception e2) {

                    }
                }
            }
        }
    }

    /**
     * A missing store throws on open and leaves the table untouched, because clear runs only after
     * the record has been read. A read that fails partway keeps the pairs read so far.
     */
    private static final void loadGlobalProperties() {
        synchronized (globalProperties) {
            if (ImageConfig.debugMode) DebugLog.log("loadGlobalProperties()...",false);
            RecordStore playRS = null;
            DataInputStream stream = null;
            try {
                playRS = RecordStore.openRecordStore("GLOBAL_PROPS", false);
                byte[] data = playRS.getRecord(1);
                stream = new DataInputStream(new ByteArrayInputStream(data));
                globalProperties.clear();
                int size = stream.readInt();
                for (int i = 0; i < size; i++) {
                    String key = stream.readUTF();
                    String value = stream.readUTF();
                    globalProperties.put(key, value);
                    if (ImageConfig.debugMode) DebugLog.log("\t!!!!!!GlobalProperty: " + key + "=" + value,false);
                }
            } catch (Exception e) {
                if (ImageConfig.debugMode) DebugLog.log("HCLib.loadGlobalProperties() - RECORD NOT FOUND!",false);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored) {

                    }
                }
                if (playRS != null) {
                    try {
                        playRS.closeRecordStore();
                    } catch (Exception e2) {

                    }
                }
            }
        }
    }

    /**
     * Ids 0 to 13 give true, since every entry is non-null; an out-of-range id such as 14 or -1
     * throws ArrayIndexOutOfBoundsException, which is caught, so the result is false.
     */
    public boolean hasFreeGood(int product_id) {
        try {
            return freeGoodsSkus!=null && freeGoodsSkus[product_id]!=null;
        } catch(Exception ex) {

        }
        return false;
    }

    /**
     * Reverse of freeGoodSku: "free_goods_15" gives 11. An unknown SKU gives -1, and so does null,
     * whose NullPointerException is caught.
     */
    protected int indexOfFreeGood(String sku) {
        try {
            for (int i = 0; i < freeGoodsSkus.length; i++) {
                if (sku.equals(freeGoodsSkus[i])) {
                    return i;
                }
            }
        } catch(Exception ex) {

        }
        return -1;
    }

    protected String freeGoodSku(int product_id) {
        if (hasFreeGood(product_id)) {
            return freeGoodsSkus[product_id];
        }

        return null;
    }

    /**
     * Properties are loaded before purchases, and both before the observer is registered. An
     * exception from registering is printed and not rethrown.
     */
    public void init() {
        if (ImageConfig.debugMode) DebugLog.log("!!! AmazonAppstorePurchaser.init()", false);
        loadGlobalProperties();
        try {
            loadPurchases();
            PurchasingManager.registerObserver(new AmazonPurchaser(this));
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onResume() {
        if (ImageConfig.debugMode) DebugLog.log("!!!! AmazonAppstorePurchaser.onResume()", false);

        PurchasingManager.initiateGetUserIdRequest();
    }

    /**
     * True only means the request reached PurchasingManager without throwing; the outcome arrives
     * later as a PurchaseResponse. An id without a SKU returns false and sends nothing.
     */
    public boolean startPurchase(int product_id) {
        boolean result;
        result = false;
        if (ImageConfig.debugMode) DebugLog.log("!!!AmazonAppstorePurchaser.start() " + product_id + " sku = " + freeGoodSku(product_id), false);
        if (hasFreeGood(product_id)) {
            try {
                PurchasingManager.initiatePurchaseRequest(freeGoodSku(product_id));
                DebugLog.sleep(33L);
                result=true;
            } catch(Throwable t) {
                t.printStackTrace();
            }

        }

        return result;
    }

    /**
     * Key prefix: the property under this name plus a user id holds that user's update offset. The
     * same String object is also the lock of requestPurchaseUpdates.
     */
    static final String offsetRecordName = new String(new byte[]{65, 77, 65, 80, 80, 85, 95, 80, 80, 95, 79, 70, 70, 83});

    /**
     * Sends a request only for a non-empty id that is not the same String object as the last one
     * recorded. It resumes from the user's saved offset, or from Offset.BEGINNING when none is
     * saved. The id is recorded in every case, so repeating the call with the same object sends no
     * second request.
     */
    final void requestPurchaseUpdates(String userId) {
        synchronized (offsetRecordName) {
            if (userId != null && userId.length() > 0 && userId != currentOffset) {
                PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(getGlobalProperty(offsetRecordName+userId, Offset.BEGINNING.toString())));
            }

            currentOffset = userId;
        }
    }

    final String getCurrentOffset() {
        return currentOffset;
    }

    private static final String purchaseRecordName = new String(new byte[]{65, 77, 65, 80, 80, 85, 95, 80, 80, 95, 83, 84, 79, 82, 69});

    /**
     * Also the lock shared by savePurchases, loadPurchases and AmazonPurchaseTask, so adding and
     * saving never interleave.
     */
    final Vector<ScoreEntry> purchaseResults = new Vector<ScoreEntry>();

    /**
     * Holds the last user id passed to requestPurchaseUpdates.
     */
    private String currentOffset = null;

    /**
     * Layout is an int count followed by each ScoreEntry's own write output. loadPurchases
     * reads them back in this order.
     */
    final void savePurchases() {
        // Java monitors are reentrant, so AmazonPurchaseTask can call this while it already holds
        // the same lock.
        synchronized (purchaseResults) {
            RecordStore playRS = null;
            ByteArrayOutputStream bos = null;
            DataOutputStream stream = null;
            try {
                bos = new ByteArrayOutputStream();
                stream = new DataOutputStream(bos);
                stream.writeInt(purchaseResults.size());

                for (int i = 0; i < purchaseResults.size(); i++) {
                    purchaseResults.elementAt(i).write(stream);
                }

                byte[] data = bos.toByteArray();
                if(stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e2) {

                    }
                }
                try {
                    // drop the old store before writing a fresh one
                    RecordStore.deleteRecordStore(purchaseRecordName);
                } catch (Exception e3) {

                }

                playRS = RecordStore.openRecordStore(purchaseRecordName, true);
                playRS.addRecord(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (playRS != null) {
                    try {
                        playRS.closeRecordStore();
                    } catch (Exception e2) {

                    }
                }
            }
        }
    }

    /**
     * The list is cleared first, so a missing or unreadable store leaves it empty. An entry whose
     * read throws is not added, while the entries before it stay.
     */
    private final void loadPurchases() {
        synchronized (purchaseResults) {
            purchaseResults.clear();

            RecordStore playRS = null;
            DataInputStream stream = null;
            try {
                playRS = RecordStore.openRecordStore(purchaseRecordName, false);
                byte[] data = playRS.getRecord(1);
                stream = new DataInputStream(new ByteArrayInputStream(data));
                int size = stream.readInt();
                for (int i = 0; i < size; i++) {
                    ScoreEntry record = new ScoreEntry(this);
                    record.read(stream);
                    purchaseResults.addElement(record);
                }

            } catch (Exception e) {
                if (ImageConfig.debugMode) DebugLog.log("!!!!!! AmazonAppstorePurchaser.load() EMPTY!!!",false);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored) {

                    }
                }
                if (playRS != null) {
                    try {
                        playRS.closeRecordStore();
                    } catch (Exception e2) {

                    }
                }
            }
        }
    }

    /**
     * Null results are dropped. No lock is taken here; AmazonPurchaseTask calls this while holding
     * the purchaseResults lock.
     */
    final void addPurchaseResult(ScoreEntry pr) {
        if (ImageConfig.debugMode) DebugLog.log("!!!!! AmazonAppstorePurchaser.addPurchaseResult(" + pr + ")", false);
        if (pr != null) {
            purchaseResults.addElement(pr);
        }
    }

    /**
     * Every call starts a new PurchaseDispatcher thread.
     */
    final void startPollingThread() {
        new Thread(new PurchaseDispatcher(this)).start();
        Thread.yield();
    }

    /**
     * SUCCESSFUL gives a ScoreEntry with the receipt's SKU and the values 0 and -1.
     * ALREADY_ENTITLED, FAILED and INVALID_SKU give one with 3 and the status's ordinal, and the
     * SKU is null when no receipt can be read. Any other status, or an exception, gives null.
     */
    final ScoreEntry toPurchaseResult(PurchaseResponse pr) {
        try {
            switch (pr.getPurchaseRequestStatus()) {
                case SUCCESSFUL:
                    return new ScoreEntry(this, pr.getUserId(), pr.getReceipt().getSku(), 0, -1);
                case ALREADY_ENTITLED:
                case FAILED:
                case INVALID_SKU:
                    String sku = null;
                    try {
                        sku = pr.getReceipt().getSku();
                    } catch (Exception e) {

                    }
                    return new ScoreEntry(this, pr.getUserId(), sku, 3, pr.getPurchaseRequestStatus().ordinal());
                default:
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
