/*
 * Reports the outcome of uploading one batch: its row id, a status code and a pending row id.
 */
package app.measurement.upload;

import model.Payload;

public final class UploadStatus extends Payload {
    public final long rowId;
    public final int status;
    public final long pendingRowId;

    public UploadStatus(long rowId, int status, long pendingRowId) {
        this.rowId = rowId;
        this.status = status;
        this.pendingRowId = pendingRowId;
    }
}
