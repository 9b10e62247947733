/*
 * Abstract base requiring a SubmitRoleInfo that takes a type and role-info map.
 */
package game;

import java.util.Map;

public abstract class BaseSDKUtil {
    public abstract void SubmitRoleInfo(int type, Map<String, Object> roleInfo);
}
