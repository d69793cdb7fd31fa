/*
 * Names one app to the measurement code: appId keys every database row, and uploadUri is copied
 * into each batch that queueRawEvents writes.
 */
package app.measurement.upload;

import model.Payload;

public final class AppInfo extends Payload {
    public final String appId;
    public final String displayAppId;
    // Where the app's batches are uploaded: a setting the app gives.
    public String uploadUri;

    public AppInfo(String appId, String displayAppId, String uploadUri) {
        this.appId = appId;
        this.displayAppId = displayAppId;
        // MeasurementCore passes null here, so batches queued while the field stays null carry a
        // null upload_uri.
        this.uploadUri = uploadUri;
    }
}
