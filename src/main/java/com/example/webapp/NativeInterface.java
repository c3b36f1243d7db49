/*
 * Methods exposed to the page under the name NativeInterface, which WebView calls on its own
 * background thread rather than the UI thread. Calls that touch views or the QuickSDK are
 * therefore posted to the UI thread of MainActivity.m_activity. Their outcomes come back later as
 * page events through MainActivity.CallBack, not as return values. Role and order data arrive as
 * JSON strings and are turned into SDK entities by GetRoleInfo and GetOrderInfo. Login and logout
 * are handed to Signin, and the page must listen for the event names that Signin sends.
 */
package com.example.webapp;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.PayNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeInterface{
    private static String TAG="NativeInterface";
    /**
     * Used only for the toasts; MainActivity passes itself in.
     */
    private Context mContext;// 真实 Context 对象

    public NativeInterface(Context context) {
        mContext = context;
    }
    @JavascriptInterface
    public String getAndroid()
    {
        Toast.makeText(mContext,"getAndroid",Toast.LENGTH_SHORT).show();
        return "Android data";
    }

    @JavascriptInterface
    public void toast(String str){
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void IntoGame() {

    }

    //登录回调
    @JavascriptInterface
    public void SigninHandler(String account,String password) {
        Log.d(TAG, "SigninHandler: account  "+account);
        // Marks the page as ready for login. The SDK login starts once init has also finished, and
        // its result arrives as the SigninHandler event.
        Signin.SigninHandler(account,password);
    }

    //登出回调
    @JavascriptInterface
    public void LogoutHandler(String account,String password) {
        Log.d(TAG, "LogoutHandler: account  "+account);
        // The result arrives as the LogoutHandler event, 1 on success and 0 on failure, from the
        // notifier that Signin registers at login.
        Signin.LogoutHandler(account,password);
    }

    //上报用户数据
    @JavascriptInterface
    public void SetUserInfo(final String params, final boolean isNew){
        Log.d(TAG, "SetUserInfo: ");
        MainActivity.m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //上报角色信息
                GameRoleInfo roleInfo = GetRoleInfo(params);
                // isNew is passed through unchanged; the role info holds whatever GetRoleInfo
                // could parse from params.
                User.getInstance().setGameRoleInfo(MainActivity.m_activity, roleInfo, isNew);
            }
        });
    }

    /**
     * Fills a GameRoleInfo from a JSON object string. getString throws on the first missing key,
     * which ends the sequence. For {"serverId":"1","serverName":"S"} the two server fields are
     * set, gameRoleName is absent, and every later setter is skipped. The JSONException is only
     * logged, so the caller gets a possibly partial object.
     */
    public static GameRoleInfo GetRoleInfo(String params){
        GameRoleInfo roleInfo = new GameRoleInfo();

        try {
            JSONObject jsonObject = new JSONObject(params);
            roleInfo.setServerID(jsonObject.getString("serverId"));//角色所在的服务器ID
            roleInfo.setServerName(jsonObject.getString("serverName"));//角色所在的服务器名称
            roleInfo.setGameRoleName(jsonObject.getString("gameRoleName"));//角色名称
            roleInfo.setGameRoleID(jsonObject.getString("gameRoleId"));//角色ID
            roleInfo.setGameBalance(jsonObject.getString("gameBalance"));//游戏的金额
            roleInfo.setVipLevel(jsonObject.getString("vipLevel"));//vip等级
            roleInfo.setGameUserLevel(jsonObject.getString("gameUserLevel"));//玩家等级
            roleInfo.setPartyName(jsonObject.getString("partyName"));//当前联盟
            roleInfo.setRoleCreateTime(jsonObject.getString("roleCreateTime"));//创建角色的时间
            roleInfo.setPartyId(jsonObject.getString("partyId"));
            roleInfo.setGameRoleGender(jsonObject.getString("gameRoleGender"));
            roleInfo.setGameRolePower(jsonObject.getString("gameRolePower"));
            roleInfo.setPartyRoleId(jsonObject.getString("partyRoleId"));
            roleInfo.setPartyRoleName(jsonObject.getString("partyRoleName"));
            roleInfo.setProfessionId(jsonObject.getString("professionId"));
            roleInfo.setProfession(jsonObject.getString("profession"));
            roleInfo.setFriendlist(jsonObject.getString("friendlist"));
         } catch (JSONException e) {
            Log.d(TAG, "run: "+e.toString());
        }
        return roleInfo;
    }

    //支付
    @JavascriptInterface
    public void Play(final String roleParams, final String orderParams){
        // roleParams is role JSON for GetRoleInfo, orderParams order JSON for GetOrderInfo. The pay
        // notifier is replaced on every call. Results reach the page as PlayCallBackEventName with
        // "1,sdkOrderID,cpOrderID,extrasParams" on success, "2" on cancel and "3" on failure.
        MainActivity.m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //设置支付回调
                QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        //渠道订单号,cp订单号,扩展字段
                        MainActivity.CallBack("PlayCallBackEventName",
                                JSONObject.quote("1"+","+sdkOrderID+","+cpOrderID+","+extrasParams).replace("%", "\\u0025"));
                    }
                    @Override
                    public void onCancel(String s) {
                        // Quoted here because CallBack inserts the argument as raw script, so the
                        // page receives the string "2".
                        MainActivity.CallBack("PlayCallBackEventName","\"2\"");
                    }
                    @Override
                    public void onFailed(String s, String s1, String s2) {
                         MainActivity.CallBack("PlayCallBackEventName","\"3\"");
                    }
                });

                // Both JSON strings are parsed on the UI thread just before pay; a parse error
                // leaves a partly filled entity rather than stopping the payment.
                GameRoleInfo gameRoleInfo = GetRoleInfo(roleParams);

                //调起支付
                OrderInfo orderInfo = GetOrderInfo(orderParams);
                Payment.getInstance().pay(MainActivity.m_activity, orderInfo, gameRoleInfo);
            }
        });
    }
    /**
     * Same pattern as GetRoleInfo: the first missing or mistyped key stops parsing and leaves the
     * later fields unset. The page must use the keys exactly as read here, including goodsIds for
     * the goods ID and goodDesc for the description. count is read as an int, and amount and price
     * as doubles.
     */
    public static OrderInfo GetOrderInfo(String params){
        OrderInfo orderInfo = new OrderInfo();
        Log.d(TAG, "GetOrderInfo: "+params);

        try {
            JSONObject jsonObject = new JSONObject(params);
            orderInfo.setCpOrderID(jsonObject.getString("cpOrderID"));
            orderInfo.setGoodsName(jsonObject.getString("goodsName"));
            orderInfo.setCount(jsonObject.getInt("count"));
            orderInfo.setAmount(jsonObject.getDouble("amount"));
            orderInfo.setGoodsID(jsonObject.getString("goodsIds"));
            orderInfo.setGoodsDesc(jsonObject.getString("goodDesc"));
            orderInfo.setPrice(jsonObject.getDouble("price"));
            orderInfo.setExtrasParams(jsonObject.getString("extrasParams"));


        } catch (JSONException e) {
            Log.d(TAG, "run: "+e.toString());
        }
        return orderInfo;
    }
    //查看渠道是否有退出框
    @JavascriptInterface
    public boolean FindIsThirdExit() {
        //判断是否存在渠道的退出框
        return QuickSDK.getInstance().isShowExitDialog();
    }

    //退出
    @JavascriptInterface
    public void Exit(){
        // A new exit notifier is set before every exit call. The page hears ExitHandler with 1 on
        // success or 0 on failure, and only the failure path also clears the notifier.
        MainActivity.m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //设置退出回调
                QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onFailed(String s, String s1) {
                        MainActivity.CallBack("ExitHandler","0");
                        QuickSDK.getInstance().setExitNotifier(null);
                    }

                    @Override
                    public void onSuccess() {
                        MainActivity.CallBack("ExitHandler","1");
                    }
                });
                //调用退出
                Sdk.getInstance().exit(MainActivity.m_activity);
            }
        });
    }

    //获取刘海高度
    @JavascriptInterface
    public int GetDeviceBrandHeight(){
        int height = 0;
        // Returns 0 when ImmersionBar reports no notch; otherwise returns the notch height it
        // measures for the activity.
        if (ImmersionBar.hasNotchScreen(MainActivity.m_activity))
        {
            height = ImmersionBar.getNotchHeight(MainActivity.m_activity);
        }
        return height;
    }
    //获取渠道名
    @JavascriptInterface
    public String GetThrdPlatname(){
        return "quick";
    }

    //获取渠道logo
    @JavascriptInterface
    public String GetThrdPlatLogo(){
        return "Com/logo_1";
    }

    //实名制
    @JavascriptInterface
    public void RealNameRegister(final String account,final String password) {
        Log.d(TAG, "RealNameRegister: ");
        MainActivity.m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: ");
                // The real-name flow runs only if the SDK reports feature 105 as supported;
                // otherwise the page gets nothing back and only a log line is written.
                if (Extend.getInstance().isFunctionSupported(105)) {
                    // 执行实名制
                    Extend.getInstance().callFunctionWithParamsCallBack(MainActivity.m_activity,
                            105,   // 调用的功能：实名认证
                            new BaseCallBack() {
                                @Override
                                public void onSuccess(Object... args) {
                                    Log.d(TAG, "RealNameRegister  onSuccess: ");
                                    if (args != null && args.length > 0) {
                                        // The first callback argument is cast to JSONObject. A
                                        // missing key ends the reads with a logged JSONException,
                                        // and no value from this result is passed to the page.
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

    //退出游戏
    @JavascriptInterface
    public void ExitGame(){
        // Posted to the UI thread because MainActivity.ExitGame removes and destroys the WebView
        // and ends the process.
        MainActivity.m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.m_activity.ExitGame();
            }
        });
    }

    //设置ios角标数字，安卓不需要
    @JavascriptInterface
    public void SetBadgerNumber(int num) {
    }

    //用系统浏览器打开链接
    @JavascriptInterface
    public void OpenWebUrl(String url){
        // Hands off to the static helper, which starts the browser activity from m_activity.
        MainActivity.OpenWebUrl(url);
    }

    //获取是否是开发环境
    @JavascriptInterface
    public boolean GetIsDebug(){
        return MainActivity.DEBUG;
    }
}
