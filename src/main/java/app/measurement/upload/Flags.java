/*
 * Declares the upload-queue flag, which defaults to false and is read through an IndexedSupplier
 * with index 0.
 */
package app.measurement.upload;

public final class Flags {
    public static final Flag UPLOAD_QUEUE = new Flag("measurement.upload_queue", false, new IndexedSupplier(0));
}
