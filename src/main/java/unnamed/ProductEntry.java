/*
 * Holds one product's type, SKU and consumable flag, plus a count that starts at zero.
 */
package unnamed;

class ProductEntry {
    ProductEntry(final int type, final String sku, final boolean consumable) {
        this.type = type;
        this.sku = sku;
        this.count = 0;
        this.consumable = consumable;
    }

    public int type;
    public String sku;
    public int count;
    public boolean consumable;
}
