/*
 * Stand-in for the ad service that adUtil.ADUtil talks to, which is not rebuilt here. It draws and
 * fetches nothing: it keeps which ad units are loaded and shown, and tells its listener at once
 * what follows from each call. click and close are what the user does to a shown ad.
 */
package adservice;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdService {
    public interface Listener {
        void onReady();
        void onLoaded(String unit);
        void onShown(String unit);
        void onVideoStarted(String unit);
        void onClicked(String unit);
        void onVideoEnded(String unit);
        void onRewarded(String unit);
        void onHidden(String unit);
    }

    private static Listener listener;
    private static final Set<String> loaded = new HashSet<>();
    /** Shown units, each with whether it is a rewarded video. */
    private static final Map<String, Boolean> shown = new HashMap<>();

    public static void init(Context context, Listener l) {
        listener = l;
        listener.onReady();
    }

    public static void load(String unit) {
        loaded.add(unit);
        listener.onLoaded(unit);
    }

    public static boolean isReady(String unit) {
        return loaded.contains(unit);
    }

    /** Shows a loaded ad once; a banner's place is where the caller puts it, as nothing is drawn. */
    public static void show(String unit, boolean rewardedVideo) {
        if (!loaded.remove(unit)) {
            throw new IllegalStateException("ad not loaded: " + unit);
        }
        shown.put(unit, rewardedVideo);
        listener.onShown(unit);
        if (rewardedVideo) {
            listener.onVideoStarted(unit);
        }
    }

    public static void click(String unit) {
        if (shown.containsKey(unit)) {
            listener.onClicked(unit);
        }
    }

    /** Closing a rewarded video ends it and earns its reward. */
    public static void close(String unit) {
        Boolean rewardedVideo = shown.remove(unit);
        if (rewardedVideo == null) {
            return;
        }
        if (rewardedVideo) {
            listener.onVideoEnded(unit);
            listener.onRewarded(unit);
        }
        listener.onHidden(unit);
    }
}
