/*
 * Static entry points that the Cocos2d-x JavaScript layer calls, and that native ad and login
 * wrappers call back through. Requests go on to ADUtil, SDKUtil and AppActivity, and results
 * return to script as named events through EventDispatcher.EvalString_EmitJsEvent, usually with
 * JSON string payloads. initEngine pushes runtime and device values onto window in one evaluated
 * script. Shared static state covers a bitmask of initialised SDKs, a persistent identifier kept
 * in a private SharedPreferences file, and a flag marking that the identifier must be fetched
 * again after a storage permission result.
 */
package game;

import adUtil.ADUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.gson.Gson;

import eventdispatcher.EventDispatcher;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import sdkutil.SDKCode;
import sdkutil.SDKUtil;

public class JSBridge {

    /**
     * Used as a key for SetSDKInitStatus, 0 would set bit value 1 in sdkInitStatus.
     */
    public static final int SDK_APPLOVIN = 0;

    private static final String Tag = "USDK JSBridge";

    /**
     * Serves as both the SharedPreferences key and the external file name for the identifier, so
     * the two copies share one name.
     */
    private static final String accountPath = "JL_GAME.idfa";

    /**
     * Bound to the main looper so that PlayVedio can create and attach views on the UI thread,
     * whatever thread the script call arrives on.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    /**
     * Set when GetIDFA has to wait for a storage permission result; the permission listener checks
     * it through IsNeedRegainIDFA before retrying.
     */
    private static boolean needGetIDFA = false;

    /**
     * When true, GetIDFA first checks the storage permission and GenerateIDFA also reads and
     * writes the identifier in external storage.
     */
    private static boolean isAllowStoragePermission = false;

    /**
     * Read by initEngine, so it must be assigned before initEngine runs for script to see it.
     */
    public static String applinkReferrer = "";

    public static void initEngine() {
        int [] safeInset = new int[]{0,0,0,0};
        DeviceUtils.GetScreenSafeInset(AppActivity.currentActivity(), safeInset);
        // The guard makes the whole script a no-op when window is missing or falsy.
        String script = "if (!!window) {";
        script += String.format("window.GameRuntimeVersionName = \"%s\";", "0.0.20");
        script += String.format("window.GameRuntimeVersionCode = \"%s\";", 20);
        script += String.format("window.NativeProductFlavor = \"%s\";", "joylucktt".toUpperCase());
        // Gson turns the value into a quoted, escaped JavaScript string literal, so quotes in the
        // referrer cannot break the script; String.valueOf turns a null referrer into "null".
        script += String.format("window.ApplinkReferrer = %s;", new Gson().toJson(String.valueOf(applinkReferrer)));
        script += String.format("window.DeviceDisplayDensity = \"%s\";", AppActivity.currentActivity().getResources().getDisplayMetrics().density);
        // For a default locale of en_US this gives LanguageCode "EN", CurrentLanguage "en" and
        // CurrentLanguageCode "en_US".
        script += String.format("window.LanguageCode = \"%s\";",  Locale.getDefault().getLanguage().toUpperCase());
        script += String.format("window.CurrentLanguage = \"%s\";",  Locale.getDefault().getLanguage());
        script += String.format("window.CurrentLanguageCode = \"%s\";",  Locale.getDefault().toString());
        script += String.format("window.DeviceSafeInset = {top: %s, bottom: %s, left: %s, right: %s};", safeInset[0], safeInset[1], safeInset[2], safeInset[3]);
        script += "}";
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }


    /**
     * Each key sets one bit, and repeating a key leaves the mask unchanged; for example, keys 0
     * and 2 give 5. Java uses only the low five bits of a shift count, so key 32 sets the same bit
     * as key 0.
     */
    public static void SetSDKInitStatus(int key) {
        // Shift binds tighter than OR, so this is sdkInitStatus | (1 << key).
        sdkInitStatus = sdkInitStatus | 1<<key;
    }

    public static void onPurchase(String orderId,
                                  String productId,
                                  Double amount,
                                  String currencyCode,
                                  String transacationId) {
    }
    /**
     * Read only by GetThridSDKInitStatus, which sends the whole mask to script.
     */
    private static int sdkInitStatus = 0;
    /**
     * Sends countryCode, language and deviceId from the current activity to script as
     * ON_PHONE_INFO, and returns only the country code.
     */
    private static String GetPhoneInfo() {
        Map<String, String> _data = new HashMap<String, String>();
        _data.put("countryCode",AppActivity.currentActivity().countryCode);
        _data.put("language",AppActivity.currentActivity().language);
        _data.put("deviceId",AppActivity.currentActivity().deviceId);
        JSONObject jObject = new JSONObject(_data);
        EventDispatcher.EvalString_EmitJsEvent("ON_PHONE_INFO", jObject.toString());
        return AppActivity.currentActivity().countryCode;
    }


    /**
     * Lookup order is SharedPreferences first, then the external file if storage is allowed, and a
     * new "an-" plus random UUID only when both are empty. A new value is saved to preferences
     * and, if allowed, to external storage.
     */
    private static String GenerateIDFA() {
        FileHelper fileHelper = new FileHelper();
        String idfa = "";
        try {
            idfa = GetLocalStorage(accountPath);
            // GetLocalStorage returns "" for a missing key, which is why emptiness stands for "not
            // stored yet".
            if (idfa.isEmpty() && isAllowStoragePermission) {
                idfa = fileHelper.readExternal(accountPath);
            }
            if (idfa.isEmpty()) {
                idfa = "an-" + UUID.randomUUID().toString();
                if (isAllowStoragePermission) {
                    fileHelper.writeExternal(accountPath, idfa);
                }
                SetLocalStorage(accountPath, idfa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers an exception thrown before any value was found, for example by readExternal; the
        // fresh identifier then goes to preferences only.
        if (idfa.isEmpty()) {
            idfa = "an-" + UUID.randomUUID().toString();
            SetLocalStorage(accountPath, idfa);
        }
        return idfa;
    }

    /**
     * Returns null while it waits for a permission result; otherwise it returns the identifier and
     * also emits NATIVE_GET_IDFA with {"idfa": value}. After the permission event the listener
     * calls this method again, and the method then skips the permission branch if storage was
     * refused.
     */
    public static String GetIDFA() {
        Log.d("JSBridge", "GetIDFA begin");
        if (isAllowStoragePermission && !FileHelper.verifyStoragePermissions(AppActivity.currentActivity())) {
            needGetIDFA = true;
            EventDispatcher.getInstance().addListener("android.permission.WRITE_EXTERNAL_STORAGE", new EventDispatcher.EventListener() {
                @Override
                public void handleEvent(String eventName, Object eventData) {
                    // needGetIDFA is cleared once a fetch succeeds, so later permission events do
                    // nothing here.
                    if (JSBridge.IsNeedRegainIDFA()) {
                        // equals(0) compares against a boxed Integer zero, so permission counts as
                        // granted only when the event data is Integer 0; a Long 0 would not match.
                        isAllowStoragePermission = eventData.equals(0);
                        GetIDFA();
                    }
                }
            });
            return null;
        }

        needGetIDFA = false;

        String myAccount = GenerateIDFA();
        // Script still gets an empty object if building the JSON fails.
        String ret = "{}";
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("idfa", myAccount);
            ret = jObject.toString();
        } catch (JSONException e) {
            Log.d("JSBridge", "GetIDFA fail: " + myAccount);
            e.printStackTrace();
        }
        Log.d("JSBridge", "GetIDFA 3: " + myAccount);
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_GET_IDFA", ret);
        return myAccount;
    }

    /**
     * Sends the mask as a decimal string; after keys 0 and 2 script receives "5".
     */
    public static void GetThridSDKInitStatus() {
        Log.d("GetThridSDKInitStatus", "key=" +  sdkInitStatus);
        EventDispatcher.EvalString_EmitJsEvent("THRID_SDK_INIT_STATUS", ""+sdkInitStatus);
    }

    public static boolean IsNeedRegainIDFA () { return needGetIDFA; }

    /**
     * Every storage helper below uses the same private "JLGameLocalStorage" file.
     */
    public static String GetLocalStorage(String key) {
        SharedPreferences preferences = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);
        String value = preferences.getString(key, "");
        Log.d("GetLocalStorage", "key=" + key + " value=" + value);
        return value;
    }

    public static void SetLocalStorage(String key, String value) {
        SharedPreferences preferences = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // GetLocalStorage call right after sees the new value.
        preferences.edit().putString(key, value).apply();
        Log.d("SetLocalStorage", "key=" + key + " value=" + value);
    }

    public static void RemoveLocalStorage(String key) {
        SharedPreferences preferences = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);
        preferences.edit().remove(key).apply();
    }

    /**
     * Also removes the stored identifier, so the next GenerateIDFA falls back to the external file
     * or creates a new one.
     */
    public static void ClearLocalStorage() {
        SharedPreferences preferences = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    public static void Vibrate(String type) {
        // type: Short, Long
        if (type.toLowerCase().equals("short")){
            AppActivity.currentActivity().vibrate(50);

        } else if (type.toLowerCase().equals("long")) {
            AppActivity.currentActivity().vibrate(400);
        }
    }

    public static void SetRebootDuration(long duration) {
        // Values under 1000 are ignored and leave the activity's previous duration in place.
        if (duration < 1000) {
            return;
        }
        AppActivity.currentActivity().restartDurationTimeMillis = duration;
    }

    /**
     * Reboot kills the process, so nothing after this call runs.
     */
    public static void Reboot(long waitMs) {
        Log.d(Tag, "Rebooting: "+ waitMs);
        Reboot.reboot(AppActivity.currentActivity(), waitMs);
    }

    public static void OnPreLoadRes(String info) {
    }

    public static void OnPlayerEnterWorld() {
    }

    /**
     * The four ints become padding on a full-screen VideoView. The view removes itself from its
     * parent when playback completes.
     */
    public static void PlayVedio(String url, int left, int top, int right, int bottom) {
        m_Handler.post(() -> {
            VideoView video = new VideoView(AppActivity.currentActivity());
            video.setPadding(left, top, right, bottom);
            video.setVideoPath(url);
            video.setOnCompletionListener(mp -> ((ViewGroup) video.getParent()).removeView(video));
            AppActivity.currentActivity().addContentView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            video.start();
        });
    }

    public static void InitADSDK() {
        ADUtil.getInstance().Init(AppActivity.currentActivity());
    }

    public static void PreloadRewardedVideo(String id) {
        Log.d("JSBridge ","PreloadRewardedVideo: " +  id);
        ADUtil.getInstance().PreloadRewardedVideo(id);
    }

    public static void ShowRewardedVideo(String id) {
        Log.d("JSBridge ", "ShowRewardedVideo: " + id);
        ADUtil.getInstance().ShowRewardedVideo(id);
    }

    /**
     * Sends the ADUtil availability under the key "valiable", the same event and key that
     * OnRewardedVideoAvailableChange uses.
     */
    public static void GetRewardedVideoAvailable() {
        Log.d("JSBridge ", "GetRewardedVideoAvailable");
        Map<String, Object> _data = new HashMap<String, Object>();
        _data.put("valiable", ADUtil.getInstance().GetRewardedVideoAvailable());
        JSONObject jObject = new JSONObject(_data);
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_AVAILABLE_CHANGE", jObject.toString());
    }

    public static void OnRewardedVideoAvailableChange(boolean valiable) {
        Map<String, Object> _data = new HashMap<String, Object>();
        _data.put("valiable", valiable);
        JSONObject jObject = new JSONObject(_data);
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_AVAILABLE_CHANGE", jObject.toString());
    }


    /**
     * Payload has the form {"code": code, "message": msg}.
     */
    public static void OnRewardedVideoResult(int code, String msg) {
        Map<String, Object> _data = new HashMap<String, Object>();
        _data.put("code", code);
        _data.put("message", msg);
        JSONObject jObject = new JSONObject(_data);
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_RESULT", jObject.toString());
    }

    public static void OnRewardedVideoAdOpened() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_OPENED", "");
    }

    public static void OnRewardedVideoAdClosed() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_CLOSED", "");
    }

    public static void OnRewardedVideoAdStarted() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_START", "");
    }

    public static void OnRewardedVideoAdEnded() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_ENDED", "");
    }

    public static void OnRewardedVideoAdClicked() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_CLICKED", "");
    }

    public static void ShowBannerAdWith(String id, int x, int y, int pos) {
       ADUtil.getInstance().ShowBanner(id, x , y, pos);
    }

    public static  void HideBannerAd() {
        ADUtil.getInstance().HideBanner();
    }

    /**
     * bannerKey goes in unquoted, so it must already be a JSON value; "3" gives { "bannerKey": 3
     * }.
     */
    public static void onBannerAdShow(String bannerKey) {
        String ret = String.format("{ \"bannerKey\": %s }", bannerKey);
        Log.d("JSBridge", "onBannerAdShow: " + ret);
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_BANNER_CB", ret);
    }

    public static void ShowInterstitial(String id) {
       ADUtil.getInstance().ShowInterstitial(id);
    }

    public static void onInterstitialAdShow() {
        String ret = "{}";
        Log.d("JSBridge", "onInterstitialAdShow: " + ret);
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_INTERSTITIAL_CB", ret);
    }

    public static void HideInterstitial() {
        ADUtil.getInstance().HideInterstitial();
    }

    public static void LoadFullScreenVideoAd(String key) {
    }

    public static void onFullScreenVideoAdShow() {
        String ret = "{}";
        Log.d("JSBridge", "onFullScreenVideoAdShow: " + ret);
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_FULL_SCREEN_VIDEO_CB", ret);
    }

    public static void SDKLogin() {
        Log.d(Tag, "SDKLogin");
        Log.d(Tag, "SDKLogin00");
        SDKUtil.getInstance().Login();
        Log.d(Tag, "SDKLogin11");
    }
    public static void SDKLogin(String args) {
        Log.d(Tag, "SDKLogin args");
        SDKUtil.getInstance().Login(args);
    }

    public static void SDKLoginOut(String args) {
        Log.d(Tag, "SDKLoginOut args");
        SDKUtil.getInstance().Logout(args);
    }

    /**
     * ret_code is only logged; script receives just the user map as JSON.
     */
    public static void OnSofishUserChange(int ret_code, Map<String, Object> sfUser) {
        JSONObject jObject = new JSONObject(sfUser);
        Log.d(Tag, "OnSDKLoginResult :" + ret_code);
        Log.d(Tag, jObject.toString());
        EventDispatcher.EvalString_EmitJsEvent("ON_SOFISH_USER_CHANGE", jObject.toString());
    }

    public static void OnSDKLoginResult(int ret_code, Map<String, Object> sfUser) {
        JSONObject jObject = new JSONObject(sfUser);
        Log.d(Tag, "OnSDKLoginResult :" + ret_code);
        Log.d(Tag, jObject.toString());
        EventDispatcher.EvalString_EmitJsEvent("ON_TPPSDK_LOGIN", jObject.toString());
    }
    /**
     * Same event as the map overload, but with an empty payload.
     */
    public static void OnSDKLoginResult(int ret_code) {
        Log.d(Tag, "OnSDKLoginResult :" + ret_code);
        EventDispatcher.EvalString_EmitJsEvent("ON_TPPSDK_LOGIN", "");
    }

    public static void OnSDKLogoutResult(int ret_code, Map<String, Object> sfUser) {
        JSONObject jObject = new JSONObject(sfUser);
        Log.d(Tag, "OnSDKLogoutResult :" + ret_code);
        Log.d(Tag, jObject.toString());
        EventDispatcher.EvalString_EmitJsEvent("ON_TPPSDK_LOGOUT", jObject.toString());
    }

    public static void OnSDKChangeAccountResult(int ret_code, Map<String, Object> sfUser) {
        JSONObject jObject = new JSONObject(sfUser);
        Log.d(Tag, "OnSDKLogoutResult :" + ret_code);
        Log.d(Tag, jObject.toString());
        EventDispatcher.EvalString_EmitJsEvent("ON_TPPSDK_CHANGE_ACCOUNT", jObject.toString());
    }

    public static void OnPolicyResult(int ret_code, Map<String, Object> sfUser) {
        JSONObject jObject = new JSONObject(sfUser);
        Log.d(Tag, "OnGetPolicyResult :" + ret_code);
        Log.d(Tag, jObject.toString());
        EventDispatcher.EvalString_EmitJsEvent("ON_TPPSDK_PRIVATE", jObject.toString());
    }

    public static void GetSDKAccountInfo() {
        Log.d(Tag, "GetSDKAccountInfo");
        SDKUtil.getInstance().GetAccountInfo();
    }

    public static void GetSDKAccountInfo(String args) {
        Log.d(Tag, "GetSDKAccountInfo args");
        SDKUtil.getInstance().GetAccountInfo(args);
    }

    /**
     * Without a non-null "id", script receives "{}". Otherwise "code" is set to ret_code in the
     * caller's map, so the map must be mutable, and the whole map is sent.
     */
    public static void OnSDKAccountInfoResult(int ret_code, Map<String, Object> sfAccountInfo) {
        if (sfAccountInfo.get("id") == null ) {
            sfAccountInfo.put("code", SDKCode.FAIL);
            EventDispatcher.EvalString_EmitJsEvent("ON_GET_TPPSDK_USERINFO", "{}");
            return;
        }
        sfAccountInfo.put("code", ret_code);
        JSONObject jObject = new JSONObject(sfAccountInfo);
        Log.d(Tag, "OnSDKAccountInfoResult :" + ret_code);
        Log.d(Tag, jObject.toString());
        EventDispatcher.EvalString_EmitJsEvent("ON_GET_TPPSDK_USERINFO", jObject.toString());
    }
    /**
     * Starts a chooser only when some activity can handle ACTION_VIEW for the URL; errors are
     * printed, not thrown.
     */
    public static void OpenBrowser(String url) {
        try {
            Context context = AppActivity.currentActivity();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if(componentName != null){
                Log.d("OpenBrowser", componentName.getClassName()+ " url=" + url);
                Intent realIntent = Intent.createChooser(intent,"");
                context.startActivity(realIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is appended unencoded to the end of a fixed URI. There is no resolve check first, so
     * a missing handler surfaces as a caught exception.
     */
    public static void JoinQQGroup(String key) {
        Context context = AppActivity.currentActivity();
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Log.d("JoinQQGroup", "未安装手Q或安装的版本不支持");
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as OpenBrowser but with ACTION_SENDTO, as for a mailto URI.
     */
    public static void AppActivity(String url) {
        try {
            Context context = AppActivity.currentActivity();
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if(componentName != null){
                Log.d("OpenEmail", componentName.getClassName()+ " mail=" + url);
                Intent realIntent = Intent.createChooser(intent,"");
                context.startActivity(realIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void OnUltraLoginResult(int ret_code) {
        Log.d(Tag, "OnSDKLoginResult :" + ret_code);
        // ret_code 1 gives {"code":1}.
        EventDispatcher.EvalString_EmitJsEvent("ON_TPPSDK_LOGIN", "{\"code\":" + ret_code +  "}");
    }

    public static void SubmitRoleInfo(int eventType, String roleInfo) {
        Gson gson = new Gson();
        // Gson parses untyped JSON numbers as Double, so {"level":5} reaches SDKUtil with 5.0.
        Map<String, Object> rinfo = gson.fromJson(roleInfo, HashMap.class);
        SDKUtil.getInstance().SubmitRoleInfo(eventType, rinfo);
    }

    public static void OpenGooglePlay() {
        AppActivity.currentActivity().openGooglePlay();
    }

}
