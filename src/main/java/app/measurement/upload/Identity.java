/*
 * Holds the app instance id; the field is volatile so a write on one thread is seen by reads on
 * other threads.
 */
package app.measurement.upload;

public final class Identity {
    public volatile String appInstanceId;

    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }
}
