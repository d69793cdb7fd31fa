/*
 * Carries the product type that a purchase-history query asks the store about.
 */
package billing;

public final class QueryParams {
    public final String productType;

    public QueryParams(String productType) {
        this.productType = productType;
    }
}
