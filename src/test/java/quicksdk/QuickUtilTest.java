/*
 * Checks the sign-in glue through the bridge: the login, account info, logout, account switch and
 * policy events with their codes, role submission to the service, and the back key closing the
 * app. Numbers come back as doubles because Gson parses into an untyped Map.
 */
package quicksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import game.BridgeTest;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class QuickUtilTest extends BridgeTest {
    /** The data of the only event since the last read, checked by name. */
    private Map<?, ?> user(String event) {
        List<String> events = events();
        // Fails unless exactly one event arrived since the last read, and that read also clears
        // the buffer.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith(event + " "));
        return new Gson().fromJson(events.get(0).substring(event.length() + 1), Map.class);
    }

    @Test
    public void loginKeepsTheGuestAccountUntilSignedOut() throws Exception {
        call("SDKLogin");
        Map<?, ?> user = user("ON_TPPSDK_LOGIN");
        assertEquals(200.0, user.get("code"));
        // The guest login gives code 200 and a name starting with Guest.
        assertTrue(user.get("name").toString().startsWith("Guest "));
        call("GetSDKAccountInfo");
        assertEquals(user, user("ON_GET_TPPSDK_USERINFO"));
        call("SDKLogin\targs");
        // A second login, even with an argument, keeps the same guest id.
        assertEquals(user.get("id"), user("ON_TPPSDK_LOGIN").get("id"));

        call("SDKLoginOut\t");
        call("GetSDKAccountInfo\t");
        // Signed out, the account info is an empty object.
        assertEquals(List.of("ON_TPPSDK_LOGOUT {\"code\":1001}", "ON_GET_TPPSDK_USERINFO {}"), events());
    }

    @Test
    public void userSwitchesAccountAndReadsThePolicyInTheService() throws Exception {
        call("SDKLogin");
        Object id = user("ON_TPPSDK_LOGIN").get("id");
        call("signin.SignInService.switchAccount");
        Map<?, ?> switched = user("ON_TPPSDK_CHANGE_ACCOUNT");
        assertEquals(2001.0, switched.get("code"));
        // Switching gives a new id with code 2001; reading the policy sends only the code 2003.
        assertNotEquals(id, switched.get("id"));
        call("signin.SignInService.readPolicy");
        assertEquals(List.of("ON_TPPSDK_PRIVATE {\"code\":2003}"), events());
    }

    @Test
    public void roleInfoReachesTheService() throws Exception {
        call("SubmitRoleInfo\t1\t{\"roleId\": \"r1\", \"level\": 5}");
        // JSON numbers reach the service as doubles, so level shows as 5.0.
        assertTrue(ShadowLog.getLogsForTag("SignInService").stream().anyMatch(log -> log.msg.equals("role kept: {level=5.0, roleId=r1}")));
    }

    @Test
    public void backKeyExitsTheServiceAndClosesTheApp() throws Exception {
        call("SDKLogin");
        // Discards the login event so only what follows the back key is read.
        printed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        call("GetSDKAccountInfo");
        assertEquals(List.of("ON_GET_TPPSDK_USERINFO {}"), events());
    }
}
