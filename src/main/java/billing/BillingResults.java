/*
 * A shared BillingResult with code -3 and a timeout message.
 */
package billing;

public final class BillingResults {
    public static final BillingResult serviceTimeout = new BillingResult(-3, "Timeout communicating with service.");
}
