/*
 * Checks AppActivity end to end under Robolectric: the fields and script globals set at start, the
 * tracking logs, vibration lengths chosen by the script's type, the store link fallback, the
 * relaunch after a set time in the background, and permission results reaching only the listeners
 * for that permission.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;

import eventdispatcher.EventDispatcher;

import game.BridgeTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

public class AppActivityTest extends BridgeTest {
    @Test
    public void startSetsFieldsAndScriptGlobals() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite/\"friend\""));
        // A second activity is built with a link whose quotes must come out escaped in the script
        // global; printed then returns only its startup output.
        AppActivity started = Robolectric.buildActivity(AppActivity.class, link).setup().get();

        assertSame(started, AppActivity.currentActivity());
        assertEquals("US", started.countryCode);
        assertEquals("en", started.language);
        assertEquals("device-1", started.deviceId);
        String script = printed();
        assertTrue(script, script.contains("window.ApplinkReferrer = \"game://invite/\\\"friend\\\"\";"));
        // All four insets are expected to be 0 on the test device.
        assertTrue(script, script.contains("window.DeviceSafeInset = {top: 0, bottom: 0, left: 0, right: 0};"));
        assertTrue(ShadowLog.getLogsForTag("TrackingService").stream().anyMatch(log -> log.msg.endsWith("session_start")));
        controller.pause();
        assertTrue(ShadowLog.getLogsForTag("TrackingService").stream().anyMatch(log -> log.msg.endsWith("session_pause")));
    }

    @Test
    public void vibratesForTheScriptsType() throws Exception {
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        call("Vibrate\tLONG");
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        call("Vibrate\tshort");
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        call("Vibrate\tmedium");
        // LONG gives 400 ms, while short and medium both give 50 ms.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void opensTheStorePageOrItsWebPage() throws Exception {
        call("OpenGooglePlay");
        // No app handles market links yet, so the https page opens; after handle, the market link
        // itself is opened.
        assertEquals("https://play.google.com/store/apps/details?id=game.app", shadowOf(activity).getNextStartedActivity().getDataString());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=game.app"));
        handle(market);
        call("OpenGooglePlay");
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void relaunchesAfterTheSetTimeInTheBackground() throws Exception {
        // A duration of 999 brings no relaunch even after an hour away.
        call("SetRebootDuration\t999");
        controller.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        controller.restart();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        call("SetRebootDuration\t60000");
        controller.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
        // 59 s against 60000 ms stays below the limit; the next round reaches 60 s exactly and
        // relaunches.
        controller.restart();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        controller.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        controller.restart();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        // Besides killing the process, the relaunch sets an alarm whose saved intent targets
        // AppActivity with REBOOT set to reboot.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("reboot", relaunch.getStringExtra("REBOOT"));
    }

    @Test
    public void permissionResultReachesItsListeners() {
        List<Object> got = new ArrayList<>();
        EventDispatcher.getInstance().addListener(Manifest.permission.WRITE_EXTERNAL_STORAGE, (name, data) -> got.add(data));
        // The CAMERA listener gets nothing, since only the storage permission is in the result.
        EventDispatcher.getInstance().addListener(Manifest.permission.CAMERA, (name, data) -> got.add(name));

        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        // The grant code 0 is delivered as the event data.
        assertEquals(List.of(0), got);
    }
}
