/*
 * Defines integer status codes: 200, 400 to 402 and 500 for general success, errors and failure,
 * 1001 to 1003 for logout and login outcomes, and 2001 to 2003 for account switching and the
 * privacy policy.
 */
package sdkutil;

public class SDKCode {
    //成功
    public static final int OK = 200;
    //错误
    public static final int ERROR = 400;
    //未初始化
    public static final int UNINITALIZED = 401;
    //网络异常
    public static final int NETWORK_FAIL = 402;
    //失败
    public static final int FAIL = 500;
    //退出登录
    public static final int IS_LOGOUT = 1001;
    //取消登录
    public static final int LOGIN_CANCEL = 1002;
    //登录报错
    public static final int LOGIN_ERROR = 1003;
    //切换账号
    public static final int CHANGE_ACCOUNT = 2001;
    //切换账号出错
    public static final int CHANGE_ACCOUNT_ERROR = 2002;
    //阅读隐私政策
    public static final int PRIVATE_POLICY = 2003;
}
