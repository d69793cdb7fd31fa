/*
 * One queued upload, read from upload_queue or from a Parcel: the batch bytes, the URI and headers
 * to send it with, and its row ids.
 */
package app.measurement.upload;

public final class QueuedBatch {
    public final long rowId;
    public final String appId;
    public final byte[] measurementBatch;
    public final String uploadUri;
    public final String uploadHeaders;
    public final long associatedRowId;
    // Retries are counted per upload destination.
    public final String uploadKey;

    public QueuedBatch(long rowId, String appId, byte[] measurementBatch, String uploadUri, String uploadHeaders, long associatedRowId) {
        this.rowId = rowId;
        this.appId = appId;
        this.measurementBatch = measurementBatch;
        this.uploadUri = uploadUri;
        this.uploadHeaders = uploadHeaders;
        this.associatedRowId = associatedRowId;
        // Batches with the same URI share one RetryState; a null URI gives a null key, which
        // HashMap accepts.
        this.uploadKey = uploadUri;
    }
}
