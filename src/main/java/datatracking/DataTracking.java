/*
 * Sends one named tracking event per lifecycle step; only OnCreate starts the tracking service
 * with the context, so it must come before the others.
 */
package datatracking;

import android.content.Context;

import tracking.TrackingService;

/**
 * Reports the session's start, resume, pause and end to the tracking service.
 */
public class DataTracking {
    public static void OnCreate(Context context) {
        TrackingService.start(context);
        TrackingService.track("session_start");
    }

    public static void OnResume(Context context) {
        TrackingService.track("session_resume");
    }

    public static void OnPause(Context context) {
        TrackingService.track("session_pause");
    }

    public static void OnDestroy() {
        TrackingService.track("session_end");
    }
}
