/*
 * Exercises JSBridge calls made the way the script makes them: the stored IDFA and local storage,
 * the phone info event, exact round trips of event data, link and mail intents that start only
 * when an app resolves them, and the in-window video view.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import eventdispatcher.EventDispatcher;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

public class JSBridgeTest extends BridgeTest {
    @Test
    public void idfaIsKeptUntilStorageIsCleared() throws Exception {
        String idfa = (String) call("GetIDFA");
        // The IDFA is an- followed by 36 hex digits and hyphens, the length of a UUID's text.
        assertTrue(idfa, idfa.matches("an-[0-9a-f-]{36}"));
        assertEquals(List.of("NATIVE_GET_IDFA {\"idfa\":\"" + idfa + "\"}"), events());
        assertEquals(idfa, call("GetIDFA"));

        call("ClearLocalStorage");
        // ClearLocalStorage also drops the kept IDFA, so the next call makes a new one.
        assertNotEquals(idfa, call("GetIDFA"));
    }

    @Test
    public void localStorageKeepsValuesByKey() throws Exception {
        // The value carries an escaped quote to show it is stored and returned verbatim.
        call("SetLocalStorage\tbest\t{\"score\": \"12\\\"5\"}");
        call("SetLocalStorage\tname\tKnight");
        assertEquals("{\"score\": \"12\\\"5\"}", call("GetLocalStorage\tbest"));
        call("RemoveLocalStorage\tbest");
        // A removed or never-set key reads as the empty string.
        assertEquals("", call("GetLocalStorage\tbest"));
        assertEquals("Knight", call("GetLocalStorage\tname"));
        call("ClearLocalStorage");
        assertEquals("", call("GetLocalStorage\tname"));
    }

    @Test
    public void phoneInfoIsSentAndItsCountryReturned() throws Exception {
        assertEquals("US", call("GetPhoneInfo"));
        // deviceId is null because the test device has no secure ANDROID_ID set.
        assertEquals(List.of("ON_PHONE_INFO {\"countryCode\":\"US\",\"language\":\"en\",\"deviceId\":null}"), events());
    }

    @Test
    public void eventDataReachesTheScriptUnchanged() {
        String data = "{\"text\":\"say \\\"hi\\\" <b>&amp;</b> \\\\ \\n\",\"key\":\"a=b\"}";
        EventDispatcher.EvalString_EmitJsEvent("QUOTED", data);
        EventDispatcher.EvalString_EmitJsEvent("PLAIN", "5");
        EventDispatcher.EvalString_EmitJsEvent("EMPTY", "");
        // Empty data still yields the name followed by a single space.
        assertEquals(List.of("QUOTED " + data, "PLAIN 5", "EMPTY "), events());
    }

    @Test
    public void linksOpenOnlyInAnAppThatHandlesThem() throws Exception {
        call("OpenBrowser\thttps://example.com/news");
        call("AppActivity\tmailto:help@example.com");
        // Without a registered handler, neither call starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        handle(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/news")));
        handle(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:help@example.com")));
        call("OpenBrowser\thttps://example.com/news");
        call("AppActivity\tmailto:help@example.com");
        // The group link started last ends with the key k3y URL-encoded as a k= parameter.
        call("JoinQQGroup\tk3y");
        // Most recent first.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("%26k%3Dk3y"));
        // Mail and browser links are both wrapped in a chooser, with the real intent under
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, browser.getAction());
        assertEquals("https://example.com/news", browser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
    }

    @Test
    public void videoPlaysInTheWindowWithItsPadding() throws Exception {
        call("PlayVedio\tfile:///sdcard/intro.mp4\t1\t2\t3\t4");
        ViewGroup content = activity.findViewById(android.R.id.content);
        VideoView video = (VideoView) content.getChildAt(content.getChildCount() - 1);
        // Padding takes the four numbers after the path in left, top, right, bottom order.
        assertEquals(List.of(1, 2, 3, 4), List.of(video.getPaddingLeft(), video.getPaddingTop(), video.getPaddingRight(), video.getPaddingBottom()));
        assertEquals("file:///sdcard/intro.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Completion removes the video view from the window.
        assertNull(video.getParent());
    }
}
