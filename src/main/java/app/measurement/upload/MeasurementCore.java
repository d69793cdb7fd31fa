/*
 * Builds and holds the shared measurement components for one application context: preferences, app
 * info, manager, service and client. get returns a single process-wide instance, and creates a new
 * one when none exists or when the application context differs.
 */
package app.measurement.upload;

import android.content.Context;

import java.time.Clock;

public final class MeasurementCore {
    static MeasurementCore instance;
    public final Context context;
    public final FeatureConfig config = new FeatureConfig();
    public final Clock clock = Clock.systemUTC();
    public final Logger logger = new Logger();
    public final Scheduler scheduler = new Scheduler();
    public final Identity identity = new Identity();
    public final ResultSender resultSender = new ResultSender();
    public final Preferences preferences;
    public final AppInfo appInfo;
    public final MeasurementManager manager;
    public MeasurementServiceApi service;
    public final ServiceClient client;

    MeasurementCore(Context context) {
        this.context = context;
        preferences = new Preferences(context.getSharedPreferences("measurement", Context.MODE_PRIVATE));
        appInfo = new AppInfo(context.getPackageName(), context.getPackageName(), null);
        // manager must be built before service, because the service is handed the manager.
        manager = new MeasurementManager(this);
        service = new MeasurementService(manager);
        // The client must come after the service, because ServiceClient copies core.service in its
        // constructor.
        client = new ServiceClient(this);
    }

    public static synchronized MeasurementCore get(Context context) {
        // Keying on the application context lets every context of the same app share one instance.
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) instance = new MeasurementCore(application);
        return instance;
    }
}
