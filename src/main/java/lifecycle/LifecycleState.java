/*
 * Passes the fragment's lifecycle on to keyed components. Each callback first records the new
 * state and then calls the same method on every component, in insertion order. Saved state is kept
 * per component under its key. A component added after creation is brought up to date by a task
 * posted to the main looper.
 */
package lifecycle;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import app.measurement.upload.TaskRunnable;

// A headless fragment that passes its lifecycle on to the components added to it.
public final class LifecycleState extends Fragment {
    // 0 none, 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed
    public int state;
    /**
     * The Bundle given to onCreate, or null on a fresh start; TasksTest shows a late component
     * still receiving its own saved bundle from it.
     */
    public Object savedStates;
    /**
     * A LinkedHashMap keeps the call order stable; adding a key that is already present replaces
     * that component but keeps its place.
     */
    final Map<String, LifecycleCallback> components = new LinkedHashMap<>();

    public void addComponent(String key, LifecycleCallback component) {
        components.put(key, component);
        // While state is 0, nothing is posted, because onCreate will reach the component anyway.
        // After that, the posted task replays the steps it missed: create, start and resume in
        // TasksTest.
        if (state > 0) new Handler(Looper.getMainLooper()).post(new TaskRunnable(component, key, this, 15));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = 1;
        savedStates = savedInstanceState;
        for (Map.Entry<String, LifecycleCallback> entry : components.entrySet()) {
            // Each component gets only the sub-bundle saved under its own key, or null when there
            // is none.
            entry.getValue().onCreate(savedInstanceState == null ? null : savedInstanceState.getBundle(entry.getKey()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        state = 2;
        for (LifecycleCallback component : components.values()) component.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        state = 3;
        for (LifecycleCallback component : components.values()) component.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Map.Entry<String, LifecycleCallback> entry : components.entrySet()) {
            Bundle componentState = new Bundle();
            entry.getValue().onSaveInstanceState(componentState);
            // Keys must be unique and must stay the same across a restore, or onCreate hands a
            // component nothing or another component's state.
            outState.putBundle(entry.getKey(), componentState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        state = 4;
        for (LifecycleCallback component : components.values()) component.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = 5;
        for (LifecycleCallback component : components.values()) component.onDestroy();
    }
}
