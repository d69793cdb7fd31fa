// Stand-in for the Flutter engine's method channel: the handler and reply types a plugin uses.
package io.flutter.plugin.common;

public final class MethodChannel {
    /**
     * Lacks the error(code, message, details) reply that Flutter's Result has.
     */
    public interface Result {
        void success(Object result);
        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
