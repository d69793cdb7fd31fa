/*
 * Lets billing code log a failed call together with its call code, reason code and result.
 */
package billing;

public interface BillingService {
    void logResult(int call, int reason, BillingResult result);
}
