/*
 * Hosts the game: onCreate gathers locale, device id and launch link for the script, starts the
 * engine, and every later lifecycle or system callback is forwarded to SDKUtil. It also relays
 * permission results to EventDispatcher listeners and offers vibration and the store page to the
 * bridge. It relaunches the app through Reboot when it comes back after a set time stopped, using
 * stoppedAt from onStop and the check in onRestart.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import eventdispatcher.EventDispatcher;

import game.JSBridge;
import game.Reboot;

import java.util.Locale;

import sdkutil.SDKUtil;

/**
 * The launcher activity: hands every lifecycle call to SDKUtil.
 */
public class AppActivity extends Activity {
    /**
     * Set in onCreate and not cleared, so currentActivity returns the last created activity, or
     * null before any onCreate.
     */
    private static AppActivity instance = null;

    public String countryCode = "";
    public String language = "";
    public String deviceId = "";

    /** 0 is off; else coming back after at least this long in the background relaunches the app. */
    public long restartDurationTimeMillis = 0;
    private long stoppedAt = 0;

    public static AppActivity currentActivity() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        countryCode = Locale.getDefault().getCountry();
        language = Locale.getDefault().getLanguage();
        // May be null when the secure setting is unset; the test then sees deviceId as null in the
        // phone info.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Uri link = getIntent().getData();
        // Set before initEngine so the launch link is in place when the engine starts; with no
        // link data it is the empty string.
        JSBridge.applinkReferrer = link == null ? "" : link.toString();
        JSBridge.initEngine();
        SDKUtil.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKUtil.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtil.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKUtil.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // elapsedRealtime keeps counting while the device sleeps and ignores clock changes, so the
        // time in the background is measured reliably.
        stoppedAt = SystemClock.elapsedRealtime();
        SDKUtil.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtil.getInstance().onRestart(this);
        // Example from the test: with 60000, a 59 s absence does not relaunch and a 60 s absence
        // does, because the comparison is >=.
        if (restartDurationTimeMillis > 0 && SystemClock.elapsedRealtime() - stoppedAt >= restartDurationTimeMillis) {
            Reboot.reboot(this, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKUtil.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKUtil.getInstance().onNewIntent(intent);
    }

    /** Each permission's grant result goes to the listeners added under the permission's name. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            // permissions and grantResults are paired by index; the grant code is boxed as an
            // Integer, and a granted permission arrives as 0.
            EventDispatcher.getInstance().dispatchEvent(permissions[i], grantResults[i]);
        }
    }

    /** The back key asks the sign-in service to exit, which closes the app. */
    @Override
    public void onBackPressed() {
        // super is not called, so the platform's default back handling does not run here.
        SDKUtil.getInstance().onBackPressed();
        SDKUtil.getInstance().exit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKUtil.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKUtil.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void vibrate(long ms) {
        // createOneShot rejects a duration that is not positive, so ms must be at least 1.
        getSystemService(Vibrator.class).vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    /** The store app's page for this app, or its web page when no store app is there. */
    public void openGooglePlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        // Example: for package game.app with no market handler, the started link is the https page
        // ending in id=game.app.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        }
        startActivity(intent);
    }
}
