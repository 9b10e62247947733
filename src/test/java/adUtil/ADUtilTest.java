/*
 * Checks through the script bridge that the ad service's readiness, the rewarded-video flow and
 * the banner and interstitial shows reach the script as the expected events.
 */
package adUtil;

import static org.junit.Assert.assertEquals;

import game.BridgeTest;

import java.util.List;

import org.junit.Test;

public class ADUtilTest extends BridgeTest {
    @Test
    public void initTellsTheScriptTheAdServiceIsReady() throws Exception {
        call("InitADSDK");
        call("GetThridSDKInitStatus");
        assertEquals(List.of("THRID_SDK_INIT_STATUS 1"), events());
    }

    @Test
    public void rewardedVideoIsLoadedShownOnceAndRewarded() throws Exception {
        call("InitADSDK");
        call("PreloadRewardedVideo\treward-1");
        call("GetRewardedVideoAvailable");
        call("ShowRewardedVideo\treward-1");
        // Calls named with the service's class and method drive its click and close directly.
        call("adservice.AdService.click\treward-1");
        call("adservice.AdService.close\treward-1");
        call("GetRewardedVideoAvailable");
        call("ShowRewardedVideo\treward-1");
        call("ShowRewardedVideo\treward-2");
        // Two true availability reports come before the show, the open-to-close sequence follows
        // with reward result 200, then availability turns false and both later shows fail with
        // 500: reward-1 is no longer ready and reward-2 was never preloaded.
        assertEquals(List.of(
                "ON_REWARED_VIDEO_AVAILABLE_CHANGE {\"valiable\":true}",
                "ON_REWARED_VIDEO_AVAILABLE_CHANGE {\"valiable\":true}",
                "ON_REWARED_VIDEO_OPENED ",
                "ON_REWARED_VIDEO_START ",
                "ON_REWARED_VIDEO_CLICKED ",
                "ON_REWARED_VIDEO_ENDED ",
                "ON_REWARED_VIDEO_RESULT {\"code\":200,\"message\":\"rewarded\"}",
                "ON_REWARED_VIDEO_CLOSED ",
                "ON_REWARED_VIDEO_AVAILABLE_CHANGE {\"valiable\":false}",
                "ON_REWARED_VIDEO_RESULT {\"code\":500,\"message\":\"no rewarded video loaded for reward-1\"}",
                "ON_REWARED_VIDEO_RESULT {\"code\":500,\"message\":\"no rewarded video loaded for reward-2\"}"), events());
    }

    @Test
    public void bannerAndInterstitialShowUntilHidden() throws Exception {
        call("InitADSDK");
        call("ShowBannerAdWith\tbanner-1\t0\t100\t1");
        call("ShowInterstitial\tinter-1");
        call("HideBannerAd");
        call("HideInterstitial");
        // Each ad reports one show event once loaded; the two hide calls add no events.
        assertEquals(List.of("NATIVE_BANNER_CB { \"bannerKey\": \"banner-1\" }", "NATIVE_INTERSTITIAL_CB {}"), events());
    }
}
