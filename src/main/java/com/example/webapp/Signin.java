/*
 * Starts the SDK login only after two events, in either order: the SDK init notifier registered by
 * Init succeeds, and the page asks to sign in through SigninHandler. Each event sets its own
 * static flag and calls Login, which goes ahead only when both flags are set. For example, a page
 * request that arrives first sets _loadOver and returns; the later init success sets _initOver and
 * starts the login. Init must therefore be called before the SDK is initialized, as
 * MainActivity.onCreate does. Login and logout results reach the page through
 * MainActivity.CallBack.
 */
package com.example.webapp;

import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class Signin {
    public static String TAG = "Signin";
    /**
     * Set by SigninHandler and never cleared, so once init is done every further page request
     * starts a new login.
     */
    private static boolean _loadOver = false;
    /**
     * Set by a successful SDK init and never cleared.
     */
    private static boolean _initOver = false;

    public static void Init() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: ");
                setInitOver();
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d(TAG, "onFailed: " + s+ "   s1 = " + s1);
            }
        });
    }

    // SDK 初始化完成且页面请求登录后才开始登录
    public static void Login() {
        Log.d(TAG, "Login: " + _loadOver + "  initOver " + _initOver);
        if (_loadOver && _initOver) {
            Log.d(TAG, "Login: 开始登录");
            // 登陆
            QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    Log.d(TAG, "onSuccess: 登录成功" + userInfo.getUID() + "  name " + userInfo.getUserName());
                    // 将 uid, 账户, token 以逗号分隔返回给h5

                    MainActivity.CallBack("SigninHandler",
                            JSONObject.quote(userInfo.getUID() + "," + userInfo.getUserName() + "," + userInfo.getToken()).replace("%", "\\u0025"));
                }
                // Cancel and failure are only logged, so the page receives no event for them.
                @Override
                public void onCancel() {
                    //取消登录
                    Log.d(TAG, "Login onCancel: ");
                }
                @Override
                public void onFailed(String s, String s1) {
                    //登录失败
                    Log.d(TAG, "Login onFailed: ");
                }
            }).setLogoutNotifier(new LogoutNotifier() {
                // The logout notifier is registered together with the login notifier, so
                // LogoutHandler events from it reach the page only after Login has passed its
                // check at least once.
                @Override
                public void onSuccess() {
                    Log.d(TAG, "  setLogoutNotifier  onSuccess: ");
                    MainActivity.CallBack("LogoutHandler", "1");
                }

                @Override
                public void onFailed(String s, String s1) {
                    Log.d(TAG, "setLogoutNotifier onFailed: "+s+"     "+s1);
                    MainActivity.CallBack("LogoutHandler", "0");
                }
            });

            User.getInstance().login(MainActivity.m_activity);
        }
    }

    public static void setInitOver() {
        _initOver = true;
        // Runs Login directly on the notifier's thread, unlike SigninHandler, which posts it to
        // the UI thread.
        Login();
    }
    public static void SigninHandler(String account, String password) {
        Log.d(TAG, "SigninHandler: account  "+account);
        _loadOver = true;
        // Posted to the UI thread because this is called from the WebView's JavaScript thread
        // through NativeInterface.
        MainActivity.m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Login();
            }
        });
    }

    public static void LogoutHandler(String account, String password) {
        Log.d(TAG, "LogoutHandler: "+account);
        MainActivity.m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(MainActivity.m_activity);
            }
        });
    }

    /**
     * Same flow as NativeInterface.RealNameRegister: it runs only when feature 105 is supported,
     * and its results are only logged.
     */
    public static void RealNameRegister(final String account,final String password) {
        Log.d(TAG, "RealNameRegister: ");
        MainActivity.m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: ");
                if (Extend.getInstance().isFunctionSupported(105)) {
                    // 执行实名制
                    Extend.getInstance().callFunctionWithParamsCallBack(MainActivity.m_activity,
                            105,   // 调用的功能：实名认证
                            new BaseCallBack() {
                                @Override
                                public void onSuccess(Object... args) {
                                    Log.d(TAG, "RealNameRegister  onSuccess: ");
                                    if (args != null && args.length > 0) {
                                        JSONObject uInfo = (JSONObject) args[0];
                                        Log.d(TAG, "--------------- "+uInfo.toString());
                                        try {
                                            String uid = uInfo.getString("uid");// 用户ID
                                            int age = uInfo.getInt("age");//年龄
                                            boolean realName = uInfo.getBoolean("realName"); // 是否达到了实名制标准
                                            boolean resumeGame = uInfo.getBoolean("resumeGame"); // 是否继续游戏
                                            String other = uInfo.getString("other");// 其他
                                        } catch (JSONException e) {
                                            Log.d(TAG, "onSuccess: "+e.toString());
                                        }
                                    }
                                }
                                @Override
                                public void onFailed(Object... args) {
                                    Log.d(TAG, "RealNameRegister  onFailed: ");
                                }
                            });
                } else {
                    Log.d(TAG, "run: 不支持实名制检测");
                }
            }
        });
    }
}
