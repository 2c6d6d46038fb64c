package unnamed;

/**
 * Receives a store result together with the purchase it concerns.
 */
public interface ItemResultListener {
    public void onItemResult(StoreResult result, Purchase item);
}
