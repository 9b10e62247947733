/*
 * Stand-in for the sign-in service that quicksdk.QuickUtil talks to, which is not rebuilt here. It
 * keeps a guest account on the device, signs it in and out, and keeps the role data it is given.
 * switchAccount and readPolicy are what the user does inside the service.
 */
package signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SignInService {
    public interface Listener {
        void onLogin(Map<String, Object> user);
        void onLogout();
        void onSwitchAccount(Map<String, Object> user);
        void onPolicyRead();
    }

    private static Listener listener;
    private static SharedPreferences accounts;
    private static String token = null;
    private static Map<String, Object> role = new HashMap<>();

    public static void init(Context context, Listener l) {
        accounts = context.getSharedPreferences("SignInService", Context.MODE_PRIVATE);
        listener = l;
    }

    public static void login() {
        token = UUID.randomUUID().toString();
        listener.onLogin(currentUser());
    }

    public static void logout() {
        token = null;
        role = new HashMap<>();
        listener.onLogout();
    }

    /** The signed-in guest: "id", "name" and "token"; null when signed out. */
    public static Map<String, Object> currentUser() {
        if (token == null) {
            return null;
        }
        String id = accounts.getString("guest", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            accounts.edit().putString("guest", id).apply();
        }
        Map<String, Object> user = new HashMap<>();
        user.put("id", id);
        user.put("name", "Guest " + id.substring(0, 8));
        user.put("token", token);
        return user;
    }

    public static void submitRole(Map<String, Object> roleInfo) {
        role = roleInfo;
        Log.i("SignInService", "role kept: " + role);
    }

    /** Ends the session; the caller closes the app. */
    public static void exit() {
        token = null;
    }

    public static void switchAccount() {
        accounts.edit().remove("guest").apply();
        role = new HashMap<>();
        token = UUID.randomUUID().toString();
        listener.onSwitchAccount(currentUser());
    }

    public static void readPolicy() {
        listener.onPolicyRead();
    }
}
