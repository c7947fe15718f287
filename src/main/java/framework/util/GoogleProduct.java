/*
 * Plain pair of a product sku and its store-formatted price string.
 */
package framework.util;

public class GoogleProduct
{
    public String price;
    public String sku;

    public GoogleProduct(String sku, String price)
    {
        this.sku = sku;
        this.price = price;
    }
}
