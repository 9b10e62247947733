/*
 * Wraps the sign-in service: OnCreate registers a listener whose callbacks, like GetAccountInfo's
 * direct read, become a map with a "code" entry handed to SDKUtil. Login and Logout only start the
 * service's flow, and their outcome arrives later through that listener, so OnCreate must run
 * first. exit stops the service and then finishes the activity.
 */
package quicksdk;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

import sdkutil.SDKCode;
import sdkutil.SDKUtil;

import signin.SignInService;

/**
 * Glue to the sign-in service: its results go to the SDKUtil method that relays each, with its
 * SDKCode. The lifecycle hooks the service has no use for do nothing.
 */
public class QuickUtil {
    private static QuickUtil instance = null;

    private QuickUtil() {
    }

    public static synchronized QuickUtil getInstance() {
        if (instance == null) {
            instance = new QuickUtil();
        }
        return instance;
    }

    /** The service's user map, or none, with "code" added. */
    private static Map<String, Object> withCode(int code, Map<String, Object> user) {
        // Copies the service's map so adding "code" never alters it; with null the result holds
        // only the code, as in the logout event {"code":1001}.
        Map<String, Object> data = user == null ? new HashMap<>() : new HashMap<>(user);
        data.put("code", code);
        return data;
    }

    public void OnCreate(AppActivity activity) {
        SignInService.init(activity, new SignInService.Listener() {
            @Override
            public void onLogin(Map<String, Object> user) {
                // Each callback passes the same code twice: as the result code and inside the data
                // map.
                SDKUtil.getInstance().OnLoginResult(SDKCode.OK, withCode(SDKCode.OK, user));
            }

            @Override
            public void onLogout() {
                SDKUtil.getInstance().OnLogoutResult(SDKCode.IS_LOGOUT, withCode(SDKCode.IS_LOGOUT, null));
            }

            @Override
            public void onSwitchAccount(Map<String, Object> user) {
                SDKUtil.getInstance().OnChangeAccountResult(SDKCode.CHANGE_ACCOUNT, withCode(SDKCode.CHANGE_ACCOUNT, user));
            }

            @Override
            public void onPolicyRead() {
                SDKUtil.getInstance().OnPolicyResult(SDKCode.PRIVATE_POLICY, withCode(SDKCode.PRIVATE_POLICY, null));
            }
        });
    }

    public void OnStart(AppActivity activity) {}

    public void OnResume(AppActivity activity) {}

    public void OnPause(AppActivity activity) {}

    public void OnStop(AppActivity activity) {}

    public void OnRestart(AppActivity activity) {}

    public void OnDestroy(AppActivity activity) {}

    public void OnActivityResult(AppActivity activity, int requestCode, int resultCode, Intent data) {}

    public void OnNewIntent(Intent intent) {}

    public void Login(AppActivity activity) {
        SignInService.login();
    }

    public void Logout(AppActivity activity) {
        SignInService.logout();
    }

    /** Signed out, the map has no "id". */
    public void GetAccountInfo(AppActivity activity) {
        // Answered at once from currentUser rather than through the listener.
        SDKUtil.getInstance().GetAccountInfoResult(SDKCode.OK, withCode(SDKCode.OK, SignInService.currentUser()));
    }

    public void SubmitRoleInfo(AppActivity activity, Map<String, Object> roleInfo) {
        // Passes the map as given; the type parameter is not used here.
        SignInService.submitRole(roleInfo);
    }

    public void exit(AppActivity activity) {
        // The service is told to exit before the activity finishes.
        SignInService.exit();
        activity.finish();
    }
}
