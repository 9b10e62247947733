/*
 * Base for the bridge tests: each test starts a fresh AppActivity under Robolectric with
 * System.out captured, drives the bridge with tab-separated lines through ScriptHost.call, and
 * parses the printed evalString lines back into event name and data. printed and events both clear
 * the buffer, so each read only sees output since the one before.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;

import host.ScriptHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app, then makes calls as the script does and reads what the script got. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTest {
    private static final String EMIT = "evalString: if (!!window) {window.EmitJsEvent(";
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void start() {
        stdout = System.out;
        // Redirected before the activity is built so scripts printed during setup are captured;
        // the reset after setup drops them, leaving each test only its own output.
        System.setOut(new PrintStream(out, true));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        out.reset();
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    /** Makes an app that handles the intent. */
    protected void handle(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "app";
        app.activityInfo.name = "app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    protected static Object call(String line) throws Exception {
        return ScriptHost.call(line);
    }

    /** The scripts printed since the last read. */
    protected String printed() {
        String text = out.toString();
        out.reset();
        return text;
    }

    /** The events the script got since the last read, each as its name, a space, and its data. */
    protected List<String> events() {
        List<String> events = new ArrayList<>();
        for (String line : printed().split("\n")) {
            if (line.startsWith(EMIT)) {
                // Drops the closing );} so that args holds the two quoted literals, for example
                // "PLAIN", "5"; comma then lands just after the name's closing quote (7 there),
                // and comma + 2 skips the comma and the space.
                String args = line.substring(EMIT.length(), line.length() - 3);
                // A quote inside the name is escaped as \" and a newline in the data as \n, so
                // neither the separator search nor the line split meets a raw one.
                int comma = args.indexOf("\", \"") + 1;
                Gson gson = new Gson();
                events.add(gson.fromJson(args.substring(0, comma), String.class) + " "
                        + gson.fromJson(args.substring(comma + 2), String.class));
            }
        }
        return events;
    }
}
