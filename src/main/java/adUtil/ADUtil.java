/*
 * Drives the ad service for the game: Init registers this object as the listener, requests go to
 * AdService by unit id, and the service's callbacks come back to the on... methods, which relay
 * them to the script through JSBridge. The ready flag, set only by onReady, gates loading and
 * showing. The three unit fields hold the last id asked for per kind, and the callbacks tell the
 * kinds apart only by comparing the reported unit with them.
 */
package adUtil;

import adservice.AdService;

import android.content.Context;
import android.util.Log;

import game.JSBridge;

import org.json.JSONObject;

import sdkutil.SDKCode;

/**
 * Glue between the game and the ad service: one rewarded, one banner and one interstitial unit at
 * a time. Nothing is asked of the service before it is ready.
 */
public class ADUtil implements AdService.Listener {
    private static final String Tag = "ADUtil";
    private static ADUtil instance = null;
    /**
     * Set once by onReady and never cleared; until then preload, banner and interstitial requests
     * are dropped with no report to the script.
     */
    private boolean ready = false;
    private String rewardedUnit = "";
    private String bannerUnit = "";
    private String interstitialUnit = "";

    private ADUtil() {
    }

    public static synchronized ADUtil getInstance() {
        if (instance == null) {
            instance = new ADUtil();
        }
        return instance;
    }

    public void Init(Context context) {
        AdService.init(context, this);
    }

    public void PreloadRewardedVideo(String id) {
        if (ready) {
            // Recorded before load so that onLoaded can recognise this unit as the rewarded one
            // and report availability instead of showing it.
            rewardedUnit = id;
            AdService.load(id);
        }
    }

    public boolean GetRewardedVideoAvailable() {
        // Only the last preloaded unit is checked; an id preloaded earlier is no longer tracked.
        return AdService.isReady(rewardedUnit);
    }

    public void ShowRewardedVideo(String id) {
        if (!ready) {
            JSBridge.OnRewardedVideoResult(SDKCode.UNINITALIZED, "ad service not ready");
        } else if (!id.equals(rewardedUnit) || !AdService.isReady(id)) {
            JSBridge.OnRewardedVideoResult(SDKCode.FAIL, "no rewarded video loaded for " + id);
        } else {
            // true marks the show as rewarded; the banner and interstitial shows made from
            // onLoaded pass false.
            AdService.show(id, true);
        }
    }

    /** The service draws the banner where the game puts it; x, y and pos are only logged. */
    public void ShowBanner(String id, int x, int y, int pos) {
        Log.d(Tag, "ShowBanner " + id + " at " + x + "," + y + " pos " + pos);
        if (ready) {
            // Closes the previous banner unit before the new id replaces it, so only one banner is
            // kept.
            HideBanner();
            bannerUnit = id;
            AdService.load(id);
        }
    }

    public void HideBanner() {
        AdService.close(bannerUnit);
    }

    public void ShowInterstitial(String id) {
        if (ready) {
            interstitialUnit = id;
            AdService.load(id);
        }
    }

    public void HideInterstitial() {
        AdService.close(interstitialUnit);
    }

    public void OnCreate(Context context) {}

    public void OnResume(Context context) {}

    public void OnPause(Context context) {}

    public void OnStop(Context context) {}

    public void OnRestart(Context context) {}

    public void OnDestroy(Context context) {
        HideBanner();
    }

    @Override
    public void onReady() {
        ready = true;
        JSBridge.SetSDKInitStatus(JSBridge.SDK_APPLOVIN);
    }

    /** A loaded banner or interstitial is shown at once; a rewarded video waits for its show. */
    @Override
    public void onLoaded(String unit) {
        // A unit equal to rewardedUnit is always treated as rewarded, even if the same id was also
        // used for a banner.
        if (unit.equals(rewardedUnit)) {
            JSBridge.OnRewardedVideoAvailableChange(true);
        } else {
            AdService.show(unit, false);
        }
    }

    @Override
    public void onShown(String unit) {
        if (unit.equals(rewardedUnit)) {
            JSBridge.OnRewardedVideoAdOpened();
        } else if (unit.equals(bannerUnit)) {
            JSBridge.onBannerAdShow(JSONObject.quote(unit));
        } else {
            JSBridge.onInterstitialAdShow();
        }
    }

    @Override
    public void onVideoStarted(String unit) {
        // Unlike onClicked, this callback, onVideoEnded and onRewarded report every unit as a
        // rewarded-video event.
        JSBridge.OnRewardedVideoAdStarted();
    }

    @Override
    public void onClicked(String unit) {
        if (unit.equals(rewardedUnit)) {
            JSBridge.OnRewardedVideoAdClicked();
        }
    }

    @Override
    public void onVideoEnded(String unit) {
        JSBridge.OnRewardedVideoAdEnded();
    }

    @Override
    public void onRewarded(String unit) {
        JSBridge.OnRewardedVideoResult(SDKCode.OK, "rewarded");
    }

    @Override
    public void onHidden(String unit) {
        if (unit.equals(rewardedUnit)) {
            JSBridge.OnRewardedVideoAdClosed();
        }
    }
}
