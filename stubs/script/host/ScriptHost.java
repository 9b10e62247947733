/*
 * Stand-in for the game script, which runs in the Cocos2d-x engine and is not rebuilt here. It
 * starts AppActivity under Robolectric from the app's launch intent, then makes the calls of a
 * calls file (-Dcalls=PATH, stubs/script/example.calls by default). A line is a JSBridge static
 * method's name, or Class.method for what the user does in a stand-in service, then its arguments,
 * all tab-separated; an empty field passes "". It prints what each call returns and idles the
 * main looper after it. Android's log goes to the output too.
 */
package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import game.JSBridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScriptHost {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AppActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/script/example.calls")))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("call " + line.replace('\t', ' ') + " -> returns " + call(line));
            }
        }
    }

    /** Calls the static method of that name and arity, private ones too, as JNI can. */
    public static Object call(String line) throws Exception {
        String[] fields = line.split("\t", -1);
        int dot = fields[0].lastIndexOf('.');
        Class<?> owner = dot < 0 ? JSBridge.class : Class.forName(fields[0].substring(0, dot));
        for (Method method : owner.getDeclaredMethods()) {
            // This matches only by name and parameter count and takes the first such method. The
            // engine's jsb.reflection.callStaticMethod instead picks its method by a JNI signature
            // the script passes, so two static methods of equal arity can only be told apart
            // there.
            if (method.getName().equals(fields[0].substring(dot + 1)) && method.getParameterCount() == fields.length - 1
                    && Modifier.isStatic(method.getModifiers())) {
                Object[] args = new Object[fields.length - 1];
                for (int i = 0; i < args.length; i++) {
                    args[i] = convert(method.getParameterTypes()[i], fields[i + 1]);
                }
                method.setAccessible(true);
                Object result = method.invoke(null, args);
                shadowOf(getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(line);
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(value);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(value);
        }
        return value;
    }
}
