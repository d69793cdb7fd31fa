/*
 * Filled in by a licence check; reason starts at -1 and is volatile, so readers on other threads
 * see the latest write.
 */
package licensing;

public final class CheckCounter {
    public int count;
    public volatile int reason = -1;
}
