/*
 * Tracks failures for one upload destination and the time it may next be tried.
 */
package app.measurement.upload;

// Back-off for an upload destination whose batches failed: each failure doubles the wait.
public final class RetryState {
    final MeasurementManager manager;
    public int attempts = 1;
    public long nextRetryTime;

    public RetryState(MeasurementManager manager) {
        this.manager = manager;
        this.nextRetryTime = computeNextRetryTime();
    }

    public long computeNextRetryTime() {
        // The wait is 30000 ms shifted left by attempts minus one, capped at ten doublings: 1
        // attempt gives 30000 ms, 3 give 120000 ms, and 11 or more give 30720000 ms.
        return manager.core.clock.millis() + (30000L << Math.min(attempts - 1, 10));
    }
}
