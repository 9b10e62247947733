/*
 * Stand-in for the tracking service that datatracking.DataTracking reports to, which is not
 * rebuilt here: it logs each event it gets, with the package it came from.
 */
package tracking;

import android.content.Context;
import android.util.Log;

public class TrackingService {
    private static String app = "";

    public static void start(Context context) {
        app = context.getPackageName();
    }

    public static void track(String event) {
        Log.i("TrackingService", app + ": " + event);
    }
}
