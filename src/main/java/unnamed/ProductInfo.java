/*
 * Plain holder for one product's SKU, display title and price text.
 */
package unnamed;

class ProductInfo {
	public String sku;
	public String title;
	public String price;
}
