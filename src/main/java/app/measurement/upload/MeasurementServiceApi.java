/*
 * The calls a client makes on the measurement service, each naming its app by AppInfo;
 * getUploadBatches answers through a callback instead of a return value.
 */
package app.measurement.upload;

import android.os.Bundle;
import android.os.RemoteException;

public interface MeasurementServiceApi {
    void setDefaultEventParameters(AppInfo appInfo, Bundle parameters) throws RemoteException;

    String getAppInstanceId(AppInfo appInfo) throws RemoteException;

    void updateBatchUploadStatus(AppInfo appInfo, UploadStatus status) throws RemoteException;

    void getUploadBatches(AppInfo appInfo, UploadBatchesCallback callback) throws RemoteException;
}
