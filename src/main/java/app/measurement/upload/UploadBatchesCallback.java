/*
 * Receives the result of getUploadBatches; MeasurementService calls setResult from the worker
 * thread.
 */
package app.measurement.upload;

public interface UploadBatchesCallback {
    void setResult(UploadBatches uploadBatches);
}
