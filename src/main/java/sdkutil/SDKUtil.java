/*
 * Routes the game activity's lifecycle events and account requests to the ad, data-tracking and
 * QuickUtil SDK wrappers, and passes result callbacks back to the JavaScript side through
 * JSBridge. A single lazily created instance holds the AppActivity captured in onCreate, which
 * QuickUtil calls receive, so onCreate has to run first for those calls to get a non-null
 * activity. Requests such as Login, Logout, exit and GetAccountInfo only start work in QuickUtil,
 * while the result methods take a status code and data map and relay them to JSBridge.
 */
package sdkutil;

import adUtil.ADUtil;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import datatracking.DataTracking;

import game.BaseSDKUtil;
import game.JSBridge;

import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

import quicksdk.QuickUtil;

public class SDKUtil extends BaseSDKUtil {
    /**
     * Created once by getInstance and never cleared here.
     */
    private static SDKUtil instance = null;
    /**
     * Null until onCreate runs; it comes from AppActivity.currentActivity() rather than the
     * Context argument.
     */
    private AppActivity mainAppActivity = null;
    private static String Tag = "SDKUtil";

    //构造函数
    private SDKUtil(){
    }

    //返回本类的唯一实例
    public static synchronized SDKUtil getInstance() {
        // getInstance is synchronized, so two threads cannot both see null here and build two
        // instances.
        if (instance == null) {
            instance = new SDKUtil();
        }
        return instance;
    }

    public void onCreate(Context context) {
        // Captured before QuickUtil.OnCreate below so that call gets the activity; ADUtil and
        // DataTracking use the passed Context instead.
        mainAppActivity = AppActivity.currentActivity();
        ADUtil.getInstance().OnCreate(context);
        DataTracking.OnCreate(context);
        QuickUtil.getInstance().OnCreate(mainAppActivity);
    }

    /**
     * Only QuickUtil receives the start event; ADUtil and DataTracking get none.
     */
    public void onStart(Context context) {
        QuickUtil.getInstance().OnStart(mainAppActivity);
    }

    public void onResume(Context context) {
        DataTracking.OnResume(context);
        ADUtil.getInstance().OnResume(context);
        QuickUtil.getInstance().OnResume(mainAppActivity);
    }

    public void onPause(Context context) {
        DataTracking.OnPause(context);
        ADUtil.getInstance().OnPause(context);
        QuickUtil.getInstance().OnPause(mainAppActivity);
    }

    public void onStop(Context context) {
        ADUtil.getInstance().OnStop(context);
        QuickUtil.getInstance().OnStop(mainAppActivity);
    }

    public void onRestart(Context context) {
        ADUtil.getInstance().OnRestart(context);
        QuickUtil.getInstance().OnRestart(mainAppActivity);
    }

    public void onDestroy(Context context) {
        ADUtil.getInstance().OnDestroy(context);
        // DataTracking's destroy call takes no Context, unlike its resume and pause calls.
        DataTracking.OnDestroy();
        QuickUtil.getInstance().OnDestroy(mainAppActivity);
    }

    /**
     * These handlers are no-ops, so back presses, configuration changes, permission results and
     * focus changes reach none of the wrapped SDKs.
     */
    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {}

    public void onWindowFocusChanged(boolean hasFocus) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QuickUtil.getInstance().OnActivityResult(mainAppActivity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        // Unlike the other QuickUtil calls, this passes only the intent, not the stored activity.
        QuickUtil.getInstance().OnNewIntent(intent);
    }

    /**
     * The userData arguments are not used; nothing is returned, and OnLoginResult is the method
     * that forwards a login outcome to JSBridge.
     */
    public void Login(String ...userData){
        Log.d(Tag, "Login");
        QuickUtil.getInstance().Login(mainAppActivity);
    }

    public void OnLoginResult(int code, Map<String, Object> data){
        Log.d(Tag, "OnLoginResult :" + code);

        // The code and data map go to JSBridge without checks or changes.
        JSBridge.OnSDKLoginResult(code, data);
    }

    public void Logout(String ...info){
        Log.d(Tag, "Login");
        QuickUtil.getInstance().Logout(mainAppActivity);
    }

    public void OnLogoutResult(int code, Map<String, Object> data){
        Log.d(Tag, "OnLogoutResult :" + code);
        JSBridge.OnSDKLogoutResult(code, data);
    }
    public void OnChangeAccountResult(int code, Map<String, Object> data){
        Log.d(Tag, "OnLogoutResult :" + code);
        JSBridge.OnSDKChangeAccountResult(code, data);
    }

    public void exit(){
        Log.d(Tag, "exit");
        QuickUtil.getInstance().exit(mainAppActivity);
    }

    public void GetAccountInfo(String ...info){
        Log.d(Tag, "GetAccountInfo");
        QuickUtil.getInstance().GetAccountInfo(mainAppActivity);
    }

    public void GetAccountInfoResult(int code, Map<String, Object> data){
        Log.d(Tag, "GetAccountInfoResult :" + code);
        JSBridge.OnSDKAccountInfoResult(code, data);
    }
    @Override
    public void SubmitRoleInfo(int type, Map<String,Object> roleInfo)
    {
        // Overrides BaseSDKUtil; roleInfo is handed to QuickUtil along with the stored activity.
        QuickUtil.getInstance().SubmitRoleInfo(mainAppActivity, roleInfo);
    }

    public void OnPolicyResult(int code, Map<String, Object> data){
        Log.d(Tag, "OnPolicyResult :" + code);
        // Same relay pattern as the other result methods, here for privacy-policy events.
        JSBridge.OnPolicyResult(code, data);
    }



}
