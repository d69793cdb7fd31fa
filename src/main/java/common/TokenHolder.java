/*
 * Immutable holder for one token string; the billing handler wraps each purchaseToken argument in
 * one.
 */
package common;

public final class TokenHolder {
    public final String token;

    public TokenHolder(String token) {
        this.token = token;
    }
}
